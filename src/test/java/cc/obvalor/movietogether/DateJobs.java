package cc.obvalor.movietogether;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cc.obvalor.movietogether.beans.CityBean;

/**
 * Helpers of the date tests: other users ({token, mobile, id}) and their dates on the server, the
 * server's cities, the rows of lists, and the dialogs the user answers.
 */
final class DateJobs {

    private DateJobs() {
    }

    /** Another user, registered with a name and a gender: {token, mobile, id}. */
    static String[] user(String name, String gender) throws Exception {
        String mobile = Backend.newMobile();
        JSONObject user = Backend.register(mobile, "123456");
        String[] who = {user.getString("authentication_token"), mobile, user.getString("id")};
        Backend.call("PUT", "v1/users/info", who[0], who[1], "user[nick_name]", name, "user[gender]", gender);
        return who;
    }

    /** The signed-in user of the app as {token, mobile, id}. */
    static String[] me() {
        AppContext.Token token = AppContext.getToken();
        return new String[]{token.token, token.mobile, token.id};
    }

    /**
     * A date the user posts in the city (cinema 4 is in 北京, cinema 1 in 广州), open to anyone
     * unless more fields say otherwise; returns its id.
     */
    static String date(String[] who, String title, String cityId, long startSeconds, String... more) throws Exception {
        String cinema = cityId.equals("4") ? "4" : "1";
        String[] form = {"activity[title]", title, "activity[movie_id]", "1", "activity[cinema_id]", cinema,
                "activity[wepiao_city_id]", cityId, "activity[start_time]", String.valueOf(startSeconds),
                "activity[what_i_say]", "一起去看吧"};
        if (!java.util.Arrays.asList(more).contains("activity[gender]")) {
            more = new String[]{"activity[gender]", "0"};
        }
        String[] all = new String[form.length + more.length];
        System.arraycopy(form, 0, all, 0, form.length);
        System.arraycopy(more, 0, all, form.length, more.length);
        JSONObject reply = Backend.call("POST", "v1/activities", who[0], who[1], all);
        return reply.getJSONObject("data").getJSONObject("activity").getString("id");
    }

    /** The date as the server holds it now. */
    static JSONObject serverDate(String id) throws Exception {
        String[] me = me();
        return Backend.call("GET", "v1/activities/" + id, me[0], me[1]).getJSONObject("data").getJSONObject("activity");
    }

    /** Seconds of today's midnight plus the given days and hours. */
    static long day(int days, int hours) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, days);
        c.add(Calendar.HOUR_OF_DAY, hours);
        return c.getTimeInMillis() / 1000;
    }

    /** The city as the server lists it. */
    static CityBean city(String id) throws Exception {
        String[] me = me();
        JSONArray cities = Backend.call("GET", "v1/cities", me[0], me[1]).getJSONObject("data").getJSONArray("cities");
        for (int i = 0; i < cities.length(); i++) {
            JSONObject c = cities.getJSONObject(i);
            if (c.getString("id").equals(id)) {
                CityBean city = new CityBean();
                city.setId(id);
                city.setName(c.getString("name"));
                city.setLevel(c.getString("level"));
                city.setWepiao_id(c.getString("wepiao_id"));
                city.setParent_id(c.getString("parent_id"));
                return city;
            }
        }
        throw new AssertionError("no city " + id);
    }

    /** Runs the main looper for n steps of 50 ms. */
    static void idle(int n) throws Exception {
        final int[] k = {0};
        Backend.waitFor(() -> k[0]++ >= n);
    }

    /** The text of the view with this id in each row of the list the screen shows. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The row of the list whose view with this id shows the text. */
    static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null && view.getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + " in " + texts(list, id));
    }

    /** Picks an item of the dialog shown last. */
    static void dialogItem(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = dialog instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) dialog).getListView()
                : ((android.app.AlertDialog) dialog).getListView();
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
    }

    /** The message of the dialog shown last. */
    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE, ...) of the dialog shown last; its handler runs. */
    static void dialogButton(int which) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle(1);
    }

    /** Hands the finished screen's result back to the screen that started it for a result. */
    static void deliver(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    static final int OK = DialogInterface.BUTTON_POSITIVE;
}
