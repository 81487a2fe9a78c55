/*
 * Tests the main screen's date feed for a city against the test backend: paging, the tab tap that
 * scrolls to the top, the filter menu, pull to refresh, the parts of a row, the creator's delete
 * and the hot-movie carousel at the head of the list. Dates are posted on the server through
 * DateJobs before the main screen opens, and the tests wait for the feed's visible rows to show or
 * drop titles. Some checks reach the adapter's private list or listeners by reflection to bind
 * rows again or start a refresh.
 */
package cc.obvalor.movietogether;

import static cc.obvalor.movietogether.DateJobs.date;
import static cc.obvalor.movietogether.DateJobs.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cc.obvalor.movietogether.beans.CinemaBean;
import cc.obvalor.movietogether.beans.DateBean;
import cc.obvalor.movietogether.beans.MovieBean;
import cc.obvalor.movietogether.beans.UserBean;

/** The date feed of the city on the main screen: pages, refresh, filters, rows, hot movies. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class DateFeedTest {

    private MainActivity main;
    private RecyclerView feed;

    /**
     * The city must be set before the main screen is built, since the feed loads that city's
     * dates.
     */
    private void open(String cityId) throws Exception {
        AppContext.setCurrentCity(DateJobs.city(cityId));
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        feed = main.dateFragment.recyclerView;
    }

    private List<String> titles() {
        return DateJobs.texts(feed, R.id.titleTextView);
    }

    /**
     * Menu item 2 opens the filter dialog; the item picks an option in it.
     */
    private void filter(int which) {
        shadowOf(main).clickMenuItem(2);
        DateJobs.dialogItem(which);
    }

    @Test
    public void pagesFiltersAndRefreshes() throws Exception {
        Backend.signIn();
        String[] he = DateJobs.user("阿明", "male");
        String[] she = DateJobs.user("小红", "female");
        // Eleven dates in city 7: one 20 days ahead, eight with the no-limit time, one three days
        // ahead, and one today by the male user, posted last.
        date(she, "远期", "7", day(20, 12));
        for (int i = 1; i <= 8; i++) {
            date(she, "不限" + i, "7", 9999999999L);
        }
        date(she, "本周", "7", day(3, 12));
        date(he, "今天", "7", day(0, 12));
        open("7");

        // the ten newest and the footer; scrolled to its end, the list loads the next page
        Backend.waitFor(() -> feed.getAdapter().getItemCount() == 11 && titles().get(0).equals("今天"));
        // The date 20 days ahead was posted first, so it is the eleventh and shows only after the
        // next page loads.
        feed.scrollBy(0, 100000);
        Backend.waitFor(() -> titles().contains("远期"));

        // tapping the current tab scrolls its list back to the top
        LinearLayoutManager rows = (LinearLayoutManager) feed.getLayoutManager();
        assertTrue(rows.findFirstVisibleItemPosition() > 0);
        People.tap(((ViewGroup) main.findViewById(R.id.bottomTabs)).getChildAt(0));
        Backend.waitFor(() -> rows.findFirstVisibleItemPosition() == 0);

        // the creator's gender and the time, from the main screen's filter menu
        filter(0);
        Backend.waitFor(() -> titles().contains("今天") && !titles().contains("不限8"));
        filter(1);
        Backend.waitFor(() -> titles().contains("本周") && !titles().contains("今天"));
        filter(3);
        Backend.waitFor(() -> titles().contains("不限8") && !titles().contains("本周"));
        filter(4);
        Backend.waitFor(() -> titles().contains("本周") && !titles().contains("远期"));
        // Options 2 and 5 make both today's and this week's dates show again.
        filter(2);
        filter(5);
        Backend.waitFor(() -> titles().contains("今天") && titles().contains("本周"));

        // the end of a pull: the first page again, with what was posted since
        date(she, "刚发布", "7", day(2, 12));
        SwipeRefreshLayout pull = main.findViewById(R.id.swipeRefreshLayout);
        // The refresh listener is private, so it is called by reflection in place of a pull
        // gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        // The new date is two days ahead, yet it tops the list once the first page is loaded
        // again.
        Backend.waitFor(() -> titles().get(0).equals("刚发布"));
    }

    @Test
    public void rowsOpenTheirPartsAndTheCreatorDeletes() throws Exception {
        Backend.signIn();
        String[] other = DateJobs.user("阿杰", "male");
        // Both dates are in city 2, so DateJobs puts them in cinema 1, the one whose name is
        // checked below.
        date(other, "别人的", "2", day(5, 20));
        String mine = date(DateJobs.me(), "我的", "2", 9999999999L);
        open("2");
        Backend.waitFor(() -> titles().contains("别人的") && titles().contains("我的"));

        // the row of one date, bound again to a date whose cinema has no name, shows no cinema
        RecyclerView.ViewHolder recycled = feed.getChildViewHolder(DateJobs.row(feed, R.id.titleTextView, "别人的"));
        int own = recycled.getAdapterPosition();
        int bare = feed.getChildViewHolder(DateJobs.row(feed, R.id.titleTextView, "我的")).getAdapterPosition();
        // The adapter's private list is changed in place, so only the next bind sees the cinema
        // with no name.
        ReflectionHelpers.<List<DateBean>>getField(feed.getAdapter(), "list").get(bare).getCinema().setName(null);
        feed.getAdapter().bindViewHolder(recycled, bare);
        assertEquals("", ((TextView) recycled.itemView.findViewById(R.id.addressTextView)).getText().toString());
        // Binding it back makes the row show 别人的 again for the lookups below.
        feed.getAdapter().bindViewHolder(recycled, own);

        View row = DateJobs.row(feed, R.id.titleTextView, "别人的");
        row.performClick();
        Intent intent = People.nextIntent();
        assertEquals(DateDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("别人的", intent.<DateBean>getParcelableExtra("date").getTitle());
        row.findViewById(R.id.avatarImageView).performClick();
        assertEquals(other[2], People.nextIntent().<UserBean>getParcelableExtra("user").getId());
        row.findViewById(R.id.coverImageView).performClick();
        assertEquals("星河彼岸", People.nextIntent().<MovieBean>getParcelableExtra("movie").getName());
        TextView address = row.findViewById(R.id.addressTextView);
        // The tap lands 2 px from the left, at the start of the address text, which opens the
        // cinema.
        People.tap(address, 2, address.getHeight() / 2f);
        assertEquals("珠江光影影城（天河店）", People.nextIntent().<CinemaBean>getParcelableExtra("cinema").getName());

        // a long press offers the delete to the creator only
        row.performLongClick();
        // Long press on another's date opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        DateJobs.row(feed, R.id.titleTextView, "我的").performLongClick();
        // The first item deletes the date; the server then answers 404 for it.
        DateJobs.dialogItem(0);
        Backend.waitFor(() -> !titles().contains("我的"));
        assertEquals("删除约会成功", ShadowToast.getTextOfLatestToast());
        String[] me = DateJobs.me();
        assertEquals("404", Backend.call("GET", "v1/activities/" + mine, me[0], me[1]).getString("code"));
    }

    @Test
    public void hotMoviesOfTheCityOpenTheMovie() throws Exception {
        Backend.signIn();
        // Dates in city 4 give the feed rows besides the carousel.
        for (int i = 0; i < 3; i++) {
            date(DateJobs.me(), "北京" + i, "4", 9999999999L);
        }
        open("4");
        // The carousel is a row of the feed and shows only after it is loaded.
        Backend.waitFor(() -> feed.findViewById(R.id.viewpager2) != null);
        ViewPager pager = feed.findViewById(R.id.viewpager2);
        assertEquals(9, main.hotMovieList.size());
        // bound again, the carousel keeps its page listeners and its page fragments
        List<?> listeners = ReflectionHelpers.getField(pager, "mOnPageChangeListeners");
        int before = listeners.size();
        Set<Fragment> pages = new HashSet<>(main.getFragmentManager().getFragments());
        RecyclerView.ViewHolder carousel = feed.findContainingViewHolder(pager);
        feed.getAdapter().bindViewHolder(carousel, carousel.getAdapterPosition());
        DateJobs.idle(2);
        assertEquals(before, listeners.size());
        assertEquals(pages, new HashSet<>(main.getFragmentManager().getFragments()));
        // the third page shows the ninth movie last
        pager.setCurrentItem(2);
        DateJobs.idle(2);
        String ninth = main.hotMovieList.get(8).getName();
        View page = null;
        // The pager keeps pages next to the current one too, so the page is found by the text of
        // its last slot.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView last = pager.getChildAt(i).findViewById(R.id.hotMovieName3);
            if (last.getText().toString().equals(ninth)) {
                page = pager.getChildAt(i);
            }
        }
        page.findViewById(R.id.hotMovieLayout3).performClick();
        Intent intent = People.nextIntent();
        assertEquals(MovieActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ninth, intent.<MovieBean>getParcelableExtra("movie").getName());
        // The feed still has the city's dates after the carousel checks.
        assertTrue(titles().contains("北京0"));
    }
}
