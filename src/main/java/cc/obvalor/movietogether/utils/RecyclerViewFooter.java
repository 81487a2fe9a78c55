/*
 * Watches a RecyclerView for the moment its last visible row comes within two rows of the end, and
 * then runs a caller-supplied load-more callback once. Two triggers feed the same check: a child
 * view being attached, and a downward scroll. The canLoadMore and isLoadingMore flags are shared
 * by both triggers and gate every call. After each load the caller must call loadFinish, or no
 * further callback will ever run. The layout manager must be a LinearLayoutManager, because both
 * listeners cast to it.
 */
package cc.obvalor.movietogether.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class RecyclerViewFooter {
    private RecyclerView recyclerView;
    /**
     * Master switch. When false, neither listener calls the callback.
     */
    private boolean canLoadMore = false;
    /**
     * Set just before the callback runs and cleared only by loadFinish or setCanLoadMore(false),
     * so a burst of scroll events yields one load.
     */
    private boolean isLoadingMore = false;
    private Runnable loadingMoreCallback;
    private AdapterFooterManager adapterFooterManager;
    private RecyclerViewFooter(){}
    private RecyclerViewFooter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Also checks when rows are attached, so a list too short to scroll can still ask for
        // more.
        recyclerView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager)((RecyclerView)parent).getLayoutManager();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = ((RecyclerView)parent).getAdapter().getItemCount();
                // With 20 items the threshold is 18, so a last visible position of 18 or 19 fires
                // the callback.
                if(lastVisibleItem >= totalItemCount - 2 && canLoadMore && !isLoadingMore) {
                    isLoadingMore = true;
                    loadingMoreCallback.run();
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });
        // Unlike the hierarchy check, this one also requires dy > 0, so only downward scrolls
        // trigger it.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = recyclerView.getAdapter().getItemCount();
                if(lastVisibleItem >= totalItemCount - 2 && dy > 0) {
                    if(canLoadMore && !isLoadingMore) {
                        isLoadingMore = true;
                        loadingMoreCallback.run();
                    }
                }
            }
        });
    }

    /**
     * Returns null when there is no view or no adapter. Because of this, the adapter must be set
     * before the call. Loading starts enabled.
     */
    public static RecyclerViewFooter create(RecyclerView recyclerView, Runnable loadingMoreCallback){
        if(recyclerView == null || recyclerView.getAdapter() == null)
            return null;

        RecyclerViewFooter footer = new RecyclerViewFooter(recyclerView);
        footer.setLoadingMoreCallback(loadingMoreCallback);
        footer.setCanLoadMore(true);
        return  footer;
    }

    /**
     * Call once the loaded rows are in place, so the next approach to the end can trigger again.
     */
    public void loadFinish(){
        isLoadingMore = false;
    }

    public void setLoadingMoreCallback(Runnable loadingMoreCallback) {
        this.loadingMoreCallback = loadingMoreCallback;
    }

    /**
     * Mirrors the flag to the adapter only when it implements AdapterFooterManager.
     */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        if(recyclerView.getAdapter() instanceof AdapterFooterManager){
            ((AdapterFooterManager)recyclerView.getAdapter()).setLoadingMore(canLoadMore);
        }
        // Disabling also clears a pending load, so re-enabling later does not stay blocked.
        if(!canLoadMore)
            this.isLoadingMore = false;
    }

    /**
     * Optional adapter hook, told whether a loading footer should show.
     */
    public interface AdapterFooterManager{
        void setLoadingMore(boolean loadingMore);
    }
}
