/*
 * Drives the login screen under Robolectric against the backend reached through Backend, and
 * checks what each way of logging in leaves in AppContext's token and current user. Each test
 * builds a screen, fills its fields with type, and taps the login or platform button.
 * mainScreenAfter then waits for that screen to finish and reads the UserBean from the intent that
 * starts MainActivity. approve serves the platforms that answer through startActivityForResult: it
 * runs the activity the host started and hands its result back to the host.
 */
package cc.obvalor.movietogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.wxapi.WXEntryActivity;

/** Logging in: mobile and password, a known user's password only, WeChat, QQ and Weibo. */
@RunWith(AppTestRunner.class)
public class LoginJobsTest {

    /**
     * The application's shadow records the intents that any screen starts; mainScreenAfter and the
     * assertNull on getNextStartedActivity both read from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void logsInWithMobileAndPassword() throws Exception {
        String mobile = Backend.newMobile();
        // The id the server assigns at registration is later compared with the UserBean that the
        // main screen is opened with.
        String id = Backend.register(mobile, "secret1").getString("id");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        type(login, R.id.phone, mobile);
        type(login, R.id.password, "secret1");
        login.findViewById(R.id.login).performClick();
        UserBean user = mainScreenAfter(login);
        assertEquals(id, user.getId());
        // A mobile login stores the mobile and LOGIN_US in the token, which the platform test
        // below contrasts with LOGIN_OTHER.
        assertEquals(mobile, AppContext.getToken().mobile);
        assertEquals(AppContext.LOGIN_US, AppContext.getToken().loginType);
        assertEquals(mobile, AppContext.getCurrentUser().getPhone());
    }

    @Test
    public void unauthorizedReplyEndsOnLoginWhereTheKnownUserLogsInWithPasswordOnly() throws Exception {
        org.json.JSONObject user = Backend.signIn();
        String mobile = AppContext.getToken().mobile;
        // The server drops the session while the app still holds the token, so the app's next
        // request comes back unauthorized.
        Backend.call("DELETE", "v1/sessions", user.getString("authentication_token"), mobile);
        // Read before the sign-out clears it, because its name is expected on the reopened login
        // screen.
        UserBean me = AppContext.getCurrentUser();
        // A second open screen checks that the sign-out closes more than the screen whose request
        // failed.
        BaseActivity other = Robolectric.buildActivity(ForgetPwdActivity.class).setup().visible().get();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("user", me)).setup().visible().get();
        // the main screen's own requests get code 401 (message 109)
        Backend.waitFor(() -> main.isFinishing() && other.isFinishing());
        assertNull(AppContext.getToken().token);
        assertNull(AppContext.getCurrentUser());
        // The login screen reopened for a known user has no phone field, so it only asks for the
        // password.
        LoginActivity login = Backend.next();
        assertNull(login.findViewById(R.id.phone));
        assertEquals(me.getName(), ((TextView) login.findViewById(R.id.userName)).getText().toString());
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Spaces alone count as no password, just as an empty field does.
        type(login, R.id.password, "   ");
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.password, "123456");
        login.findViewById(R.id.login).performClick();
        // Logging in with only the password restores the same user id and mobile, so the screen
        // must carry the known user's mobile itself.
        assertEquals(user.getString("id"), mainScreenAfter(login).getId());
        assertEquals(mobile, AppContext.getToken().mobile);
    }

    @Test
    public void emptyFieldOrWrongPasswordShowsItsMessageAndStays() throws Exception {
        String mobile = Backend.newMobile();
        Backend.register(mobile, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        // The phone is checked before the password: with both fields empty, only the phone message
        // is shown.
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone, mobile);
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.password, "wrong1");
        login.findViewById(R.id.login).performClick();
        // The wrong-password message comes only after the server's reply, hence the wait rather
        // than a direct assert.
        Backend.waitFor(() -> "登录失败，请检查手机号和密码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(AppContext.getToken().token);
    }

    @Test
    public void logsInWithWeChatQqAndWeibo() throws Exception {
        String[] platforms = {"weixin", "qq", "weibo"};
        int[] buttons = {R.id.wechatBtn, R.id.qqBtn, R.id.weiboBtn};
        // The two arrays run in parallel: index i pairs a platform's key in the accounts
        // preferences with its button.
        for (int i = 0; i < 3; i++) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
            login.findViewById(buttons[i]).performClick();
            if (i == 0) {
                // WeChat answers by starting the app's WXEntryActivity
                assertTrue(Backend.next() instanceof WXEntryActivity);
            } else {
                // QQ and Weibo open their sign-in screens for a result, so approve runs those
                // screens and returns the result to login.
                approve(login);
            }
            UserBean user = mainScreenAfter(login);
            // The openid stored under the platform's name becomes the token's mobile field, and
            // LOGIN_OTHER marks the login type.
            String openid = app.getSharedPreferences("standin_accounts", 0).getString(platforms[i], null);
            assertEquals(openid, AppContext.getToken().mobile);
            assertEquals(AppContext.LOGIN_OTHER, AppContext.getToken().loginType);
            assertEquals(user.getId(), AppContext.getToken().id);
            // The server accepts the new token for this user, with the openid in the mobile
            // position.
            assertEquals("success", Backend.call("GET", "v1/users/" + user.getId(), AppContext.getToken().token,
                    openid).getString("status"));
        }
    }

    /** Runs the sign-in screen that host started for a result and hands the result back. */
    static void approve(Activity host) throws Exception {
        // Takes the intent that host last started for a result, together with its request.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // The started class is rebuilt from the component's name, with the same intent so that it
        // sees the same extras; setup takes it through create, start and resume.
        Activity approval = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                .asSubclass(Activity.class), started.intent).setup().get();
        // Whatever result code and data the approval screen set are delivered to host, as if it
        // had finished.
        shadowOf(host).receiveResult(started.intent, shadowOf(approval).getResultCode(),
                shadowOf(approval).getResultIntent());
    }

    /**
     * Assumes the view with this id is an EditText; setText replaces anything typed before.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits for the screen to close on a successful login; returns the user the main screen opens with. */
    static UserBean mainScreenAfter(final Activity screen) throws Exception {
        // A successful login finishes the screen, so its finishing marks the end of the
        // asynchronous login.
        Backend.waitFor(() -> screen.isFinishing());
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The next intent started from the application must be MainActivity; its "user" extra is
        // the logged-in user.
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main.getParcelableExtra("user");
    }
}
