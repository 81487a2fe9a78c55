/*
 * Feeds a RecyclerView a comment list framed by a leading spacer row and an optional trailing
 * footer row. getItemCount derives the row count from the shared list's size and the isLoadingMore
 * flag. getItemViewType and onBindViewHolder both map positions against that count, so all three
 * must agree on the layout. setLoadingMore flips the flag and refreshes every row, which adds or
 * drops the footer. Only comment rows are bound; spacer and footer rows show their layout as
 * inflated.
 */
package cc.obvalor.movietogether.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.beans.MovieCommentBean;
import cc.obvalor.movietogether.utils.RecyclerViewFooter;

import com.android.volley.RequestQueue;

import java.util.ArrayList;

/**
 * 电影短评列表. Position 0 is a spacer under the movie screen's header, comments follow at
 * 1..list.size(), and while loading one footer row is appended last.
 */
public class MovieCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecyclerViewFooter.AdapterFooterManager {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; the values
     * only need to differ from each other.
     */
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 2;

    private final LayoutInflater layoutInflater;
    private ArrayList<MovieCommentBean> list;
    /**
     * True while a footer row is shown; changed only through setLoadingMore.
     */
    private boolean isLoadingMore = false;
    /**
     * Optional view whose visibility getItemCount sets; while it is null no empty state is shown.
     */
    View emptyView;

    /**
     * The list is kept by reference; the caller notifies after changing it. Comments carry no
     * pictures, so the queue is not needed.
     */
    public MovieCommentAdapter(Context context, RequestQueue requestQueue, ArrayList<MovieCommentBean> list) {
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Spacer and footer use the bare SimpleViewHolder because nothing in them is bound.
        switch (viewType) {
            case TYPE_FOOTER:
                return new SimpleViewHolder(layoutInflater.inflate(R.layout.view_footer_loadingmore, parent, false));
            case TYPE_HEADER:
                return new SimpleViewHolder(layoutInflater.inflate(R.layout.item_movie_head, parent, false));
            case TYPE_ITEM:
                return new ItemViewHolder(layoutInflater.inflate(R.layout.item_movie_comment, parent, false));
            default:
                // Reached only if getItemViewType returns a code other than the three constants.
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 comments while loading gives 3 + 1 + 1 = 5 rows, with the spacer at 0,
        // comments at 1..3 and the footer at 4; an empty list that is not loading gives 1.
        int count = list.size() + 1 + (isLoadingMore ? 1 : 0);
        // The empty view shows only when the spacer is the sole row, so not while loading.
        if (emptyView != null) {
            emptyView.setVisibility(count == 1 ? View.VISIBLE : View.INVISIBLE);
        }
        return count;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        // Footer only when loading and at the last position: with 3 comments and loading, position
        // 4 is the footer and 1..3 are items. Calling getItemCount here also updates the empty
        // view.
        return isLoadingMore && position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Spacer and footer holders are SimpleViewHolder and fall through without binding.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder vh = (ItemViewHolder) holder;
            // Minus one skips the spacer row.
            MovieCommentBean comment = list.get(position - 1);
            vh.nameTextView.setText(comment.getName());
            vh.timeTextView.setText(comment.getTime());
            vh.contentTextView.setText(comment.getContent());
            // A null or empty source hides the line. Setting VISIBLE again is needed because a
            // recycled holder may still carry GONE from an earlier row.
            if (TextUtils.isEmpty(comment.getFrom())) {
                vh.fromTextView.setVisibility(View.GONE);
            } else {
                vh.fromTextView.setVisibility(View.VISIBLE);
                vh.fromTextView.setText("来自 " + comment.getFrom());
            }
        }
    }

    @Override
    public void setLoadingMore(boolean loadingMore) {
        isLoadingMore = loadingMore;
        // A full refresh, because adding or removing the footer shifts the row count by one.
        notifyDataSetChanged();
    }

    static class SimpleViewHolder extends RecyclerView.ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameTextView;
        TextView timeTextView;
        TextView contentTextView;
        TextView fromTextView;

        /**
         * Looks up the four text views once, so binding does not search the view tree for every
         * row.
         */
        ItemViewHolder(View itemView) {
            super(itemView);
            nameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
            timeTextView = (TextView) itemView.findViewById(R.id.timeTextView);
            contentTextView = (TextView) itemView.findViewById(R.id.contentTextView);
            fromTextView = (TextView) itemView.findViewById(R.id.fromTextView);
        }
    }
}
