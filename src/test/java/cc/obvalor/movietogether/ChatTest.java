/*
 * Drives the app's chat screens under Robolectric against the replacement backend and IM. Before
 * each test, signIn saves a newly registered account as the app's user. Other accounts are
 * registered through Backend and played by playAs, which connects the IM client under their id,
 * sends, then reconnects the signed-in user. Screens the app starts are only recorded as intents,
 * so openConversation and Backend.next build them, while Backend.waitFor runs the main looper
 * until a condition holds. texts flattens a screen's visible TextViews into one string, so
 * assertions can look for messages and cards by their text.
 */
package cc.obvalor.movietogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.widget.GridView;
import android.widget.ListView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cc.obvalor.movietogether.adapters.ChatItemAdapter;
import cc.obvalor.movietogether.beans.ChatItemBean;
import cc.obvalor.movietogether.beans.DateBean;
import cc.obvalor.movietogether.beans.RoomBean;
import cc.obvalor.movietogether.im.message.EnsureMessage;
import cc.obvalor.movietogether.im.message.EnsureMessageProvider;
import cc.obvalor.movietogether.im.message.GroupDateMessage;
import cc.obvalor.movietogether.im.message.GroupDateMessageProvider;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.K;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

/**
 * Private chats and the movies' chat rooms, through the IM replacement, from the app's screens.
 */
@RunWith(AppTestRunner.class)
public class ChatTest {

    /**
     * JUnit builds a new ChatTest for each test, so this is read once per test, from the
     * application of the running test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The server's user object of the signed-in account; its authentication_token and id are used
     * to call the backend and the IM as this user.
     */
    private JSONObject me;
    /**
     * Sent beside the token in the Authorization header of Backend.call, and expected back from
     * the ticket page's bridge.
     */
    private String myMobile;

    /**
     * Backend.newMobile gives each call a number not used before in this JVM, so every test works
     * with its own account.
     */
    @Before
    public void signIn() throws Exception {
        me = Backend.signIn();
        myMobile = AppContext.getToken().mobile;
    }

    @Test
    public void privateChatFromAFriendsProfile() throws Exception {
        // the app starts with the saved sign-in and opens the main screen
        K.save(app, "firstRun", "1.0");
        // The start screen hands over to the main screen only after the looper runs, so the test
        // waits for the intent instead of checking it right after setup.
        Robolectric.buildActivity(StartActivity.class).setup();
        // peek leaves the intent recorded, so Backend.next can still take it and build the main
        // screen.
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        MainActivity main = Backend.next();
        // The friend is registered and befriended before the profile screen is started, so the
        // profile loads with the friendship already in place.
        JSONObject friend = Backend.register(Backend.newMobile(), "123456");
        People.befriend(friend, me);

        OthersTimelineActivity.start(main, friend.getString("id"));
        OthersTimelineActivity profile = Backend.next();
        Backend.waitFor(() -> profile.bottomBar.getVisibility() == View.VISIBLE);
        // Clicked only once the bottom bar is visible; before that the profile has not finished
        // loading.
        profile.btnAddFriendOrChat.performClick();
        ConversationActivity chat = openConversation();
        // Equal titles show that the conversation opened is the one with the friend whose profile
        // was shown.
        assertEquals(profile.toolbar.getTitle().toString(), chat.toolbar.getTitle().toString());

        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText("今晚一起看电影吗");
        chat.findViewById(R.id.rc_send).performClick();
        // texts leaves out EditText contents, so this matches only once the sent message shows in
        // the list, not while it is still in the input.
        Backend.waitFor(() -> texts(chat).contains("今晚一起看电影吗"));

        // The friend answers on the private conversation whose target is the signed-in user's id.
        playAs(friend.getString("id"), Conversation.ConversationType.PRIVATE, me.getString("id"), new TextMessage("好呀，几点？"));
        Backend.waitFor(() -> texts(chat).contains("好呀，几点？"));
        // IMMessageReceiver broadcast it: the main screen marks its "me" tab
        View badge = ((ViewGroup) ((ViewGroup) main.findViewById(R.id.bottomTabs)).getChildAt(3)).getChildAt(1);
        Backend.waitFor(() -> badge.getVisibility() == View.VISIBLE);
    }

    @Test
    public void movieChatRoom() throws Exception {
        // A stranger, not a friend, posts in the room, so the message reaches the app only through
        // the chat room itself.
        String strangerMobile = Backend.newMobile();
        String stranger = Backend.register(strangerMobile, "123456").getString("id");
        // The same token form playAs uses to connect as another user; here the steps are spelled
        // out because the stranger must join the room before sending.
        RongIM.connect("im:" + stranger, NO_CALLBACK);
        RongIMClient.getInstance().joinChatRoom("101", 0, null);
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.CHATROOM, "101",
                new TextMessage("有人今晚去看星河彼岸吗"), null, null, NO_SEND_CALLBACK);
        // Reconnects with the saved im_token, so the screens built next receive as the signed-in
        // user.
        RongIM.connect(AppContext.getToken().im_token, NO_CALLBACK);

        MovieActivity movie = Robolectric.buildActivity(MovieActivity.class,
                new Intent(app, MovieActivity.class).putExtra("id", "1")).setup().visible().get();
        // The movie screen for id "1" shows recent messages of room "101", which the stranger
        // wrote before the screen existed.
        Backend.waitFor(() -> texts(movie).contains("有人今晚去看星河彼岸吗"));

        TextView enter = movie.findViewById(R.id.textView21);
        enter.performClick();
        // the room is not cached yet: its info comes from the server
        ConversationActivity room = openConversation();
        assertEquals("《星河彼岸》聊天室", room.toolbar.getTitle().toString());
        Backend.waitFor(() -> texts(room).contains("有人今晚去看星河彼岸吗"));
        // Finishing the room screen leaves its info cached for the second click.
        room.finish();

        // the second time it is opened from the local cache, without a request
        enter.performClick();
        // Taken right after the click with no looper run, so the cached path must start the screen
        // synchronously; a request would leave this null.
        Intent cached = shadowOf(app).getNextStartedActivity();
        assertNotNull(cached);
        // The conversation intent carries the room's id as the targetId query parameter of its
        // data URI.
        assertEquals("101", cached.getData().getQueryParameter("targetId"));
    }

    @Test
    public void pluginsBuyTicketsAndCreateDate() throws Exception {
        // The current city is set before the main screen is built, since the buy-tickets offers
        // and the recent date depend on the city.
        AppContext.setCurrentCity(DateJobs.city("2"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        String friendMobile = Backend.newMobile();
        JSONObject friend = Backend.register(friendMobile, "123456");
        // The friend creates a date for movie 1 at cinema 1, which the chat then shows as the
        // friend's recent date.
        Backend.call("POST", "v1/activities", friend.getString("authentication_token"), friendMobile,
                "activity[movie_id]", "1", "activity[cinema_id]", "1");

        RongIM.getInstance().startPrivateChat(main, friend.getString("id"), "TA");
        ConversationActivity chat = openConversation();
        // The chat screen fills recentData once its own request returns; the plugins below use it.
        Backend.waitFor(() -> chat.recentData != null);
        // the recent date is answered once, with the date
        List<DateBean> recent = new ArrayList<>();
        // A separate request on the chat's queue collects every callback, to check how often it is
        // answered.
        API.getRecentData(chat.getQueue(), friend.getString("id"), date -> recent.add(date));
        Backend.waitFor(() -> !recent.isEmpty());
        // More looper time after the first answer gives a second callback the chance to arrive;
        // the size check below then fails if one did.
        DateJobs.idle(1);
        assertEquals(1, recent.size());
        assertNotNull(recent.get(0));
        // The toggle opens the plugin panel; plugin asserts that the panel is shown before looking
        // for an item.
        chat.findViewById(R.id.rc_plugin_toggle).performClick();
        plugin(chat, "买票").performClick();
        AlertDialog offers = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = offers.getListView();
        // The first offer names the cinema and movie of the friend's date; the second offers
        // nearby movies instead.
        assertEquals("去 珠江光影影城（天河店） 购买星河彼岸", items.getAdapter().getItem(0));
        assertEquals("附近正在上演的电影", items.getAdapter().getItem(1));
        items.performItemClick(null, 0, 0);

        BuyTicketsActivity tickets = Backend.next();
        ShadowWebView web = shadowOf(tickets.webView);
        // The page URL carries the cinema and movie ids from the server and the buy-ticket flag of
        // CinemaDetailActivity2.
        assertEquals("https://m.wepiao.com/cinema_detail.html?cinema_id=7001&movie_id=5001&type="
                + CinemaDetailActivity2.FLAG_BUY_TICKET, web.getLastLoadedUrl());
        // the page's script is the app's own, and its bridge answers
        web.getWebViewClient().onPageStarted(tickets.webView, web.getLastLoadedUrl(), null);
        // The client answers the page's script request with the app's asset, checked byte for byte
        // against cinema_detail.js.
        WebResourceResponse script = web.getWebViewClient().shouldInterceptRequest(tickets.webView,
                "https://m.wepiao.com/js/cinema_detail.js");
        assertEquals(IOUtils.toString(app.getAssets().open("cinema_detail.js"), "UTF-8"),
                IOUtils.toString(script.getData(), "UTF-8"));
        // The bridge registered as "App" reports the signed-in user's mobile to the page.
        assertEquals(myMobile, ((BuyTicketsActivity.JavascriptInterface) web.getJavascriptInterface("App")).getPhone());
        // the page may know where the user is
        boolean[] allowed = new boolean[1];
        web.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://m.wepiao.com/",
                (origin, allow, retain) -> allowed[0] = allow);
        assertTrue(allowed[0]);

        // The plugin panel is still open from the first click, so the second plugin needs no
        // toggle.
        plugin(chat, "创建活动").performClick();
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(CreateDateActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void roomMembersAreListedAndTheSpinnerStops() throws Exception {
        // The signed-in user joins room 101 through the backend, so the member list has at least
        // one row.
        Backend.call("POST", "v1/rooms/101/users", me.getString("authentication_token"), myMobile);
        RoomBean room = new RoomBean();
        room.setId("101");
        GroupMemberActivity members = Robolectric.buildActivity(GroupMemberActivity.class,
                new Intent(app, GroupMemberActivity.class).putExtra("room", room)).setup().visible().get();
        // The spinner stopping marks the end of the first load.
        Backend.waitFor(() -> !members.swipeRefreshLayout.isRefreshing());
        int listed = members.recyclerView.getAdapter().getItemCount();
        assertTrue(listed > 0);
        // pulled to refresh: the list is loaded again, once
        People.pullToRefresh(members.swipeRefreshLayout);
        Backend.waitFor(() -> !members.swipeRefreshLayout.isRefreshing());
        // The same count after the refresh shows the reload replaced the rows; appending them
        // would double the count.
        assertEquals(listed, members.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void messageCards() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        String myId = me.getString("id");
        String otherMobile = Backend.newMobile();
        JSONObject other = Backend.register(otherMobile, "123456");
        String otherId = other.getString("id");
        // The date's id is read from the reply envelope at data.activity.id.
        String dateId = Backend.call("POST", "v1/activities", me.getString("authentication_token"), myMobile,
                "activity[movie_id]", "1", "activity[cinema_id]", "1", "activity[title]", "周末看星河彼岸")
                .getJSONObject("data").getJSONObject("activity").getString("id");
        // The other user enlists in the date, becoming the one entry of the enlisted grid.
        Backend.call("POST", "v1/activities/" + dateId + "/members", other.getString("authentication_token"), otherMobile);

        // the creator accepts the enlisted user on the date's screen: an EnsureMessage goes to that user
        DateDetailActivity.start(main, dateId);
        DateDetailActivity date = Backend.next();
        // The grid may be absent until the screen's content is in place, so null is checked before
        // its visibility.
        Backend.waitFor(() -> date.findViewById(R.id.enlistedFriendsGridView) != null
                && date.findViewById(R.id.enlistedFriendsGridView).getVisibility() == View.VISIBLE);
        GridView enlisted = date.findViewById(R.id.enlistedFriendsGridView);
        enlisted.performItemClick(null, 0, 0);
        // Confirming the dialog accepts the enlisted user; the toast below marks that the server
        // agreed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));

        RongIM.getInstance().startPrivateChat(main, otherId, "TA");
        ConversationActivity chat = openConversation();
        // Each side gets its own wording of the same acceptance: the creator sees this notice, the
        // enlisted user the one below.
        Backend.waitFor(() -> texts(chat).contains("您已接受对方的报名\n现在可以开始聊天了"));
        // From here the app runs as the other user, until playAs reconnects the signed-in user.
        RongIM.connect("im:" + otherId, NO_CALLBACK);
        RongIM.getInstance().startPrivateChat(main, myId, "TA");
        ConversationActivity hisChat = openConversation();
        Backend.waitFor(() -> texts(hisChat).contains("对方已接受您的报名"));

        // The other user sends a date card to the signed-in user; the chat opened as the creator
        // must then show its title and address.
        playAs(otherId, Conversation.ConversationType.PRIVATE, myId,
                new GroupDateMessage(dateId, "周末看星河彼岸", "星河彼岸", "广州市天河区天河路200号5楼", null));
        Backend.waitFor(() -> texts(chat).contains("周末看星河彼岸") && texts(chat).contains("广州市天河区天河路200号5楼"));
        View card = chat.findViewById(R.id.backView);
        card.performClick();
        // A click on the card starts the date's screen, checked only as a recorded intent.
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opens = shadowOf(app).getNextStartedActivity();
        assertEquals(DateDetailActivity.class.getName(), opens.getComponent().getClassName());
        // The intent carries the date as a DateBean extra named "date" whose id is the created
        // date's.
        assertEquals(dateId, ((DateBean) opens.getParcelableExtra("date")).getId());

        // A long click offers deleting the message; after it the card's view is gone from the
        // chat.
        card.performLongClick();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("删除消息", items.getAdapter().getItem(0));
        items.performItemClick(null, 0, 0);
        Backend.waitFor(() -> chat.findViewById(R.id.backView) == null);
    }

    @Test
    public void aReusedRowShowsOnlyItsOwnCard() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        GroupDateMessageProvider dates = new GroupDateMessageProvider();
        View row = dates.newView(main, null);
        dates.bindView(row, 0, new GroupDateMessage("1", "周末看星河彼岸", "星河彼岸", "广州市天河区天河路200号5楼", null),
                received(new TextMessage("")));
        dates.bindView(row, 1, new GroupDateMessage("2", "", "", "", null), received(new TextMessage("")));
        assertEquals("", ((TextView) row.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.movieNameTextView)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.addressTextView)).getText().toString());

        EnsureMessageProvider notices = new EnsureMessageProvider();
        View notice = notices.newView(main, null);
        // The notice is bound first with the signed-in user's mobile, then with an empty one, on
        // the same view.
        notices.bindView(notice, 0, new EnsureMessage("1", myMobile), sent(new TextMessage("")));
        notices.bindView(notice, 1, new EnsureMessage("2", ""), sent(new TextMessage("")));
        assertEquals("", ((TextView) notice.findViewById(R.id.textView)).getText().toString());
    }

    /**
     * A received private message; it differs from sent only in its direction.
     */
    private static UIMessage received(MessageContent content) {
        return new UIMessage(new Message(1, Conversation.ConversationType.PRIVATE, "1", "1",
                Message.MessageDirection.RECEIVE, content, 0));
    }

    private static UIMessage sent(MessageContent content) {
        return new UIMessage(new Message(1, Conversation.ConversationType.PRIVATE, "1", "1",
                Message.MessageDirection.SEND, content, 0));
    }

    /** The plugin panel's item with this title. */
    private static View plugin(Activity chat, String title) {
        ViewGroup plugins = chat.findViewById(R.id.rc_plugins);
        // The panel's parent must be shown, so a click on a hidden plugin fails here instead of
        // passing unnoticed.
        assertEquals(View.VISIBLE, ((View) plugins.getParent()).getVisibility());
        for (int i = 0; i < plugins.getChildCount(); i++) {
            // Every child is cast to TextView, so the panel is expected to hold only items with
            // titles; any other view throws ClassCastException.
            if (title.equals(((TextView) plugins.getChildAt(i)).getText().toString())) {
                return plugins.getChildAt(i);
            }
        }
        throw new AssertionError("no plugin " + title);
    }

    /** Opens the conversation screen the app asked for; the intent must reach it through the manifest. */
    static ConversationActivity openConversation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Resolving through the package manager proves the manifest routes the intent, which may
        // name the screen only through its data URI, to ConversationActivity.
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(ConversationActivity.class.getName(), target.activityInfo.name);
        // The screen is built from the recorded intent itself, so it sees the same data URI and
        // extras the app sent.
        return Robolectric.buildActivity(ConversationActivity.class, intent).setup().visible().get();
    }

    /** Another user sends a message: that user connects, sends, and the signed-in user connects again. */
    static void playAs(String userId, Conversation.ConversationType type, String targetId, MessageContent content) {
        // The order matters: after sending, the app must be reconnected as the signed-in user, or
        // later messages would be received as someone else.
        RongIM.connect("im:" + userId, NO_CALLBACK);
        // The send result is ignored here; tests wait on the screen for the message instead.
        RongIMClient.getInstance().sendMessage(type, targetId, content, null, null, NO_SEND_CALLBACK);
        RongIM.connect(AppContext.getToken().im_token, NO_CALLBACK);
    }

    /** The texts the screen shows (not what is typed in its inputs), one a line. */
    static String texts(Activity activity) {
        StringBuilder texts = new StringBuilder();
        // Starting from the decor view covers the toolbar as well as the content.
        collect(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is INVISIBLE or GONE is skipped with all its children, so hidden cards and
        // rows never count.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is a TextView too; without this, typed text would match before the message is
        // sent.
        if (view instanceof TextView && !(view instanceof EditText)) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Connection outcomes are ignored; tests see them only through what the screens show.
     */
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

    @Test
    public void aChatRowWithoutAvatarShowsNoEarlierAvatar() throws Exception {
        People.avatar(me, People.png(40, 40));
        // The avatar URL as the server now reports it for the signed-in user.
        String url = People.call(me, "GET", "v1/users/" + me.getString("id")).getJSONObject("user").getString("avatar");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().visible().get();
        ArrayList<ChatItemBean> items = new ArrayList<>();
        for (String avatar : new String[]{url, null}) {
            ChatItemBean item = new ChatItemBean();
            item.setType("user");
            item.setName("好友");
            item.setAvatarUrl(avatar);
            items.add(item);
        }
        ChatItemAdapter adapter = new ChatItemAdapter(screen, AppContext.getRequestQueue(), items);
        adapter.setLoadingMore(false);
        // one row shows the first, then the second
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(screen), adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        ImageView avatar = row.itemView.findViewById(R.id.avatarImageView);
        // The first image must really load before the rebind, or the null check below would prove
        // nothing.
        Backend.waitFor(() -> avatar.getDrawable() != null);
        adapter.bindViewHolder(row, 1);
        // Looper time after binding the item without an avatar lets a late load for the first URL
        // land; the drawable must still be null.
        DateJobs.idle(2);
        assertNull(avatar.getDrawable());
    }
}
