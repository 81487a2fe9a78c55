/*
 * Lists the comments for one movie and, while marked activable, passes the list's scroll offset to
 * MovieActivity.scrollHeader. The movie id comes from the "doubanId" argument in onCreate. The
 * view then sets up the adapter, the empty view and a loading footer whose callback fetches the
 * comments. Each response replaces the whole list and turns further loading off, and the owner
 * toggles activable and can read the RecyclerView through the public accessors.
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

import cc.obvalor.movietogether.MovieActivity;
import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.adapters.MovieCommentAdapter;
import cc.obvalor.movietogether.beans.MovieCommentBean;
import cc.obvalor.movietogether.itemdecorations.DividerItemDecoration;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.QuickReturnUtils;
import cc.obvalor.movietogether.utils.RecyclerViewFooter;

import java.util.ArrayList;

public class MovieCommentsFragment extends Fragment {
    @InjectView(R.id.recyclerView) RecyclerView recyclerView;
    @InjectView(R.id.emptyView) TextView emptyView;

    private MovieActivity parent;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerViewFooter footer;
    private ArrayList<MovieCommentBean> list = new ArrayList<>();
    private MovieCommentAdapter adapter;
    private String movieId;
    private boolean activable = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (MovieActivity) getActivity();
        // getArguments() must be non-null here, so a fragment created without arguments throws at
        // this line.
        movieId = getArguments().getString("doubanId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie_comments, container, false);
        ButterKnife.inject(this, view);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), null));
        adapter = new MovieCommentAdapter(parent, parent.getQueue(), list);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(emptyView);


        // 底部转菊花
        footer = RecyclerViewFooter.create(recyclerView, new Runnable() {
            @Override
            public void run() {
                requestList();
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scroll events are dropped unless activable is true. The value from
                // QuickReturnUtils.getScrollY is negated before it reaches the parent.
                if (activable) {
                    int scrollY = -QuickReturnUtils.getScrollY(recyclerView, 1);
                    parent.scrollHeader(scrollY);
                }
            }
        });

        return view;
    }

    private void requestList() {
        API.movieComments(parent.getQueue(), movieId, new MyCallback.Callback1<ArrayList<MovieCommentBean>>() {
            @Override
            public Object run(ArrayList<MovieCommentBean> comments) {
                // Both branches turn loading off, so one response, null or not, ends loading. A
                // null response keeps whatever is already listed.
                if (comments == null) {
                    footer.setCanLoadMore(false);
                } else {
                    list.clear();
                    list.addAll(comments);
                    adapter.notifyDataSetChanged();

                    footer.setCanLoadMore(false);
                }
                return null;
            }
        });
    }

    public boolean isActivable() {
        return activable;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setActivable(boolean activable) {
        this.activable = activable;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
