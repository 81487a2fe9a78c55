/*
 * Lists groups under one section header and lets the user pick at most one of them to invite.
 * Position 0 is either a loading footer or the section header, and positions 1 onward are groups
 * at index position minus 1. getItemCount also shows or hides an externally supplied empty view.
 * The current pick lives in invitedGroup: bind compares it by id to draw each row's check mark,
 * and a row tap replaces or clears it and then notifies the OnDataChangeListener. setIsLoadingMore
 * swaps footer and header at position 0 and rebinds everything.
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

import cc.obvalor.movietogether.GroupDetailActivity;
import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.beans.GroupBean;
import cc.obvalor.movietogether.utils.LruImageLoader;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

import com.android.volley.RequestQueue;

import java.util.List;

public class InviteListGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int TYPE_GROUP_SECTION = 0;
    private final int TYPE_GROUP_ITEM = 1;
    private final int TYPE_FOOTER = 2;

    /**
     * Starts true, so an empty list first shows a single loading footer until
     * setIsLoadingMore(false) is called.
     */
    private boolean isLoadingMore = true;
    private List<GroupBean> groupList;
    /**
     * The one selected group, or null; it is compared by id, so a different GroupBean instance
     * with the same id still counts as selected.
     */
    private GroupBean invitedGroup;
    private Context context;
    private RequestQueue requestQueue;
    private LruImageLoader imageLoader;
    private OnDataChangeListener dataChangeListener;

    View emptyView;

    public InviteListGroupAdapter(Context context, RequestQueue requestQueue, List<GroupBean> groupList, GroupBean invitedGroup) {
        this.context = context;
        this.groupList = groupList;
        this.invitedGroup = invitedGroup;
        this.requestQueue = requestQueue;
        imageLoader = LruImageLoader.create(requestQueue);
    }

    @Override
    public int getItemCount() {
        int count;
        // Worked counts: no groups while loading gives 1 (the footer); no groups after loading
        // gives 0 and shows emptyView; three groups give 4 (the top row plus three items) and hide
        // emptyView.
        if (groupList.size() == 0) {
            if (isLoadingMore) {
                count = 1;
            } else {
                count = 0;
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.INVISIBLE);
            }
            count = groupList.size() + 1;
        }
        return count;
    }

    // 外部初始化emptyView;
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }


    // Position 0 shows the loading footer while loading, otherwise the section header
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return isLoadingMore ? TYPE_FOOTER : TYPE_GROUP_SECTION;
        }
        return TYPE_GROUP_ITEM;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_GROUP_SECTION: {
                v = LayoutInflater.from(context).inflate(R.layout.item_invite_list_section, parent, false);
                holder = new TagViewHolder(v);
                break;
            }
            case TYPE_GROUP_ITEM: {
                v = LayoutInflater.from(context).inflate(R.layout.item_invite_list_item, parent, false);
                holder = new ItemViewHolder(v, viewType);
                break;
            }
            case TYPE_FOOTER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_footer_loadingmore, parent, false);
                holder = new FooterViewHolder(v);
                break;
            default:
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");

        }
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int type = getItemViewType(position);
        // FooterViewHolder matches neither branch below, so the loading row is left as inflated.
        if (holder instanceof TagViewHolder) {
            final TagViewHolder vh = (TagViewHolder) holder;
            vh.sectionText.setText(R.string.group);
        } else if (holder instanceof ItemViewHolder) {

            final ItemViewHolder vh = (ItemViewHolder) holder;
            if (type == TYPE_GROUP_ITEM) {
                // Row 0 is the top row, so the group index is position minus 1; for example,
                // position 3 shows groupList.get(2).
                final GroupBean groupBean = groupList.get(position - 1);
                // Each group's id must be non-null here, since equals is called on it.
                if (invitedGroup != null && groupBean.getId().equals(invitedGroup.getId())) {
                    vh.check.setVisibility(View.VISIBLE);
                } else {
                    vh.check.setVisibility(View.INVISIBLE);
                }

                vh.tagName.setText(groupBean.getName());

                // Tapping the avatar opens the group's detail screen instead of toggling the
                // selection, because the avatar view takes its own click.
                vh.avatarImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GroupDetailActivity.start(context, groupBean);
                    }
                });

                // Replaced on every bind, so the holder's row tap always acts on the group the
                // holder currently shows.
                vh.mOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cleared first so that either branch leaves invitedGroup correct: null
                        // when the row is unchecked, and the tapped group when it is checked.
                        invitedGroup = null;

                        if (vh.check.getVisibility() == View.VISIBLE) {
                            vh.check.setVisibility(View.INVISIBLE);
                            // Listeners get null when the selection is cleared; the checking
                            // branch below passes the picked group.
                            if (dataChangeListener != null) {
                                dataChangeListener.onDataChange(null);
                            }
                        } else {
                            vh.check.setVisibility(View.VISIBLE);
                            invitedGroup = groupBean;
                            // Rebinds the other rows, so the group checked before loses its mark.
                            notifyDataSetChanged();
                            if (dataChangeListener != null) {
                                dataChangeListener.onDataChange(groupBean);
                            }
                        }
                    }
                };
                // Group logos are drawn square, unlike the round avatars in the people adapters.
                vh.avatarImageView.setOval(false);
                imageLoader.get(groupBean.getLogo(), vh.avatarImageView);
            }

        }

    }


    /**
     * Switches position 0 between the loading footer and the section header, and refreshes all
     * rows since the count and view types may change.
     */
    public void setIsLoadingMore(boolean isLoadingMore) {
        this.isLoadingMore = isLoadingMore;
        notifyDataSetChanged();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @InjectView(R.id.avatarImageView)
        SelectableRoundedImageView avatarImageView;

        @InjectView(R.id.tagName)
        TextView tagName;

        @InjectView(R.id.checkImg)
        ImageView check;

        View.OnClickListener mOnClickListener;

        public ItemViewHolder(View itemView, int type) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(v);
            }
        }
    }

    class TagViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.sectionText)
        TextView sectionText;

        public TagViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Callback for selection changes; the argument is the newly chosen group, or null after the
     * choice was cleared.
     */
    public interface OnDataChangeListener {
        public void onDataChange(GroupBean invitedGroup);
    }

    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        this.dataChangeListener = onDataChangeListener;
    }

}
