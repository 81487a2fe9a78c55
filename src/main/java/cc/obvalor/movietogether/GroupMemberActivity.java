/*
 * Shows the members of a room in a list with swipe-to-refresh. The room passed in the intent
 * supplies only its id. Each request fetches the room's info by that id and copies its member list
 * into userBeanList, the list the adapter was given when it was created. The spinner is switched
 * on before the first request, and every reply, even a null one, turns it off and tells the
 * adapter to redraw.
 */
package cc.obvalor.movietogether;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.adapters.MemberAdapter;
import cc.obvalor.movietogether.beans.RoomBean;
import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.MyCallback;

import java.util.ArrayList;

public class GroupMemberActivity extends BaseActivity {
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;
    @InjectView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    //初始化
    private RoomBean room;

    //默认数据
    private ArrayList<UserBean> userBeanList;
    private RecyclerView.LayoutManager layoutManager;
    private MemberAdapter adapter;

    public static void start(Context context, RoomBean room) {
        Intent intent = new Intent(context, GroupMemberActivity.class);
        intent.putExtra("room", room);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
        ButterKnife.inject(this);

        toolbar.setTitle("小组成员");
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        setSupportActionBar(toolbar);

        // Created before the adapter and never replaced, so the adapter and the request callback
        // share one list.
        userBeanList = new ArrayList<>();

        room = getIntent().getParcelableExtra("room");

        adapter = new MemberAdapter(this, getQueue(), userBeanList);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        //开启刷新
        swipeRefreshLayout.setColorSchemeResources(R.color.white);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.theme_primary);
        // The spinner is turned on by hand because the first load starts from code, not from a
        // swipe.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });


        // This is the first load; later loads come only from the refresh listener above.
        requestData();
    }


    private void requestData() {
        API.IMteamInfo(getQueue(), room.getId(), new MyCallback.Callback1<RoomBean>() {
            @Override
            public Object run(RoomBean param) {
                if (param != null) {
                    // Replaces the list, so a refresh lists every member once.
                    userBeanList.clear();
                    userBeanList.addAll(param.getMemberList());
                }
                // These calls also run for a null reply, so a failed request still stops the
                // spinner and leaves the previous members on screen.
                swipeRefreshLayout.setRefreshing(false);
                adapter.setLoadingMore(false);
                adapter.notifyDataSetChanged();
                return null;
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The settings id is consumed with no action; any other item goes to the base class.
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
