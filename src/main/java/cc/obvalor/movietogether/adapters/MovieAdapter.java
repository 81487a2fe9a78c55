/*
 * Lists movies in a RecyclerView, one row per list entry, with a loading footer appended as the
 * last row while more data is loading. Row n maps directly to list entry n. getItemCount also
 * shows or hides an optional empty view, so that view changes only when the RecyclerView asks for
 * the count. A tap on a row reports its movie to the OnSelectMovieListener passed to the
 * constructor.
 */
package cc.obvalor.movietogether.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.beans.MovieBean;
import cc.obvalor.movietogether.utils.LruImageLoader;
import cc.obvalor.movietogether.utils.RecyclerViewFooter;

import com.android.volley.RequestQueue;

import java.util.ArrayList;

public class MovieAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements RecyclerViewFooter.AdapterFooterManager {
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;
    private Context context;
    private LruImageLoader imageLoader;
    private ArrayList<MovieBean> list;
    private boolean isLoadingMore = false;
    /**
     * Optional and set through setEmptyView. Every getItemCount call shows or hides it as a side
     * effect.
     */
    View emptyView;
    private OnSelectMovieListener onSelectMovieListener;

    public MovieAdapter(Context context, RequestQueue requestQueue, ArrayList<MovieBean> beans, OnSelectMovieListener listener) {
        this.context = context;
        imageLoader = LruImageLoader.create(requestQueue);
        this.list = beans;
        onSelectMovieListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_FOOTER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_footer_loadingmore, parent, false);
                holder = new FooterViewHolder(v);
                break;
            case TYPE_ITEM:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cinema_movie, parent, false);
                holder = new ItemViewHolder(v);
                break;
            default:
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        // Example: 10 movies give 11 rows while loading, the 11th being the footer, and 10
        // otherwise. With no movies and no load the count is 0 and the empty view appears.
        int count = isLoadingMore ? list.size() + 1 : list.size();
        if (emptyView != null) {
            if (count == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                // Also hidden while loading into an empty list, since the footer counts as a row.
                // INVISIBLE keeps the view's space in its layout.
                emptyView.setVisibility(View.INVISIBLE);
            }
        }

        return count;
    }

    public void setEmptyView(View view) {
        this.emptyView = view;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row can be the footer, and only while loading. This calls getItemCount,
        // which also updates the empty view.
        return isLoadingMore && position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder vh = (ItemViewHolder) holder;
            // No offset is needed because there is no header row, and the footer never reaches
            // this branch.
            final MovieBean movie = list.get(position);
            imageLoader.get(movie.getCoverUrl(), vh.coverImageView);
            vh.movieNameTextView.setText(movie.getName());
            vh.moviePropertyTextView.setText("类型：" + movie.getProperty());
            vh.movieActorTextView.setText("主演：" + movie.getActor());
            vh.movieDirectorTextView.setText("导演：" + movie.getDirector());
            // The price is shown as its plain string value, with no unit or label.
            vh.pricePropertyTextView.setText(String.valueOf(movie.getPrice()));
            vh.movieLengthTextView.setText("片长：" + movie.getLength());
            // The listener captures this row's movie, and the holder forwards its clicks to it, so
            // recycling a holder only replaces the target.
            vh.onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener a tap does nothing.
                    if (onSelectMovieListener != null)
                        onSelectMovieListener.onSelectMovie(movie);
                }
            };
        }
    }

    /**
     * notifyDataSetChanged redraws every row because the flag changes the count and the type of
     * the last row.
     */
    @Override
    public void setLoadingMore(boolean loadingMore) {
        isLoadingMore = loadingMore;
        notifyDataSetChanged();
    }

    /**
     * Registers itself for both click and long click in its constructor. Clicks go to
     * onClickListener, which is set on each bind.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        @InjectView(R.id.coverImageView)
        ImageView coverImageView;
        @InjectView(R.id.pricePropertyTextView)
        TextView pricePropertyTextView;
        @InjectView(R.id.movieNameTextView)
        TextView movieNameTextView;
        @InjectView(R.id.moviePropertyTextView)
        TextView moviePropertyTextView;
        @InjectView(R.id.movieDirectorTextView)
        TextView movieDirectorTextView;
        @InjectView(R.id.movieActorTextView)
        TextView movieActorTextView;
        @InjectView(R.id.movieLengthTextView)
        TextView movieLengthTextView;
        View.OnClickListener onClickListener;

        ItemViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        }

        /**
         * Returning false leaves the long press unconsumed.
         */
        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the movie of the tapped row.
     */
    public interface OnSelectMovieListener {
        public void onSelectMovie(MovieBean bean);
    }
}
