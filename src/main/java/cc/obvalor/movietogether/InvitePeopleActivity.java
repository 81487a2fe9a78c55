/*
 * Lets the user choose friends to invite and returns the choice to the caller. start passes the
 * current choice in the "people" extra, and onCreate copies it into invitedList. The avatar strip
 * adapter, the friend list adapter and the confirm button all share invitedList as one list
 * object. The friend list adapter reports changes through OnDataChangeListener, and updateHead
 * then redraws the strip and shows or hides it. Friends load once, at the end of onCreate, through
 * API.friends.
 */
package cc.obvalor.movietogether;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cc.obvalor.movietogether.adapters.InviteHeaderPeopleAdapter;
import cc.obvalor.movietogether.adapters.InviteListPeopleAdapter;
import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.PxUtils;
import cc.obvalor.movietogether.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Picks the friend to invite to a date. The chosen people show as avatars at the top, the user's
 * friends below; "确定" returns the chosen people as the ParcelableArrayList extra "people" with
 * RESULT_OK to the request code 0 the caller started it with. Back returns nothing.
 */
public class InvitePeopleActivity extends BaseActivity {

    /**
     * Returned to the caller's onActivityResult as requestCode; confirm answers it with RESULT_OK
     * and the "people" extra.
     */
    public static final int REQUEST_INVITE_PEOPLE = 0;

    /**
     * Shared with listAdapter by reference, so requestFriends refills it in place.
     */
    private ArrayList<UserBean> friendList = new ArrayList<>();
    /**
     * The header and list adapters are both built over this one list, and confirm returns it as it
     * stands.
     */
    private ArrayList<UserBean> invitedList;
    private InviteHeaderPeopleAdapter headerAdapter;
    private InviteListPeopleAdapter listAdapter;
    private View headLayout;

    /**
     * invitedList is the current choice; the screen edits its own copy.
     */
    public static void start(Activity activity, ArrayList<UserBean> invitedList) {
        Intent intent = new Intent(activity, InvitePeopleActivity.class);
        intent.putParcelableArrayListExtra("people", invitedList);
        activity.startActivityForResult(intent, REQUEST_INVITE_PEOPLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_people);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, PxUtils.dip2px(this, 10));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setTitle("邀请好友");
        setSupportActionBar(toolbar);

        // Always a fresh, non-null list, even when the extra is absent, so updateHead's isEmpty
        // check and both adapters never meet null.
        invitedList = new ArrayList<>();
        ArrayList<UserBean> given = getIntent().getParcelableArrayListExtra("people");
        if (given != null) {
            invitedList.addAll(given);
        }

        headLayout = findViewById(R.id.headLayout);
        RecyclerView headRecyclerView = (RecyclerView) findViewById(R.id.headRecyclerView);
        headRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        headerAdapter = new InviteHeaderPeopleAdapter(this, getQueue(), invitedList);
        headRecyclerView.setAdapter(headerAdapter);
        // Must come after headerAdapter and headLayout are set, since updateHead uses both; here
        // it hides the strip at once when nothing was passed in.
        updateHead();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new InviteListPeopleAdapter(this, getQueue(), friendList, invitedList);
        listAdapter.setEmptyView((TextView) findViewById(R.id.emptyView));
        listAdapter.setOnDataChangeListener(new InviteListPeopleAdapter.OnDataChangeListener() {
            @Override
            public void onDataChange() {
                updateHead();
            }
        });
        recyclerView.setAdapter(listAdapter);

        findViewById(R.id.confirmBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putParcelableArrayListExtra("people", invitedList);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        requestFriends();
    }

    /**
     * The avatar strip shows only while someone is chosen.
     */
    private void updateHead() {
        headerAdapter.notifyDataSetChanged();
        headLayout.setVisibility(invitedList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    void requestFriends() {
        API.friends(getQueue(), new MyCallback.Callback1<ArrayList<UserBean>>() {
            @Override
            public Object run(ArrayList<UserBean> friends) {
                // Filling the list in place keeps listAdapter, which holds this same object, in
                // step with the loaded friends.
                friendList.clear();
                friendList.addAll(friends);
                listAdapter.setIsLoadingMore(false);
                return null;
            }
        }, new MyCallback.Callback1<String>() {
            @Override
            public Object run(String error) {
                ToastUtils.show("好友列表加载失败");
                // The error path ends the loading state too and leaves friendList untouched.
                listAdapter.setIsLoadingMore(false);
                return null;
            }
        });
    }
}
