package cc.obvalor.movietogether;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests need beside the app: the replacement backend reached as another client would
 * (to play other users), and waiting for the app's network replies on the main looper.
 */
public final class Backend {

    private static int nextMobile = 0;

    private Backend() {
    }

    /**
     * One request with a form body (pairs of name, value); returns the reply's envelope.
     */
    public static JSONObject call(String method, String path, String token, String mobile, String... form)
            throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("movietogether.host") + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Token token=" + token + ", mobile=" + mobile);
        if (form.length > 0) {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(URLEncoder.encode(form[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = c.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
        }
        InputStream in = c.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return new JSONObject(bytes.toString("UTF-8"));
    }

    /** A mobile number that no test has used yet in this JVM. */
    public static synchronized String newMobile() {
        nextMobile++;
        return String.format("139%08d", (System.nanoTime() / 1000 + nextMobile * 7919L) % 100000000L);
    }

    /**
     * Registers an account with the SMS code the stand-in sends (the number's last four digits);
     * returns the server's user object, with authentication_token, id and rongcloud_token.
     */
    public static JSONObject register(String mobile, String password) throws Exception {
        JSONObject reply = call("POST", "v1/registers", null, null, "user[mobile]", mobile,
                "user[password]", password, "user[register_type]", "mobile", "user[zone]", "86",
                "user[code]", mobile.substring(mobile.length() - 4));
        assertEquals(reply.toString(), "success", reply.getString("status"));
        return reply.getJSONObject("data").getJSONObject("user");
    }

    /**
     * Runs the main looper (and its delayed messages, in steps of 50 ms of the looper's clock)
     * until the condition holds; fails after about 30 s of real time.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; !condition.call(); i++) {
            if (i == 1500) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * Opens the screen that the app last asked to start (Robolectric only records the intent), or
     * returns null when it asked for none.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /**
     * Registers a new account and saves it as the app's signed-in user, as API.login does; returns
     * the server's user object.
     */
    public static JSONObject signIn() throws Exception {
        String mobile = newMobile();
        JSONObject user = register(mobile, "123456");
        AppContext.Token token = new AppContext.Token();
        token.loginType = AppContext.LOGIN_US;
        token.token = user.getString("authentication_token");
        token.mobile = mobile;
        token.id = user.getString("id");
        token.im_token = user.getString("rongcloud_token");
        AppContext.setToken(token);
        cc.obvalor.movietogether.beans.UserBean userBean = new cc.obvalor.movietogether.beans.UserBean();
        userBean.setId(token.id);
        userBean.setName(user.isNull("nick_name") ? "匿名" : user.getString("nick_name"));
        userBean.setGender(user.isNull("gender") ? "male" : user.getString("gender"));
        userBean.setAvatarUrl(user.getString("avatar"));
        userBean.setPhone(mobile);
        AppContext.setUser(userBean);
        return user;
    }
}
