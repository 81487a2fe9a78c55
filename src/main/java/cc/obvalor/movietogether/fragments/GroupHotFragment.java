/*
 * Lists groups from the API's hot-groups request in a vertical RecyclerView with dividers, and
 * requests the list each time the view is created. requestList replaces the contents of the list
 * object given to the adapter and then notifies the adapter. A swipe refresh layout is configured
 * but then disabled.
 */
package cc.obvalor.movietogether.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.MainActivity;
import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.adapters.GroupAdapter;
import cc.obvalor.movietogether.beans.GroupBean;
import cc.obvalor.movietogether.itemdecorations.DividerItemDecoration;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.RecyclerViewFooter;

import java.util.ArrayList;

public class GroupHotFragment extends Fragment {
    @InjectView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;
    private GroupAdapter adapter;
    private ArrayList<GroupBean> list = new ArrayList<GroupBean>();
    private RecyclerViewFooter footer;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Cast from getActivity() in onCreate; its request queue is used for both the adapter and
     * requestList.
     */
    private MainActivity parent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (MainActivity) getActivity();
    }

    public void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_hot, container, false);
        ButterKnife.inject(this, view);
        swipeRefreshLayout.setColorSchemeResources(R.color.white);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.theme_primary);
        // The refresh only hides the spinner after 2000 ms and loads no data; setEnabled(false)
        // below also turns the gesture off.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed task can run after onDestroyView has nulled the layout,
                        // hence the null check.
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }, 2000);
            }
        });
        swipeRefreshLayout.setEnabled(false);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), null));
        adapter = new GroupAdapter(parent, parent.getQueue(), list);
        recyclerView.setAdapter(adapter);
        // The footer's load-more action is empty; only its load-more flag is set, always to false.
        footer = RecyclerViewFooter.create(recyclerView, new Runnable() {
            @Override
            public void run() {

            }
        });
        requestList();
        return view;
    }

    /**
     * On success, the reply replaces the list contents in place and notifies the adapter. On a
     * null reply the list is kept and only load-more is turned off.
     */
    public void requestList() {
        API.hotGroups(parent.getQueue(), new MyCallback.Callback1<ArrayList<GroupBean>>() {
            @Override
            public Object run(ArrayList<GroupBean> param) {
                if (param == null) {
                    footer.setCanLoadMore(false);
                } else {
                    list.clear();
                    list.addAll(param);
                    adapter.notifyDataSetChanged();
                    footer.setCanLoadMore(false);
                }
                return null;
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, swipeRefreshLayout and recyclerView are null, but the requestList callback
        // still calls the adapter and footer.
        ButterKnife.reset(this);
    }
}
