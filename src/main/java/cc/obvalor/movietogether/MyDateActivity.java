/*
 * Lists the current user's dates. onCreate binds views, sets up the toolbar and attaches a
 * MyDateAdapter that shares dateBeanArrayList, then getMyDate asks the API for the dates. The
 * callback refills the shared list in place and refreshes the adapter. handler removes a deleted
 * date from the adapter when it gets message 111.
 */
package cc.obvalor.movietogether;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.adapters.MyDateAdapter;
import cc.obvalor.movietogether.beans.DateBean;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.MyCallback;

import java.util.ArrayList;

public class MyDateActivity extends BaseActivity{

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;

    private MyDateAdapter dateAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Shared with the adapter by reference. It is cleared and refilled rather than replaced, so
     * the adapter sees the new items.
     */
    ArrayList<DateBean> dateBeanArrayList = new ArrayList<DateBean>();

    public static void start(Context context) {
        Intent intent = new Intent(context, MyDateActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_date);

        ButterKnife.inject(this);

        toolbar.setTitle("我的活动");
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        setSupportActionBar(toolbar);

        // The adapter must exist before getMyDate runs, because the callback calls it.
        dateAdapter = new MyDateAdapter(this, getQueue(), dateBeanArrayList);
        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(dateAdapter);

       getMyDate();
    }

    void getMyDate(){
        API.aboutMeDate(getQueue(), new MyCallback.Callback1<ArrayList<DateBean>>() {
            @Override
            public Object run(ArrayList<DateBean> list) {

                // A null result keeps the previous items. Loading-more is still switched off and
                // the view refreshed in either case.
                if(list != null){
                    dateBeanArrayList.clear();
                    dateBeanArrayList.addAll(list);
                }

                dateAdapter.setLoadingMore(false);
                dateAdapter.notifyDataSetChanged();

                return null;
            }
        });
    }

    /**
     * Only what == 111 is handled, and obj must then be a DateBean or the cast throws.
     */
    @Override
    public void handler(Message msg){

        // 111: a date was deleted
        if(msg.what == 111){
            dateAdapter.removeDate((DateBean) msg.obj);
        }

    }

    /**
     * Returns true without inflating anything, so the menu stays empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * action_settings is consumed with no action, and any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
