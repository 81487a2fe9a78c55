/*
 * Robolectric tests that drive the friend screens against the test backend, using the static
 * helpers from People to sign in, create people, befriend them and call the API as them. The first
 * test has another user send a friend request and expects RequestsActivity to list it, accept it
 * and empty itself. The second opens my friends from the friend count on the me tab, then opens
 * and deletes a friend. The third invites a friend from ContactActivity. Each result is checked on
 * screen and then, where it matters, on the server through friends().
 */
package cc.obvalor.movietogether;

import static cc.obvalor.movietogether.People.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Friend requests, my friends, and inviting friends to describe me.
 */
@RunWith(AppTestRunner.class)
public class FriendsTest {

    @Test
    public void friendRequestListedAndAccepted() throws Exception {
        JSONObject me = signedIn("阿明", "male", "1990-06-15");
        JSONObject asker = person("小红", "female");
        JSONObject friendOfAsker = person("小刚", "male");
        // The third person befriends the asker and gives them the impression tag "温柔", which the
        // request row must show.
        befriend(friendOfAsker, asker);
        call(friendOfAsker, "POST", "v1/impressions", "impression[user_id]", asker.getString("id"), "impression[tags]", "温柔");
        // The request is sent as the asker before RequestsActivity is built, so the screen finds
        // it on its first load.
        call(asker, "POST", "v1/friendships", "friendship[friend_id]", me.getString("id"));

        RequestsActivity requests = Robolectric.buildActivity(RequestsActivity.class).setup().visible().get();
        RecyclerView list = (RecyclerView) requests.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> texts(list).contains("你好，我想加你为好友."));
        // row looks up the list row by the asker's name, so any other pending request cannot be
        // picked by mistake.
        View row = row(list, "小红");
        assertTrue(texts(row).contains("温柔"));
        row.findViewById(R.id.ensureBtn).performClick();
        Backend.waitFor(() -> "同意成功".equals(ShadowToast.getTextOfLatestToast())
                && requests.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        // Index 0 is enough because me has no friend other than the asker.
        assertEquals(asker.getString("id"), friends(me).getJSONObject(0).getString("id"));
    }

    @Test
    public void myFriendsListedOpenedAndDeletedByLongPress() throws Exception {
        JSONObject me = signedIn("阿明", "male", "1990-06-15");
        JSONObject friend = person("小红", "female");
        befriend(me, friend);
        View tab = meTab(main());
        TextView count = (TextView) tab.findViewById(R.id.friendCountTextView);
        // The count view shows the number and its label on two lines, so "1\n好友" means exactly one
        // friend.
        Backend.waitFor(() -> "1\n好友".equals(count.getText().toString()));
        count.performClick();
        // The click on the count opens the friend list, and Backend.next() yields that screen as a
        // MyFriendActivity.
        MyFriendActivity friends = Backend.next();
        RecyclerView list = (RecyclerView) friends.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> texts(list).contains("小红"));

        row(list, "小红").performClick();
        assertEquals(friend.getString("id"), nextIntent().<cc.obvalor.movietogether.beans.UserBean>getParcelableExtra("user").getId());
        // a long press opens the menu only, not the friend's profile as well
        press(row(list, "小红"), 1000);
        // A null next intent shows the long press started no activity.
        assertNull(nextIntent());
        DateJobs.dialogItem(0);
        DateJobs.dialogButton(DateJobs.OK);
        // The wait covers both the delete toast and the row leaving the list, so a toast alone
        // does not pass it.
        Backend.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && !texts(list).contains("小红"));
        assertEquals(0, friends(me).length());
        Backend.waitFor(() -> "0\n好友".equals(count.getText().toString()));
    }

    @Test
    public void friendInvitedToDescribeMe() throws Exception {
        JSONObject me = signedIn("阿明", "male", "1990-06-15");
        befriend(me, person("小红", "female"));
        View tab = meTab(main());
        tab.findViewById(R.id.inviteAppraiseBtn).performClick();
        ContactActivity contacts = Backend.next();
        RecyclerView list = (RecyclerView) contacts.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> texts(list).contains("小红"));
        row(list, "小红").performClick();
        DateJobs.dialogButton(DateJobs.OK);
        Backend.waitFor(() -> "邀约成功!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Reads the user's friendships from the server and returns the "friends" array from the reply.
     */
    static JSONArray friends(JSONObject user) throws Exception {
        return call(user, "GET", "v1/friendships").getJSONArray("friends");
    }
}
