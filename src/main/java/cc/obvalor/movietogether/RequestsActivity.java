/*
 * Loads pending requests from two API calls into one shared list and shows them through
 * RequestAdapter. requestList resets loadCount and clears the list. Each callback then appends its
 * rows and raises loadCount, and checkLoadFinished redraws only after both calls have reported, in
 * whichever order they finish. Friend requests become type 0 rows and group-join requests become
 * type 1 rows, so the order of rows depends on which call answers first. Message 150 is broadcast
 * on every call to requestList.
 */
package cc.obvalor.movietogether;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.adapters.RequestAdapter;
import cc.obvalor.movietogether.beans.GroupBean;
import cc.obvalor.movietogether.beans.RequestBean;
import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.PxUtils;
import cc.obvalor.movietogether.utils.RecyclerViewFooter;

import java.util.ArrayList;

/**
 * Lists pending friend requests and requests to join my groups. Paging is switched off once both
 * loads finish.
 */
public class RequestsActivity extends BaseActivity {
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;
    @InjectView(R.id.emptyView)
    TextView emptyView;

    private RecyclerView.LayoutManager layoutManager;
    private RequestAdapter adapter;
    /**
     * The adapter shares this list. Both callbacks append to it, and only checkLoadFinished
     * notifies the adapter of the change.
     */
    private ArrayList<RequestBean> list=new ArrayList<>();
    private RecyclerViewFooter footer;
    /**
     * Counts finished request calls. checkLoadFinished refreshes at 2, which matches the two
     * calls made in requestList.
     */
    private int loadCount=0;

    public static void start(Context context){
        Intent intent=new Intent(context,RequestsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requests);
        ButterKnife.inject(this);
        // Sets the start inset to 0 and the end inset to 10 dp converted to pixels.
        toolbar.setContentInsetsAbsolute(0,PxUtils.dip2px(this,10f));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setCollapsible(true);
        toolbar.setTitle("好友&群聊请求");
        setSupportActionBar(toolbar);

        layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter=new RequestAdapter(this,getQueue(),list);

        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);

        // The load-more callback is empty. checkLoadFinished turns paging off after both loads.
        footer=RecyclerViewFooter.create(recyclerView, new Runnable() {
            @Override
            public void run() {
            }
        });
        requestList();
    }

    public void requestList(){
        // Resetting before the calls lets a repeated requestList count up to 2 again, starting
        // from an empty list.
        loadCount=0;
        list.clear();
        API.unconfirmFriends(getQueue(), new MyCallback.Callback1<ArrayList<UserBean>>() {
            @Override
            public Object run(ArrayList<UserBean> userBeans) {
                // A null result still counts as finished, so the screen can refresh with the group
                // rows alone.
                if(userBeans==null){
                    loadCount++;
                    checkLoadFinished();
                }else {
                    for (int i = 0; i < userBeans.size(); i++) {
                        RequestBean requestBean = new RequestBean();
                        requestBean.setType(0);
                        requestBean.setCreator(userBeans.get(i));
                        requestBean.setRequestContent("你好，我想加你为好友.");
                        list.add(requestBean);
                    }
                    loadCount++;
                    checkLoadFinished();
                }
                return null;
            }
        });
        API.groupRequests(getQueue(), new MyCallback.Callback1<Object[]>() {
            @Override
            public Object run(Object[] usersAndGroups) {
                // Row i is user i asking to join group i; a null result adds no rows.
                for (int i = 0; usersAndGroups != null && i < ((ArrayList) usersAndGroups[0]).size(); i++) {
                    GroupBean group = ((ArrayList<GroupBean>) usersAndGroups[1]).get(i);
                    RequestBean requestBean = new RequestBean();
                    requestBean.setType(1);
                    requestBean.setCreator(((ArrayList<UserBean>) usersAndGroups[0]).get(i));
                    requestBean.setGroupBean(group);
                    requestBean.setRequestContent("申请加入你的小组 " + group.getName());
                    list.add(requestBean);
                }
                // Counted whether or not the result was null.
                loadCount++;
                checkLoadFinished();
                return null;
            }
        });

        //刷新未读消息数量
        Message message=new Message();
        message.what=150;
        broadcast(message);
    }

    private void checkLoadFinished(){
        // Example: if the friend call answers first, loadCount becomes 1 and nothing is shown.
        // When the group call then answers, it becomes 2, paging is turned off and the adapter
        // draws both sets of rows.
        if(loadCount==2) {
            footer.setCanLoadMore(false);
            adapter.notifyDataSetChanged();
        }
    }

}
