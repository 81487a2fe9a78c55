/*
 * Lists groups either for a category or for a search keyword, chosen by which extra the starting
 * intent carries. onCreate sets the toolbar title from that choice, wires a GroupAdapter with an
 * empty view to the shared list, attaches a footer, then issues one request. Both request methods
 * replace the list's contents with the server reply and notify the adapter. In every outcome they
 * also turn off loading more, so the page shows a single batch.
 */
package cc.obvalor.movietogether;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.adapters.GroupAdapter;
import cc.obvalor.movietogether.beans.CategoryBean;
import cc.obvalor.movietogether.beans.GroupBean;
import cc.obvalor.movietogether.itemdecorations.DividerItemDecoration;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.PxUtils;
import cc.obvalor.movietogether.utils.RecyclerViewFooter;

import java.util.ArrayList;

public class GroupListActivity extends BaseActivity {
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;
    @InjectView(R.id.emptyView)
    TextView emptyView;


    //初始
    private CategoryBean categoryBean;
    /**
     * Set only when no category extra is present; when it is non-null, the search request is
     * chosen later.
     */
    private String keyword;

    //构造数据
    private ArrayList<GroupBean> list = new ArrayList<>();
    private RecyclerView.LayoutManager layoutManager;
    private GroupAdapter adapter;
    private RecyclerViewFooter footer;

    public static void startSearch(Context context, String keyword) {
        Intent intent = new Intent(context, GroupListActivity.class);
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
    }

    public static void startCategory(Context context, CategoryBean categoryBean) {
        Intent intent = new Intent(context, GroupListActivity.class);
        intent.putExtra("category", categoryBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        ButterKnife.inject(this);

        toolbar.setContentInsetsAbsolute(0, PxUtils.dip2px(this, 10));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setCollapsible(true);

        // A category extra wins. When it is present the keyword extra is never read, so keyword
        // stays null and the category request runs.
        categoryBean = getIntent().getParcelableExtra("category");
        if (categoryBean != null) {
            toolbar.setTitle(categoryBean.getName());
        } else {
            keyword = getIntent().getStringExtra("keyword");
            toolbar.setTitle("搜索：" + keyword);
        }

        setSupportActionBar(toolbar);


        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, null));
        // The adapter receives the same list instance that the callbacks refill, so clearing it,
        // adding to it and calling notifyDataSetChanged updates the screen without a new adapter.
        adapter = new GroupAdapter(this, getQueue(), list);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);

        footer = RecyclerViewFooter.create(recyclerView, new Runnable() {
            @Override
            public void run() {
            }
        });

        //开始加载数据
        if (keyword != null) {
            requestSearchList();
        } else {
            requestCategoryList();
        }
    }


    private void requestSearchList() {
        API.searchGroup(getQueue(), keyword, new MyCallback.Callback1<ArrayList<GroupBean>>() {
            @Override
            public Object run(ArrayList<GroupBean> param) {
                // On a null reply the current list is left as it is; either way, load-more is
                // switched off.
                if (param == null) {
                    footer.setCanLoadMore(false);
                } else {
                    // Clearing before adding means a repeated call shows the reply once, instead
                    // of appending it to earlier results.
                    list.clear();
                    list.addAll(param);
                    adapter.notifyDataSetChanged();
                    footer.setCanLoadMore(false);
                }

                return null;
            }
        });
    }


    private void requestCategoryList() {
        // Requests the category's groups with a fixed argument of 40 and handles the reply the
        // same way as the search path.
        API.categoryGroups(getQueue(), categoryBean.getId(), 40, new MyCallback.Callback1<ArrayList<GroupBean>>() {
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


}
