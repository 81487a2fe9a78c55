/*
 * Lists the user's friends fetched through API, in a mode set by an integer flag that is passed on
 * to ContactAdapter. start uses the flag both as an extra and as the request code.
 * onActivityResult forwards a successful FLAG_CHAT reply back to whoever opened this screen.
 * friendships fills the shared peopleList in place, and notifyView refreshes the adapter after
 * success or failure.
 */
package cc.obvalor.movietogether;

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

import cc.obvalor.movietogether.adapters.ContactAdapter;
import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.MyCallback;

import java.util.ArrayList;
import java.util.List;

public class ContactActivity extends BaseActivity {
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;
    @InjectView(R.id.emptyView)
    TextView emptyView;

    private ContactAdapter contactAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private List<UserBean> peopleList;
    private int flag;

    /**
     * Mode values sent in the flag extra; start also uses the chosen value as the request code, so
     * the caller gets its result under that same number.
     */
    public static int FLAG_INVITE_NOTING = 111;
    public static int FLAG_CHAT = 101;
    public static int FLAG_INVITE_COMMENT = 102;

    public static void start(BaseActivity context, int flag) {
        Intent intent = new Intent(context, ContactActivity.class);
        intent.putExtra("flag", flag);
        context.startActivityForResult(intent, flag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        ButterKnife.inject(this);

        toolbar.setTitle(R.string.title_activity_contact);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        setSupportActionBar(toolbar);

        peopleList = new ArrayList<>();
        // A missing flag extra falls back to FLAG_INVITE_NOTING before the adapter receives it.
        flag = getIntent().getIntExtra("flag", FLAG_INVITE_NOTING);
        contactAdapter = new ContactAdapter(this, queue, peopleList, flag);
        contactAdapter.setEmptyView(emptyView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setAdapter(contactAdapter);
        recyclerView.setLayoutManager(layoutManager);

        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so no option items are added here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    void initData() {
        friendships();
    }

    void friendships() {
        // The first callback handles a response: a non-empty list replaces peopleList, while null
        // or empty keeps the current rows. The second callback handles an error message and only
        // refreshes the view.
        API.friends(getQueue(), new MyCallback.Callback1<ArrayList<UserBean>>() {
            @Override
            public Object run(ArrayList<UserBean> param) {
                if (param != null && param.size() > 0) {
                    peopleList.clear();
                    peopleList.addAll(param);
                }
                notifyView();
                return null;
            }
        }, new MyCallback.Callback1<String>() {
            @Override
            public Object run(String param) {
                notifyView();
                return null;
            }
        });
    }

    void notifyView() {
        contactAdapter.notifyDataSetChanged();
        // Called from both API callbacks, so setLoadingMore(false) follows every response.
        contactAdapter.setLoadingMore(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to a request made with FLAG_CHAT is passed on: its data becomes
        // this screen's result, and the screen closes to hand it to the caller.
        if (resultCode == RESULT_OK && requestCode == FLAG_CHAT) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
