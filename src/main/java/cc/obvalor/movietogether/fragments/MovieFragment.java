/*
 * Lists the movies of the current city for MainActivity, fetches them once the view exists, and
 * can sort them on demand. onViewCreated calls requestData, which takes the city from AppContext
 * and passes its id to requestList. The network callback appends the results, removes repeated ids
 * through filterList and refreshes the adapter. sortListView stores the chosen mode in
 * sortFunction, which the comparator reads during Collections.sort, so the field must be set
 * before sorting. Tapping the empty view runs the request again.
 */
package cc.obvalor.movietogether.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.AppContext;
import cc.obvalor.movietogether.MainActivity;
import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.adapters.MovieHotChatAdapter;
import cc.obvalor.movietogether.beans.CityBean;
import cc.obvalor.movietogether.beans.MovieBean;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.DateUtils;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.RecyclerViewFooter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class MovieFragment extends Fragment {
    @InjectView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;
    @InjectView(R.id.emptyView)
    RelativeLayout emptyView;

    private ArrayList<MovieBean> list = new ArrayList<>();
    private MovieHotChatAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private MainActivity parent;
    private RecyclerViewFooter footer;
    private CityBean city;

    /**
     * Today's date as a yyyyMMdd number, set in onCreateView and used by the date comparator as
     * the reference point.
     */
    private int timeToday;
    /**
     * Sort mode read by sortComparator: 0 sorts by show date, 1 by rating descending, 2 by wish
     * count descending; any other value makes every pair compare equal.
     */
    private int sortFunction;

    public static MovieFragment newInstance() {
        return new MovieFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie, container, false);
        ButterKnife.inject(this, view);
        timeToday = Integer.valueOf(DateUtils.dateToStr(new Date(), "yyyyMMdd"));

        //下拉刷新
        swipeRefreshLayout.setColorSchemeResources(R.color.white);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.theme_primary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The indicator is simply dismissed after 2000 ms; the null check matters because
                // onDestroyView may have reset the field before the delay ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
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
        adapter = new MovieHotChatAdapter(parent, parent.getQueue(), list, null);
        recyclerView.setAdapter(adapter);

        footer = RecyclerViewFooter.create(recyclerView, new Runnable() {
            @Override
            public void run() {
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestData();
    }

    public void requestData() {
        city = AppContext.getCurrrentCity();
        if (city == null) {
            // With no city there is nothing to query, so the loading state is dropped and the
            // empty view, which retries on tap, is shown.
            adapter.setLoadingMore(false);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            adapter.setLoadingMore(true);
            emptyView.setVisibility(View.GONE);
            if (city != null) {
                // Any exception thrown while starting the request falls back to the same empty
                // state as a missing city.
                try {
                    requestList(city.getWepiao_id());
                } catch (Exception e) {
                    adapter.setLoadingMore(false);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                adapter.setLoadingMore(false);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void requestList(String cityId) {
        if (TextUtils.isEmpty(cityId)) {
            adapter.setLoadingMore(false);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            API.movieWillPlaying(parent.getQueue(), cityId, new MyCallback.Callback1<ArrayList<MovieBean>>() {
                @Override
                public Object run(ArrayList<MovieBean> movies) {
                    if (movies != null) {
                        // Results are appended rather than replacing the list, so a retry can
                        // bring back movies already shown; filterList removes those repeats before
                        // the adapter is notified.
                        list.addAll(movies);
                        filterList();
                        adapter.notifyDataSetChanged();
                    } else {
                        // A failed response shows the empty view only when nothing was loaded
                        // before; the null check covers a callback that arrives after the views
                        // were reset.
                        if (list.isEmpty()) {
                            if (emptyView != null) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    adapter.setLoadingMore(false);
                    return null;
                }
            });
        }
    }

    public void sortListView(int function) {
        sortFunction = function;
        // The list is reordered in place, and notifyDataSetChanged makes the adapter redraw it in
        // the new order.
        Collections.sort(list, sortComparator);
        adapter.notifyDataSetChanged();
    }

    Comparator<MovieBean> sortComparator = new Comparator<MovieBean>() {
        @Override
        public int compare(MovieBean lhs, MovieBean rhs) {
            int result = 0;
            if (sortFunction == 0) {
                int l = 0;
                int r = 0;
                // Only a 10-character show time gets a distance: the characters at 0-3, 5-6 and
                // 8-9 are joined into one yyyyMMdd number, and today's value is subtracted from
                // it. Any other length counts as distance 0 and so sorts alongside today.
                if (lhs.getShow_time().length() == 10) {
                    l = Math.abs(Integer.valueOf(lhs.getShow_time().substring(0, 4) + lhs.getShow_time().subSequence(5, 7) + lhs.getShow_time().subSequence(8, 10)) - timeToday);
                }
                if (rhs.getShow_time().length() == 10) {
                    r = Math.abs(Integer.valueOf(rhs.getShow_time().substring(0, 4) + rhs.getShow_time().subSequence(5, 7) + rhs.getShow_time().subSequence(8, 10)) - timeToday);
                }
                result = l - r;
            } else if (sortFunction == 1) {
                int l = 0;
                int r = 0;
                // A rating of "-" counts as 0, and any other rating is scaled by ten and
                // truncated. For example "7.5" becomes 75 and "7.49" becomes 74, so the order
                // follows the first decimal only, and r - l puts higher ratings first.
                if (!lhs.getDouban_rating().equals("-")) {
                    l = (int) (Float.valueOf(lhs.getDouban_rating()) * 10);
                }
                if (!rhs.getDouban_rating().equals("-")) {
                    r = (int) (Float.valueOf(rhs.getDouban_rating()) * 10);
                }
                result = r - l;
            } else if (sortFunction == 2) {
                // Wish counts must be numeric strings, because Integer.valueOf throws
                // NumberFormatException otherwise and the exception escapes Collections.sort.
                int l = Integer.valueOf(lhs.getDouban_wish_count());
                int r = Integer.valueOf(rhs.getDouban_wish_count());
                result = r - l;
            }
            return result;
        }
    };

    //过滤掉重复的电影
    public void filterList() {
        // Keeps the first occurrence of each id. For ids A, B, A, A, the pass at i = 0 removes
        // index 2, then steps j back so the A that slid into index 2 is checked too, leaving A, B.
        for (int i = 0; i < list.size(); i++) {
            MovieBean movie = list.get(i);
            for (int j = i + 1; j < list.size(); j++) {
                if (movie.getId().equals(list.get(j).getId())) {
                    list.remove(j);
                    j--;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
