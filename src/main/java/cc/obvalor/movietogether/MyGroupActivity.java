/*
 * Lists the groups the signed-in user belongs to and lets the user leave one. onCreate binds the
 * views, sets up the toolbar and a non-cancellable progress dialog, attaches an adapter over the
 * shared list, and then calls myGroup to fetch groups into that list. Tapping a group opens a
 * one-item menu. Leaving requires that the user is not the group's creator, then a confirmation,
 * then two server calls in sequence. After that the row is dropped from the adapter and a message
 * carrying the group is broadcast.
 */
package cc.obvalor.movietogether;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.adapters.MyGroupAdapter;
import cc.obvalor.movietogether.beans.GroupBean;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.AlertDialogHelper;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.PxUtils;
import cc.obvalor.movietogether.utils.ToastUtils;

import java.util.ArrayList;

public class MyGroupActivity extends BaseActivity {


    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;

    @InjectView(R.id.emptyView)
    TextView emptyView;

    private RecyclerView.LayoutManager layoutManager;

    /**
     * Backing list shared with the adapter. myGroup refills it in place rather than replacing it,
     * so the adapter keeps seeing the same instance.
     */
    private ArrayList<GroupBean> list = new ArrayList<>();

    private MyGroupAdapter adapter;

    /**
     * Shown while the leave-group calls run; every outcome path of those calls dismisses it.
     */
    private ProgressDialog progressDialog;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyGroupActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group);
        // Views must be bound here, after setContentView and before any toolbar or adapter use
        // below; otherwise those fields are still null.
        ButterKnife.inject(this);

        // Left inset 0 and right inset 10dp, converted to pixels for the screen density.
        toolbar.setContentInsetsAbsolute(0, PxUtils.dip2px(this, 10));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setCollapsible(true);
        toolbar.setTitle("我的小组");
        setSupportActionBar(toolbar);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在提交...");
        progressDialog.setCancelable(false);

        // The item handler closes over the tapped GroupBean; the single menu option, at index 0,
        // leads to leaving that group.
        adapter = new MyGroupAdapter(this, getQueue(), list, new MyGroupAdapter.OnItemClick() {
            @Override
            public void onClick(final GroupBean groupBean) {
                new AlertDialog.Builder(_this)
                        .setItems(new String[]{"退出该小组"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int position) {
                                switch (position) {
                                    case 0: {
                                        // The group's creator id is compared with the signed-in
                                        // token's id. On a match a toast explains that the owner
                                        // cannot leave, and the break ends the switch before any
                                        // dialog or request.
                                        if (groupBean.getCreater().getId().equals(AppContext.getToken().id)) {
                                            ToastUtils.show("你是该群的群主，暂时无法退出");
                                            break;
                                        }
                                        // The confirmation names the group; the negative button
                                        // does nothing beyond closing the dialog.
                                        AlertDialog myDialog = new AlertDialog.Builder(_this)
                                                .setTitle("提示")
                                                .setMessage("是否确定退出 " + groupBean.getName() + " 小组")
                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        progressDialog.show();
                                                        // Leaving takes two calls in order, and the first
                                                        // result gates the second: removeMember runs only
                                                        // after IMgroupExitMember reports true. A false from
                                                        // either call shows the failure toast and dismisses
                                                        // the progress dialog.
                                                        API.IMgroupExitMember(getQueue(), groupBean.getId(), AppContext.getToken().id, new MyCallback.Callback1<Boolean>() {
                                                            @Override
                                                            public Object run(Boolean param) {
                                                                if (param)
                                                                    API.removeMember(getQueue(), groupBean.getId(), AppContext.getToken().id, new MyCallback.Callback1<Boolean>() {
                                                                        @Override
                                                                        public Object run(Boolean param) {
                                                                            if (param) {
                                                                                ToastUtils.show("你已退出该小组");
                                                                                // On success the row is removed from the adapter by
                                                                                // group id, and message 113, with the group as obj,
                                                                                // is passed to BaseActivity.broadcast.
                                                                                adapter.removeItem(groupBean.getId());
                                                                                Message msg = new Message();
                                                                                msg.what = 113;
                                                                                msg.obj = groupBean;
                                                                                BaseActivity.broadcast(msg);
                                                                            } else {
                                                                                ToastUtils.show("退出小组失败");
                                                                            }
                                                                            progressDialog.dismiss();
                                                                            return null;
                                                                        }
                                                                    });
                                                                else {
                                                                    ToastUtils.show("退出小组失败");
                                                                    progressDialog.dismiss();
                                                                }
                                                                return null;
                                                            }
                                                        });
                                                    }
                                                })
                                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                    }
                                                })
                                                .create();
                                        // AlertDialogHelper is attached as the show listener
                                        // before show() so that it runs when the dialog appears.
                                        myDialog.setOnShowListener(new AlertDialogHelper(_this));
                                        myDialog.show();
                                        break;
                                    }
                                }
                            }
                        })
                        .create()
                        .show();
            }
        });
        // The empty-state view is handed to the adapter; the layout manager is set right after the
        // adapter and before myGroup starts loading.
        adapter.setEmptyView(emptyView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        // Loading starts only after the adapter is attached, so the callback's
        // notifyDataSetChanged has an adapter to refresh.
        myGroup();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource here.
        return true;
    }

    /**
     * Fetches the user's groups and replaces the list contents in place. A null result leaves the
     * previous items untouched. In both cases the loading-more flag is cleared and the adapter is
     * refreshed, so the loading state is reset whether or not data arrived.
     */
    void myGroup() {
        API.myGroups(getQueue(), new MyCallback.Callback1<ArrayList<GroupBean>>() {

            @Override
            public Object run(ArrayList<GroupBean> param) {
                if (param != null) {
                    list.clear();
                    list.addAll(param);
                }
                adapter.setLoadingMore(false);
                adapter.notifyDataSetChanged();
                return null;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action; any other item falls through to the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
