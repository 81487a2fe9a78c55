package cc.obvalor.movietogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

/**
 * Private chats and the movies' chat rooms, through the IM replacement, from the app's screens.
 */
@RunWith(AppTestRunner.class)
public class ChatTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private JSONObject me;
    private String myMobile;

    @Before
    public void signIn() throws Exception {
        me = Backend.signIn();
        myMobile = AppContext.getToken().mobile;
    }

    @Test
    public void privateChatFromAFriendsProfile() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        String friendMobile = Backend.newMobile();
        JSONObject friend = Backend.register(friendMobile, "123456");
        Backend.call("POST", "v1/friendships", friend.getString("authentication_token"), friendMobile,
                "friendship[friend_id]", me.getString("id"));
        Backend.call("PUT", "v1/friendships/confirm", me.getString("authentication_token"), myMobile,
                "friendship[friend_id]", friend.getString("id"));

        OthersTimelineActivity.start(main, friend.getString("id"));
        OthersTimelineActivity profile = Backend.next();
        Backend.waitFor(() -> profile.bottomBar.getVisibility() == View.VISIBLE);
        profile.btnAddFriendOrChat.performClick();
        ConversationActivity chat = openConversation();
        assertEquals(profile.toolbar.getTitle().toString(), chat.toolbar.getTitle().toString());

        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText("今晚一起看电影吗");
        chat.findViewById(R.id.rc_send).performClick();
        Backend.waitFor(() -> texts(chat).contains("今晚一起看电影吗"));

        playAs(friend.getString("id"), Conversation.ConversationType.PRIVATE, me.getString("id"), new TextMessage("好呀，几点？"));
        Backend.waitFor(() -> texts(chat).contains("好呀，几点？"));
        // IMMessageReceiver broadcast it: the main screen marks its "me" tab
        View badge = ((ViewGroup) ((ViewGroup) main.findViewById(R.id.bottomTabs)).getChildAt(3)).getChildAt(1);
        Backend.waitFor(() -> badge.getVisibility() == View.VISIBLE);
    }

    @Test
    public void movieChatRoom() throws Exception {
        String strangerMobile = Backend.newMobile();
        String stranger = Backend.register(strangerMobile, "123456").getString("id");
        RongIM.connect("im:" + stranger, NO_CALLBACK);
        RongIMClient.getInstance().joinChatRoom("101", 0, null);
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.CHATROOM, "101",
                new TextMessage("有人今晚去看星河彼岸吗"), null, null, NO_SEND_CALLBACK);
        RongIM.connect(AppContext.getToken().im_token, NO_CALLBACK);

        MovieActivity movie = Robolectric.buildActivity(MovieActivity.class,
                new Intent(app, MovieActivity.class).putExtra("id", "1")).setup().visible().get();
        Backend.waitFor(() -> texts(movie).contains("有人今晚去看星河彼岸吗"));

        TextView enter = movie.findViewById(R.id.textView21);
        enter.performClick();
        // the room is not cached yet: its info comes from the server
        ConversationActivity room = openConversation();
        assertEquals("《星河彼岸》聊天室", room.toolbar.getTitle().toString());
        Backend.waitFor(() -> texts(room).contains("有人今晚去看星河彼岸吗"));
        room.finish();

        // the second time it is opened from the local cache, without a request
        enter.performClick();
        Intent cached = shadowOf(app).getNextStartedActivity();
        assertNotNull(cached);
        assertEquals("101", cached.getData().getQueryParameter("targetId"));
    }

    /** Opens the conversation screen the app asked for; the intent must reach it through the manifest. */
    static ConversationActivity openConversation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(ConversationActivity.class.getName(), target.activityInfo.name);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, intent).setup().visible().get();
        Backend.waitFor(() -> true);
        return chat;
    }

    /** Another user sends a message: that user connects, sends, and the signed-in user connects again. */
    static void playAs(String userId, Conversation.ConversationType type, String targetId, MessageContent content) {
        RongIM.connect("im:" + userId, NO_CALLBACK);
        RongIMClient.getInstance().sendMessage(type, targetId, content, null, null, NO_SEND_CALLBACK);
        RongIM.connect(AppContext.getToken().im_token, NO_CALLBACK);
    }

    /** The texts the screen shows, one a line. */
    static String texts(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static final RongIMClient.ConnectCallback NO_CALLBACK = new RongIMClient.ConnectCallback() {
        @Override
        public void onSuccess(String userId) {
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
        }

        @Override
        public void onTokenIncorrect() {
        }
    };

    static final RongIMClient.SendMessageCallback NO_SEND_CALLBACK = new RongIMClient.SendMessageCallback() {
        @Override
        public void onSuccess(Integer messageId) {
        }

        @Override
        public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
        }
    };
}
