/*
 * Drives StartActivity with different saved states and checks where the start leads. With no saved
 * version the showcase comes first. After it, no token or a rejected token leads to login, and an
 * accepted token leads to the main screen and closes the other open screens. showcaseSeen stores
 * the installed version name under "firstRun" so that a test skips the showcase. People.nextIntent
 * gives the intent of the screen that was started. One test rewrites API's static addresses to
 * another host and restores them afterwards. One checks that NormalRequest's retry policy allows a
 * single retry.
 */
package cc.obvalor.movietogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.network.NormalRequest;
import cc.obvalor.movietogether.utils.K;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/** The start: showcase on a version's first run, then the splash routes by the saved token. */
@RunWith(AppTestRunner.class)
public class StartJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunShowsShowcaseAndEnterLeadsThroughStartToLogin() throws Exception {
        // Nothing is saved yet, so this is a first run: the start finishes at once and the
        // showcase opens.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().visible().get();
        assertTrue(start.isFinishing());
        ShowcaseActivity showcase = Backend.next();
        ViewPager pager = (ViewPager) showcase.findViewById(R.id.viewpager2);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the last of the three pages, where the enter button is tapped.
        pager.setCurrentItem(2);
        showcase.findViewById(R.id.btnEnter).performClick();
        assertTrue(showcase.isFinishing());
        // Enter starts StartActivity again; final lets the wait's lambda read it.
        final StartActivity again = Backend.next();
        // no token saved: the login screen follows the splash
        Backend.waitFor(() -> again.isFinishing());
        assertEquals(LoginActivity.class.getName(), People.nextIntent().getComponent().getClassName());
        assertTrue(AppContext.getToken().token == null);
    }

    @Test
    public void acceptedTokenOpensMainScreenAndClosesTheOpenScreens() throws Exception {
        // The showcase must count as seen, or the start would open it instead of routing by token.
        showcaseSeen();
        JSONObject user = Backend.signIn();
        // a screen already open, as when a share link enters the running app again
        BaseActivity open = Robolectric.buildActivity(ForgetPwdActivity.class).setup().visible().get();
        final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().visible().get();
        Backend.waitFor(() -> start.isFinishing());
        Intent main = People.nextIntent();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen gets the signed-in user as the parcelable extra "user".
        assertEquals(user.getString("id"), ((cc.obvalor.movietogether.beans.UserBean) main.getParcelableExtra("user")).getId());
        assertTrue("the other open screens close", open.isFinishing());
        // Building the main screen from that intent is what connects chat, which imConnected then
        // checks.
        Robolectric.buildActivity(MainActivity.class, main).setup().visible();
        assertTrue("chat is connected", imConnected());
    }

    @Test
    public void rejectedTokenIsClearedAndLoginFollows() throws Exception {
        showcaseSeen();
        JSONObject user = Backend.signIn();
        // Ending the session on the backend makes the token the app still holds invalid, so the
        // start's check is refused.
        Backend.call("DELETE", "v1/sessions", user.getString("authentication_token"), AppContext.getToken().mobile);
        final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().visible().get();
        Backend.waitFor(() -> start.isFinishing());
        assertEquals(LoginActivity.class.getName(), People.nextIntent().getComponent().getClassName());
        assertNull(AppContext.getToken().token);
        // A refused token is cleared both in memory and in the stored "token" entry.
        assertNull(K.load(app, "token", AppContext.Token.class));
    }

    @Test
    public void hostFromTheConfigServerServesTheRequestsAtOnce() throws Exception {
        showcaseSeen();
        JSONObject user = Backend.signIn();
        // the request addresses were built for another host before the config server answered
        Map<Field, Object> built = new HashMap<>();
        for (Field field : API.class.getDeclaredFields()) {
            // HOST and every API_ field have the current host replaced by another one, as if they
            // had been built before the config answered.
            if (field.getName().equals("HOST") || field.getName().startsWith("API_")) {
                field.setAccessible(true);
                built.put(field, field.get(null));
                field.set(null, ((String) field.get(null)).replace(AppContext.getHost().url, "http://127.0.0.1:9/api/"));
            }
        }
        assertEquals("http://127.0.0.1:9/api/", API.HOST);
        try {
            final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().visible().get();
            Backend.waitFor(() -> start.isFinishing());
            // Reaching the main screen with the token proves the requests used the configured
            // host, not the rewritten addresses.
            assertEquals(MainActivity.class.getName(), People.nextIntent().getComponent().getClassName());
            assertEquals(user.getString("authentication_token"), AppContext.getToken().token);
        } finally {
            // Runs even when an assertion fails, so the other tests get the real addresses back.
            for (Map.Entry<Field, Object> field : built.entrySet()) {
                field.getKey().set(null, field.getValue());
            }
        }
    }

    @Test
    public void aRequestRetriesOnceThenGivesUp() throws Exception {
        // Both listeners are null: the request is never sent, only its retry policy is used.
        NormalRequest request = NormalRequest.get(Volley.newRequestQueue(app), API.HOST + "v1/cities",
                (NormalRequest.NormalListener) null, null);
        // The first retry is allowed and throws nothing.
        request.getRetryPolicy().retry(new TimeoutError());
        try {
            request.getRetryPolicy().retry(new TimeoutError());
            // Reached only if the policy allowed a second retry; Volley's retry policy throws the
            // error once its retries are used up.
            fail("the request is sent again after its one retry");
        } catch (VolleyError expected) {
        }
    }

    /** Whether the IM takes a message from the signed-in user. */
    static boolean imConnected() {
        // A non-null returned message is read as the IM being connected for the signed-in user.
        return RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, "1",
                new TextMessage("你好"), null, null, ChatTest.NO_SEND_CALLBACK) != null;
    }

    /** "Enter" on the showcase saved this version. */
    private void showcaseSeen() throws Exception {
        // The same value that Enter saves, read from the installed package, so the start skips the
        // showcase.
        K.save(app, "firstRun", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
    }
}
