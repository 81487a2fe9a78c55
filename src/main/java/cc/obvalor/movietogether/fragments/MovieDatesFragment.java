/*
 * Shows the dates posted for one movie in a vertical list, and can drive the hosting
 * MovieActivity's header while the list scrolls. onCreate keeps the host and the movie id.
 * onCreateView wires the list, adapter, empty view and footer, and the footer's runnable is what
 * calls requestList. A response replaces the list contents and turns further loading off. The
 * header link runs only after setActivable(true).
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
import cc.obvalor.movietogether.adapters.MovieDateAdapter;
import cc.obvalor.movietogether.beans.DateBean;
import cc.obvalor.movietogether.itemdecorations.DividerItemDecoration;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.QuickReturnUtils;
import cc.obvalor.movietogether.utils.RecyclerViewFooter;

import java.util.ArrayList;

public class MovieDatesFragment extends Fragment {
    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;
    @InjectView(R.id.emptyView)
    TextView emptyView;

    private RecyclerView.LayoutManager layoutManager;

    private ArrayList<DateBean> list = new ArrayList<>();

    private MovieDateAdapter adapter;
    private MovieActivity parent;
    private RecyclerViewFooter footer;
    /**
     * Read from the arguments in onCreate, so the fragment must be created with a Bundle holding
     * the key "movieId"; otherwise getArguments() returns null and onCreate throws.
     */
    private String movieId;

    /**
     * Gates the header scrolling in onScrolled; it stays false until something calls setActivable.
     */
    private boolean activable = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (MovieActivity) getActivity();
        movieId = getArguments().getString("movieId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie_dates, container, false);
        ButterKnife.inject(this, view);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), null));
        // requestList changes the list given here in place and then calls notifyDataSetChanged,
        // instead of handing the adapter a new list.
        adapter = new MovieDateAdapter(parent, parent.getQueue(), list);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(emptyView);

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
                if (activable) {
                    // Runs on every scroll event but reaches the host only while activable is
                    // true, and the QuickReturnUtils value is passed on with its sign flipped.
                    int scrollY = -QuickReturnUtils.getScrollY(recyclerView, 1);
                    parent.scrollHeader(scrollY);
                }
            }
        });

        return view;
    }

    private void requestList() {
        API.datesInMovie(parent.getQueue(), movieId, new MyCallback.Callback1<ArrayList<DateBean>>() {
            @Override
            public Object run(ArrayList<DateBean> dates) {
                // A null result leaves whatever is already shown and only stops further loading.
                if (dates == null) {
                    footer.setCanLoadMore(false);
                } else {
                    // Results replace the list, which outlives the view.
                    list.clear();
                    list.addAll(dates);
                    adapter.notifyDataSetChanged();
                    // Both branches call setCanLoadMore(false), so every response, success or
                    // failure, leaves the footer in that state.
                    footer.setCanLoadMore(false);
                }
                return null;
            }
        });
    }

    public boolean isActivable() {
        return activable;
    }

    public void setActivable(boolean activable) {
        this.activable = activable;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls recyclerView and emptyView through the injector's reset, while list keeps its
        // items for the next onCreateView.
        ButterKnife.reset(this);
    }
}
