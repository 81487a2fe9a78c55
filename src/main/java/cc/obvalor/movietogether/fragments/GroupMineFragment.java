/*
 * Shows the signed-in user's groups in a vertical list and tells the hosting MainActivity whether
 * a new group may be created. When the view is built, onCreateView wires the adapter, the empty
 * view and a footer with no load-more action, then fetches the groups once; each response replaces
 * the whole list. removeGroup drops one group locally without refetching, and the adapter receives
 * this fragment as a constructor argument. The injected views exist only between onCreateView and
 * onDestroyView, so scrollToTop and removeGroup rely on being called in that window.
 */
package cc.obvalor.movietogether.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.AppContext;
import cc.obvalor.movietogether.MainActivity;
import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.adapters.GroupAdapter;
import cc.obvalor.movietogether.beans.GroupBean;
import cc.obvalor.movietogether.itemdecorations.DividerItemDecoration;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.RecyclerViewFooter;

import java.util.ArrayList;

public class GroupMineFragment extends Fragment {
    @InjectView(R.id.recyclerView) RecyclerView recyclerView;
    @InjectView(R.id.emptyView) TextView emptyView;

    private MainActivity parent;
    private DividerItemDecoration dividerItemDecoration;
    private RecyclerViewFooter footer;
    private RecyclerView.LayoutManager layoutManager;
    private ArrayList<GroupBean> list = new ArrayList<>();
    private GroupAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the host is MainActivity; parent supplies the request queue and
        // receives the create-group flag.
        parent = (MainActivity) getActivity();
    }

    public void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_mine, container, false);
        ButterKnife.inject(this, view);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(dividerItemDecoration = new DividerItemDecoration(getActivity(), null));

        adapter = new GroupAdapter(parent, parent.getQueue(), list, this);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);

        // 底部转菊花
        footer = RecyclerViewFooter.create(recyclerView, new Runnable() {
            @Override
            public void run() {
                // 不需要加载更多
            }
        });


        requestList();
        return view;
    }

    public void removeGroup(GroupBean groupBean) {
        // Groups are matched by id rather than by reference, so a bean obtained elsewhere with the
        // same id still removes the copy held in list; only the first match is removed.
        GroupBean needRm = null;
        for (GroupBean bean : list) {
            if (bean.getId().equals(groupBean.getId())) {
                needRm = bean;
                break;
            }
        }
        list.remove(needRm);
        adapter.notifyDataSetChanged();
    }

    public void requestList() {
        API.myGroups(parent.getQueue(), new MyCallback.Callback1<ArrayList<GroupBean>>() {
            @Override
            public Object run(ArrayList<GroupBean> groups) {
                if (groups != null) {
                    list.clear();
                    list.addAll(groups);
                    adapter.notifyDataSetChanged();

                    footer.setCanLoadMore(false);

                    // Scans for any group whose creator id equals the signed-in token's id. For
                    // example, if one of three returned groups was created by the user, creating
                    // another is disabled; if none was, it is enabled. The loop is bounded by
                    // list.size() but reads groups, and the two have the same size right after
                    // addAll.
                    boolean findMyCreateGroup = false;
                    for (int i = 0; i < list.size(); i++) {
                        GroupBean groupBean = groups.get(i);
                        if (groupBean.getCreater().getId().equals(AppContext.getToken().id)) {
                            findMyCreateGroup = true;
                            break;
                        }
                    }
                    if (findMyCreateGroup) {
                        parent.setCanCreateGroup(false);
                    } else {
                        parent.setCanCreateGroup(true);
                    }

                } else {
                    footer.setCanLoadMore(false);
                }
                return null;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
