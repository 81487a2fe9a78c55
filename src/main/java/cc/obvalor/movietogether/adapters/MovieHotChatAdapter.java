/*
 * Feeds a RecyclerView with one row per MovieBean and, while more data loads, a trailing footer
 * row. With no header, position equals list index, and the footer takes the last position only
 * when isLoadingMore is set through setLoadingMore. getItemCount toggles an optional empty view as
 * a side effect. Each movie row shows the darkened cover, title, topic, Douban rating and counts,
 * and a tap opens MovieActivity for that movie.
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

import cc.obvalor.movietogether.MovieActivity;
import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.beans.MovieBean;
import cc.obvalor.movietogether.utils.LruImageLoader;
import cc.obvalor.movietogether.utils.RecyclerViewFooter;

import com.android.volley.RequestQueue;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 电影热聊列表
 */
public class MovieHotChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecyclerViewFooter.AdapterFooterManager {
    private Context context;
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;
    private LruImageLoader imageLoader;
    private ArrayList<MovieBean> list;
    private OnSelectMovieListener onSelectMovieListener;
    /**
     * True while the footer row is shown.
     */
    private boolean isLoadingMore = false;
    /**
     * Optional; visible only when neither movies nor the footer are present.
     */
    View emptyView;

    public MovieHotChatAdapter(Context context, RequestQueue requestQueue,
                               ArrayList<MovieBean> list, OnSelectMovieListener onSelectMovieListener) {
        this.context = context;
        this.imageLoader = LruImageLoader.create(requestQueue);
        this.list = list;
        this.onSelectMovieListener=onSelectMovieListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View v;

        switch (viewType) {
            case TYPE_FOOTER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_footer_loadingmore, parent, false);
                holder = new FooterViewHolder(v);
                break;
            case TYPE_ITEM:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_hot_chat, parent, false);
                holder = new MovieHotChatAdapter.ItemViewHolder(v);
                break;
            default:
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }

        return holder;
    }

    @Override
    public int getItemCount() {
        int count;
        if (isLoadingMore) {
            count = list.size() + 1;
        } else {
            count = list.size();
        }
        if (emptyView != null) {
            // Zero means an empty list with no footer.
            if (count == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.INVISIBLE);
            }
        }
        return count;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    @Override
    public int getItemViewType(int position) {
        return (isLoadingMore &&
                position == getItemCount() - 1) ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MovieHotChatAdapter.ItemViewHolder) {

            final MovieHotChatAdapter.ItemViewHolder vh = (MovieHotChatAdapter.ItemViewHolder) holder;
            // With no header, position indexes the list directly.
            final MovieBean movie = list.get(position);
            vh.titleTextView.setText(movie.getName());

            vh.backgroundView.setImageURI(Uri.parse(movie.getCoverUrl()));
            // Multiplies each color channel by 0xAA/0xFF and adds nothing, darkening the cover to
            // about two thirds: a white channel at 255 becomes 170.
            vh.backgroundView.setColorFilter(new LightingColorFilter(0xFFAAAAAA, 0));

            vh.subTitleTextView.setText(movie.getWepiao_topic());


            // The rating line goes to commentsTextView and the wish and discussion counts, split
            // by a full-width space, go to doubanTextView.
            vh.commentsTextView.setText("豆瓣评分 " + movie.getDouban_rating());
            vh.doubanTextView.setText(movie.getDouban_wish_count() + "人想看" + "　" + movie.getDobuan_comments_count() + "条讨论");


            // Reset on every bind so a recycled holder opens the movie now shown; the clicked
            // view's own context starts MovieActivity.
            vh.onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MovieActivity.start(v.getContext(), movie);
                }
            };
        }

    }

    @Override
    public void setLoadingMore(boolean loadingMore) {
        // Adds or removes the footer row and shifts the count, so the whole list is refreshed.
        isLoadingMore = loadingMore;
        notifyDataSetChanged();
    }


    /**
     * Callback type for a chosen movie; the constructor stores one in onSelectMovieListener.
     */
    public interface OnSelectMovieListener {
        void onSelectMovie(MovieBean movie);
    }


    static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        @InjectView(R.id.textView17)
        TextView titleTextView;
        @InjectView(R.id.textView18)
        TextView subTitleTextView;
        @InjectView(R.id.textView19)
        TextView doubanTextView;
        @InjectView(R.id.textView20)
        TextView commentsTextView;
        @InjectView(R.id.imageView10)
        SimpleDraweeView backgroundView;

        /**
         * Set on each bind; the root view's click handler forwards to it when it is non-null.
         */
        View.OnClickListener onClickListener;

        ItemViewHolder (View view) {
            super(view);
            ButterKnife.inject(this, view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onClickListener !=null) {
                onClickListener.onClick(v);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

}
