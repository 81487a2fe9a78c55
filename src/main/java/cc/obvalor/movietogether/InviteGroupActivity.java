/*
 * Lets the user pick one of their groups for a group date and hands that pick back to the caller.
 * start passes the current pick in the "group" extra. onCreate reads it, builds the list adapter
 * over groupList and that pick, and then loads the groups with API.myGroups. The adapter reports
 * each new pick through OnDataChangeListener, which updates invitedGroup, and the confirm button
 * sends invitedGroup back as the result.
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

import cc.obvalor.movietogether.adapters.InviteListGroupAdapter;
import cc.obvalor.movietogether.beans.GroupBean;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.PxUtils;
import cc.obvalor.movietogether.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Picks the group to invite to a group date from the user's groups. "确定" returns the chosen group
 * (null when none is chosen) as the Parcelable extra "group" with RESULT_OK, for request code
 * REQUEST_INVITE_GROUP; the host hands it to ActiveGroupFragment.notifyDateChange. Back returns
 * nothing.
 */
public class InviteGroupActivity extends BaseActivity {

    /**
     * Distinct from InvitePeopleActivity's code 0, so a caller that starts both pickers can tell
     * their results apart in onActivityResult.
     */
    public static final int REQUEST_INVITE_GROUP = 1;

    /**
     * The adapter is given this same list object, so the list is refilled in place and never
     * replaced.
     */
    private ArrayList<GroupBean> groupList = new ArrayList<>();
    /**
     * Starts as the incoming pick, which is null when the caller passes none, and then follows
     * each pick the adapter reports; this is the value confirm returns.
     */
    private GroupBean invitedGroup;
    private InviteListGroupAdapter adapter;

    public static void start(Activity activity, GroupBean invitedGroup) {
        Intent intent = new Intent(activity, InviteGroupActivity.class);
        intent.putExtra("group", invitedGroup);
        activity.startActivityForResult(intent, REQUEST_INVITE_GROUP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_group);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, PxUtils.dip2px(this, 10));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setTitle("邀请小组");
        setSupportActionBar(toolbar);

        invitedGroup = getIntent().getParcelableExtra("group");

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InviteListGroupAdapter(this, getQueue(), groupList, invitedGroup);
        adapter.setEmptyView((TextView) findViewById(R.id.emptyView));
        adapter.setOnDataChangeListener(new InviteListGroupAdapter.OnDataChangeListener() {
            @Override
            public void onDataChange(GroupBean group) {
                invitedGroup = group;
                // Rebinds the rows so only the chosen group keeps its check mark.
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(adapter);

        findViewById(R.id.confirmBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("group", invitedGroup);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        requestGroups();
    }

    void requestGroups() {
        API.myGroups(getQueue(), new MyCallback.Callback1<ArrayList<GroupBean>>() {
            @Override
            public Object run(ArrayList<GroupBean> groups) {
                // A null result means the request failed.
                if (groups != null) {
                    // Cleared and refilled rather than reassigned, because the adapter holds a
                    // reference to groupList and a new list object would never reach it.
                    groupList.clear();
                    groupList.addAll(groups);
                } else {
                    ToastUtils.show("小组列表加载失败");
                }
                // Runs on success and on failure alike, so the loading state ends either way.
                adapter.setIsLoadingMore(false);
                return null;
            }
        });
    }
}
