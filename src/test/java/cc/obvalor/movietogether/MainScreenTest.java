/*
 * Checks MainActivity's bottom tabs, the Message broadcasts it reacts to, and share links routed
 * through StartActivity, all against the backend reached through Backend. open sets the current
 * city and builds the screen into the shared main field. tab taps a bottom-tab child and lets
 * queued work run, and page finds a tab's fragment view by its tag. broadcast sends a Message with
 * a what code and a payload through BaseActivity.broadcast, and the comment at each use says what
 * the code means. The tall screen qualifier lets more list rows be laid out at once.
 */
package cc.obvalor.movietogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cc.obvalor.movietogether.beans.DateBean;
import cc.obvalor.movietogether.beans.GroupBean;
import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.fragments.TimelineFragment;
import cc.obvalor.movietogether.utils.BottomTabHelper;
import cc.obvalor.movietogether.utils.K;

/** The main screen: its tabs, the broadcasts it handles and the share links it opens. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class MainScreenTest {

    /**
     * Set by open and by the share-link test; the helpers below read tabs and fragments from it.
     */
    private MainActivity main;

    private void open() throws Exception {
        // The city is set before the screen is built, so the tabs load with it from the start.
        AppContext.setCurrentCity(DateJobs.city("2"));
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    private void tab(int position) throws Exception {
        // The child index in bottomTabs is the tab position: 0 is dates, 1 movies, 2 groups and 3
        // the user's own.
        People.tap(((ViewGroup) main.findViewById(R.id.bottomTabs)).getChildAt(position));
        DateJobs.idle(1);
    }

    private View page(String tag) {
        // Throws NullPointerException if no fragment has this tag yet, so it is only used after
        // the tab has been shown.
        return main.getFragmentManager().findFragmentByTag(tag).getView();
    }

    private static void broadcast(int what, Object obj) throws Exception {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        // The broadcast is sent to the app's screens, and the idle after it lets the screens run
        // their handlers before the caller asserts.
        BaseActivity.broadcast(msg);
        DateJobs.idle(1);
    }

    private static String[] friendOfMine(String name) throws Exception {
        // The arrays hold token, mobile and id at indices 0, 1 and 2, matching the argument order
        // of Backend.call.
        String[] me = DateJobs.me();
        String[] friend = DateJobs.user(name, "male");
        Backend.call("POST", "v1/friendships", me[0], me[1], "friendship[friend_id]", friend[2]);
        Backend.call("PUT", "v1/friendships/confirm", friend[0], friend[1], "friendship[friend_id]", me[2]);
        return friend;
    }

    @Test
    public void tabsSwitchAndTheFourthIsTheUsersOwn() throws Exception {
        Backend.signIn();
        open();
        assertEquals("活动", main.getToolbar().getTitle().toString());
        String[] titles = {"活动", "电影", "小组"};
        String[] tags = {"tab_date", "tab_movie", "tab_group", "tab_me"};
        // Starts at tab 1 because tab 0 is already shown; each step checks that every earlier
        // tab's page is GONE and only tab k's is VISIBLE.
        for (int k = 1; k <= 3; k++) {
            tab(k);
            assertEquals(k, main.getNowTabPosition());
            for (int other = 0; other < k; other++) {
                assertEquals(View.GONE, page(tags[other]).getVisibility());
            }
            assertEquals(View.VISIBLE, page(tags[k]).getVisibility());
            // Only the first three tabs have fixed titles; the fourth one's title is the user's
            // name, as the rename below shows.
            if (k < 3) {
                assertEquals(titles[k], main.getToolbar().getTitle().toString());
            }
        }
        TimelineFragment me = (TimelineFragment) main.getFragmentManager().findFragmentByTag("tab_me");
        // The fourth tab is a TimelineFragment whose "user" argument is the signed-in user.
        assertEquals(DateJobs.me()[2], me.getArguments().<UserBean>getParcelable("user").getId());
        tab(0);
        assertEquals(View.VISIBLE, page("tab_date").getVisibility());
        assertEquals(View.GONE, page("tab_me").getVisibility());

        // an ignored tab is not selected, and does not stay pressed
        Field helper = MainActivity.class.getDeclaredField("tabHelper");
        helper.setAccessible(true);
        ((BottomTabHelper) helper.get(main)).setIgnorePos(2);
        tab(2);
        // Tapping the ignored tab leaves tab 0 as the current one.
        assertEquals(0, main.getNowTabPosition());
        assertFalse(((ViewGroup) main.findViewById(R.id.bottomTabs)).getChildAt(2).isPressed());
    }

    @Test
    public void broadcastsReachIt() throws Exception {
        Backend.signIn();
        String[] me = DateJobs.me();
        String[] friend = friendOfMine("老友");
        JSONObject group = Backend.call("POST", "v1/groups", friend[0], friend[1], "group[name]", "老友的小组",
                "group[cat_id]", "1").getJSONObject("data").getJSONObject("group");
        String groupId = group.getString("id");
        Backend.call("POST", "v1/groups/" + groupId + "/members", me[0], me[1], "member[user_id]", me[2]);
        Backend.call("PUT", "v1/groups/" + groupId + "/members/" + me[2] + "/confirm", friend[0], friend[1]);
        open();

        // 152 "create a date" from a chat, 153 a group date's message
        broadcast(152, friend[2]);
        assertEquals(CreateDateActivity.class.getName(), People.nextIntent().getComponent().getClassName());
        // The payload string becomes the id of the DateBean passed to the screen it opens.
        broadcast(153, "42");
        assertEquals("42", People.nextIntent().<DateBean>getParcelableExtra("date").getId());

        // 150 friend requests changed: the "me" tab's badge
        View badge = ((ViewGroup) ((ViewGroup) main.findViewById(R.id.bottomTabs)).getChildAt(3)).getChildAt(1);
        Backend.waitFor(() -> badge.getVisibility() == View.INVISIBLE);
        String[] stranger = DateJobs.user("路人", "female");
        // A new request from a stranger makes the badge VISIBLE once 150 is broadcast.
        Backend.call("POST", "v1/friendships", stranger[0], stranger[1], "friendship[friend_id]", me[2]);
        broadcast(150, null);
        Backend.waitFor(() -> badge.getVisibility() == View.VISIBLE);

        // 112 a friend deleted, 108 the profile changed: the "me" tab
        tab(3);
        TextView friends = page("tab_me").findViewById(R.id.friendCountTextView);
        Backend.waitFor(() -> friends.getText().toString().startsWith("1"));
        Backend.call("DELETE", "v1/friendships/" + friend[2], me[0], me[1]);
        broadcast(112, null);
        // The count text is the number, then a newline, then the label; after the deletion it
        // reads 0.
        assertEquals("0\n好友", friends.getText().toString());
        UserBean renamed = AppContext.getCurrentUser();
        // Renames the current user locally and sends it with 108, so both the toolbar title and
        // the tab's name view take the new name.
        renamed.setName("新名字");
        broadcast(108, renamed);
        assertEquals("新名字", main.getToolbar().getTitle().toString());
        assertTrue(((TextView) page("tab_me").findViewById(R.id.nameTextView)).getText().toString().startsWith("新名字"));

        // 151 a group created, 113 a group left: the group tab's own groups
        tab(2);
        // The list of my own groups lives in a fragment tagged "我的", found through the main
        // screen's fragment manager.
        RecyclerView mine = main.getFragmentManager().findFragmentByTag("我的").getView().findViewById(R.id.recyclerView);
        Backend.waitFor(() -> DateJobs.texts(mine, R.id.nameTextView).contains("老友的小组"));
        Backend.call("POST", "v1/groups", me[0], me[1], "group[name]", "我的小组", "group[cat_id]", "2");
        broadcast(151, null);
        Backend.waitFor(() -> DateJobs.texts(mine, R.id.nameTextView).contains("我的小组"));
        Backend.call("DELETE", "v1/groups/" + groupId + "/members/" + me[2], me[0], me[1]);
        GroupBean left = new GroupBean();
        left.setId(groupId);
        broadcast(113, left);
        Backend.waitFor(() -> !DateJobs.texts(mine, R.id.nameTextView).contains("老友的小组"));

        // 109 the server no longer knows the token: signed out, on to the login screen
        Backend.call("DELETE", "v1/sessions", me[0], me[1]);
        // Any request now gets the unauthorized reply, so a second 150 broadcast is enough to
        // trigger the sign-out.
        broadcast(150, null);
        Backend.waitFor(main::isFinishing);
        Intent login = People.nextIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen gets the signed-out user under "userbean" and can show the known
        // account.
        assertEquals(me[1], login.<UserBean>getParcelableExtra("userbean").getPhone());
        assertNull(AppContext.getToken().token);
    }

    @Test
    public void shareLinksOpenTheDateOrTheMovie() throws Exception {
        Backend.signIn();
        String id = DateJobs.date(DateJobs.me(), "分享的", "2", 9999999999L);
        String version = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
        // The current versionName is saved under firstRun before any link is launched.
        K.save(RuntimeEnvironment.getApplication(), "firstRun", version);
        // shareType 1 carries activity_id and opens the date; shareType 2 carries movie_id and
        // opens the movie.
        String[] links = {"?shareType=1&activity_id=" + id, "?shareType=2&movie_id=3"};
        for (String link : links) {
            // A browsable VIEW intent with the app's scheme resolves through the manifest to
            // StartActivity.
            Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("movietogether://share" + link))
                    .addCategory(Intent.CATEGORY_BROWSABLE);
            ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
            assertEquals(StartActivity.class.getName(), target.activityInfo.name);
            // The intent is made explicit only after the resolution has been checked.
            launch.setClassName(target.activityInfo.packageName, target.activityInfo.name);
            StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
            Backend.waitFor(start::isFinishing);
            main = Backend.next();
            // The screen that MainActivity opens next is the date or movie named by the link.
            Intent opened = People.nextIntent();
            if (link.contains("activity_id")) {
                assertEquals(DateDetailActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals(id, opened.<DateBean>getParcelableExtra("date").getId());
            } else {
                assertEquals(MovieActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals("3", opened.getStringExtra("id"));
            }
        }
        // a link without its type opens the main screen alone
        Intent untyped = new Intent(Intent.ACTION_VIEW, Uri.parse("movietogether://share?movie_id=3"));
        StartActivity start = Robolectric.buildActivity(StartActivity.class, untyped).setup().get();
        Backend.waitFor(start::isFinishing);
        main = Backend.next();
        assertEquals(MainActivity.class, main.getClass());
        assertNull(People.nextIntent());
    }
}
