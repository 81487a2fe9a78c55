/*
 * Shows movies as rows that put a title and subtitle over a dimmed cover image loaded through
 * Fresco. Row n is list entry n, and a loading footer is appended as the last row while loading.
 * getItemCount also shows or hides an optional empty view. A tap reports the row's movie to the
 * OnSelectMovieListener passed to the constructor.
 */
package cc.obvalor.movietogether.adapters;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.beans.MovieBean;
import cc.obvalor.movietogether.utils.LruImageLoader;
import cc.obvalor.movietogether.utils.RecyclerViewFooter;

import com.android.volley.RequestQueue;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class MovieAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements RecyclerViewFooter.AdapterFooterManager {
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;
    private Context context;
    private LruImageLoader imageLoader;
    private ArrayList<MovieBean> list;
    private boolean isLoadingMore = false;
    /**
     * Optional and set through setEmptyView. Every getItemCount call shows or hides it.
     */
    View emptyView;
    private OnSelectMovieListener onSelectMovieListener;

    public MovieAdapter2(Context context, RequestQueue requestQueue, ArrayList<MovieBean> beans, OnSelectMovieListener listener) {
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
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cinema_movie2, parent, false);
                holder = new ItemViewHolder(v);
                break;
            default:
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        // Example: 4 movies give 5 rows while loading and 4 otherwise. A count of 0 shows the
        // empty view; a load into an empty list counts 1 and hides it.
        int count = isLoadingMore ? list.size() + 1 : list.size();
        if (emptyView != null) {
            if (count == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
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
        // Only the last row can be the footer, and only while loading. The getItemCount call here
        // also refreshes the empty view.
        return isLoadingMore && position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder vh = (ItemViewHolder) holder;
            // Indexed directly because there is no header row.
            final MovieBean movie = list.get(position);
            vh.titleTextView.setText(movie.getName());
            // The cover URL is parsed into a Uri, and the SimpleDraweeView loads the image from
            // it.
            vh.backgroundView.setImageURI(Uri.parse(movie.getCoverUrl()));
            // LightingColorFilter multiplies each RGB channel by 0xAA/0xFF and adds 0, so a white
            // pixel goes from 255 to 170, darkening the cover under the text.
            vh.backgroundView.setColorFilter(new LightingColorFilter(0xFFAAAAAA, 0));
            vh.subTitleTextView.setText(movie.getWepiao_topic());
            // Captures this row's movie. The holder forwards its clicks here, so a recycled holder
            // just gets a new target.
            vh.onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSelectMovieListener != null)
                        onSelectMovieListener.onSelectMovie(movie);
                }
            };
        }
    }

    /**
     * notifyDataSetChanged is needed because the flag changes the count and whether the last row
     * is the footer.
     */
    @Override
    public void setLoadingMore(boolean loadingMore) {
        isLoadingMore = loadingMore;
        notifyDataSetChanged();
    }

    /**
     * Handles its own click and long click. Clicks are forwarded to onClickListener, which is set
     * on each bind; the long click returns false and is left unconsumed.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        View.OnClickListener onClickListener;
        @InjectView(R.id.textView17)
        TextView titleTextView;
        @InjectView(R.id.textView18)
        TextView subTitleTextView;
        @InjectView(R.id.imageView10)
        SimpleDraweeView backgroundView;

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

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    /**
     * Holds the loading layout as inflated; nothing is bound to it.
     */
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
