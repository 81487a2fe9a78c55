/*
 * Lists the user's friends and lets one be deleted. onCreate binds views, builds a non-cancelable
 * progress dialog and creates a MyFriendAdapter over the shared list with an item-click callback,
 * then getMyFriend fills the list from the API. A click opens a one-item menu and then a confirm
 * dialog. Confirming broadcasts message 112, shows the progress dialog and calls deleteFriend,
 * whose callback removes the item on success, shows a toast and dismisses the dialog.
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

import cc.obvalor.movietogether.adapters.MyFriendAdapter;
import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.AlertDialogHelper;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.PxUtils;
import cc.obvalor.movietogether.utils.ToastUtils;

import java.util.ArrayList;

public class MyFriendActivity extends BaseActivity{

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;

    @InjectView(R.id.emptyView)
    TextView emptyView;

    /**
     * Created in the constructor so it exists before onCreate hands it to the adapter. It is
     * refilled in place, never replaced, so the adapter keeps seeing it.
     */
    private ArrayList<UserBean> list;
    private MyFriendAdapter adapter;
    /**
     * Shown when a delete starts and dismissed in deleteFriend's callback on both success and
     * failure. setCancelable(false) keeps the user from closing it in between.
     */
    private ProgressDialog progressDialog;

    private RecyclerView.LayoutManager layoutManager;

    public MyFriendActivity(){
        this.list = new ArrayList<UserBean>();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyFriendActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);
        ButterKnife.inject(this);

        toolbar.setContentInsetsAbsolute(0, PxUtils.dip2px(this, 10));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setCollapsible(true);
        toolbar.setTitle("我的好友");

        setSupportActionBar(toolbar);


        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在提交...");
        progressDialog.setCancelable(false);

        adapter = new MyFriendAdapter(this, getQueue(), list, new MyFriendAdapter.OnItemClick() {
            @Override
            public void onClick(final UserBean userBean) {
                // The menu holds a single item, so which is 0 for it and the switch needs only
                // that case.
                new AlertDialog.Builder(_this)
                        .setItems(new String[]{"删除好友"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case 0:
                                        // The confirmation names the friend. Only the positive
                                        // button acts; the negative one just closes the dialog.
                                        AlertDialog myDialog = new AlertDialog.Builder(_this)
                                        .setTitle("提示:")
                                                .setMessage("是否确定删除好友 " + userBean.getName())
                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                        // 112: a friend is being deleted
                                                        Message msg = new Message();
                                                        // Message 112 is broadcast before the request is
                                                        // sent, so receivers hear of the delete whether or
                                                        // not the server accepts it.
                                                        msg.what = 112;
                                                        broadcast(msg);

                                                        progressDialog.show();
                                                        deleteFriend(userBean.getId());

                                                    }
                                                })
                                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                    }
                                                })
                                                .create();
                                        // AlertDialogHelper is attached as the show listener, so
                                        // it runs when this dialog appears.
                                        myDialog.setOnShowListener(new AlertDialogHelper(_this));
                                        myDialog.show();
                                        break;
                                }
                            }
                        })
                        .create()
                        .show();
            }
        });

        adapter.setEmptyView(emptyView);

        layoutManager = new LinearLayoutManager(this);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        getMyFriend();
    }

    /**
     * Takes two callbacks. On success the shared list is refilled when the result is not null; on
     * failure a String arrives. Both paths clear the loading-more flag and refresh the adapter.
     */
    void getMyFriend(){
        API.friends(getQueue(), new MyCallback.Callback1<ArrayList<UserBean>>() {
            @Override
            public Object run(ArrayList<UserBean> list) {
                if(list != null){
                    // The qualified name is needed because the parameter called list shadows the
                    // field.
                    MyFriendActivity.this.list.clear();
                    MyFriendActivity.this.list.addAll(list);
                }

                adapter.setLoadingMore(false);
                adapter.notifyDataSetChanged();

                return null;
            }
        }, new MyCallback.Callback1<String>() {
            @Override
            public Object run(String param) {
                adapter.setLoadingMore(false);
                adapter.notifyDataSetChanged();

                return null;
            }
        });
    }

    /**
     * id is final so the callback can pass it to removreItem once the server answers.
     */
    void deleteFriend(final String id){
        API.deleteFriend(getQueue(), id, new MyCallback.Callback1<Boolean>() {
            @Override
            public Object run(Boolean param) {
                // param is unboxed here, so a null Boolean would throw. On true the item is
                // removed; on false only the failure toast is shown.
                if(param){
                    adapter.removreItem(id);
                   ToastUtils.show("删除成功");
                }else{
                    ToastUtils.show("删除失败");
                }
                progressDialog.dismiss();
                return null;
            }
        });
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
