package cc.obvalor.movietogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;

import javax.imageio.ImageIO;

import cc.obvalor.movietogether.beans.UserBean;

/**
 * Helpers of the profile, friends and impression tests: users with profiles, played over HTTP,
 * the signed-in user; and, for all tests, the touches the app's views take, the texts they show
 * and the screen the app asks to start next.
 */
final class People {

    private People() {
    }

    /** A new account with a nickname and gender; the server's user JSON (with token and mobile). */
    static JSONObject person(String name, String gender) throws Exception {
        JSONObject user = Backend.register(Backend.newMobile(), "123456");
        call(user, "PUT", "v1/users/info", "user[nick_name]", name, "user[gender]", gender);
        user.put("nick_name", name);
        return user;
    }

    /** A new account (birthday yyyy-MM-dd), saved as the app's signed-in user. */
    static JSONObject signedIn(String name, String gender, String birthday) throws Exception {
        JSONObject user = Backend.signIn();
        long seconds = new SimpleDateFormat("yyyy-MM-dd").parse(birthday).getTime() / 1000;
        call(user, "PUT", "v1/users/info", "user[nick_name]", name, "user[gender]", gender,
                "user[birthday]", String.valueOf(seconds));
        UserBean bean = AppContext.getCurrentUser();
        bean.setName(name);
        bean.setGender(gender);
        bean.setBirthday(seconds * 1000);
        AppContext.setUser(bean);
        return user;
    }

    /** The age in calendar years for a birthday (yyyy-MM-dd). */
    static String age(String birthday) {
        return String.valueOf(Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears());
    }

    /** A request as that user; fails unless the server answers success; returns the data. */
    static JSONObject call(JSONObject user, String method, String path, String... form) throws Exception {
        JSONObject reply = Backend.call(method, path, user.getString("authentication_token"), user.getString("mobile"), form);
        assertEquals(reply.toString(), "success", reply.getString("status"));
        return reply.optJSONObject("data");
    }

    static void befriend(JSONObject a, JSONObject b) throws Exception {
        call(a, "POST", "v1/friendships", "friendship[friend_id]", b.getString("id"));
        call(b, "PUT", "v1/friendships/confirm", "friendship[friend_id]", a.getString("id"));
    }

    /** Uploads a picture (PNG bytes) as the user's avatar, as a multipart form. */
    static void avatar(JSONObject user, byte[] picture) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("movietogether.host") + "v1/users/avatar").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Token token=" + user.getString("authentication_token")
                + ", mobile=" + user.getString("mobile"));
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"user[avatar]\"; filename=\"a.png\"\r\n"
                + "Content-Type: image/png\r\n\r\n").getBytes("UTF-8"));
        out.write(picture);
        out.write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int n; (n = in.read()) >= 0; ) {
            bytes.write(n);
        }
        assertEquals("success", new JSONObject(bytes.toString("UTF-8")).getString("status"));
    }

    /** The main screen, opened for the signed-in user as the sign-in does. */
    static MainActivity main() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("user", AppContext.getCurrentUser());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
    }

    /** The main screen's "me" tab (TimelineFragment), chosen on its bottom bar. */
    static View meTab(MainActivity main) throws Exception {
        tap(((ViewGroup) main.findViewById(R.id.bottomTabs)).getChildAt(3));
        Backend.waitFor(() -> main.getFragmentManager().findFragmentByTag("tab_me") != null);
        return main.getFragmentManager().findFragmentByTag("tab_me").getView();
    }

    /** A finger put down at x, y of the view and lifted after the given time. */
    static void press(View view, float x, float y, long millis) throws Exception {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        Backend.waitFor(() -> SystemClock.uptimeMillis() >= down + millis);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger put down on the view's middle and lifted after the given time. */
    static void press(View view, long millis) throws Exception {
        press(view, view.getWidth() / 2f, view.getHeight() / 2f, millis);
    }

    static void tap(View view) throws Exception {
        press(view, 0);
    }

    /** A finger down and up at x, y of the view. */
    static void tap(View view, float x, float y) throws Exception {
        press(view, x, y, 0);
    }

    /** A finger dragged down the view from its top, as to pull a list to refresh. */
    static void pull(View view) throws Exception {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 800; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 900, MotionEvent.ACTION_UP, x, 800, 0));
    }

    /**
     * Pulls the list down until it refreshes, then calls its refresh listener: the spinner's
     * settling animation that calls it runs on drawn frames, which the test host does not draw.
     */
    static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        pull(swipe);
        assertTrue(swipe.isRefreshing());
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    /** The screen the app last asked to start, without opening it. */
    static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The colour of png's pictures (RGB). */
    static final int PICTURE_COLOR = 0x3366CC;

    /** A plain picture of PICTURE_COLOR, as PNG bytes. */
    static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                picture.setRGB(x, y, PICTURE_COLOR);
            }
        }
        ImageIO.write(picture, "png", out);
        return out.toByteArray();
    }

    /** The item view of the list row that shows the text (the list's direct child). */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + " in:\n" + texts(list));
    }

    /** How many copies of the fragment class the screen's fragment manager keeps, added or not. */
    static int copies(Activity screen, Class<?> fragment) {
        StringWriter dump = new StringWriter();
        screen.getFragmentManager().dump("", null, new PrintWriter(dump), null);
        return dump.toString().split(fragment.getSimpleName() + "\\{", -1).length - 1;
    }

    /** The texts of the visible text views under the view, one a line. */
    static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
