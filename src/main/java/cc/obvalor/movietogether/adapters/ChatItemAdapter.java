/*
 * Feeds a RecyclerView a list of chat entries, with a loading footer appended while more entries
 * load. Each entry's type string picks the avatar shape, a fixed icon for request and contact
 * rows, and the action a tap on the row runs. Clicks reach that action through the holder, which
 * forwards them to the listener assigned at bind time. Avatars with urls load through an
 * LruImageLoader built on the caller's request queue, and the caller's list is held directly, so
 * its changes show after a notify call such as the one setLoadingMore makes.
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

import cc.obvalor.movietogether.ContactFriendsActivity;
import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.beans.ChatItemBean;
import cc.obvalor.movietogether.utils.LruImageLoader;
import cc.obvalor.movietogether.utils.RecyclerViewFooter;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

import com.android.volley.RequestQueue;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

public class ChatItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements RecyclerViewFooter.AdapterFooterManager{

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * When true, one extra position after the last entry shows the footer.
     */
    private boolean isLoadingMore = false;

    private final LayoutInflater layoutInflater;

    private LruImageLoader imageLoader;

    private ArrayList<ChatItemBean> list;

    private Context context;

    public ChatItemAdapter(Context context,RequestQueue requestQueue, ArrayList<ChatItemBean> chatItemBeans) {
        this.context = context;
        // One loader per adapter, sharing the caller's Volley request queue.
        this.imageLoader = LruImageLoader.create(requestQueue);
        list = chatItemBeans;
        layoutInflater = LayoutInflater.from(context);
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{

        @InjectView(R.id.avatarImageView)
        SelectableRoundedImageView avatarImageView;
        
        @InjectView(R.id.nameTextView)
        TextView nameTextView;
        
        @InjectView(R.id.contentTextView)
        TextView contentTextView;
        
        @InjectView(R.id.timeStampTextView)
        TextView timeStampTextView;
        

        /**
         * Replaced on each bind so a recycled holder runs the action of its current entry; null
         * until the first bind.
         */
        private View.OnClickListener onClickListener;
        ItemViewHolder(View itemView) {
            super(itemView);

            ButterKnife.inject(this, itemView);

            // The holder listens on the whole row and delegates, so binding only swaps
            // onClickListener instead of registering again on the view.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(onClickListener!=null)onClickListener.onClick(v);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed.
            return false;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Only the two known types are accepted; any other value throws.
        switch (viewType) {
            case TYPE_FOOTER:
                View viewFooter = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_footer_loadingmore, parent, false);
                holder = new FooterViewHolder(viewFooter);
                break;
            case TYPE_ITEM:
                View viewItem = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_message, parent, false);

                holder = new ItemViewHolder(viewItem);
                break;
            default:
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        // For example, 5 entries while loading give 6 positions, the last of them the footer.
        return isLoadingMore ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 entries the footer is position 5; every other position maps to list.get(position)
        // in onBindViewHolder.
        if (isLoadingMore && (position == getItemCount() - 1)) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders need no binding; only item rows read from the list.
        if(holder instanceof ItemViewHolder){
            final ItemViewHolder vh = (ItemViewHolder) holder;
            final ChatItemBean chatItemBean = list.get(position);
            
            String url = chatItemBean.getAvatarUrl();
            // User rows get round avatars and open a private chat with the target user's id and
            // name; group rows get square avatars and a click handler that does nothing.
            if(chatItemBean.getType().equals("user")) {
            	vh.avatarImageView.setOval(true);
	            vh.onClickListener = new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	RongIM.getInstance().startPrivateChat(context, chatItemBean.getTargetUserBean().getId(), chatItemBean.getTargetUserBean().getName());
	                }
	            };
            }
            else if(chatItemBean.getType().equals("group")) {
            	vh.avatarImageView.setOval(false);
	            vh.onClickListener = new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                }
	            };
            }
            else if(chatItemBean.getType().equals("friendRequest")) {
            	vh.avatarImageView.setOval(true);
            	// Request and contact rows show a fixed local icon in place of a downloaded
            	// avatar; the two request types ignore taps.
            	vh.avatarImageView.setImageResource(R.drawable.ic_msg_friendapply);
	            vh.onClickListener = new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                }
	            };	            
            }
            else if(chatItemBean.getType().equals("groupRequest")) {
            	vh.avatarImageView.setOval(true);
            	vh.avatarImageView.setImageResource(R.drawable.ic_msg_groupadd);
	            vh.onClickListener = new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                }
	            };	            
            }
            else if(chatItemBean.getType().equals("contactFriends")) {
            	vh.avatarImageView.setOval(true);
            	vh.avatarImageView.setImageResource(R.drawable.ic_msg_contactfind);
	            vh.onClickListener = new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	// Contact rows open ContactFriendsActivity.
	                	ContactFriendsActivity.start(context);
	                }
	            };	            
            }
            
            // Rows without an avatar url make no image request; user and group rows then have
            // their view cleared.
            if(url != null || chatItemBean.getType().equals("user") || chatItemBean.getType().equals("group")) {
            	
                imageLoader.get(url, vh.avatarImageView);
            }
            vh.nameTextView.setText(chatItemBean.getName());
            vh.contentTextView.setText(chatItemBean.getContent());
            vh.timeStampTextView.setText("3分钟前");
            
        }
    }

    @Override
    public void setLoadingMore(boolean loadingMore) {
        isLoadingMore = loadingMore;
        notifyDataSetChanged();
    }
}
