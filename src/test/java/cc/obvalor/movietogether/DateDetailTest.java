/*
 * Tests the date's detail screen against the test backend: comments and replies, enlisting and
 * quitting, the creator's choice of an enlisted person, sharing and the screens for refused or
 * unknown dates. Dates and other users are set up on the server through DateJobs and Backend
 * before the screen opens with just the date's id. The first child of the screen's list holds the
 * date's header, and the rows below it are comments; the helpers here read both, and the server's
 * replies confirm what the screen did.
 */
package cc.obvalor.movietogether;

import static cc.obvalor.movietogether.DateJobs.date;
import static cc.obvalor.movietogether.DateJobs.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cc.obvalor.movietogether.im.message.EnsureMessage;
import cc.obvalor.movietogether.utils.PxUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/** A date's screen: its details, enlisted people and comments, and what one does there. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class DateDetailTest {

    /**
     * The screen and its list, set again by each call to open.
     */
    private DateDetailActivity detail;
    private RecyclerView list;

    /**
     * The screen must fetch the date itself, since the intent carries nothing but the id.
     */
    private void open(String id) throws Exception {
        // as a notification opens it: a date with only its id
        cc.obvalor.movietogether.beans.DateBean date = new cc.obvalor.movietogether.beans.DateBean();
        date.setId(id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DateDetailActivity.class).putExtra("date", date);
        detail = Robolectric.buildActivity(DateDetailActivity.class, intent).setup().visible().get();
        list = detail.findViewById(R.id.recyclerView);
    }

    /**
     * Only rows on screen are read, so a comment counts once its row is laid out.
     */
    private List<String> comments() {
        return DateJobs.texts(list, R.id.contentTextView);
    }

    /**
     * The header is the list's first child; this holds only while the list is not scrolled.
     */
    private TextView header(int id) {
        return list.getChildAt(0).findViewById(id);
    }

    private void send(String text) {
        ((EditText) detail.findViewById(R.id.commentEditText)).setText(text);
        detail.findViewById(R.id.sendBtn).performClick();
    }

    /**
     * Read as the signed-in user, in the order the server keeps them; the test below reads index 0
     * as the guest's comment, then the two sent from the screen.
     */
    private static JSONArray serverComments(String id) throws Exception {
        String[] me = DateJobs.me();
        return Backend.call("GET", "v1/activities/" + id + "/comments", me[0], me[1])
                .getJSONObject("data").getJSONArray("comments");
    }

    @Test
    public void commentsRepliesEnlistsQuitsAndShares() throws Exception {
        Backend.signIn();
        String[] host = DateJobs.user("主人", "female");
        String[] guest = DateJobs.user("客人", "male");
        // A date of the host in city 2, ten days ahead at 20:00.
        String id = date(host, "看星河", "2", day(10, 20));
        // The guest comments through the server before the screen opens, so the first load already
        // has it.
        Backend.call("POST", "v1/comments", guest[0], guest[1], "comment[receiver_id]", host[2],
                "comment[activity_id]", id, "comment[body]", "我也想去");
        open(id);
        Backend.waitFor(() -> comments().contains("我也想去"));
        assertEquals("看星河", header(R.id.titleTextView).getText().toString());
        // No one has enlisted yet.
        assertEquals("暂无人报名", header(R.id.enlistedCountTextView).getText().toString());

        // a comment goes to the creator; tapping someone's comment answers that person
        send("几点集合");
        Backend.waitFor(() -> comments().contains("几点集合"));
        // Tapping the guest's comment turns the hint into a reply to the guest, and the sent text
        // shows with that prefix.
        DateJobs.row(list, R.id.contentTextView, "我也想去").performClick();
        assertEquals("回复 客人:", ((EditText) detail.findViewById(R.id.commentEditText)).getHint().toString());
        send("一起吧");
        Backend.waitFor(() -> comments().contains("回复 客人: 一起吧"));
        JSONArray saved = serverComments(id);
        assertEquals(host[2], saved.getJSONObject(1).getJSONObject("comment").getJSONObject("receiver").getString("id"));
        assertEquals(guest[2], saved.getJSONObject(2).getJSONObject("comment").getJSONObject("receiver").getString("id"));

        // tapping one's own comment offers to delete it
        DateJobs.row(list, R.id.contentTextView, "几点集合").performClick();
        // The first item of the dialog deletes it; three comments on the server become two.
        DateJobs.dialogItem(0);
        Backend.waitFor(() -> !comments().contains("几点集合"));
        assertEquals(2, serverComments(id).length());

        // enlist, then quit
        TextView enlist = detail.findViewById(R.id.enlistBtn);
        assertEquals("我要报名", enlist.getText().toString());
        enlist.performClick();
        // The enlist request is asynchronous; the button's text changes only when it returns.
        Backend.waitFor(() -> enlist.getText().toString().equals("退出活动"));
        assertEquals("已有1人报名", header(R.id.enlistedCountTextView).getText().toString());
        // An enlisted person waits in pending_users until the creator chooses.
        assertEquals(DateJobs.me()[2], DateJobs.serverDate(id).getJSONArray("pending_users").getJSONObject(0).getString("id"));
        // Quitting asks for a confirm first, and pending_users empties once it is given.
        enlist.performClick();
        DateJobs.dialogButton(DateJobs.OK);
        Backend.waitFor(() -> enlist.getText().toString().equals("我要报名"));
        assertEquals(0, DateJobs.serverDate(id).getJSONArray("pending_users").length());

        shadowOf(detail).clickMenuItem(R.id.action_share);
        Intent share = People.nextIntent();
        // Someone other than the creator gets the share type for others.
        assertEquals(ShareWindowActivity.SHARE_ACTIVITY_OTHER, share.getIntExtra("type", -1));
        ShareWindowActivity sheet = Robolectric.buildActivity(ShareWindowActivity.class, share).setup().visible().get();
        // People.texts joins the sheet's texts, each followed by a newline.
        assertEquals("分享到\n微博\n微信好友\n朋友圈\nQQ\n", People.texts(sheet.findViewById(R.id.shareSheet)));
    }

    @Test
    public void theSixthEnlistedPersonFillsTheRow() throws Exception {
        Backend.signIn();
        String[] host = DateJobs.user("主人", "female");
        // Five fans enlist through the server, then the signed-in user enlists from the screen as
        // the sixth.
        String id = date(host, "大家一起", "2", day(10, 20));
        for (int i = 0; i < 5; i++) {
            String[] fan = DateJobs.user("影迷" + i, "male");
            Backend.call("POST", "v1/activities/" + id + "/members", fan[0], fan[1]);
        }
        open(id);
        Backend.waitFor(() -> header(R.id.enlistedCountTextView).getText().toString().equals("已有5人报名"));
        detail.findViewById(R.id.enlistBtn).performClick();
        Backend.waitFor(() -> header(R.id.enlistedCountTextView).getText().toString().equals("已有6人报名"));
        GridView people = list.getChildAt(0).findViewById(R.id.enlistedFriendsGridView);
        // The grid's columns and margin are set when the header is bound, so the looper is run
        // before they are read.
        DateJobs.idle(2);
        // With six people the grid has six columns and a 12 dp left margin.
        assertEquals(6, people.getNumColumns());
        assertEquals(PxUtils.dip2px(detail, 12),
                ((ViewGroup.MarginLayoutParams) people.getLayoutParams()).leftMargin);
    }

    /** Signs in, posts a date of one's own and has the fan enlist in it; returns the date's id. */
    private static String ownDateEnlistedBy(String[] fan) throws Exception {
        // Signing in comes first, since the date is posted as DateJobs.me().
        Backend.signIn();
        String id = date(DateJobs.me(), "我的场", "2", day(10, 20));
        Backend.call("POST", "v1/activities/" + id + "/members", fan[0], fan[1]);
        return id;
    }

    @Test
    public void aRequestEntryOfType1OffersNoConfirm() throws Exception {
        // The inbox has one request, the fan's enlisting in the user's date.
        ownDateEnlistedBy(DateJobs.user("影迷", "male"));
        DateInfoActivity inbox = Robolectric.buildActivity(DateInfoActivity.class).setup().visible().get();
        RecyclerView requests = inbox.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> inbox.list.size() == 1);
        // a row bound to an entry of type 0, then bound again as type 1
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = requests.getAdapter();
        // One holder is bound to the same entry twice, first with the type it had, then with type
        // 1, as when a recycled row is bound again.
        RecyclerView.ViewHolder row = adapter.createViewHolder(requests, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        inbox.list.get(0).setType(1);
        adapter.bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.ensureBtn).performClick();
        // After the rebind with type 1, the confirm button opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theCreatorAcceptsAnEnlistedPersonAndRefusalsShow() throws Exception {
        String[] fan = DateJobs.user("影迷", "male");
        String id = ownDateEnlistedBy(fan);
        open(id);
        Backend.waitFor(() -> header(R.id.enlistedCountTextView).getText().toString().equals("已有1人报名"));
        // The creator has no enlist button.
        assertEquals(View.GONE, detail.findViewById(R.id.enlistBtn).getVisibility());

        // the creator picks the enlisted person: confirmed, the date is over, and the phone is sent
        GridView people = list.getChildAt(0).findViewById(R.id.enlistedFriendsGridView);
        // Tapping the first person in the grid asks for a confirm; confirming chooses that person.
        people.performItemClick(people.getChildAt(0), 0, 0);
        DateJobs.dialogButton(DateJobs.OK);
        Backend.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject settled = DateJobs.serverDate(id);
        assertEquals(fan[2], settled.getJSONArray("joined_users").getJSONObject(0).getString("id"));
        // Once chosen, the fan is in joined_users and the date's status is over.
        assertEquals("over", settled.getString("status"));
        List<Message> sent = RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, fan[2]);
        // The last message sent privately to the fan carries the creator's mobile.
        assertEquals(DateJobs.me()[1], ((EnsureMessage) sent.get(sent.size() - 1).getContent()).getEnlistUserPhone());

        shadowOf(detail).clickMenuItem(R.id.action_share);
        // The creator gets the owner's share type.
        assertEquals(ShareWindowActivity.SHARE_ACTIVITY_OWNER, People.nextIntent().getIntExtra("type", -1));

        // a date for men only refuses the user, and a date that is gone says so
        String menOnly = date(fan, "只限男生", "2", day(10, 20), "activity[gender]", "1");
        open(menOnly);
        Backend.waitFor(() -> detail.findViewById(R.id.enlistBtn).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.enlistBtn).performClick();
        Backend.waitFor(() -> "报名失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(DateJobs.serverDate(menOnly).getJSONArray("pending_users").length() == 0);
        // An id the server does not hold ends with a load-failure toast.
        open("999999");
        Backend.waitFor(() -> "活动信息加载失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
