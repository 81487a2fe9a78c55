/*
 * Checks push delivery end to end: the app's start screen starts the push service, the service's
 * MQTT client subscribes to the user's topic, and server-side actions by a second user turn into
 * system notifications. Setup signs in, runs start-up until the service is requested, starts that
 * service under Robolectric and waits for the subscription; teardown destroys it. Tests then drive
 * the backend or publish to the broker directly and read posted notifications through
 * awaitNotifications, which sorts them by post time. One test checks that a connectivity broadcast
 * requests the service again.
 */
package cc.obvalor.movietogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cc.obvalor.movietogether.beans.DateBean;
import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.mqtt.MqttClient;
import cc.obvalor.movietogether.mqtt.PushService;
import cc.obvalor.movietogether.utils.K;

import org.fusesource.mqtt.client.BlockingConnection;
import org.fusesource.mqtt.client.MQTT;
import org.fusesource.mqtt.client.QoS;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/**
 * Push notifications: the start-up starts PushService, whose MQTT client subscribes to the user's
 * topic on the replacement server's broker; what other users do there arrives as notifications.
 */
@RunWith(AppTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created in startApp and destroyed in stop, so each test gets its own running service.
     */
    private ServiceController<PushService> service;
    private JSONObject me;

    /** Starts the app with a saved sign-in, runs the push service it starts, waits for its subscription. */
    @Before
    public void startApp() throws Exception {
        me = Backend.signIn();
        // Stores a firstRun value before StartActivity runs, which then goes on to request the
        // push service.
        K.save(app, "firstRun", "1.0");
        Robolectric.buildActivity(StartActivity.class).setup();
        // Start-up only requests the service; the test waits for that request and then runs the
        // service itself.
        Backend.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        // Builds the service from the very intent start-up sent, then runs onCreate and one start
        // command (flags 0, start id 1).
        service = Robolectric.buildService(PushService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // A one-element array lets the callback lambda record the outcome.
        final boolean[] subscribed = {false};
        // Reconnects the client for my user id and records whether subscribing succeeded; the wait
        // below needs true.
        MqttClient.getInstance(me.getString("id")).reConnect(ok -> subscribed[0] = ok);
        Backend.waitFor(() -> subscribed[0]);
    }

    @After
    public void stop() {
        service.destroy();
    }

    @Test
    public void eachEventBecomesANotificationThatOpensItsScreen() throws Exception {
        String myToken = me.getString("authentication_token");
        String myId = me.getString("id");
        String myMobile = AppContext.getToken().mobile;
        String bMobile = Backend.newMobile();
        JSONObject b = Backend.register(bMobile, "123456");
        String bToken = b.getString("authentication_token");
        String bId = b.getString("id");
        // Creates a date owned by me; its id comes back under data.activity.id and is what the
        // date notifications must carry.
        String myDate = Backend.call("POST", "v1/activities", myToken, myMobile, "activity[movie_id]", "1",
                "activity[cinema_id]", "1", "activity[title]", "我的活动").getJSONObject("data")
                .getJSONObject("activity").getString("id");

        Backend.call("POST", "v1/friendships", bToken, bMobile, "friendship[friend_id]", myId);
        awaitNotifications(1);
        // Confirming the request is my own action and adds no notification for me.
        Backend.call("PUT", "v1/friendships/confirm", myToken, myMobile, "friendship[friend_id]", bId);
        // The friend asks me to add an impression, the second notification.
        Backend.call("POST", "v1/users/impressions/invites/" + myId, bToken, bMobile);
        awaitNotifications(2);
        Backend.call("POST", "v1/comments", bToken, bMobile, "comment[receiver_id]", myId,
                "comment[activity_id]", myDate, "comment[body]", "几点见？");
        awaitNotifications(3);
        Backend.call("POST", "v1/activities/" + myDate + "/members", bToken, bMobile);
        awaitNotifications(4);
        // a cancelled enlistment (type 12) makes no notification
        Backend.call("DELETE", "v1/activities/" + myDate + "/members", bToken, bMobile);
        // The friend creates a new date inviting me, the fifth notification, opening a date other
        // than mine.
        String invitedDate = Backend.call("POST", "v1/activities", bToken, bMobile, "activity[movie_id]", "2",
                "activity[cinema_id]", "1", "activity[invite_user_id]", myId).getJSONObject("data")
                .getJSONObject("activity").getString("id");
        List<Notification> notifications = awaitNotifications(5);

        String[] titles = {"好友添加请求", "邀请添加印象通知", "活动通知", "活动通知", "活动通知"};
        Class<?>[] screens = {RequestsActivity.class, OthersTimelineActivity.class, DateDetailActivity.class,
                DateDetailActivity.class, DateDetailActivity.class};
        String[] ids = {null, bId, myDate, myDate, invitedDate};
        for (int i = 0; i < 5; i++) {
            Notification notification = notifications.get(i);
            assertEquals(titles[i], notification.extras.getString(Notification.EXTRA_TITLE));
            Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(screens[i].getName(), opens.getComponent().getClassName());
            // The friend request at index 0 carries no id to check; index 1 carries the user who
            // invited me, and the others carry a date.
            if (i == 1) {
                assertEquals(ids[i], ((UserBean) opens.getParcelableExtra("user")).getId());
            } else if (i > 1) {
                // each date notification opens its own date, the older ones too
                assertEquals(ids[i], ((DateBean) opens.getParcelableExtra("date")).getId());
            }
        }
        // The three date notifications share one title and differ only in their text.
        assertEquals("你的活动有了新的评论", notifications.get(2).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("你的活动有新的用户报名", notifications.get(3).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("你的好友邀请你参加活动", notifications.get(4).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aMessageItCannotReadDoesNotHoldBackTheNextOnes() throws Exception {
        // A separate raw MQTT connection to the local broker, port taken from the
        // movietogether.mqtt.port system property, publishes straight onto my topic.
        MQTT mqtt = new MQTT();
        mqtt.setHost("127.0.0.1", Integer.getInteger("movietogether.mqtt.port"));
        BlockingConnection other = mqtt.blockingConnection();
        other.connect();
        // Twelve messages lacking the expected fields, sent exactly-once and not retained, so the
        // subscription receives each of them.
        for (int i = 0; i < 12; i++) {
            other.publish("movie_together/api/v1/users/" + me.getString("id") + "/notifications",
                    "{\"subject\":\"no other field\"}".getBytes("UTF-8"), QoS.EXACTLY_ONCE, false);
        }
        other.disconnect();
        String bMobile = Backend.newMobile();
        JSONObject b = Backend.register(bMobile, "123456");
        Backend.call("POST", "v1/friendships", b.getString("authentication_token"), bMobile,
                "friendship[friend_id]", me.getString("id"));
        // Exactly one notification must follow: the unreadable messages posted none and did not
        // block the friend request after them.
        assertEquals("好友添加请求", awaitNotifications(1).get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    /** When the network comes back, the push service is started again (it re-subscribes its client). */
    @Test
    public void networkReturnRestartsPush() {
        // Announces a connectivity change to every registered receiver.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the main looper so the receiver actually handles the broadcast before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent restart = shadowOf(app).getNextStartedService();
        assertNotNull("nothing restarted push", restart);
        assertEquals(PushService.class.getName(), restart.getComponent().getClassName());
    }

    /** The notifications posted so far, oldest first, once there are count of them. */
    private List<Notification> awaitNotifications(int count) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Backend.waitFor(() -> shadowOf(manager).getAllNotifications().size() >= count);
        // the app numbers notifications by the clock: the next one comes at a later time
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1));
        // Copies the list because it is sorted in place.
        List<Notification> notifications = new ArrayList<>(shadowOf(manager).getAllNotifications());
        // Sorting by post time gives oldest first, e.g. friend request, invitation, comment,
        // enlistment, invitation to a date.
        notifications.sort((x, y) -> Long.compare(x.when, y.when));
        assertEquals(count, notifications.size());
        return notifications;
    }
}
