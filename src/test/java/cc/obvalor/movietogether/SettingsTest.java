/*
 * Each test signs in through Backend, opens the main screen on its "me" tab and performs the
 * toolbar item with id 7, which starts the settings screen that Backend.next() then yields. The
 * tests click the settings' buttons and check what follows. The privacy switches survive a restart
 * of the application. The update check shows a dialog and then a toast. Feedback refuses blank
 * text and posts trimmed text that can be read back from the backend. The about screen shows the
 * app name and version.
 */
package cc.obvalor.movietogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen, opened from the main screen's "me" tab.
 */
@RunWith(AppTestRunner.class)
public class SettingsTest {

    /**
     * Robolectric's application for this test; restart calls onCreate on this same object.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The signed-in user from the backend; its authentication_token reads the sent feedbacks back.
     */
    private JSONObject me;
    private SettingActivity settings;

    @Before
    public void openSettings() throws Exception {
        me = Backend.signIn();
        // setup().visible() runs create, start and resume and attaches the window, so clicks act
        // as on a shown screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        People.meTab(main);
        // Item 7 is not in the menu at once; waiting until it exists keeps the action from finding
        // nothing.
        Backend.waitFor(() -> main.getToolbar().getMenu().findItem(7) != null);
        main.getToolbar().getMenu().performIdentifierAction(7, 0);
        settings = Backend.next();
    }

    @Test
    public void privacySwitchesKeepTheirStateAcrossRestarts() throws Exception {
        // Kept so each restart opens the screen with the same intent it was first opened with.
        Intent intent = settings.getIntent();
        settings.otherSeeBtn.performClick();
        settings = restart(intent);
        // The new activity still shows the click, so the switch state comes from what was saved,
        // not from the old screen.
        assertTrue(settings.otherSeeBtn.isSelected());
        assertFalse(settings.phoneOtherSeeBtn.isSelected());

        // Each click toggles: this round turns the first switch off and the second on, so both
        // states must be saved.
        settings.otherSeeBtn.performClick();
        settings.phoneOtherSeeBtn.performClick();
        settings = restart(intent);
        assertFalse(settings.otherSeeBtn.isSelected());
        assertTrue(settings.phoneOtherSeeBtn.isSelected());
    }

    @Test
    public void checkForUpdates() throws Exception {
        settings.updateBtn.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The check answers later, so the test waits for the toast instead of reading it at once.
        Backend.waitFor(() -> "已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void feedbackRefusesEmptyTextAndSendsTheRest() throws Exception {
        settings.suggestBtn.performClick();
        FeedbackActivity feedback = Backend.next();
        // Whitespace only counts as empty: the toast shows, and the later count of one feedback
        // shows nothing was sent.
        feedback.inputET.setText("   ");
        feedback.btnDone.performClick();
        assertEquals("反馈内容不为空", ShadowToast.getTextOfLatestToast());

        // The surrounding spaces are dropped before sending, as the content read back shows.
        feedback.inputET.setText(" 希望能按影院筛选活动 ");
        feedback.btnDone.performClick();
        // The screen finishes after the send, and waiting for that keeps the toast and backend
        // checks from running early.
        Backend.waitFor(feedback::isFinishing);
        assertEquals("反馈信息成功,感谢您的参与", ShadowToast.getTextOfLatestToast());
        JSONArray sent = Backend.call("GET", "v2/feedbacks", me.getString("authentication_token"),
                AppContext.getToken().mobile).getJSONObject("data").getJSONArray("feedbacks");
        assertEquals(1, sent.length());
        assertEquals("希望能按影院筛选活动", sent.getJSONObject(0).getString("content"));
        assertEquals("android", sent.getJSONObject(0).getString("platform"));
    }

    @Test
    public void aboutUs() throws Exception {
        settings.aboutUsBtn.performClick();
        AboutUsActivity about = Backend.next();
        assertEquals(app.getString(R.string.app_name), ((TextView) about.findViewById(R.id.appNameTextView)).getText().toString());
        assertEquals("版本 1.0 (1)", ((TextView) about.findViewById(R.id.versionTextView)).getText().toString());
    }

    /** A new process: the application starts again and reads what was saved, then the screen opens. */
    private SettingActivity restart(Intent intent) {
        // Rerunning onCreate makes the app read its saved values again, so the new screen sees
        // only what was persisted.
        app.onCreate();
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().visible().get();
    }
}
