/*
 * Shows groups in a list with dividers. onCreateView loads once through requestList, which
 * replaces list with every group from API.allGroups and turns load-more off, so the footer's empty
 * runnable never pages. A second path builds a sectioned list: requestList(index) fetches up to 3
 * groups for one category into categoryGroups and counts replies in loadedLen. When loadedLen
 * reaches needLoadLen, dealAllGroups flattens the results into header, group and "more" entries.
 */
package cc.obvalor.movietogether.fragments;

import android.app.Fragment;
import android.os.Bundle;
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
import cc.obvalor.movietogether.beans.CategoryBean;
import cc.obvalor.movietogether.beans.GroupBean;
import cc.obvalor.movietogether.itemdecorations.DividerItemDecoration;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.RecyclerViewFooter;

import java.util.ArrayList;
import java.util.List;

public class GroupAllFragment extends Fragment {

    @InjectView(R.id.recyclerView) RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private GroupAdapter adapter;
    private DividerItemDecoration dividerItemDecoration;

    private MainActivity parent;
    private RecyclerViewFooter footer;

    private List<CategoryBean> categoryBeans = new ArrayList<>();
    /**
     * Indexed like categoryBeans; dealAllGroups skips slots that are null or empty.
     */
    private ArrayList<GroupBean>[] categoryGroups;

    private ArrayList<GroupBean> list = new ArrayList<>();

    /**
     * needLoadLen is the number of category replies expected, and loadedLen the number received so
     * far, failed ones included.
     */
    private int needLoadLen = 0;
    private int loadedLen = 0;

    public void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_all, container, false);
        ButterKnife.inject(this, view);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(dividerItemDecoration = new DividerItemDecoration(getActivity(), null));

        adapter = new GroupAdapter(parent, parent.getQueue(), list);
        recyclerView.setAdapter(adapter);

        footer = RecyclerViewFooter.create(recyclerView, new Runnable() {
            @Override
            public void run() {

            }
        });

        requestList();

        return view;
    }

    public void requestList() {
        API.allGroups(parent.getQueue(), new MyCallback.Callback1<List<GroupBean>>() {
            @Override
            public Object run(List<GroupBean> beanList) {
                // On a null response the shown list is kept and load-more is switched off.
                if (beanList == null) {
                    footer.setCanLoadMore(false);
                    return null;
                }

                list.clear();
                list.addAll(beanList);

                // The whole set arrives in one response, so there is never a next page.
                footer.setCanLoadMore(false);

                adapter.notifyDataSetChanged();
                return null;
            }
        });
    }

    private void requestList(final int index) {
        API.categoryGroups(parent.getQueue(), categoryBeans.get(index).getId(), 3,
                new MyCallback.Callback1<ArrayList<GroupBean>>() {
            @Override
            public Object run(ArrayList<GroupBean> groupBeanArrayList) {
                // Counted before the null check so a failed category still counts toward
                // needLoadLen. With needLoadLen 3, two successes and one failure, the third reply
                // brings loadedLen to 3 and triggers dealAllGroups.
                loadedLen++;

                if (groupBeanArrayList == null) {
                    if (loadedLen == needLoadLen) {
                        dealAllGroups();
                    }
                    return null;
                }

                categoryGroups[index] = groupBeanArrayList;

                if (loadedLen == needLoadLen) {
                    dealAllGroups();
                }
                return null;
            }
        });
    }

    private void dealAllGroups() {
        list.clear();

        for (int index = 0; index < categoryGroups.length; index++) {
            ArrayList<GroupBean> groups = categoryGroups[index];
            if (groups == null || groups.size() == 0) continue;

            CategoryBean categoryBean = categoryBeans.get(index);
            GroupBean groupBean = new GroupBean();
            // Placeholder entry with id {.section} that carries only the category name and goes
            // before that category's groups.
            groupBean.setId("{.section}");
            groupBean.setName(categoryBean.getName());
            groupBean.setJoined(false);
            list.add(groupBean);

            // Keeps at most 3 groups per category, so a reply of 5 shows the first 3.
            int size = groups.size() > 3 ? 3 : groups.size();
            for (int j = 0; j < size; j++) {
                list.add(groups.get(j));
            }

            // Closing entry with id {.more} that holds the category itself and a label with its
            // name; there is one per non-empty category.
            GroupBean moreBean = new GroupBean();
            moreBean.setId("{.more}");
            moreBean.setCategory(categoryBeans.get(index));
            moreBean.setName("查看全部 \"" + categoryBean.getName() + "\" 小组");
            list.add(moreBean);
        }

        footer.setCanLoadMore(false);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
