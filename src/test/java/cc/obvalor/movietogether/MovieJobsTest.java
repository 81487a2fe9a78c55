/*
 * Exercises the movie tab, the movie page, the cinema pages and sharing against the backend
 * reached through Backend, and uses the IM client to seed a chat room. mainOnMovieTab opens
 * MainActivity on its second tab, and texts collects the shown texts for one view id in layout
 * order. sortBy picks an option in the sort dialog, and openMovie reaches MovieActivity the way a
 * share link does. following reads a movie's attention status from the server, and shared reads
 * what a share left in the app's shares preferences. Outcomes are therefore checked at the server
 * or in storage, not only on screen.
 */
package cc.obvalor.movietogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.obvalor.movietogether.beans.CinemaBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.sina.weibo.sdk.auth.sso.SsoApprovalActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/**
 * The movie and cinema jobs, from their screens, against the replacement backend.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MovieJobsTest {

    private static void idle() {
        // Runs the main looper's tasks due within 100 ms of simulated time, enough for posted UI
        // work without waiting on the network.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The texts of the shown views with this id under root, in layout order. */
    private static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        // A root that is not VISIBLE contributes nothing, and neither do its children, so rows
        // hidden as GONE or INVISIBLE are skipped.
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (root.getId() == id && root instanceof TextView) {
            texts.add(((TextView) root).getText().toString());
        }
        // The instanceof test in the loop condition makes a leaf view stop at once; otherwise
        // children are walked in index order, which gives the layout order.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return texts;
    }

    private static MainActivity mainOnMovieTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View tab = ((ViewGroup) main.findViewById(R.id.bottomTabs)).getChildAt(1);
        People.tap(tab);
        // The fragment is added when the tab is tapped, so the wait ensures movieTab finds it.
        Backend.waitFor(() -> main.getFragmentManager().findFragmentByTag("tab_movie") != null);
        return main;
    }

    private static View movieTab(MainActivity main) {
        return main.getFragmentManager().findFragmentByTag("tab_movie").getView();
    }

    private static void sortBy(MainActivity main, int which) {
        // Opens the sort dialog from the menu; which indexes its items, with 1 and 2 giving the
        // orders asserted below and 0 giving the release-day order.
        shadowOf(main).clickMenuItem(4);
        DateJobs.dialogItem(which);
        idle();
    }

    /** Opens a share link to the movie as StartActivity hands it on (share type other than 1). */
    private static MovieActivity openMovie(String id, String title) throws Exception {
        // The built MainActivity is not kept, because only the MovieActivity it starts is needed.
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("shareType", "0").putExtra("id", id))
                .setup().visible();
        MovieActivity page = Backend.next();
        // Returns only once the page has loaded the movie and shows the expected title.
        Backend.waitFor(() -> texts(page.findViewById(R.id.title), R.id.title).contains(title));
        return page;
    }

    private static int following(JSONObject me, String movieId) throws Exception {
        JSONObject reply = Backend.call("GET", "v1/movies/" + movieId, me.getString("authentication_token"),
                AppContext.getToken().mobile);
        // attention.status reads 1 once the movie is followed and 0 after unfollowing, as
        // followAndUnfollowAMovie waits on.
        return reply.getJSONObject("data").getJSONObject("movie").getJSONObject("attention").getInt("status");
    }

    private static JSONObject shared(String platform) throws Exception {
        String sent = RuntimeEnvironment.getApplication().getSharedPreferences("standin_shares", Context.MODE_PRIVATE)
                .getString(platform, null);
        // Null when nothing has been shared to that platform, which the Weibo failure test relies
        // on.
        return sent == null ? null : new JSONObject(sent);
    }

    @Test
    public void browseSortAndOpenTheCitysMovies() throws Exception {
        Backend.signIn();
        // Guangzhou: its cinemas show movies 1-7, of them 5-7 upcoming
        AppContext.setCurrentCity(DateJobs.city("2"));
        MainActivity main = mainOnMovieTab();
        RecyclerView list = movieTab(main).findViewById(R.id.recyclerView);
        // Three of the city's movies show on the tab; the wait covers the list's asynchronous
        // load.
        Backend.waitFor(() -> texts(list, R.id.textView17).size() == 3);
        assertEquals(List.of("潮汐之城", "风起时", "北纬三十度"), texts(list, R.id.textView17));
        assertEquals(List.of("豆瓣评分 -", "豆瓣评分 -", "豆瓣评分 7.3"), texts(list, R.id.textView20));
        // The third row joins the want-to-see count and the discussion count with a full-width
        // space.
        assertEquals("5120人想看　1条讨论", texts(list, R.id.textView19).get(2));

        sortBy(main, 1);
        assertEquals(List.of("北纬三十度", "潮汐之城", "风起时"), texts(list, R.id.textView17));
        sortBy(main, 2);
        assertEquals(List.of("潮汐之城", "风起时", "北纬三十度"), texts(list, R.id.textView17));
        // by distance of the release day (yyyyMMdd) from today, whatever day the test runs on
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        int today = Integer.parseInt(day.format(new Date()));
        Map<String, Long> shows = Map.of("潮汐之城", 1798732800L, "风起时", 1801843200L, "北纬三十度", 1800576000L);
        List<String> byDate = new ArrayList<>(texts(list, R.id.textView17));
        // Each release time is in seconds, so it is multiplied by 1000 for Date. Formatted as
        // yyyyMMdd, it becomes an int, and movies rank by the absolute difference from today's
        // int. List.sort is stable, so ties keep the list's current order.
        byDate.sort(Comparator.comparing(t -> Math.abs(Integer.parseInt(day.format(new Date(shows.get(t) * 1000))) - today)));
        sortBy(main, 0);
        assertEquals(byDate, texts(list, R.id.textView17));

        // The row is found by its title and clicked; the page opened must be that movie's.
        DateJobs.row(list, R.id.textView17, "风起时").performClick();
        MovieActivity page = Backend.next();
        assertEquals("风起时", ((TextView) page.findViewById(R.id.title)).getText().toString());
    }

    /** Tapping the empty view without a city keeps it offered; with a city it loads the list. */
    @Test
    public void retryFromTheEmptyView() throws Exception {
        Backend.signIn();
        MainActivity main = mainOnMovieTab();
        View empty = movieTab(main).findViewById(R.id.emptyView);
        RecyclerView list = movieTab(main).findViewById(R.id.recyclerView);
        // No city is set in this test, so the tab starts on its empty view.
        assertEquals(View.VISIBLE, empty.getVisibility());
        empty.performClick();
        idle();
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Without a city, a tap on the empty view loads nothing and leaves the adapter empty.
        assertEquals(0, list.getAdapter().getItemCount());

        AppContext.setCurrentCity(DateJobs.city("2"));
        empty.performClick();
        Backend.waitFor(() -> texts(list, R.id.textView17).size() == 3);
        // Once there is a city, the same tap loads three movies and hides the empty view.
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void theMoviePageLoadsByIdWithItsTabsAndInfo() throws Exception {
        JSONObject me = Backend.signIn();
        String mobile = Backend.newMobile();
        JSONObject other = Backend.register(mobile, "123456");
        // Another user's date for movie 1 gives the dates tab a row to show.
        Backend.call("POST", "v1/activities", other.getString("authentication_token"), mobile,
                "activity[title]", "周末一起看星河彼岸", "activity[movie_id]", "1", "activity[cinema_id]", "1");
        // words I left earlier in the movie's chat room
        RongIM.connect(me.getString("rongcloud_token"), ChatTest.NO_CALLBACK);
        RongIMClient.getInstance().joinChatRoom("101", 0, null);
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.CHATROOM, "101",
                new TextMessage("开场前十分钟见"), null, null, ChatTest.NO_SEND_CALLBACK);
        RongIMClient.getInstance().quitChatRoom("101", null);

        MovieActivity page = openMovie("1", "星河彼岸");
        assertEquals("林晓川(导演)/128分钟/陈默/苏雨晴", ((TextView) page.findViewById(R.id.baseMsg)).getText().toString());
        // the title sits at the header's bottom, below the toolbar
        int[] title = new int[2];
        // getLocationInWindow fills x and y; index 1 is y, which must lie at or below the
        // toolbar's bottom edge.
        page.findViewById(R.id.title).getLocationInWindow(title);
        int[] toolbar = new int[2];
        page.findViewById(R.id.toolbar).getLocationInWindow(toolbar);
        assertTrue(title[1] >= toolbar[1] + page.findViewById(R.id.toolbar).getHeight());
        View pages = page.findViewById(R.id.viewpager);
        Backend.waitFor(() -> texts(pages, R.id.tv_chatcontent).contains("开场前十分钟见"));

        page.findViewById(R.id.commentBtn).performClick();
        Backend.waitFor(() -> texts(pages, R.id.contentTextView).contains("特效扎实，结尾的信号那场戏很动人。"));
        // The comments tab shows exactly two comments.
        assertEquals(2, texts(pages, R.id.contentTextView).size());
        page.findViewById(R.id.dateBtn).performClick();
        Backend.waitFor(() -> texts(pages, R.id.textView8).contains("#周末一起看星河彼岸# 珠江光影影城（天河店）"));
        // the dates page's view made again loads the dates again, once each
        Fragment dates = page.getFragmentManager().findFragmentByTag("相关活动");
        // Detaching and attaching recreates the fragment's view. Exactly one copy of the date
        // afterwards shows the reload replaces the rows rather than adding to them.
        page.getFragmentManager().beginTransaction().detach(dates).commitNow();
        page.getFragmentManager().beginTransaction().attach(dates).commitNow();
        DateJobs.idle(20);
        assertEquals(1, Collections.frequency(texts(pages, R.id.textView8), "#周末一起看星河彼岸# 珠江光影影城（天河店）"));

        page.findViewById(R.id.movieMsgBtn).performClick();
        // The info button opens a screen whose category and time views format the movie's type,
        // length and summary.
        Activity info = Backend.next();
        assertEquals("类型:  科幻/冒险", ((TextView) info.findViewById(R.id.category)).getText().toString());
        assertEquals("片长:  128分钟\n简介:  一支深空探测队在星河尽头收到来自地球的旧信号，他们必须决定是返航还是继续前行。",
                ((TextView) info.findViewById(R.id.time)).getText().toString());
    }

    /** The load fails with the server's 404: the user is told, and the up arrow still leaves. */
    @Test
    public void aLinkToAnUnknownMovieSaysSoAndTheScreenCanBeLeft() throws Exception {
        Backend.signIn();
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("shareType", "0").putExtra("id", "999"))
                .setup().visible();
        MovieActivity page = Backend.next();
        // Movie 999 makes the load fail, so the page shows the error toast instead of its content.
        Backend.waitFor(() -> "获取数据异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // The home item finishes the page even though nothing loaded.
        shadowOf(page).clickMenuItem(android.R.id.home);
        assertTrue(page.isFinishing());
    }

    /** The cinema's ticket page comes over https; its bridge and the location are its own. */
    @Test
    public void cinemaPageIsLoadedOverHttps() throws Exception {
        Backend.signIn();
        CinemaBean cinema = new CinemaBean();
        cinema.setName("珠江光影影城（天河店）");
        // The cinema's id and the flag make up the query string of the https URL asserted below.
        cinema.setWeipiaoId("7001");
        CinemaDetailActivity2 page = Robolectric.buildActivity(CinemaDetailActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), CinemaDetailActivity2.class).putExtra("cinema", cinema)
                        .putExtra("flag", CinemaDetailActivity2.FLAG_NORMAL)).setup().visible().get();
        ShadowWebView web = shadowOf(page.webView);
        assertEquals("https://m.wepiao.com/cinema_detail.html?cinema_id=7001&type=" + CinemaDetailActivity2.FLAG_NORMAL,
                web.getLastLoadedUrl());
        // The shadow WebView does not load pages, so the client's page-start callback is invoked
        // by hand before the bridge is read.
        web.getWebViewClient().onPageStarted(page.webView, web.getLastLoadedUrl(), null);
        // The bridge registered as "App" hands the page the logged-in mobile.
        assertEquals(AppContext.getToken().mobile,
                ((CinemaDetailActivity2.JavascriptInterface) web.getJavascriptInterface("App")).getPhone());
        boolean[] allowed = new boolean[1];
        // The callback lambda records whether the page's prompt for the ticket site's origin is
        // allowed.
        web.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://m.wepiao.com/",
                (origin, allow, retain) -> allowed[0] = allow);
        assertTrue(allowed[0]);
    }

    /** Taps the follow item until the page asks this (the page learns the server's answer later). */
    private static void followDialog(MovieActivity page, String question) throws Exception {
        // While the page has not yet learned the server's status, the dialog asks the old
        // question; it is dismissed and the tap retried until the question matches.
        Backend.waitFor(() -> {
            shadowOf(page).clickMenuItem(R.id.action_collect);
            if (DateJobs.dialogMessage().equals(question)) {
                return true;
            }
            ShadowDialog.getLatestDialog().dismiss();
            return false;
        });
    }

    @Test
    public void followAndUnfollowAMovie() throws Exception {
        JSONObject me = Backend.signIn();
        MovieActivity page = openMovie("2", "长夜将明");
        shadowOf(page).clickMenuItem(R.id.action_collect);
        assertEquals("关注后将接收热聊、活动消息提醒", DateJobs.dialogMessage());
        DateJobs.dialogButton(DateJobs.OK);
        // Confirming the follow is checked at the server, where the status becomes 1.
        Backend.waitFor(() -> following(me, "2") == 1);

        followDialog(page, "取消关注后，不会接收热聊、活动消息提醒");
        DateJobs.dialogButton(DateJobs.OK);
        Backend.waitFor(() -> following(me, "2") == 0);

        // followed meanwhile from elsewhere: the server refuses a second follow
        followDialog(page, "关注后将接收热聊、活动消息提醒");
        // The movie is followed on the server between the dialog's opening and its confirmation,
        // so the app's follow request is refused.
        Backend.call("POST", "v1/attentions/movies/2", me.getString("authentication_token"), AppContext.getToken().mobile);
        DateJobs.dialogButton(DateJobs.OK);
        Backend.waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shareAMovieToEachPlatform() throws Exception {
        Backend.signIn();
        MovieActivity page = openMovie("3", "城南旧梦");
        String title = page.getString(R.string.share_movie_title);
        String summary = "老城改造前的最后一个夏天，一家照相馆里留下了几代人的故事。";
        int[] buttons = {R.id.wechatFBtn, R.id.wechatCBtn, R.id.qqBtn, R.id.weiboBtn};
        // The WeChat friends and moments buttons both record under "weixin", and the scene tells
        // them apart.
        String[] platforms = {"weixin", "weixin", "qq", "weibo"};
        for (int i = 0; i < buttons.length; i++) {
            shadowOf(page).clickMenuItem(R.id.action_share);
            Activity sheet = Backend.next();
            // Each tap closes the share sheet, so a new sheet is opened on every pass.
            sheet.findViewById(buttons[i]).performClick();
            assertTrue(sheet.isFinishing());
            if (i < 2) {
                // WeChat answers through the app's WXEntryActivity, which hands the result on
                assertTrue(Backend.next().isFinishing());
            }
            idle();
            JSONObject sent = shared(platforms[i]);
            assertEquals(title, sent.getString("title"));
            assertEquals(summary, sent.getString("description"));
            assertEquals((i == 2 ? "http://" : "") + "share-site.example/share/movie/3", sent.getString("url"));
            if (i < 2) {
                assertEquals(i == 0 ? "session" : "timeline", sent.getString("scene"));
            }
        }
    }

    @Test
    public void sharingToWeiboWithoutWeiboTellsTheUser() throws Exception {
        Backend.signIn();
        MovieActivity page = openMovie("3", "城南旧梦");
        // Removing the Weibo SDK's approval activity makes the Weibo client appear absent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeActivity(
                new ComponentName(page, SsoApprovalActivity.class));
        shadowOf(page).clickMenuItem(R.id.action_share);
        Backend.next().findViewById(R.id.weiboBtn).performClick();
        assertEquals("微博分享失败，请确定是否安装微博客户端", ShadowToast.getTextOfLatestToast());
        // The failed share leaves nothing recorded under "weibo".
        assertEquals(null, shared("weibo"));
    }

    @Test
    public void aCinemasMoviesFromADate() throws Exception {
        Backend.signIn();
        // My own date for movie 2 at cinema 1 makes My Dates list an address that leads to that
        // cinema.
        Backend.call("POST", "v1/activities", AppContext.getToken().token, AppContext.getToken().mobile,
                "activity[title]", "一起看电影", "activity[movie_id]", "2", "activity[cinema_id]", "1");
        Activity dates = Robolectric.buildActivity(MyDateActivity.class).setup().visible().get();
        Backend.waitFor(() -> !texts(dates.getWindow().getDecorView(), R.id.addressTextView).isEmpty());
        TextView address = dates.getWindow().getDecorView().findViewById(R.id.addressTextView);
        // The tap lands just inside the text's padding, on the address text itself.
        People.tap(address, address.getTotalPaddingLeft() + 4, address.getTotalPaddingTop() + 4);

        Activity cinema = Backend.next();
        RecyclerView movies = cinema.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> texts(movies, R.id.textView17).size() == 3);
        // The cinema's page lists its three movies in the order the server gives them.
        assertEquals(List.of("星河彼岸", "长夜将明", "城南旧梦"), texts(movies, R.id.textView17));
        DateJobs.row(movies, R.id.textView17, "城南旧梦").performClick();
        MovieActivity page = Backend.next();
        assertEquals("城南旧梦", ((TextView) page.findViewById(R.id.title)).getText().toString());
    }
}
