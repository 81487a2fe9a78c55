/*
 * Feeds a RecyclerView with a header row, one row per DateBean and, while more data loads, a
 * footer row with a loading view. Positions are offset by one for the header, so list index equals
 * position minus one, and the footer, when present, takes the last position. The isLoadingMore
 * flag, flipped through setLoadingMore, drives both the count and the view type. getItemCount also
 * shows or hides an optional empty view as a side effect, and tapping a date row opens
 * DateDetailActivity for that bean.
 */
package cc.obvalor.movietogether.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.DateDetailActivity;
import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.beans.DateBean;
import cc.obvalor.movietogether.utils.DateUtils;
import cc.obvalor.movietogether.utils.LruImageLoader;
import cc.obvalor.movietogether.utils.RecyclerViewFooter;

import com.android.volley.RequestQueue;

import java.util.ArrayList;

/**
 * 电影约会列表
 */
public class MovieDateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecyclerViewFooter.AdapterFooterManager {
    private Context context;

    private final LayoutInflater layoutInflater;
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 2;
    private LruImageLoader imageLoader;
    private ArrayList<DateBean> list;
    /**
     * True while the footer row is shown; changed only through setLoadingMore.
     */
    private boolean isLoadingMore = false;
    /**
     * Optional; shown only when the adapter holds nothing but the header row.
     */
    View emptyView;

    public MovieDateAdapter(Context context, RequestQueue requestQueue,
                            ArrayList<DateBean> list) {
        this.context = context;
        this.imageLoader = LruImageLoader.create(requestQueue);
        this.list = list;
        layoutInflater = LayoutInflater.from(this.context);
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
            case TYPE_HEADER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_head, parent, false);
                holder = new HeaderViewHolder(v);
                break;

            case TYPE_ITEM:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_date, parent, false);
                holder = new ItemViewHolder(v);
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
            count = list.size() + 1 + 1;
        } else {
            count = list.size() + 1;
        }
        // A count of 1 means the list is empty and no footer is shown, so only the header remains.
        if (emptyView != null) {
            if (count == 1) {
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
        return position == 0 ?
                TYPE_HEADER : (isLoadingMore &&
                position == getItemCount() - 1) ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MovieDateAdapter.ItemViewHolder) {

            final MovieDateAdapter.ItemViewHolder vh = (MovieDateAdapter.ItemViewHolder) holder;
            // Shift past the header row at position 0.
            final DateBean dateBean = list.get(position - 1);
            vh.nameTextView.setText(dateBean.getCreator().getName());
            vh.contentTextView.setText("#" + dateBean.getTitle() + "# " + dateBean.getCinema().getName());

            if (dateBean.getTime() == DateUtils.TIME_UNLIMITED) {
                vh.timeTextView.setText("不限时间");
            } else {
                long dif = dateBean.getTime() - System.currentTimeMillis();
                String time = "还有" + String.valueOf(dif/DateUtils.ONE_DAY) +"天";
                vh.timeTextView.setText(time);
            }
            // Replaced on every bind so a recycled holder opens the bean now shown, not an earlier
            // one.
            vh.onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DateDetailActivity.start(context, dateBean);
                }
            };
        }

    }

    @Override
    public void setLoadingMore(boolean loadingMore) {
        // Toggling adds or removes the footer row and shifts the count, so the whole list is
        // refreshed.
        isLoadingMore = loadingMore;
        notifyDataSetChanged();
    }


    static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        @InjectView(R.id.textView5)
        TextView nameTextView;
        @InjectView(R.id.textView7)
        TextView timeTextView;
        @InjectView(R.id.textView8)
        TextView contentTextView;


        /**
         * Set on each bind by onBindViewHolder; the row's root view forwards its clicks here.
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


    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

}
