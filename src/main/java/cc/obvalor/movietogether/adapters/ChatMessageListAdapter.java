/*
 * Feeds a RecyclerView chat screen from a list of ChatMessageBean. Row 0 is a fixed header, each
 * later row shows one message, and while more messages are loading an extra loading row is added
 * at the end. getItemCount and getItemViewType both work out the rows from the list size and the
 * isLoadingMore flag. onCreateViewHolder inflates one layout per type, and onBindViewHolder fills
 * only message rows, loading avatars through a shared LruImageLoader. Changes to isLoadingMore go
 * through setLoadingMore so that the view is refreshed.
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
import cc.obvalor.movietogether.beans.ChatMessageBean;
import cc.obvalor.movietogether.utils.LruImageLoader;
import cc.obvalor.movietogether.utils.RecyclerViewFooter;

import com.android.volley.RequestQueue;

import java.util.List;

public class ChatMessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecyclerViewFooter.AdapterFooterManager {

    private static final String TAG = ChatMessageListAdapter.class.getSimpleName();
    /**
     * These view-type ids are returned by getItemViewType and switched on in onCreateViewHolder;
     * any other id makes onCreateViewHolder throw.
     */
    public static final int TYPE_COM_MSG = 0;
    public static final int TYPE_TO_MSG = 1;
    public static final int TYPE_HEADER = 2;
    public static final int TYPE_LOAD_MORE = 3;
    /**
     * The caller's list is kept by reference; only setLoadingMore calls notifyDataSetChanged here,
     * so whoever edits the list must notify the adapter.
     */
    private List<ChatMessageBean> data;
    private LayoutInflater mInflater;
    private boolean isLoadingMore = false;
    private Context context;
    private LruImageLoader imageLoader;

    public ChatMessageListAdapter(Context context, RequestQueue requestQueue, List<ChatMessageBean> list) {

        this.data = list;
        mInflater = LayoutInflater.from(context);
        this.context = context;
        // One loader per adapter, built on the given Volley queue; both message branches of
        // onBindViewHolder request avatars through it.
        imageLoader = LruImageLoader.create(requestQueue);
    }

    public boolean isLoadingMore() {
        return isLoadingMore;
    }

    @Override
    public void setLoadingMore(boolean isLoadingMore) {
        this.isLoadingMore = isLoadingMore;
        // The row count and the type of the last row both depend on this flag, so the whole list
        // is refreshed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The count is one header row plus the messages, plus one loading row while loading more.
        // For example, 3 messages while loading give 5 rows: header 0, messages 1 to 3, loading
        // row 4.
        return isLoadingMore ? data.size() + 2 : data.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_COM_MSG:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_msg_them, parent, false);
                holder = new ViewHolder(v);
                break;
            case TYPE_TO_MSG:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_msg_own, parent, false);
                holder = new ViewHolder2(v);
                break;
            case TYPE_HEADER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_head_myviewpager_empty, parent, false);
                holder = new LoadMoreView(v);
                break;
            case TYPE_LOAD_MORE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_footer_loadingmore, parent, false);
                holder = new HeadView(v);
                break;
            default:
                throw new UnsupportedOperationException();
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the two message holder types are bound; header and loading rows keep their inflated
        // layout unchanged.
        if (holder instanceof ViewHolder) {
            ViewHolder vh = (ViewHolder) holder;
            // Row 0 is the header, so message rows are offset by one: position 1 shows
            // data.get(0).
            ChatMessageBean entity = data.get(position - 1);
            imageLoader.get(entity.getAvatarUrl(), vh.avatar);
            // Visibility is set in both branches because holders are recycled; otherwise a holder
            // that hid the time for a dateless message would keep it hidden for the next message.
            if (null == entity.getDate()) {
                vh.tvSendTime.setVisibility(View.GONE);
            } else {
                vh.tvSendTime.setVisibility(View.VISIBLE);
                vh.tvSendTime.setText(entity.getDate()); // 时间
            }
            vh.tvContent.setText(entity.getText());
        } else if (holder instanceof ViewHolder2) {
            ViewHolder2 vh = (ViewHolder2) holder;
            // Uses the same position - 1 offset as the other branch, since the header occupies row
            // 0.
            ChatMessageBean entity = data.get(position - 1);
            imageLoader.get(entity.getAvatarUrl(), vh.avatar);
            if (null == entity.getDate()) {
                vh.tvSendTime.setVisibility(View.GONE);
            } else {
                vh.tvSendTime.setVisibility(View.VISIBLE);
                vh.tvSendTime.setText(entity.getDate()); // 时间
            }
            vh.tvContent.setText(entity.getText());
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // The checks run in this order: header first, then the loading row, which exists only
        // while isLoadingMore and is always the last position. Anything else is a message, and its
        // isComMeg flag picks the layout.
        if (position == 0) {
            type = TYPE_HEADER;
        } else if (isLoadingMore && position == getItemCount() - 1) {
            type = TYPE_LOAD_MORE;
        } else {
            ChatMessageBean entity = data.get(position - 1);
            // isComMeg true gives TYPE_COM_MSG (item_chat_msg_them, bound as ViewHolder); false
            // gives TYPE_TO_MSG (item_chat_msg_own, bound as ViewHolder2).
            type = entity.isComMeg() ? TYPE_COM_MSG : TYPE_TO_MSG;
        }

        return type;
    }

    static class LoadMoreView extends RecyclerView.ViewHolder {
        public LoadMoreView(View itemView) {
            super(itemView);
        }
    }

    static class HeadView extends RecyclerView.ViewHolder {
        public HeadView(View itemView) {
            super(itemView);
        }
    }

    static class ViewHolder2 extends RecyclerView.ViewHolder {
        @InjectView(R.id.iv_userhead)
        ImageView avatar;

        @InjectView(R.id.tv_sendtime)
        TextView tvSendTime;

        @InjectView(R.id.tv_chatcontent)
        TextView tvContent;

        public ViewHolder2(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.iv_userhead)
        ImageView avatar;

        @InjectView(R.id.tv_sendtime)
        TextView tvSendTime;

        @InjectView(R.id.tv_chatcontent)
        TextView tvContent;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }
}
