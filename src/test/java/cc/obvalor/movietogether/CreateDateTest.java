/*
 * Drives the date form from the main screen under Robolectric against the test backend. Each test
 * signs in, sets the current city and opens the form through the main screen's menu, then fills or
 * taps its fields and checks the toasts, the rows of the main feed and the date as the server
 * stored it. The cinema, movie and invitee pickers are separate screens, so their results are
 * handed back by hand, innermost first, before the form can read them. The last test covers the
 * group invite list's adapter on its own, in a bare activity.
 */
package cc.obvalor.movietogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cc.obvalor.movietogether.adapters.InviteListGroupAdapter;
import cc.obvalor.movietogether.beans.GroupBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Creating a date from the main screen, with its cinema, movie, time and invitee. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class CreateDateTest {

    /**
     * Taps the create button and expects the form to refuse with exactly this toast, so each call
     * proves which field the form checks next.
     */
    private static void refused(View create, String message) {
        create.performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /** The city's cinemas, then the movies of the one picked: 京华影剧院 and 星河彼岸. */
    private static void pickCinemaAndMovie(CreateDateActivity create) throws Exception {
        // Each screen in the chain is taken as the one the previous tap started, so the taps must
        // run in this order.
        create.findViewById(R.id.selectCinemaBtn).performClick();
        SelectCinemaActivity select = Backend.next();
        RecyclerView cinemas = select.findViewById(R.id.inviteSelectRv);
        // The cinema list loads from the server, so the row is looked for only once it is on
        // screen.
        Backend.waitFor(() -> DateJobs.texts(cinemas, R.id.cinemaName).contains("京华影剧院"));
        DateJobs.row(cinemas, R.id.cinemaName, "京华影剧院").findViewById(R.id.itemBtn).performClick();
        CinemaDetailActivity cinema = Backend.next();
        RecyclerView movies = cinema.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> DateJobs.texts(movies, R.id.textView17).contains("星河彼岸"));
        DateJobs.row(movies, R.id.textView17, "星河彼岸").performClick();
        assertEquals("是否选择 星河彼岸 作为活动电影?", DateJobs.dialogMessage());
        DateJobs.dialogButton(DateJobs.OK);
        // Results go back innermost first, the cinema screen's to the cinema list and then the
        // list's to the form, so each caller has its callee's result before its own is passed on.
        DateJobs.deliver(select, cinema);
        DateJobs.deliver(create, select);
        // The form shows the cinema and the movie joined by " - ".
        assertEquals("京华影剧院 - 星河彼岸", ((TextView) create.findViewById(R.id.cinemaName)).getText().toString());
    }

    private static CreateDateActivity openFromTheMainScreen(MainActivity main) throws Exception {
        // The menu item with id 3 starts the date form, which the cast of the next screen checks.
        shadowOf(main).clickMenuItem(3);
        return Backend.next();
    }

    /** A signed-in user's date form in 北京 (city 4), opened from the main screen. */
    private static CreateDateActivity signedInForm() throws Exception {
        Backend.signIn();
        // City 4 is also the one whose dates DateJobs.date places in cinema 4.
        AppContext.setCurrentCity(DateJobs.city("4"));
        return openFromTheMainScreen(Robolectric.buildActivity(MainActivity.class).setup().visible().get());
    }

    @Test
    public void missingFieldsAreNamedAndTheNewDateTopsTheFeed() throws Exception {
        // The friend is made before the main screen opens, so the invite list has a row named 好友
        // to pick.
        People.befriend(Backend.signIn(), People.person("好友", "female"));
        String[] me = DateJobs.me();
        AppContext.setCurrentCity(DateJobs.city("4"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        CreateDateActivity create = openFromTheMainScreen(main);
        View createBtn = create.findViewById(R.id.createBtn);

        // The refusals come in the form's order of checks: theme, cinema, time, then what the user
        // wants to say.
        refused(createBtn, "请填写活动主题");
        ((EditText) create.findViewById(R.id.themeEdiText)).setText("周末看星河");
        refused(createBtn, "请选择影院");

        pickCinemaAndMovie(create);
        refused(createBtn, "请选择活动时间");

        // a day (tomorrow, as the picker opens) and a time
        create.findViewById(R.id.dateLayout).performClick();
        // The first item starts the date picker and then the time picker; each opens only after a
        // looper step, hence the idle before each OK.
        DateJobs.dialogItem(0);
        DateJobs.idle(1);
        DateJobs.dialogButton(DateJobs.OK);
        DateJobs.idle(1);
        DateJobs.dialogButton(DateJobs.OK);
        refused(createBtn, "请填写想说的话");

        // These three buttons are what the server reports as fee_type 0, gender 0 and
        // can_bring_a_friend 1 below.
        create.findViewById(R.id.aaBuyBtn).performClick();
        create.findViewById(R.id.anyoneBtn).performClick();
        create.findViewById(R.id.takeFriBtn).performClick();
        create.findViewById(R.id.inviteBtn).performClick();
        InvitePeopleActivity invite = Backend.next();
        RecyclerView friends = invite.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> DateJobs.texts(friends, R.id.tagName).contains("好友"));
        DateJobs.row(friends, R.id.tagName, "好友").performClick();
        invite.findViewById(R.id.confirmBtn).performClick();
        DateJobs.deliver(create, invite);
        // The invite image shows only once the invite screen's result has reached the form.
        assertEquals(View.VISIBLE, create.findViewById(R.id.inviteImg).getVisibility());
        ((EditText) create.findViewById(R.id.exaplainEdiText)).setText("带上零食");
        createBtn.performClick();

        // The create request is asynchronous; the form finishes once it succeeds.
        Backend.waitFor(create::isFinishing);
        assertEquals("发起活动成功", ShadowToast.getTextOfLatestToast());
        RecyclerView feed = main.dateFragment.recyclerView;
        // The isEmpty check keeps get(0) from failing while the feed is still reloading.
        Backend.waitFor(() -> !DateJobs.texts(feed, R.id.titleTextView).isEmpty()
                && DateJobs.texts(feed, R.id.titleTextView).get(0).equals("周末看星河"));
        // The first of the user's own dates is taken as the one just made, since the user has no
        // other.
        JSONObject saved = Backend.call("GET", "v1/activities/of/mine", me[0], me[1]).getJSONObject("data")
                .getJSONArray("activities").getJSONObject(0).getJSONObject("activity");
        assertEquals("周末看星河", saved.getString("title"));
        assertEquals(0, saved.getInt("fee_type"));
        assertEquals(0, saved.getInt("gender"));
        assertEquals(1, saved.getInt("can_bring_a_friend"));
        assertEquals("带上零食", saved.getString("what_i_say"));
        assertEquals("京华影剧院", saved.getJSONObject("cinema").getString("name"));
        assertEquals("星河彼岸", saved.getJSONObject("movie").getString("title"));
        // Tomorrow at about the current time gives close to 86400 s; whole-hour division
        // truncates, so 86340 s ahead gives 23 and exactly 86400 s gives 24, and both pass.
        long hoursAhead = (saved.getLong("start_time") - System.currentTimeMillis() / 1000) / 3600;
        assertTrue(hoursAhead >= 23 && hoursAhead <= 24);
    }

    /** A day of a later year keeps every hour, even one already past today. */
    @Test
    public void anEarlyHourOnTheSameDayOfALaterYear() throws Exception {
        // The form is opened without a theme or cinema, since only the time text is checked.
        CreateDateActivity create = signedInForm();
        create.findViewById(R.id.dateLayout).performClick();
        DateJobs.dialogItem(0);
        DateJobs.idle(1);
        Calendar later = Calendar.getInstance();
        // Moving the date to one year ahead on the same day leaves 00:00 earlier in the day than
        // now, yet still in the future.
        later.add(Calendar.YEAR, 1);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(later.get(Calendar.YEAR),
                later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        DateJobs.dialogButton(DateJobs.OK);
        DateJobs.idle(1);
        // The time picker is the first child of the dialog's custom frame.
        TimePicker time = (TimePicker) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
        time.setHour(0);
        time.setMinute(0);
        DateJobs.dialogButton(DateJobs.OK);
        assertEquals("00:00", ((TextView) create.findViewById(R.id.timeText)).getText().toString());
    }

    /** The keyboard opening for the explanation after the form's view is gone. */
    @Test
    public void keyboardOpensAfterTheFormIsGone() throws Exception {
        // The test has no assertion: it passes when neither layout pass nor the five looper steps
        // throw.
        CreateDateActivity create = signedInForm();
        People.tap(create.findViewById(R.id.exaplainEdiText));
        View window = create.getWindow().getDecorView();
        // A first layout pass gives the window's starting size, against which the later one is
        // compared.
        window.getViewTreeObserver().dispatchOnGlobalLayout();
        // Detaching the fragment in the view pager removes the form's views before the window is
        // laid out again.
        create.getFragmentManager().beginTransaction()
                .detach(create.getFragmentManager().findFragmentById(R.id.viewpager)).commitNow();
        // the window laid out as the keyboard does when it opens: its bottom moves
        window.setBottom(window.getBottom() + 500);
        window.getViewTreeObserver().dispatchOnGlobalLayout();
        DateJobs.idle(5);
    }

    @Test
    public void aDateCanBeValidForever() throws Exception {
        // The same path as the first test, but with the second item of the day dialog and no
        // picker.
        Backend.signIn();
        AppContext.setCurrentCity(DateJobs.city("4"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        CreateDateActivity create = openFromTheMainScreen(main);
        ((EditText) create.findViewById(R.id.themeEdiText)).setText("哪天都行");
        pickCinemaAndMovie(create);
        create.findViewById(R.id.dateLayout).performClick();
        DateJobs.dialogItem(1);
        // The second item needs no picker: the day text reads 不限时间 at once.
        assertEquals("不限时间", ((TextView) create.findViewById(R.id.dateText)).getText().toString());
        ((EditText) create.findViewById(R.id.exaplainEdiText)).setText("有空就去");
        create.findViewById(R.id.createBtn).performClick();
        Backend.waitFor(create::isFinishing);
        RecyclerView feed = main.dateFragment.recyclerView;
        Backend.waitFor(() -> DateJobs.texts(feed, R.id.titleTextView).contains("哪天都行"));
        View row = DateJobs.row(feed, R.id.titleTextView, "哪天都行");
        assertEquals("不限时间", ((TextView) row.findViewById(R.id.timeTextView)).getText().toString());
        String[] me = DateJobs.me();
        // That choice is stored as the start time 9999999999, which the feed shows as 不限时间 too.
        assertEquals(9999999999L, Backend.call("GET", "v1/activities/of/mine", me[0], me[1]).getJSONObject("data")
                .getJSONArray("activities").getJSONObject(0).getJSONObject("activity").getLong("start_time"));
    }

    @Test
    public void onlyTheLastGroupPickedToInviteIsChecked() throws Exception {
        // A bare activity hosts the adapter, so only the adapter's own code is under test, not a
        // screen.
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().visible().get();
        List<GroupBean> groups = new ArrayList<>();
        // Two groups with ids "1" and "2" and names 小组1 and 小组2.
        for (int i = 1; i <= 2; i++) {
            GroupBean group = new GroupBean();
            group.setId(String.valueOf(i));
            group.setName("小组" + i);
            groups.add(group);
        }
        InviteListGroupAdapter adapter = new InviteListGroupAdapter(screen, AppContext.getRequestQueue(), groups, null);
        // A one-slot array lets the listener lambda keep the last group the adapter reported.
        GroupBean[] invited = new GroupBean[1];
        adapter.setOnDataChangeListener(group -> invited[0] = group);
        // Set before the adapter is attached.
        adapter.setIsLoadingMore(false);
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        list.setAdapter(adapter);
        screen.setContentView(list);
        DateJobs.idle(1);
        DateJobs.row(list, R.id.tagName, "小组1").performClick();
        DateJobs.idle(1);
        DateJobs.row(list, R.id.tagName, "小组2").performClick();
        DateJobs.idle(1);
        assertEquals("2", invited[0].getId());
        // Picking 小组2 hid 小组1's check mark, so only one group is checked at a time.
        assertEquals(View.INVISIBLE, DateJobs.row(list, R.id.tagName, "小组1").findViewById(R.id.checkImg).getVisibility());
        // a tap on the first picks it again
        DateJobs.row(list, R.id.tagName, "小组1").performClick();
        // Picking 小组1 again reports it once more.
        assertEquals("1", invited[0].getId());
    }
}
