/*
 * Shows a paged list of date entries for the current city, optionally filtered by creator gender
 * and by time. requestList fetches LOAD_PER_PAGE items after the lastId cursor, replacing the list
 * when lastId is null and appending otherwise. Pull-to-refresh and the footer post codes 1 and 2
 * through the activity after 1000 ms; handler turns 1 into a first-page reload and 2 into a
 * next-page request. filterListView changes a filter and reloads from the first page.
 */
package cc.obvalor.movietogether.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.AppContext;
import cc.obvalor.movietogether.MainActivity;
import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.adapters.DateAdapter;
import cc.obvalor.movietogether.beans.DateBean;
import cc.obvalor.movietogether.beans.MovieBean;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.DateUtils;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.RecyclerViewFooter;

import java.util.ArrayList;
import java.util.Date;

public class DateFragment extends Fragment {
    private static final int LOAD_PER_PAGE = 10;

    /**
     * One day in milliseconds is 86,400,000, so perWeak is 604,800,000; both are added to
     * timeToday as upper bounds of the time filters.
     */
    private static final long perDay = 24 * 60 * 60 * 1000;
    private static final long perWeak = perDay * 7;

    @InjectView(R.id.recyclerView) public RecyclerView recyclerView;
    @InjectView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
    @InjectView(R.id.emptyView) View emptyView;
    private RecyclerView.LayoutManager layoutManager;

    private DateAdapter adapter;
    private ArrayList<DateBean> list = new ArrayList<>();

    /**
     * Cursor for the next page: the id of the last item of the latest full page. Null means the
     * next response replaces the list.
     */
    private String lastId = null;

    private MainActivity parent;
    private RecyclerViewFooter footer;

    /**
     * Gender filter: 0 keeps male creators only, 1 female only, 2 all. filterFlag2 is the time
     * filter: 0 today, 1 within a week, 2 any time.
     */
    private int filterFlag1 = 2;
    private int filterFlag2 = 2;

    private long timeToday = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_date, container, false);
        ButterKnife.inject(this, view);

        // Truncates the current time to the start of the day by formatting it as yyyy-MM-dd and
        // parsing that string back.
        timeToday = DateUtils.strToDate(
                DateUtils.dateToStr(new Date(), "yyyy-MM-dd"), "yyyy-MM-dd").getTime();

        swipeRefreshLayout.setColorSchemeResources(R.color.white);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.theme_primary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                parent.sendMsgDelayed(1, 1000);
            }
        });
        // Pull-to-refresh stays off until requestList gets a response.
        swipeRefreshLayout.setEnabled(false);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DateAdapter(parent, parent.getQueue(), list);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);

        footer = RecyclerViewFooter.create(recyclerView, new Runnable() {
            @Override
            public void run() {
                parent.sendMsgDelayed(2, 1000);
            }
        });

        return view;
    }

    /**
     * A null cityId sends nothing, and a null response keeps the activity's old hotMovieList.
     */
    public void requestHotMovies(String cityId) {
        if (cityId == null) {
            return;
        }
        API.hotMovies(parent.getQueue(), cityId, new MyCallback.Callback1<ArrayList<MovieBean>>() {
            @Override
            public Object run(ArrayList<MovieBean> movieBeans) {
                if (movieBeans != null) {
                    parent.hotMovieList.clear();
                    parent.hotMovieList.addAll(movieBeans);
                    adapter.notifyDataSetChanged();
                }
                return null;
            }
        });
    }

    public void handler(Message msg) {
        switch (msg.what) {
            case 1:
                lastId = null;
                // falls through: a refresh reloads from the first page
            case 2:
                requestList();
                break;
        }
    }

    /**
     * Matches by id, not by reference, and removes only the first match.
     */
    public void removeDate(DateBean dateBean) {
        DateBean needRm = null;
        for (DateBean bean : list) {
            if (bean.getId().equals(dateBean.getId())) {
                needRm = bean;
                break;
            }
        }
        list.remove(needRm);
        adapter.notifyDataSetChanged();
    }

    public void requestList() {
        if (AppContext.getCurrrentCity() == null) {
            footer.setCanLoadMore(false);
            return;
        }

        API.datesV2(parent.getQueue(), AppContext.getCurrrentCity().getId(),
                lastId, LOAD_PER_PAGE, new MyCallback.Callback1<ArrayList<DateBean>>() {

            @Override
            public Object run(ArrayList<DateBean> beanArrayList) {
                // A null result means the request failed: the spinner stops and load-more is
                // switched off, and the list stays as it was.
                if (beanArrayList == null) {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setEnabled(true);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    footer.setCanLoadMore(false);
                    return null;
                }

                // A null cursor marks the first page, which replaces the old entries and re-arms
                // load-more.
                if (lastId == null) {
                    list.clear();
                    footer.setCanLoadMore(true);
                }

                // Filters apply only to the page just fetched. A full page of 10 can therefore add
                // fewer rows, while the cursor still advances to the unfiltered last item.
                if (filterFlag1 != 2 || filterFlag2 != 2) {
                    for (DateBean dateBean : beanArrayList) {
                        boolean canAdd = true;
                        boolean timeMatch = true;

                        switch (filterFlag1) {
                            case 0:
                                canAdd = dateBean.getCreator().getGender().equals("male");
                                break;
                            case 1:
                                canAdd = dateBean.getCreator().getGender().equals("female");
                                break;
                        }

                        // && binds tighter than ||, so an entry passes if it lies strictly between
                        // timeToday and the bound, or if it is TIME_UNLIMITED. With timeToday = T,
                        // a date at T + 3 h passes both filters, one at T + 2 days passes only the
                        // week filter, and one at exactly T passes neither.
                        switch (filterFlag2) {
                            case 0:
                                timeMatch = dateBean.getTime() > timeToday
                                        && dateBean.getTime() < timeToday + perDay
                                        || (dateBean.getTime() == DateUtils.TIME_UNLIMITED);
                                break;
                            case 1:
                                timeMatch = dateBean.getTime() > timeToday
                                        && dateBean.getTime() < timeToday + perWeak
                                        || (dateBean.getTime() == DateUtils.TIME_UNLIMITED);
                                break;
                        }

                        if (canAdd && timeMatch) {
                            list.add(dateBean);
                        }
                    }
                } else {
                    list.addAll(beanArrayList);
                }

                adapter.notifyDataSetChanged();

                // Tested before lastId is advanced below, so only a first-page response stops the
                // spinner. The null check covers a reply that arrives after onDestroyView has
                // reset the views.
                if (lastId == null && swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);
                }

                // Only a page of exactly LOAD_PER_PAGE items moves the cursor; a shorter page ends
                // load-more.
                if (beanArrayList.size() == LOAD_PER_PAGE) {
                    lastId = beanArrayList.get(beanArrayList.size() - 1).getId();
                } else {
                    footer.setCanLoadMore(false);
                }

                footer.loadFinish();

                return null;
            }
        });
    }

    /**
     * Clears the cursor and the list and re-arms load-more, but does not notify the adapter or
     * request a page.
     */
    public void requestCityChange() {
        lastId = null;
        list.clear();
        footer.loadFinish();
        footer.setCanLoadMore(true);
    }

    /**
     * Prepends the new date by refilling the same list object from a copy that starts with it.
     */
    public void notifyCreateDate(DateBean dateBean) {
        ArrayList<DateBean> dateBeans = new ArrayList<>();
        dateBeans.add(dateBean);
        dateBeans.addAll(list);
        list.clear();
        list.addAll(dateBeans);
        adapter.notifyDataSetChanged();
    }

    /**
     * Positions 0 to 2 set the gender filter; 3 and up set the time filter to position minus 3, so
     * position 4 selects one week. The synthetic ACTION_CANCEL ends any gesture in progress before
     * the first-page reload.
     */
    public void filterListView(int position) {
        if (position < 3) {
            filterFlag1 = position;
        } else {
            filterFlag2 = position -= 3;
        }

        recyclerView.dispatchTouchEvent(
                MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));

        swipeRefreshLayout.setRefreshing(true);
        lastId = null;
        requestList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
