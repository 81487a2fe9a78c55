/*
 * Screen that reads the phone's contacts and lists which of them are registered users. onCreate
 * builds the toolbar, list and progress dialog and then starts ContactsGetter, which fills
 * contactList. Its callback dismisses the dialog and calls getContactRegister. That method sends
 * the collected contacts to the server and copies the returned users into the list that the
 * adapter also holds, then refreshes the adapter.
 */
package cc.obvalor.movietogether;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.adapters.ContactFriendAdapter;
import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.ContactsGetter;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.PxUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactFriendsActivity extends BaseActivity {
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * The same instance is passed to the adapter, so it must be changed in place (clear and
     * addAll) rather than replaced for the adapter to see new data.
     */
    private ArrayList<UserBean> list = new ArrayList<>();
    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;
    @InjectView(R.id.emptyView)
    TextView emptyView;
    private ContactFriendAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private ProgressDialog progressDialog;
    /**
     * Filled by ContactsGetter and read afterwards by getContactRegister; it has to be complete
     * before the callback runs.
     */
    private ArrayList<ContactsGetter.Contact>  contactList =new ArrayList<>();

    public static void start(Context context){
        Intent intent = new Intent(context,ContactFriendsActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_friends);
        ButterKnife.inject(this);
        // Left inset 0, right inset 10dp converted to pixels for this screen's density.
        toolbar.setContentInsetsAbsolute(0, PxUtils.dip2px(this,10));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setCollapsible(true);
        toolbar.setTitle("查找通讯录好友");

        setSupportActionBar(toolbar);
        adapter=new  ContactFriendAdapter(this,getQueue(),list);
        // The adapter is given the empty-state TextView so it can show it when the list has no
        // rows.
        adapter.setEmptyView(emptyView);
        layoutManager =new LinearLayoutManager(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("正在获取通讯录");
        progressDialog.setCancelable(false);


                // The callback is the only trigger for the server request, so registered friends
                // are fetched once, after the contacts have been gathered.
                new ContactsGetter(this, contactList, new MyCallback.Callback0() {
                    @Override
                    public Object run() {
                        progressDialog.dismiss();
                        getContactRegister();
                        return null;
                    }
                }).execute();

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            progressDialog.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    public void   getContactRegister( ){
        API.getContactRegister(getQueue(),contactList, new MyCallback.Callback1<List<UserBean>>() {
            @Override
            public Object run(List<UserBean> param) {
                // A null result leaves the previous rows untouched, but the loading flag is still
                // cleared and the adapter refreshed either way.
                if(param!=null){
                    list.clear();
                    list.addAll(param);
                }
                adapter.setLoadingMore(false);
                adapter.notifyDataSetChanged();

                return null;
            }
        });
    }


}
