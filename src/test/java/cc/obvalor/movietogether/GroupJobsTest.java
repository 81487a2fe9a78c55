/*
 * Robolectric tests for the group features, run from the app's screens against the test backend.
 * groupOf and signedInMemberOf seed users, groups and memberships through direct API calls before
 * any screen is built. setLocation sets the shadow LocationManager's last known fix, which the
 * explore map centres on. openGroupTab opens MainActivity's group tab, whose four pages page()
 * finds by fragment tag. rows, bindRowOf and rowTexts bind every adapter item into fresh holders,
 * so the checks read each row's text whether or not it is laid out on screen.
 */
package cc.obvalor.movietogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.obvalor.movietogether.adapters.GroupTagAdapter;
import cc.obvalor.movietogether.beans.CategoryBean;
import cc.obvalor.movietogether.beans.GroupBean;
import cc.obvalor.movietogether.beans.TagBean;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.torvivex.gallery.GalleryAnimationActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The group jobs, run from the screens against the replacement backend.
 */
@RunWith(AppTestRunner.class)
public class GroupJobsTest {

    /** A new user's group, its logo under the server's files; returns {token, mobile, group id}. */
    private static String[] groupOf(String name, String cat, double lng, double lat, String tags) throws Exception {
        // Each group gets a newly registered user, so tests never share an owner.
        String mobile = Backend.newMobile();
        JSONObject user = Backend.register(mobile, "123456");
        String token = user.getString("authentication_token");
        JSONObject reply = Backend.call("POST", "v1/groups", token, mobile, "group[name]", name,
                "group[logo]", logo(name), "group[lng]", String.valueOf(lng), "group[lat]", String.valueOf(lat),
                "group[intro]", name + "的简介", "group[cat_id]", cat, "group[tag_list]", tags);
        // The whole reply is the failure message, so a refused create shows the server's answer.
        assertEquals(reply.toString(), "success", reply.getString("status"));
        // Callers use index 0 and 1 to act as the owner, for example to confirm members, and index
        // 2 to build group URLs.
        return new String[]{token, mobile, reply.getJSONObject("data").getJSONObject("group").getString("id")};
    }

    private static String logo(String name) {
        // The host property must end in "/api/". The logo then points to "<host>/files/<name>.png"
        // under the same server. If the property is unset, getProperty returns null and replace
        // throws a NullPointerException.
        return System.getProperty("movietogether.host").replace("/api/", "/files/") + name + ".png";
    }

    private static void setLocation(double lng, double lat) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLongitude(lng);
        fix.setLatitude(lat);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Only the network provider's last known fix is set; no location update is delivered to
        // listeners.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    /** Every row of a list as its adapter makes and binds it. */
    @SuppressWarnings("unchecked")
    static List<RecyclerView.ViewHolder> rows(RecyclerView list) {
        // Holders are created and bound here rather than taken from the list's children. This way
        // items beyond the visible area are included, and each item gets a holder of its own view
        // type.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<RecyclerView.ViewHolder> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder);
        }
        return rows;
    }

    /**
     * Binds the row that shows this text into holder (a new one when null), as a recycled row is
     * bound again; returns the holder.
     */
    private static RecyclerView.ViewHolder bindRowOf(RecyclerView list, RecyclerView.ViewHolder holder, String text) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // The fresh rows are only used to find which positions show the text; the binding below
        // goes into the caller's holder.
        List<RecyclerView.ViewHolder> shown = rows(list);
        for (int i = 0; i < shown.size(); i++) {
            if (People.texts(shown.get(i).itemView).contains(text)) {
                if (holder == null) {
                    holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                }
                // If several rows match, the holder is bound to each in turn and ends on the last.
                // If none match and holder was null, null is returned.
                adapter.bindViewHolder(holder, i);
            }
        }
        return holder;
    }

    static String rowTexts(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (RecyclerView.ViewHolder row : rows(list)) {
            // Each row's newlines become spaces and rows are separated by '\n'. A check like near
            // + " 科幻 爱情" then matches a name and its tags only within one row.
            out.append(People.texts(row.itemView).replace('\n', ' ')).append('\n');
        }
        return out.toString();
    }

    private static RecyclerView page(MainActivity main, int position) {
        // Positions 0 to 3 select the tags tab_group_1 to tab_group_4; any other position throws
        // ArrayIndexOutOfBoundsException.
        android.app.Fragment page = main.getFragmentManager().findFragmentByTag(
                main.getString(new int[]{R.string.tab_group_1, R.string.tab_group_2, R.string.tab_group_3,
                        R.string.tab_group_4}[position]));
        // The fragment must already be added, or page is null; openGroupTab waits for that before
        // callers use this.
        return (RecyclerView) page.getView().findViewById(R.id.recyclerView);
    }

    /** Taps "加入" on the row of the group named name; the application is sent. */
    private static void join(RecyclerView list, String name) throws Exception {
        for (RecyclerView.ViewHolder row : rows(list)) {
            if (People.texts(row.itemView).contains(name)) {
                // Every row containing name is tapped, so a name that is part of another group's
                // name would apply to both.
                row.itemView.findViewById(R.id.joinBtn).performClick();
            }
        }
        Backend.waitFor(() -> "申请加入群成功，请等候群管理员同意".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toasts lets a later wait for the same text be satisfied only by a new
        // toast.
        ShadowToast.reset();
    }

    private static MainActivity openGroupTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // The third child of the bottom tab bar is the group tab.
        People.tap(((ViewGroup) main.findViewById(R.id.bottomTabs)).getChildAt(2));
        // The wait is on the fourth page's fragment; page() is called only after it.
        Backend.waitFor(() -> main.getFragmentManager().findFragmentByTag(main.getString(R.string.tab_group_4)) != null);
        return main;
    }

    /**
     * The near group lies close to the fix set below, and the far one lies near the point the map
     * is later moved to. Four groups in category "3" give the "view all" screen a known set of
     * names to find.
     */
    @Test
    public void groupsTab() throws Exception {
        String near = "附近小组" + Backend.newMobile();
        String far = "远方小组" + Backend.newMobile();
        groupOf(near, "2", 113.30, 23.12, "科幻, 爱情");
        groupOf(far, "2", 121.47, 31.23, "喜剧");
        List<String> makers = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            makers.add("创作小组" + Backend.newMobile());
            groupOf(makers.get(i), "3", 100, 30, "文艺");
        }
        Backend.signIn();
        String mine = "我的小组" + Backend.newMobile();
        Backend.call("POST", "v1/groups", AppContext.getToken().token, AppContext.getToken().mobile,
                "group[name]", mine, "group[intro]", "", "group[cat_id]", "1");
        // The location is set before MainActivity is built so the explore map can start on it.
        setLocation(113.32, 23.13);
        final MainActivity main = openGroupTab();

        // explore: the map on the reported position, the groups near its centre; moving the map
        // searches again
        final RecyclerView explore = page(main, 0);
        Backend.waitFor(() -> rowTexts(explore).contains(near));
        assertFalse(rowTexts(explore).contains(far));
        MapView map = (MapView) ((View) explore.getParent()).findViewById(R.id.mapView);
        // The camera target must equal the reported fix to within 1e-9 degrees.
        assertEquals(23.13, map.getMap().getCameraPosition().target.latitude, 1e-9);
        assertEquals(113.32, map.getMap().getCameraPosition().target.longitude, 1e-9);
        join(explore, near);
        map.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.2, 121.5), 4));
        // After the move, the far group must appear and the near one must be gone, which shows the
        // search used the new centre.
        Backend.waitFor(() -> rowTexts(explore).contains(far) && !rowTexts(explore).contains(near));

        // hot groups; my groups, where the creator of one may create no other
        Backend.waitFor(() -> rowTexts(page(main, 1)).contains(near + " 科幻 爱情"));
        join(page(main, 1), far);
        Backend.waitFor(() -> rowTexts(page(main, 2)).contains(mine));
        // Idling the main looper runs queued work before the menu is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, main.getToolbar().getMenu().size());

        // all groups by category, then "view all" of one category
        Backend.waitFor(() -> rowTexts(page(main, 3)).contains("\n电影创作 \n加入 ")
                && rowTexts(page(main, 3)).contains("\n查看全部 \"电影创作\" 小组 \n"));
        for (RecyclerView.ViewHolder row : rows(page(main, 3))) {
            // The match uses equals with the raw text, newline included, so only the "view all"
            // row is clicked.
            if (People.texts(row.itemView).equals("查看全部 \"电影创作\" 小组\n")) {
                row.itemView.performClick();
            }
        }
        GroupListActivity list = Backend.next();
        // The wait ends only when all four category-"3" group names are shown in the list.
        Backend.waitFor(() -> {
            String shown = rowTexts((RecyclerView) list.findViewById(R.id.recyclerView));
            for (String name : makers) {
                if (!shown.contains(name)) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The map moved, and the explore page's view gone before the groups arrive. */
    @Test
    public void exploreViewGoneBeforeTheGroupsArrive() throws Exception {
        Backend.signIn();
        setLocation(113.32, 23.13);
        MainActivity main = openGroupTab();
        RecyclerView explore = page(main, 0);
        MapView map = (MapView) ((View) explore.getParent()).findViewById(R.id.mapView);
        // Letting the initial load settle first, then clearing the toasts, means any toast counted
        // below comes from the search started by the move.
        DateJobs.idle(20);
        ShadowToast.reset();
        map.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.2, 121.5), 4));
        // commitNow detaches the explore fragment at once, so its view is gone before the search
        // reply arrives.
        main.getFragmentManager().beginTransaction()
                .detach(main.getFragmentManager().findFragmentByTag(main.getString(R.string.tab_group_1))).commitNow();
        DateJobs.idle(20);
        // No toast means the late reply was handled without showing anything.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void groupPage() throws Exception {
        String name = "详情小组" + Backend.newMobile();
        String[] owner = groupOf(name, "1", 113.3, 23.1, "悬疑, 科幻");
        Backend.signIn();
        // opened by id, as a timeline entry opens it
        GroupBean byId = new GroupBean();
        byId.setId(owner[2]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class).putExtra("group", byId);
        GroupDetailActivity page = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().visible().get();
        View bar = page.findViewById(R.id.bottomBar);
        // The bottom bar becoming visible is used as the sign that the group has loaded.
        Backend.waitFor(() -> bar.getVisibility() == View.VISIBLE);
        String shown = People.texts(page.findViewById(R.id.scrollView));
        assertTrue(shown, shown.contains(name + "\n" + name + "的简介\n"));
        // by how often each tag is used
        assertEquals("科幻\n悬疑\n", People.texts(page.findViewById(R.id.tagsView)));
        // The group has only its owner, so the first member picture is shown and the second is
        // hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.memberImageView1).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.memberImageView2).getVisibility());

        page.findViewById(R.id.avatarImageView).performClick();
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GalleryAnimationActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery receives a one-item list holding the logo URL that groupOf gave the group.
        assertEquals(Collections.singletonList(logo(name)), gallery.getStringArrayListExtra("urls"));

        page.findViewById(R.id.btnJoin).performClick();
        Backend.waitFor(() -> "申请加入群成功，请等候群管理员同意".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray requests = Backend.call("GET", "v1/users/groups/requests", owner[0], owner[1]).getJSONArray("data");
        // The owner's pending requests are read as the owner, and the first one must be from the
        // signed-in user.
        assertEquals(AppContext.getToken().id, requests.getJSONObject(0).getJSONObject("user").getString("id"));
        // A second tap is expected to be refused with the already-applied toast.
        page.findViewById(R.id.btnJoin).performClick();
        Backend.waitFor(() -> "你已经提交了申请或者已经被邀请".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Long-presses the row of my groups showing name and picks "退出该小组". */
    private static void leave(RecyclerView mine, String name) {
        for (RecyclerView.ViewHolder row : rows(mine)) {
            if (People.texts(row.itemView).contains(name)) {
                // The long press on the matching row opens the row menu, which the next lines take
                // as the latest dialog.
                row.itemView.performLongClick();
            }
        }
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the menu is the leave entry.
        menu.getListView().performItemClick(null, 0, 0);
    }

    /** Signs in a new user, a confirmed member of the owner's group. */
    private static void signedInMemberOf(String[] owner) throws Exception {
        String id = Backend.signIn().getString("id");
        // The order matters: the new user applies with "member[confirmed]" set to "0" first, then
        // the owner confirms that member through the PUT below.
        Backend.call("POST", "v1/groups/" + owner[2] + "/members", AppContext.getToken().token, AppContext.getToken().mobile,
                "member[user_id]", id, "member[confirmed]", "0");
        Backend.call("PUT", "v1/groups/" + owner[2] + "/members/" + id + "/confirm", owner[0], owner[1]);
    }

    @Test
    public void leaveGroup() throws Exception {
        String other = "别人的小组" + Backend.newMobile();
        String[] owner = groupOf(other, "1", 0, 0, "动作");
        signedInMemberOf(owner);
        String token = AppContext.getToken().token;
        String mobile = AppContext.getToken().mobile;
        String mine = "自己的小组" + Backend.newMobile();
        // The member also creates a group of their own, so the my-groups page holds one joined
        // group and one owned group.
        Backend.call("POST", "v1/groups", token, mobile, "group[name]", mine, "group[intro]", "", "group[cat_id]", "1");
        MainActivity main = openGroupTab();
        Backend.waitFor(() -> rowTexts(page(main, 2)).contains(other));
        // a row that showed the tagged group, then my group without tags, shows no tag
        RecyclerView.ViewHolder recycled = bindRowOf(page(main, 2), null, other);
        assertTrue(People.texts(recycled.itemView).contains("动作"));
        bindRowOf(page(main, 2), recycled, mine);
        assertFalse(People.texts(recycled.itemView).contains("动作"));

        // Leaving the user's own group is refused with the owner toast and opens no confirm
        // dialog.
        leave(page(main, 2), mine);
        assertEquals("你是该群的群主，暂时无法退出", ShadowToast.getTextOfLatestToast());
        leave(page(main, 2), other);
        // the blocking dialog stays up until both leave requests have answered
        Dialog progress = ReflectionHelpers.getField(page(main, 2).getAdapter(), "progressDialog");
        boolean[] closedEarly = {false};
        // closedEarly becomes true if the progress dialog is dismissed while the latest toast is
        // not yet the success text.
        progress.setOnDismissListener(d -> closedEarly[0] = !"你已退出该小组".equals(ShadowToast.getTextOfLatestToast()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> "你已退出该小组".equals(ShadowToast.getTextOfLatestToast()) && !progress.isShowing());
        assertFalse(closedEarly[0]);
        assertFalse(rowTexts(page(main, 2)).contains(other));
        assertTrue(rowTexts(page(main, 2)).contains(mine));
        // The server's group list for this user must still hold the owned group and no longer hold
        // the one left.
        String left = Backend.call("GET", "v1/groups", token, mobile).toString();
        assertTrue(left.contains(mine) && !left.contains(other));
    }

    @Test
    public void leaveGroupOnMyGroupsScreen() throws Exception {
        String other = "别人的小组" + Backend.newMobile();
        String[] owner = groupOf(other, "1", 0, 0, "动作");
        signedInMemberOf(owner);
        MyGroupActivity groups = Robolectric.buildActivity(MyGroupActivity.class).setup().visible().get();
        RecyclerView list = (RecyclerView) groups.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> rowTexts(list).contains(other));

        // This walks the list's attached child views, not rebound copies from rows(), so the long
        // press reaches views the list itself shows.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (People.texts(list.getChildAt(i)).contains(other)) {
                list.getChildAt(i).performLongClick();
            }
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the wait dialog come up before it is taken as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        // the wait lasts until the group is left
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        Backend.waitFor(() -> !wait.isShowing());
        assertEquals("你已退出该小组", ShadowToast.getTextOfLatestToast());
        assertFalse(rowTexts(list).contains(other));
    }

    /** Without a fix the screen keeps asking for one, and stops when it is left. */
    @Test
    public void leavingCreateGroupStopsTheLocationUpdates() throws Exception {
        Backend.signIn();
        // Clearing the current location leaves the screen with no fix, so it has to register for
        // location updates.
        AppContext.setNowLocation(null);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        ActivityController<CreateGroupActivity> create = Robolectric.buildActivity(CreateGroupActivity.class).setup().visible();
        Backend.waitFor(() -> !shadowOf(manager).getLocationUpdateListeners().isEmpty());
        // Pausing, stopping and destroying the screen must remove every update listener it
        // registered.
        create.pause().stop().destroy();
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    /** Picks a picture in CropActivity and returns its square to the screen. */
    private static void cropLogo(CreateGroupActivity create) throws Exception {
        // The avatar tap starts CropActivity for a result, and the same intent is used to build
        // it.
        create.findViewById(R.id.avatarImageView).performClick();
        ShadowActivity.IntentForResult started = shadowOf(create).getNextStartedActivityForResult();
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, started.intent).setup().visible().get();
        // The picture is 300 by 200 pixels, so it is not square, and is kept in memory as PNG
        // bytes.
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        Uri uri = Uri.parse("content://pictures/logo.png");
        // The PNG bytes are served for the content URI, which is returned to CropActivity as the
        // picked picture.
        shadowOf(crop.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(uri));
        crop.findViewById(R.id.confirmBtn).performClick();
        // CropActivity's result code and intent are passed back to the create screen as the result
        // of its original request.
        shadowOf(create).receiveResult(started.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    private static void pickType(CreateGroupActivity create, String name) throws Exception {
        create.findViewById(R.id.typeBtn).performClick();
        ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Categories load asynchronously, so the dialog list is waited on before it is searched.
        Backend.waitFor(() -> types.getAdapter().getCount() > 0);
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            if (name.equals(((CategoryBean) types.getAdapter().getItem(i)).getName())) {
                // If no category has the given name, nothing is clicked and the type stays unset.
                types.performItemClick(null, i, i);
            }
        }
    }

    private static void create(CreateGroupActivity create) {
        create.findViewById(R.id.createBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The toast is checked right after the tap with no wait, so this check must fail before any
     * server request is made.
     */
    private static void createFails(CreateGroupActivity create, int message) {
        create.findViewById(R.id.createBtn).performClick();
        assertEquals(create.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createGroup() throws Exception {
        Backend.signIn();
        AppContext.setNowLocation(null);
        MainActivity main = openGroupTab();
        Toolbar toolbar = main.getToolbar();
        // A single menu item shows the signed-in user has no group yet and may create one.
        Backend.waitFor(() -> toolbar.getMenu().size() == 1);
        assertEquals("创建小组", toolbar.getMenu().getItem(0).getTitle());
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        CreateGroupActivity create = Backend.next();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView hot = (TextView) create.findViewById(R.id.hotTag1);
        // The first hot tag filling in with "科幻" shows the hot tags have loaded.
        Backend.waitFor(() -> hot.getText().equals("科幻"));

        // Each failure is cleared in turn, in the order head, name, type, location, tag. Each tap
        // reports only the first missing field.
        createFails(create, R.string.error_head);
        cropLogo(create);
        createFails(create, R.string.error_name);
        String name = "新小组" + Backend.newMobile();
        ((TextView) create.findViewById(R.id.nameEditText)).setText(name);
        ((TextView) create.findViewById(R.id.introductionEditText)).setText("一起看科幻片");
        createFails(create, R.string.error_type);
        pickType(create, "同城观影");
        assertEquals("同城观影", ((TextView) create.findViewById(R.id.typeName)).getText().toString());
        createFails(create, R.string.error_location_right);

        create.findViewById(R.id.locBtn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(create).getNextStartedActivityForResult();
        // The fix is set before LocationActivity is built so the screen can find it.
        setLocation(113.25, 23.15);
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, started.intent).setup().visible().get();
        // the fix arrives before the address is typed, or its address would replace the typed one
        Backend.waitFor(() -> AppContext.getNowLocation() != null);
        ((TextView) location.findViewById(R.id.addressEditText)).setText("珠江新城");
        location.findViewById(R.id.confirmBtn).performClick();
        // The address typed in LocationActivity becomes the location text on the create screen.
        shadowOf(create).receiveResult(started.intent, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
        assertEquals("珠江新城", ((TextView) create.findViewById(R.id.locText)).getText().toString());
        createFails(create, R.string.error_tag);

        hot.performClick();
        GridView grid = (GridView) create.findViewById(R.id.gridView);
        // Tapping the hot tag adds it to the grid. The grid then has two children: the tag and, at
        // index 1, the field for typing a tag of your own.
        Backend.waitFor(() -> grid.getChildCount() == 2);
        EditText own = (EditText) grid.getChildAt(1);
        // blanks and a tag already there add nothing
        own.setText("   ");
        own.onEditorAction(EditorInfo.IME_ACTION_DONE);
        own.setText("科幻");
        own.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The count stays at 2, so neither the blank entry nor the repeated "科幻" was added.
        assertEquals(2, grid.getAdapter().getCount());
        own.setText("影评");
        own.onEditorAction(EditorInfo.IME_ACTION_DONE);
        create(create);
        // The screen finishing is the sign that the group was created.
        Backend.waitFor(() -> create.isFinishing());
        assertEquals(create.getString(R.string.create_group_suc), ShadowToast.getTextOfLatestToast());

        JSONObject group = Backend.call("GET", "v1/groups", AppContext.getToken().token, AppContext.getToken().mobile)
                .getJSONObject("data").getJSONArray("groups").getJSONObject(0);
        assertEquals(name, group.getString("name"));
        assertEquals("一起看科幻片", group.getString("intro"));
        assertEquals("同城观影", group.getJSONObject("cat").getString("name"));
        // The saved coordinates must equal the fix set before LocationActivity was built.
        assertEquals(23.15, group.getDouble("lat"), 1e-9);
        assertEquals(113.25, group.getDouble("lng"), 1e-9);
        assertTrue(group.getString("logo").contains("/files/"));
        // Tags are stored in the order they were added: the hot tag first, then the typed one.
        assertEquals("科幻", group.getJSONArray("tags").getJSONObject(0).getString("name"));
        assertEquals("影评", group.getJSONArray("tags").getJSONObject(1).getString("name"));
        // the groups tab refreshes: the new group is among mine, and no other may be created
        Backend.waitFor(() -> rowTexts(page(main, 2)).contains(name) && toolbar.getMenu().size() == 0);
    }

    @Test
    public void exploreRowShowsOnlyItsOwnGroup() throws Exception {
        String tagged = "七人小组" + Backend.newMobile();
        String plain = "六人小组" + Backend.newMobile();
        // Both groups sit almost on the same point, so both appear in the explore list around the
        // fix.
        String[][] groups = {groupOf(tagged, "2", 87.60, 43.80, "科幻"), groupOf(plain, "2", 87.61, 43.80, "")};
        for (int g = 0; g < 2; g++) {
            // "6 - g" adds six confirmed members to the tagged group and five to the plain one.
            // Each member applies and is then confirmed by the owner.
            for (int i = 0; i < 6 - g; i++) {
                String mobile = Backend.newMobile();
                JSONObject user = Backend.register(mobile, "123456");
                Backend.call("POST", "v1/groups/" + groups[g][2] + "/members", user.getString("authentication_token"),
                        mobile, "member[user_id]", user.getString("id"), "member[confirmed]", "0");
                Backend.call("PUT", "v1/groups/" + groups[g][2] + "/members/" + user.getString("id") + "/confirm",
                        groups[g][0], groups[g][1]);
            }
        }
        Backend.signIn();
        setLocation(87.60, 43.80);
        MainActivity main = openGroupTab();
        RecyclerView explore = page(main, 0);
        Backend.waitFor(() -> rowTexts(explore).contains(tagged) && rowTexts(explore).contains(plain));

        // a row that showed the paged group of seven, then the group of six without tags
        RecyclerView.ViewHolder recycled = bindRowOf(explore, null, tagged);
        assertTrue(People.texts(recycled.itemView).contains("科幻"));
        bindRowOf(explore, recycled, plain);
        assertFalse(People.texts(recycled.itemView).contains("科幻"));
        // After rebinding to the smaller group, the sixth member picture has no background.
        assertEquals(null, recycled.itemView.findViewById(R.id.memberImageView6).getBackground());
    }

    @Test
    public void ownTagFromAScrolledTagGrid() throws Exception {
        // The adapter is tested on its own, in a bare Activity, with a 200-pixel-high grid that
        // cannot show all its items.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().visible().get();
        List<TagBean> tags = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            tags.add(new TagBean(String.valueOf(i), "标签" + i, 1));
        }
        GroupTagAdapter adapter = new GroupTagAdapter(screen, tags);
        GridView grid = new GridView(screen);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        screen.setContentView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        // Selecting position 30 scrolls to the end, so the own-tag field is shown while the first
        // rows are not.
        grid.setSelection(30);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(grid.getFirstVisiblePosition() > 0);
        ((EditText) grid.getChildAt(30 - grid.getFirstVisiblePosition())).setText("影评");
        adapter.addCustomTag(grid);
        // The typed tag lands at index 30 of the list given to the adapter, right after the 30
        // starting tags.
        assertEquals("影评", tags.get(30).getName());
    }

    @Test
    public void secondGroupIsRefused() throws Exception {
        Backend.signIn();
        // The user already owns a group, created through the API, before the create screen opens.
        Backend.call("POST", "v1/groups", AppContext.getToken().token, AppContext.getToken().mobile,
                "group[name]", "第一个小组", "group[intro]", "", "group[cat_id]", "1");
        setLocation(113.25, 23.15);
        AppContext.setNowLocation(null);
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().visible().get();
        Backend.waitFor(() -> ((TextView) create.findViewById(R.id.hotTag1)).getText().length() > 0);
        cropLogo(create);
        ((TextView) create.findViewById(R.id.nameEditText)).setText("第二个小组");
        pickType(create, "影迷交流");
        create.findViewById(R.id.hotTag1).performClick();
        // The form is complete, so only the server can refuse it, and it does so with the
        // one-group-per-user toast.
        create(create);
        Backend.waitFor(() -> "每个用户只能创建一次小组！".equals(ShadowToast.getTextOfLatestToast()));
        // On refusal the screen stays open.
        assertFalse(create.isFinishing());
    }

    @Test
    public void approveJoinRequest() throws Exception {
        JSONObject me = Backend.signIn();
        String token = AppContext.getToken().token;
        String mobile = AppContext.getToken().mobile;
        String groupId = Backend.call("POST", "v1/groups", token, mobile, "group[name]", "审批小组",
                "group[intro]", "", "group[cat_id]", "1").getJSONObject("data").getJSONObject("group").getString("id");
        String asker = Backend.newMobile();
        JSONObject askerUser = Backend.register(asker, "123456");
        String askerId = askerUser.getString("id");
        String askerToken = askerUser.getString("authentication_token");
        // The asker both applies to the group and sends a friend request, so RequestsActivity
        // lists both kinds of request.
        Backend.call("POST", "v1/groups/" + groupId + "/members", askerToken, asker,
                "member[user_id]", askerId, "member[confirmed]", "0");
        Backend.call("POST", "v1/friendships", askerToken, asker, "friendship[friend_id]", me.getString("id"));

        RequestsActivity requests = Robolectric.buildActivity(RequestsActivity.class).setup().visible().get();
        RecyclerView list = (RecyclerView) requests.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> rowTexts(list).contains("你好，我想加你为好友.")
                && rowTexts(list).contains("申请加入你的小组 审批小组"));
        for (RecyclerView.ViewHolder row : rows(list)) {
            if (People.texts(row.itemView).contains("审批小组")) {
                // the asker has no impressions: no chip
                assertEquals(View.GONE, row.itemView.findViewById(R.id.tagTextView).getVisibility());
                row.itemView.findViewById(R.id.ensureBtn).performClick();
            }
        }
        Backend.waitFor(() -> "加入成功".equals(ShadowToast.getTextOfLatestToast()));
        // One item remains after the approval: the friend request.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(rowTexts(list).contains("审批小组"));
        String members = Backend.call("GET", "v1/groups/" + groupId, token, mobile).getJSONObject("data")
                .getJSONObject("group").getJSONArray("users").toString();
        // The match expects an unquoted id, a JSON number, in the group's user list.
        assertTrue(members.contains("\"id\":" + askerId));
    }
}
