/*
 * Tests another user's profile screen, OthersTimelineActivity, against the server. Each test makes
 * its users and their data with the People helpers. It opens the profile by id through open(),
 * which starts the screen from a blank Activity and takes the started screen from Backend.next(),
 * then waits on the texts the screen shows. The helpers openImpression, describe and mine drive
 * the impression screen and read the impression the server keeps. describe hands the impression
 * screen's result back to the profile itself.
 */
package cc.obvalor.movietogether;

import static cc.obvalor.movietogether.People.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.torvivex.gallery.GalleryAnimationActivity;

import cc.obvalor.movietogether.fragments.TimelineFragment;

/**
 * Another user's profile (OthersTimelineActivity): header, impressions, timeline, the friend
 * button, the avatar in full screen, and the viewer's own impression of a friend.
 */
@RunWith(AppTestRunner.class)
public class OthersProfileTest {

    /**
     * A stranger with an avatar, one friend, an impression from that friend and a group. The test
     * checks the header, asks for friendship twice, and opens the avatar in the gallery to save it
     * to the album and then share it.
     */
    @Test
    @Config(shadows = ShadowFileDecoder.class)
    public void strangersProfileAddFriendAndAvatarSavedOrShared() throws Exception {
        JSONObject me = signedIn("阿明", "male", "1990-06-15");
        JSONObject other = person("小红", "female");
        // These 64 by 48 PNG bytes are uploaded as the avatar and later compared byte for byte
        // with what the album receives.
        byte[] avatar = png(64, 48);
        avatar(other, avatar);
        JSONObject friendOfOther = person("小刚", "male");
        // Because the third user is the stranger's friend, the header shows "1\n好友", and that
        // friend's impression "温柔" is shown too.
        befriend(friendOfOther, other);
        call(friendOfOther, "POST", "v1/impressions", "impression[user_id]", other.getString("id"), "impression[tags]", "温柔");
        // The group gives the stranger's timeline the entry "我创建了一个小组 #夜场小组#".
        call(other, "POST", "v1/groups", "group[name]", "夜场小组", "group[cat_id]", "2", "group[intro]", "看夜场");

        OthersTimelineActivity profile = open(other);
        // The test waits for all three: the timeline entry, the impression, and the bottom bar
        // offering "申请加为好友", because the two users are not friends.
        Backend.waitFor(() -> texts(profile.findViewById(R.id.fragment_container)).contains("我创建了一个小组 #夜场小组#")
                && texts(profile.findViewById(R.id.fragment_container)).contains("温柔")
                && texts(profile.findViewById(R.id.bottomBar)).contains("申请加为好友"));
        String shown = texts(profile.findViewById(R.id.fragment_container));
        // The shown texts are the message, so a failure prints what the screen shows.
        assertTrue(shown, shown.contains("小红     ") && shown.contains("温柔") && shown.contains("1\n好友"));

        profile.findViewById(R.id.btnAddFriend).performClick();
        Backend.waitFor(() -> "添加好友成功，等待对方答复!".equals(ShadowToast.getTextOfLatestToast()));
        // After the first tap, the stranger's pending friends list the signed-in user first.
        assertEquals(me.getString("id"), call(other, "GET", "v1/friendships/pending_friends")
                .getJSONArray("friends").getJSONObject(0).getString("id"));
        // A second tap sends no new request and shows the "already applied" toast.
        profile.findViewById(R.id.btnAddFriend).performClick();
        Backend.waitFor(() -> "已经申请添加好友了，请稍等!".equals(ShadowToast.getTextOfLatestToast()));

        profile.findViewById(R.id.avatarImageView).performClick();
        GalleryAnimationActivity gallery = Backend.next();
        ImageView picture = (ImageView) gallery.findViewById(R.id.galleryImageView);
        // The long press on the next lines only reaches the picture's menu once the picture is set
        // and long-clickable.
        Backend.waitFor(() -> picture.getDrawable() != null && picture.isLongClickable());
        // the album takes the picture as the first new image (the host's media store numbers them)
        ByteArrayOutputStream album = new ByteArrayOutputStream();
        shadowOf(gallery.getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), album);
        picture.performLongClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Backend.waitFor(() -> gallery.getString(R.string.save_to_album_successfully).equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(avatar, album.toByteArray());
        // The first insert into the media store carries the PNG type and the Pictures folder.
        ContentValues saved = shadowOf(gallery.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("image/png", saved.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals(Environment.DIRECTORY_PICTURES, saved.getAsString(MediaStore.Images.Media.RELATIVE_PATH));

        // sharing goes through the chooser to any app that takes a picture
        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new ActivityInfo();
        sharer.activityInfo.packageName = "some.sharer";
        sharer.activityInfo.name = "some.sharer.Share";
        shadowOf(gallery.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), sharer);
        picture.performLongClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent chooser = nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent under EXTRA_INTENT, and that intent's EXTRA_STREAM
        // names the file written for sharing, which must not be empty.
        Uri shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new java.io.File(shared.getPath()).length() > 0);
    }

    /**
     * Robolectric's decodeFile leaves out the picture's type (outMimeType), which its decodeStream
     * gives; the platform's decodeFile decodes the file as a stream, and so does this.
     */
    @Implements(BitmapFactory.class)
    public static class ShadowFileDecoder extends ShadowBitmapFactory {
        @Implementation
        protected static Bitmap decodeFile(String path, BitmapFactory.Options options) {
            // The shadow opens the file and decodes it with the caller's options, so outMimeType
            // gets filled in.
            try (InputStream in = new FileInputStream(path)) {
                return BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                // A file that can't be opened gives null instead of an exception.
                return null;
            }
        }
    }

    /**
     * The signed-in user's impression of a friend is added, changed and removed. Afterwards the
     * same bottom button, now labelled "发起聊天", opens the chat.
     */
    @Test
    public void myImpressionOfAFriendAddedChangedDeletedAndChatOpened() throws Exception {
        JSONObject me = signedIn("阿明", "male", "1990-06-15");
        JSONObject friend = person("小红", "female");
        befriend(me, friend);
        OthersTimelineActivity profile = open(friend);
        Backend.waitFor(() -> texts(profile.findViewById(R.id.bottomBar)).contains("发起聊天"));

        // Each describe step checks that the input starts with the previous impression; the first
        // step starts empty because there is no impression yet.
        describe(profile, "", "靠谱");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("靠谱", mine(me, friend));
        describe(profile, "靠谱", "热心");
        assertEquals("热心", mine(me, friend));
        // An empty impression removes it, so mine returns null and the list shows "暂时没有好友评价".
        describe(profile, "热心", "");
        assertEquals(null, mine(me, friend));
        Backend.waitFor(() -> texts(profile.findViewById(R.id.recyclerView)).contains("暂时没有好友评价"));

        profile.findViewById(R.id.btnAddFriend).performClick();
        // Opening the chat finishes the profile, and the started intent's URI has the path
        // "conversation" and the friend's id as targetId.
        assertTrue(profile.isFinishing());
        Uri chat = nextIntent().getData();
        assertEquals("conversation", chat.getPathSegments().get(0));
        assertEquals(friend.getString("id"), chat.getQueryParameter("targetId"));
    }

    /**
     * The impression of someone who is not a friend is refused with a toast, and the impression
     * screen stays open.
     */
    @Test
    public void noImpressionOfSomeoneNotAFriend() throws Exception {
        signedIn("阿明", "male", "1990-06-15");
        JSONObject stranger = person("小红", "female");
        OthersTimelineActivity profile = open(stranger);
        Backend.waitFor(() -> texts(profile.findViewById(R.id.bottomBar)).contains("申请加为好友"));
        ImpressionActivity impression = openImpression(profile);
        ((EditText) impression.findViewById(R.id.tagInput)).setText("靠谱");
        impression.findViewById(R.id.doneBtn).performClick();
        Backend.waitFor(() -> "不是好友不能够添加印象".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(impression.isFinishing());
    }

    @Test
    public void refreshThatFailsStopsTheSpinner() throws Exception {
        signedIn("阿明", "male", "1990-06-15");
        // The profile is opened with an id no user in the test was made with, so the test passes
        // once the spinner stops after the refresh.
        OthersTimelineActivity.start(Robolectric.setupActivity(Activity.class), "987654321");
        OthersTimelineActivity profile = Backend.next();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) profile.findViewById(R.id.swipeRefreshLayout);
        pullToRefresh(swipe);
        Backend.waitFor(() -> !swipe.isRefreshing());
    }

    @Test
    public void profileViewGoneBeforeItsRepliesArrive() throws Exception {
        signedIn("阿明", "male", "1990-06-15");
        OthersTimelineActivity profile = open(person("小红", "female"));
        Backend.waitFor(() -> texts(profile.findViewById(R.id.fragment_container)).contains("小红"));
        // the view is made again, which asks for the profile, pulled to refresh, and taken down
        // before the replies arrive
        Fragment timeline = profile.getFragmentManager().findFragmentByTag("timeline");
        // Detaching and attaching again makes the timeline's view anew, and making it asks for the
        // profile.
        profile.getFragmentManager().beginTransaction().detach(timeline).commitNow();
        profile.getFragmentManager().beginTransaction().attach(timeline).commitNow();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) timeline.getView().findViewById(R.id.swipeRefreshLayout);
        // The refresh listener is called directly, as in pullToRefresh, without pulling.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        profile.getFragmentManager().beginTransaction().detach(timeline).commitNow();
        // Toasts are reset so that only toasts from replies after the detach are counted.
        ShadowToast.reset();
        DateJobs.idle(20);
        // Replies arriving after the view is gone show no toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aTurnedProfileKeepsOneTimeline() throws Exception {
        signedIn("阿明", "male", "1990-06-15");
        JSONObject other = person("小红", "female");
        call(other, "POST", "v1/groups", "group[name]", "夜场小组", "group[cat_id]", "2", "group[intro]", "看夜场");
        OthersTimelineActivity.start(Robolectric.setupActivity(Activity.class), other.getString("id"));
        // The profile is built through a controller from the started intent, so it can be
        // recreated, which open() does not allow.
        ActivityController<OthersTimelineActivity> profile = Robolectric.buildActivity(OthersTimelineActivity.class,
                nextIntent()).setup().visible();
        Backend.waitFor(() -> texts(profile.get().findViewById(R.id.fragment_container)).contains("我创建了一个小组 #夜场小组#")
                && texts(profile.get().findViewById(R.id.bottomBar)).contains("申请加为好友"));
        // The number of TimelineFragment copies before the turn is the baseline, counted from the
        // fragment manager's dump.
        int copies = copies(profile.get(), TimelineFragment.class);
        profile.recreate();
        // Recreating the screen must not add a second timeline, and the timeline must show its
        // entry again.
        assertEquals(copies, copies(profile.get(), TimelineFragment.class));
        Backend.waitFor(() -> texts(profile.get().findViewById(R.id.fragment_container)).contains("我创建了一个小组 #夜场小组#"));
    }

    /** The user's profile, opened by id as a tapped avatar opens it. */
    static OthersTimelineActivity open(JSONObject user) throws Exception {
        // Any set-up Activity can start the profile, since only the user's id is passed.
        OthersTimelineActivity.start(Robolectric.setupActivity(Activity.class), user.getString("id"));
        return Backend.next();
    }

    /** Opens the impression screen from the profile's impressions row. */
    static ImpressionActivity openImpression(OthersTimelineActivity profile) throws Exception {
        RecyclerView list = (RecyclerView) profile.findViewById(R.id.recyclerView);
        // Adapter position 1 is the impressions row, and the test waits until that row is laid out
        // before tapping it.
        Backend.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        return Backend.next();
    }

    /** Replaces my impression of the profile's user (shown as before) by after, and returns. */
    static void describe(OthersTimelineActivity profile, String before, String after) throws Exception {
        ImpressionActivity impression = openImpression(profile);
        EditText input = (EditText) impression.findViewById(R.id.tagInput);
        assertEquals(before, input.getText().toString());
        input.setText(after);
        impression.findViewById(R.id.doneBtn).performClick();
        Backend.waitFor(impression::isFinishing);
        // The test host does not deliver results on its own, so the impression screen's result
        // code and data go to the profile through the request it started.
        Intent request = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(request, shadowOf(impression).getResultCode(), shadowOf(impression).getResultIntent());
        // An empty impression skips the text check, since nothing new is shown.
        Backend.waitFor(() -> after.isEmpty() || texts(profile.findViewById(R.id.recyclerView)).contains(after));
    }

    /** My impression of the user, as the server keeps it, or null. */
    static String mine(JSONObject me, JSONObject user) throws Exception {
        // i_create_impressions lists the impressions made by the signed-in user; the first tag is
        // returned, or null when there is none.
        org.json.JSONArray mine = call(me, "GET", "v1/users/" + user.getString("id") + "/impressions")
                .getJSONObject("impressions").getJSONArray("i_create_impressions");
        return mine.length() == 0 ? null : mine.getJSONObject(0).getString("tag");
    }
}
