/*
 * Drives the sign-up, first-profile and forgotten-password screens against the test backend,
 * typing into fields with LoginJobsTest.type and picking up started screens with Backend.next().
 * The SMS code the backend accepts is derived from the phone number, so tests build right and
 * wrong codes from the number itself. Outcomes are checked through toasts, which screens finish,
 * and by calling the server afterwards, including signing in with the new password. Helpers cover
 * typing a number with the focus change that triggers its check, and the 60-second resend
 * countdown.
 */
package cc.obvalor.movietogether;

import static cc.obvalor.movietogether.LoginJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.fragments.ProfileSettingFragment;
import cc.obvalor.movietogether.fragments.RegisterFragment;
import cc.obvalor.movietogether.utils.DateUtils;

/** Registering with an SMS code, the first profile, and resetting a forgotten password. */
@RunWith(AppTestRunner.class)
public class RegisterJobsTest {

    /**
     * Used for the cache directory and for building screen intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void registersThenSetsTheFirstProfileWithAvatar() throws Exception {
        // Starting from the sign-in screen lets the test check that it also closes once
        // registration succeeds.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        login.findViewById(R.id.registerBtn).performClick();
        RegisterActivity register = Backend.next();
        String mobile = Backend.newMobile();
        // Leaving the number field is what starts the server check of the number.
        enterNumber(register, mobile);
        // a free number: the check mark shows when the field loses focus
        Backend.waitFor(() -> register.findViewById(R.id.phoneVerifyImg).getVisibility() == View.VISIBLE);
        checkCountdown(register);
        // The test backend accepts the number's digits from index 7 on as the code, e.g. 8000 for
        // 13800138000.
        type(register, R.id.et_write_identify_code, mobile.substring(7));
        type(register, R.id.et_write_password, "abcd1234");
        register.findViewById(R.id.finishBtn).performClick();
        // Registration closes both the sign-up screen and the sign-in screen under it, then opens
        // the first-profile screen.
        Backend.waitFor(() -> register.isFinishing() && login.isFinishing());
        ProfileSettingActivity profile = Backend.next();

        type(profile, R.id.usernameEditText, "小影");
        profile.findViewById(R.id.maleBtn).performClick();
        profile.findViewById(R.id.birthLayout).performClick();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months start at zero, so (1990, 4, 20) is 20 May 1990, shown as 1990年5月20日.
        picker.updateDate(1990, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> ((TextView) profile.findViewById(R.id.birthText)).getText().toString().equals("1990年5月20日"));

        profile.findViewById(R.id.avatar).performClick();
        ShadowActivity.IntentForResult cropStart = shadowOf(profile).getNextStartedActivityForResult();
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropStart.intent).setup().visible().get();
        // The crop screen in turn asks for a picture with ACTION_GET_CONTENT, answered below with
        // a file.
        ShadowActivity.IntentForResult pick = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picture = new File(app.getCacheDir(), "me.png");
        // An 800 by 600 all-black PNG in the cache directory stands in for the gallery picture.
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        crop.findViewById(R.id.confirmBtn).performClick();
        assertTrue(crop.isFinishing());
        shadowOf(profile).receiveResult(cropStart.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        profile.findViewById(R.id.doneBtn).performClick();
        // Finishing the profile leads to the main screen, and the helper returns the user it was
        // given.
        UserBean user = LoginJobsTest.mainScreenAfter(profile);
        assertEquals("保存个人信息成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小影", user.getName());
        assertEquals("小影", AppContext.getCurrentUser().getName());
        // Reads the user back from the server with the token the app stored at registration.
        JSONObject saved = Backend.call("GET", "v1/users/" + user.getId(), AppContext.getToken().token, mobile)
                .getJSONObject("data").getJSONObject("user");
        assertEquals("male", saved.getString("gender"));
        // The server keeps the birthday in seconds, so the app's parse in milliseconds is divided
        // by 1000.
        assertEquals(DateUtils.parseOnlyDate("1990年5月20日") / 1000, saved.getLong("birthday"));
        assertTrue(saved.getString("avatar").contains("/files/"));
        // Signing in with the chosen password proves the server stored it.
        assertEquals("success", Backend.call("POST", "v1/sessions", null, null, "user[mobile]", mobile,
                "user[password]", "abcd1234").getString("status"));
    }

    @Test
    public void skippingTheFirstProfileOpensTheMainScreen() throws Exception {
        Backend.signIn();
        UserBean user = AppContext.getCurrentUser();
        // Opens the profile screen directly with the signed-in user as its userBean extra, as
        // registration would.
        ProfileSettingActivity profile = Robolectric.buildActivity(ProfileSettingActivity.class,
                new Intent(app, ProfileSettingActivity.class).putExtra("userBean", user)).setup().visible().get();
        profile.findViewById(R.id.skipBtn).performClick();
        // Skipping still reaches the main screen, with the same user.
        assertEquals(user.getId(), LoginJobsTest.mainScreenAfter(profile).getId());
    }

    @Test
    public void takenNumberAndWrongCodeAreRefused() throws Exception {
        String taken = Backend.newMobile();
        Backend.register(taken, "123456");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().visible().get();
        enterNumber(register, taken);
        // A number already registered is refused as soon as it is entered, and no check mark
        // appears.
        Backend.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, register.findViewById(R.id.phoneVerifyImg).getVisibility());

        String mobile = Backend.newMobile();
        enterNumber(register, mobile);
        Backend.waitFor(() -> register.findViewById(R.id.phoneVerifyImg).getVisibility() == View.VISIBLE);
        // Replacing the first digit of the expected code with x keeps its length, e.g. x000
        // instead of 8000, so only its value is wrong.
        type(register, R.id.et_write_identify_code, "x" + mobile.substring(8));
        type(register, R.id.et_write_password, "abcd1234");
        register.findViewById(R.id.finishBtn).performClick();
        Backend.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));   // 1431
        // someone else takes the number before the form is sent again
        Backend.register(mobile, "123456");
        type(register, R.id.et_write_identify_code, mobile.substring(7));
        ShadowToast.reset();
        register.findViewById(R.id.finishBtn).performClick();
        Backend.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));   // 1421
        // The screen stays open so the user can change the number.
        assertFalse(register.isFinishing());
    }

    @Test
    public void resetsAForgottenPasswordWithAnSmsCode() throws Exception {
        String mobile = Backend.newMobile();
        Backend.register(mobile, "old123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        login.findViewById(R.id.forgetPwdBtn).performClick();
        ForgetPwdActivity forget = Backend.next();
        type(forget, R.id.et_write_phone, mobile);
        // The reset screen uses the same countdown button as registration.
        checkCountdown(forget);
        type(forget, R.id.et_write_identify_code, mobile.substring(7));
        type(forget, R.id.et_write_password, "new456");
        forget.findViewById(R.id.finishBtn).performClick();
        // A successful reset closes the screen and shows a toast.
        Backend.waitFor(() -> forget.isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("success", Backend.call("POST", "v1/sessions", null, null, "user[mobile]", mobile,
                "user[password]", "new456").getString("status"));
    }

    @Test
    public void resetWithWrongCodeOrUnknownNumberShowsItsMessage() throws Exception {
        String mobile = Backend.newMobile();
        Backend.register(mobile, "old123");
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().visible().get();
        type(forget, R.id.et_write_phone, mobile);
        type(forget, R.id.et_write_identify_code, "x" + mobile.substring(8));
        type(forget, R.id.et_write_password, "new456");
        forget.findViewById(R.id.finishBtn).performClick();
        Backend.waitFor(() -> "验证码有误".equals(ShadowToast.getTextOfLatestToast()));   // 1431
        String unknown = Backend.newMobile();
        // A fresh number with its otherwise valid code is refused because no account uses it.
        type(forget, R.id.et_write_phone, unknown);
        type(forget, R.id.et_write_identify_code, unknown.substring(7));
        forget.findViewById(R.id.finishBtn).performClick();
        Backend.waitFor(() -> "该帐号尚未注册".equals(ShadowToast.getTextOfLatestToast()));   // 1423
        assertFalse(forget.isFinishing());
        // Neither failed attempt changed the stored password.
        assertEquals("success", Backend.call("POST", "v1/sessions", null, null, "user[mobile]", mobile,
                "user[password]", "old123").getString("status"));
    }

    @Test
    public void turnedRegisterAndProfileScreensKeepTheirForms() throws Exception {
        ActivityController<RegisterActivity> register = Robolectric.buildActivity(RegisterActivity.class).setup().visible();
        // Counts fragment instances before recreating, so a second fragment added on recreation
        // would be caught.
        int copies = People.copies(register.get(), RegisterFragment.class);
        type(register.get(), R.id.et_write_phone, "13800138000");
        // Recreating, as on rotation, must keep the typed number and add no fragment.
        register.recreate();
        assertEquals(copies, People.copies(register.get(), RegisterFragment.class));
        assertEquals("13800138000", ((TextView) register.get().findViewById(R.id.et_write_phone)).getText().toString());

        Backend.signIn();
        ActivityController<ProfileSettingActivity> profile = Robolectric.buildActivity(ProfileSettingActivity.class,
                new Intent(app, ProfileSettingActivity.class).putExtra("userBean", AppContext.getCurrentUser())).setup().visible();
        copies = People.copies(profile.get(), ProfileSettingFragment.class);
        type(profile.get(), R.id.usernameEditText, "小影");
        profile.recreate();
        assertEquals(copies, People.copies(profile.get(), ProfileSettingFragment.class));
        assertEquals("小影", ((TextView) profile.get().findViewById(R.id.usernameEditText)).getText().toString());
    }

    @Test
    public void aCodeThatCannotBeSentIsSaid() throws Exception {
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().visible().get();
        // Too short a number makes sending the code fail, and the screen says so with a toast.
        type(forget, R.id.et_write_phone, "138");
        forget.findViewById(R.id.btn_identify_code).performClick();
        Backend.waitFor(() -> "验证码发送失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types the number, then moves on to the code field. */
    private static void enterNumber(Activity screen, String mobile) {
        // Focusing the number field first makes the later focus change count as leaving it.
        screen.findViewById(R.id.et_write_phone).requestFocus();
        type(screen, R.id.et_write_phone, mobile);
        screen.findViewById(R.id.et_write_identify_code).requestFocus();
    }

    /** "Get code": the code is sent and the button counts down from 60 s, then can be used again. */
    private static void checkCountdown(Activity screen) throws Exception {
        TextView button = (TextView) screen.findViewById(R.id.btn_identify_code);
        button.performClick();
        // The label becomes 59s后重新获取 once the first second of the countdown has shown.
        Backend.waitFor(() -> button.getText().toString().equals("59s后重新获取"));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // The button cannot be tapped while counting down.
        assertFalse(button.isClickable());
        // Advancing the main looper clock by 60 seconds runs the whole countdown at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(button.isClickable());
        // Afterwards the button returns to its original label and can be tapped again.
        assertEquals("获取验证码", button.getText().toString());
    }
}
