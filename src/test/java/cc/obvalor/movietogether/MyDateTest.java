/*
 * Checks the signed-in user's dates list against the server. The test puts three dates in one
 * city: one another user posted and the signed-in user joined, one the signed-in user posted, and
 * one unrelated. It then reads the count on the "me" tab and opens the list from it. It checks
 * that the list holds only the first two and binds a row to a date whose cinema has no name.
 * Tapping a row opens the date's detail screen, and a long press deletes the date only when the
 * user posted it.
 */
package cc.obvalor.movietogether;

import static cc.obvalor.movietogether.DateJobs.date;
import static cc.obvalor.movietogether.DateJobs.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cc.obvalor.movietogether.beans.DateBean;

/** "My dates", reached from the "me" tab: the dates one posted or enlisted in. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class MyDateTest {

    @Test
    public void listsOpensAndDeletesOnesOwn() throws Exception {
        Backend.signIn();
        String[] me = DateJobs.me();
        String[] other = DateJobs.user("约主", "female");
        // The joined date belongs to the other user and is joined by the signed-in user through
        // the members request on the next line.
        String joined = date(other, "报了名的", "2", day(6, 19));
        Backend.call("POST", "v1/activities/" + joined + "/members", me[0], me[1]);
        String mine = date(me, "自己发的", "2", day(8, 19));
        // The third date is in the same city but has nothing to do with the signed-in user, so it
        // must be left out of both the count and the list.
        date(other, "无关的", "2", day(8, 19));
        // The city is set before MainActivity is built, and its argument "2" matches the city the
        // dates were posted in.
        AppContext.setCurrentCity(DateJobs.city("2"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        TextView count = People.meTab(main).findViewById(R.id.dateCountTextView);
        // "2\n活动" counts the posted and the joined dates only.
        Backend.waitFor(() -> count.getText().toString().equals("2\n活动"));
        count.performClick();
        MyDateActivity dates = Backend.next();
        RecyclerView list = dates.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> DateJobs.texts(list, R.id.titleTextView).size() == 2);
        assertEquals(Arrays.asList("自己发的", "报了名的"), DateJobs.texts(list, R.id.titleTextView));
        // the row of one date, bound again to a date whose cinema has no name, shows no cinema
        RecyclerView.ViewHolder recycled = list.getChildViewHolder(DateJobs.row(list, R.id.titleTextView, "自己发的"));
        // Adapter positions are looked up from the rows, so the test does not depend on the list's
        // order.
        int own = recycled.getAdapterPosition();
        int bare = list.getChildViewHolder(DateJobs.row(list, R.id.titleTextView, "报了名的")).getAdapterPosition();
        dates.dateBeanArrayList.get(bare).getCinema().setName(null);
        // The holder of the own date is bound to the joined date's position after that date's
        // cinema name was nulled on the previous line.
        list.getAdapter().bindViewHolder(recycled, bare);
        assertEquals("", ((TextView) recycled.itemView.findViewById(R.id.addressTextView)).getText().toString());
        // The holder is bound back to its own date because the row lookups by "自己发的" below find it
        // by its title.
        list.getAdapter().bindViewHolder(recycled, own);

        DateJobs.row(list, R.id.titleTextView, "报了名的").performClick();
        Intent opened = People.nextIntent();
        assertEquals(DateDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The detail screen receives the whole date as a parcelable "date" extra, checked here by
        // its id.
        assertEquals(joined, opened.<DateBean>getParcelableExtra("date").getId());

        // only one's own date offers the delete
        DateJobs.row(list, R.id.titleTextView, "报了名的").performLongClick();
        // A long press on the joined date opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        DateJobs.row(list, R.id.titleTextView, "自己发的").performLongClick();
        // The first item of the dialog is the delete.
        DateJobs.dialogItem(0);
        Backend.waitFor(() -> DateJobs.texts(list, R.id.titleTextView).equals(Arrays.asList("报了名的")));
        assertEquals("删除约会成功", ShadowToast.getTextOfLatestToast());
        // After the delete, the server answers code "404" for the deleted date.
        assertEquals("404", Backend.call("GET", "v1/activities/" + mine, me[0], me[1]).getString("code"));
    }
}
