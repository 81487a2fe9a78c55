/*
 * Exercises the signed-in user's own tab on the main screen against the test backend, using the
 * People helpers to create users, friendships, impressions and groups before the screen opens.
 * Each test seeds the server first, opens the tab or a screen it leads to, then waits with
 * Backend.waitFor until the loaded text appears, since loading is asynchronous. Screens started by
 * a tap are picked up with Backend.next() or nextIntent(). Results are checked both on screen and
 * by reading the user back from the server.
 */
package cc.obvalor.movietogether;

import static cc.obvalor.movietogether.People.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cc.obvalor.movietogether.adapters.ContactAdapter;
import cc.obvalor.movietogether.beans.TimelineBean;
import cc.obvalor.movietogether.beans.UserBean;

/**
 * The "me" tab of the main screen (TimelineFragment): header, counts, impressions, timeline, pull
 * to refresh, and where its counts and avatar lead.
 */
@RunWith(AppTestRunner.class)
public class ProfileTabTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myProfileTabShowsMeAndOpensMyScreens() throws Exception {
        JSONObject me = signedIn("阿明", "male", "1990-06-15");
        avatar(me, png(120, 120));
        // as the sign-in saves it, with the avatar
        UserBean signedIn = AppContext.getCurrentUser();
        // Reads the avatar URL back from the server and copies it into the stored current user, so
        // the tab can load the uploaded picture.
        signedIn.setAvatarUrl(call(me, "GET", "v1/users/" + me.getString("id")).getJSONObject("user").getString("avatar"));
        AppContext.setUser(signedIn);
        JSONObject friend = person("小红", "female");
        befriend(me, friend);
        call(friend, "POST", "v1/impressions", "impression[user_id]", me.getString("id"), "impression[tags]", "幽默");
        call(me, "POST", "v1/groups", "group[name]", "周末影迷", "group[cat_id]", "1", "group[intro]", "看片");

        View tab = meTab(main());
        TextView friends = (TextView) tab.findViewById(R.id.friendCountTextView);
        // Waits for both the friend count and the group entry, because header and timeline load
        // separately and either could finish first.
        Backend.waitFor(() -> "1\n好友".equals(friends.getText().toString())
                && texts(tab).contains("我创建了一个小组 #周末影迷#"));
        String shown = texts(tab);
        // The header shows the name, five spaces, then the age, so the string must match exactly.
        assertTrue(shown, shown.contains("阿明     " + age("1990-06-15")));
        // Zero dates, the friend's tag and the invite button must all be on screen.
        assertTrue(shown, shown.contains("0\n活动") && shown.contains("幽默") && shown.contains("邀请评价"));
        // the row of that entry, bound again to an entry of type 0, shows and opens nothing
        RecyclerView timeline = (RecyclerView) tab.findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder entry = timeline.getChildViewHolder(row(timeline, "我创建了一个小组 #周末影迷#"));
        // Reads the adapter's private list by reflection so one entry can be changed in place.
        List<TimelineBean> entries = ReflectionHelpers.getField(timeline.getAdapter(), "list");
        // Adapter positions run two ahead of list indices, because two rows sit above the entries,
        // so subtracting 2 finds this row's entry.
        entries.get(entry.getAdapterPosition() - 2).setType(0);
        timeline.getAdapter().bindViewHolder(entry, entry.getAdapterPosition());
        assertFalse(texts(entry.itemView).contains("周末影迷"));
        // Drains every intent started so far, so the assertNull below sees only what this click
        // would start.
        while (nextIntent() != null) {
        }
        entry.itemView.performClick();
        assertNull(nextIntent());
        // Puts the entry back to type 3 before the rest of the test reuses the list.
        entries.get(entry.getAdapterPosition() - 2).setType(3);
        // the loaded avatar shows inside its circle
        ImageView avatar = (ImageView) tab.findViewById(R.id.avatarImageView);
        Backend.waitFor(() -> avatar.getDrawable() != null);
        // Draws the view into an offscreen bitmap because the drawable alone would not show the
        // circular clipping.
        Bitmap drawn = Bitmap.createBitmap(avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888);
        avatar.draw(new Canvas(drawn));
        // Samples the exact centre, e.g. pixel (50, 50) for a 100 by 100 view, which lies inside
        // any centred circle.
        int centre = drawn.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2);
        // The centre must be opaque and its blue within 8 of the test picture's colour, which
        // leaves room for scaling while still failing on a placeholder; the hex value is the
        // failure message.
        assertTrue(Integer.toHexString(centre), Color.alpha(centre) == 0xFF
                && Math.abs(Color.blue(centre) - Color.blue(PICTURE_COLOR)) < 8);

        // a second friend appears after pulling to refresh
        befriend(me, person("小刚", "male"));
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) tab.findViewById(R.id.swipeRefreshLayout);
        // The second friendship exists only on the server until the refresh reloads the counts.
        pullToRefresh(swipe);
        Backend.waitFor(() -> "2\n好友".equals(friends.getText().toString()));

        // Each count and the avatar start a different screen; nextIntent() returns them in the
        // order they were started.
        friends.performClick();
        assertEquals(MyFriendActivity.class.getName(), nextIntent().getComponent().getClassName());
        tab.findViewById(R.id.dateCountTextView).performClick();
        assertEquals(MyDateActivity.class.getName(), nextIntent().getComponent().getClassName());
        tab.findViewById(R.id.avatarImageView).performClick();
        Intent editor = nextIntent();
        assertEquals(MyProfileActivity.class.getName(), editor.getComponent().getClassName());
        // The profile editor receives my own user as the userBean extra.
        assertEquals(me.getString("id"), editor.<UserBean>getParcelableExtra("userBean").getId());
    }

    @Test
    public void inviteToTagListsEveryFriend() throws Exception {
        JSONObject me = signedIn("阿明", "male", "1990-06-15");
        befriend(me, person("小红", "female"));
        View tab = meTab(main());
        Backend.waitFor(() -> texts(tab).contains("邀请评价"));
        // The invite button opens the contact list, which loads my friends from the server.
        tab.findViewById(R.id.inviteAppraiseBtn).performClick();
        ContactActivity contacts = Backend.next();
        RecyclerView friends = (RecyclerView) contacts.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> texts(friends).contains("小红"));
        // loading again while the friend shows: the loading row, then the friend once
        ((ContactAdapter) friends.getAdapter()).setLoadingMore(true);
        // Two rows in all, so the friend is not listed a second time when loading starts again.
        assertEquals(2, GroupJobsTest.rows(friends).size());
        assertTrue(texts(GroupJobsTest.rows(friends).get(1).itemView).contains("小红"));
    }

    @Test
    public void editMyProfileUpdatesTheOpenProfiles() throws Exception {
        JSONObject me = signedIn("阿明", "male", "1990-06-15");
        MainActivity main = main();
        View tab = meTab(main);
        // Waits for the header to load before opening the second screen, so both show my data.
        Backend.waitFor(() -> texts(tab).contains("0\n好友"));
        // Opens my own profile the way another user's profile is opened, with only the id.
        OthersTimelineActivity.start(main, me.getString("id"));
        OthersTimelineActivity mine = Backend.next();
        Backend.waitFor(() -> texts(mine.findViewById(R.id.fragment_container)).contains("阿明"));
        // opened by id alone, my own profile still offers the invitation
        assertTrue(texts(mine.findViewById(R.id.fragment_container)).contains("邀请评价"));

        tab.findViewById(R.id.avatarImageView).performClick();
        MyProfileActivity editor = Backend.next();
        editor.findViewById(R.id.nickNameBtn).performClick();
        EditText nickName = (EditText) editor.findViewById(R.id.nickNameEditText);
        // A nickname of only spaces counts as empty and the save is refused with a toast.
        nickName.setText("  ");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        assertEquals("昵称不为空", ShadowToast.getTextOfLatestToast());
        nickName.setText("阿亮");
        // One tap switches the gender from the male given at sign-in to female.
        editor.findViewById(R.id.genderBtn).performClick();
        assertEquals("女", ((TextView) editor.findViewById(R.id.genderTextView)).getText().toString());
        editor.findViewById(R.id.birBtn).performClick();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so (1992, 2, 3) is 3 March 1992, shown as 1992年3月3日.
        picker.updateDate(1992, 2, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView birthday = (TextView) editor.findViewById(R.id.ageTextView);
        Backend.waitFor(() -> "1992年3月3日".equals(birthday.getText().toString()));

        // a picture from the phone's gallery, cropped
        editor.findViewById(R.id.avatarBtn).performClick();
        Intent cropIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        CropActivity crop = Backend.next();
        File picture = File.createTempFile("avatar", ".png");
        Files.write(picture.toPath(), png(300, 200));
        // Answers the crop screen's own picture request with a 300 by 200 PNG file, as a gallery
        // would.
        shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        crop.findViewById(R.id.confirmBtn).performClick();
        assertTrue(crop.isFinishing());
        // Forwards whatever result the finished crop screen set, as the system would when it
        // closes.
        shadowOf(editor).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        shadowOf(editor).clickMenuItem(R.id.action_save);
        // The editor finishes only after the save has gone through.
        Backend.waitFor(editor::isFinishing);
        JSONObject saved = call(me, "GET", "v1/users/" + me.getString("id")).getJSONObject("user");
        assertEquals("阿亮", saved.getString("nick_name"));
        assertEquals("female", saved.getString("gender"));
        // The server stores the birthday as seconds since the epoch, so local midnight of 3 March
        // 1992 in milliseconds is divided by 1000.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("1992-03-03").getTime() / 1000, saved.getLong("birthday"));
        // The cropped picture was uploaded and the server now stores it as a URL.
        assertTrue(saved.getString("avatar").startsWith("http"));
        // Both the tab and the open profile screen must show the new name followed by two spaces,
        // proving each refreshed.
        Backend.waitFor(() -> texts(tab).contains("阿亮  ") && texts(mine.findViewById(R.id.fragment_container)).contains("阿亮  "));
    }

    @Test
    public void myImpressionReportedWithAReason() throws Exception {
        JSONObject me = signedIn("阿明", "male", "1990-06-15");
        JSONObject friend = person("小红", "female");
        befriend(me, friend);
        call(friend, "POST", "v1/impressions", "impression[user_id]", me.getString("id"), "impression[tags]", "讨厌鬼");
        View tab = meTab(main());
        RecyclerView timeline = (RecyclerView) tab.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> texts(timeline).contains("讨厌鬼"));
        // Tapping the impression row opens the screen that manages my impressions.
        row(timeline, "讨厌鬼").performClick();
        ImpressionMangeActivity mine = Backend.next();
        ViewGroup tags = (ViewGroup) mine.findViewById(R.id.tagsView);
        Backend.waitFor(() -> texts(tags).contains("讨厌鬼"));
        // The report reasons load beside the impressions; until they are in, a tap opens nothing.
        Backend.waitFor(() -> {
            // Taps again on every retry, because a tap made before the reasons load shows no
            // dialog with a reasons list.
            tags.getChildAt(0).performClick();
            return ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView) != null;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView reasons = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> texts(reasons).contains("人身攻击"));
        // Sending with no reason selected is refused with a toast and the dialog stays open.
        dialog.findViewById(R.id.sendBtn).performClick();
        assertEquals("必须选择一个举报信息!", ShadowToast.getTextOfLatestToast());
        row(reasons, "人身攻击").performClick();
        dialog.findViewById(R.id.sendBtn).performClick();
        // After a reason is picked the report is sent; success both shows a toast and closes the
        // dialog.
        Backend.waitFor(() -> "举报成功！".equals(ShadowToast.getTextOfLatestToast()) && !dialog.isShowing());
    }
}
