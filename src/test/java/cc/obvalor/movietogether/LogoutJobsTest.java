package cc.obvalor.movietogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cc.obvalor.movietogether.utils.K;

/** Logging out from the settings screen (the 401 sign-out is in LoginJobsTest). */
@RunWith(AppTestRunner.class)
public class LogoutJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void logsOutFromSettingsToTheLoginScreen() throws Exception {
        JSONObject user = Backend.signIn();
        String token = user.getString("authentication_token");
        String mobile = AppContext.getToken().mobile;
        MainActivity main = People.main();
        // the "me" tab, then its "设置" menu item
        People.meTab(main);
        // the tab's profile has loaded before signing out
        Backend.waitFor(() -> {
            TextView dates = (TextView) main.findViewById(R.id.dateCountTextView);
            return dates != null && dates.getText().toString().endsWith("活动");
        });
        assertTrue(shadowOf(main).clickMenuItem(7));
        SettingActivity setting = Backend.next();

        assertTrue(StartJobsTest.imConnected());
        setting.findViewById(R.id.logoutBtn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> setting.isFinishing() && main.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(AppContext.getToken().token);
        assertNull(AppContext.getCurrentUser());
        assertFalse("IM logged out", StartJobsTest.imConnected());
        AppContext.Token saved = K.load(app, "token", AppContext.Token.class);
        assertTrue(saved == null || saved.token == null);
        // the server no longer accepts the token
        Backend.waitFor(() -> "401".equals(Backend.call("GET", "v1/users/" + user.getString("id"), token, mobile)
                .optString("code")));
        // and the app has taken the server's reply, which empties the token it holds then (else the
        // reply would reach the next test)
        Backend.waitFor(() -> ReflectionHelpers.<Set<?>>getField(setting.getQueue(), "mCurrentRequests").isEmpty());
    }
}
