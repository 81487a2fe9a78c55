/*
 * Checks the main screen before and after a city is chosen, on a small 320 by 320 dp screen. With
 * no city set, the menu items and tabs that need one show a prompt toast and start nothing. The
 * city list then comes from the server, sorted, with a letter bar. Choosing a city reloads the
 * date feed, the hot movies and the movie list for it, and a second visit to the list shows the
 * same rows and letter bar.
 */
package cc.obvalor.movietogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Choosing the city on the main screen, and the screens that need one before it is chosen. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w320dp-h320dp")
public class CityTest {

    /**
     * The toast each city-dependent action shows while no city is chosen.
     */
    private static final String NO_CITY = "请先点击右上角选择所在城市";

    private MainActivity main;

    /**
     * Looks the tab's fragment up by tag, so the tab must have been shown once before; otherwise
     * this throws NullPointerException.
     */
    private RecyclerView tabList(String tag) {
        return main.getFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recyclerView);
    }

    private void tab(int position) throws Exception {
        // Runs one second of looper time after the tap, for the tab's fragment to load.
        People.tap(((ViewGroup) main.findViewById(R.id.bottomTabs)).getChildAt(position));
        DateJobs.idle(1);
    }

    @Test
    public void screensNeedingACityAskForItAndTheChosenCityReloadsThem() throws Exception {
        Backend.signIn();
        // A date in city 5 exists before the main screen opens, so it can show only once that city
        // is chosen.
        DateJobs.date(DateJobs.user("上海人", "female"), "外滩见", "5", 9999999999L);
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        assertEquals(NO_CITY, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        shadowOf(main).clickMenuItem(2);
        assertEquals(NO_CITY, ShadowToast.getTextOfLatestToast());
        // No dialog and no started screen: each blocked menu item stops at the toast.
        assertNull(ShadowDialog.getLatestDialog());
        ShadowToast.reset();
        shadowOf(main).clickMenuItem(3);
        assertEquals(NO_CITY, ShadowToast.getTextOfLatestToast());
        assertNull(People.nextIntent());
        tab(1);
        assertEquals(View.VISIBLE, main.getFragmentManager().findFragmentByTag("tab_movie").getView()
                .findViewById(R.id.emptyView).getVisibility());
        tab(0);
        // the date tab says it has no dates instead of loading
        View noDates = main.getFragmentManager().findFragmentByTag("tab_date").getView().findViewById(R.id.emptyView);
        Backend.waitFor(() -> noDates.getVisibility() == View.VISIBLE);
        assertEquals("选择城市", main.getToolbar().getMenu().findItem(1).getTitle().toString());

        // the server's cities, level 1 only, sorted by pinyin, with a letter bar at the side
        Backend.waitFor(() -> !AppContext.getCities().isEmpty());
        shadowOf(main).clickMenuItem(1);
        CityListActivity cities = Backend.next();
        RecyclerView rows = cities.findViewById(R.id.country_lvcountry);
        Backend.waitFor(() -> DateJobs.texts(rows, R.id.title).size() >= 3);
        assertEquals(Arrays.asList("北京", "成都", "重庆"), DateJobs.texts(rows, R.id.title).subList(0, 3));
        View bar = cities.findViewById(R.id.sidrbar);
        // A tap near the bottom of the letter bar, at 3.5/4 of its height, must scroll the list to
        // its later letters, past 北京.
        People.tap(bar, 5, bar.getHeight() * 3.5f / 4);
        DateJobs.idle(2);
        List<String> shown = DateJobs.texts(rows, R.id.title);
        assertTrue(shown.toString(), shown.contains("上海") && shown.contains("深圳") && !shown.contains("北京"));

        DateJobs.row(rows, R.id.title, "上海").findViewById(R.id.title).performClick();
        DateJobs.dialogButton(DateJobs.OK);
        // Confirming the choice sets city 5 as the current city right away, before the main screen
        // is told.
        assertEquals("5", AppContext.getCurrrentCity().getId());
        DateJobs.deliver(main, cities);

        // the date feed, the hot movies and the movie list are now the city's
        Backend.waitFor(() -> DateJobs.texts(tabList("tab_date"), R.id.titleTextView).contains("外滩见"));
        Backend.waitFor(() -> main.hotMovieList.size() == 3);
        assertEquals("上海", main.getToolbar().getMenu().findItem(1).getTitle().toString());
        tab(1);
        Backend.waitFor(() -> DateJobs.texts(tabList("tab_movie"), R.id.textView17).contains("风起时"));
        // Only movies of the chosen city are listed.
        assertFalse(DateJobs.texts(tabList("tab_movie"), R.id.textView17).contains("潮汐之城"));

        // the next visit shows the list kept from the first, with the same letter bar
        shadowOf(main).clickMenuItem(1);
        CityListActivity again = Backend.next();
        RecyclerView kept = again.findViewById(R.id.country_lvcountry);
        Backend.waitFor(() -> DateJobs.texts(kept, R.id.title).size() >= 3);
        View keptBar = again.findViewById(R.id.sidrbar);
        People.tap(keptBar, 5, keptBar.getHeight() * 3.5f / 4);
        DateJobs.idle(2);
        List<String> keptShown = DateJobs.texts(kept, R.id.title);
        assertTrue(keptShown.toString(), keptShown.contains("上海") && !keptShown.contains("北京"));
    }
}
