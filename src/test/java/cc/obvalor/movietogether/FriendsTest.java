package cc.obvalor.movietogether;

import static cc.obvalor.movietogether.People.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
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
 * Friend requests, my friends, inviting friends to describe me, and finding phone contacts who use
 * the app.
 */
@RunWith(AppTestRunner.class)
public class FriendsTest {

    @Test
    public void friendRequestListedAndAccepted() throws Exception {
        JSONObject me = signedIn("阿明", "male", "1990-06-15");
        JSONObject asker = person("小红", "female");
        JSONObject friendOfAsker = person("小刚", "male");
        befriend(friendOfAsker, asker);
        call(friendOfAsker, "POST", "v1/impressions", "impression[user_id]", asker.getString("id"), "impression[tags]", "温柔");
        call(asker, "POST", "v1/friendships", "friendship[friend_id]", me.getString("id"));

        RequestsActivity requests = Robolectric.buildActivity(RequestsActivity.class).setup().visible().get();
        RecyclerView list = (RecyclerView) requests.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> texts(list).contains("你好，我想加你为好友."));
        View row = row(list, "小红");
        assertTrue(texts(row).contains("温柔"));
        row.findViewById(R.id.ensureBtn).performClick();
        Backend.waitFor(() -> "同意成功".equals(ShadowToast.getTextOfLatestToast())
                && requests.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals(asker.getString("id"), friends(me).getJSONObject(0).getString("id"));
    }

    @Test
    public void myFriendsListedOpenedAndDeletedByLongPress() throws Exception {
        JSONObject me = signedIn("阿明", "male", "1990-06-15");
        JSONObject friend = person("小红", "female");
        befriend(me, friend);
        View tab = meTab(main());
        TextView count = (TextView) tab.findViewById(R.id.friendCountTextView);
        Backend.waitFor(() -> "1\n好友".equals(count.getText().toString()));
        count.performClick();
        MyFriendActivity friends = Backend.next();
        RecyclerView list = (RecyclerView) friends.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> texts(list).contains("小红"));

        row(list, "小红").performClick();
        assertEquals(friend.getString("id"), nextIntent().<cc.obvalor.movietogether.beans.UserBean>getParcelableExtra("user").getId());
        // a long press opens the menu only, not the friend's profile as well
        press(row(list, "小红"), 1000);
        assertNull(nextIntent());
        choose(0);
        confirm();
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
        confirm();
        Backend.waitFor(() -> "邀约成功!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void phoneContactsWhoUseTheAppFoundAndAdded() throws Exception {
        JSONObject me = signedIn("阿明", "male", "1990-06-15");
        JSONObject stranger = person("小红", "female");
        JSONObject friend = person("小刚", "male");
        befriend(me, friend);
        PhoneContacts.numbers = new String[]{stranger.getString("mobile"), friend.getString("mobile"),
                "13000000000", "+86 " + Backend.newMobile()};
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);

        ContactFriendsActivity finder = Robolectric.buildActivity(ContactFriendsActivity.class).setup().visible().get();
        RecyclerView list = (RecyclerView) finder.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> texts(list).contains("小红") && texts(list).contains("小刚"));
        assertEquals("已是好友", ((TextView) row(list, "小刚").findViewById(R.id.addBtn)).getText().toString());
        row(list, "小红").findViewById(R.id.addBtn).performClick();
        confirm();
        Backend.waitFor(() -> "添加好友成功，等待对方答复!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(me.getString("id"), call(stranger, "GET", "v1/friendships/pending_friends")
                .getJSONArray("friends").getJSONObject(0).getString("id"));
    }

    static JSONArray friends(JSONObject user) throws Exception {
        return call(user, "GET", "v1/friendships").getJSONArray("friends");
    }

    /** The phone's address book: one contact for each number, named after it. */
    public static class PhoneContacts extends ContentProvider {
        static String[] numbers;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor contacts = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                for (int i = 0; i < numbers.length; i++) {
                    contacts.addRow(new Object[]{i, "联系人" + i, 1});
                }
                return contacts;
            }
            MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            phones.addRow(new Object[]{numbers[Integer.parseInt(args[0])]});
            return phones;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
