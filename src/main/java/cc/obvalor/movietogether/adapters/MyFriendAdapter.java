/*
 * Feeds a RecyclerView with a user list shown as one row at position 0 followed by one row per
 * user. Position 0 is a loading footer while isLoadingMore is true and a section header otherwise;
 * setLoadingMore changes the flag and redraws everything. Each call to getItemCount also shows or
 * hides the view passed to setEmptyView. Tapping a user row opens that user's timeline, and long
 * pressing passes the user to the optional OnItemClick callback.
 */
package cc.obvalor.movietogether.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.BaseActivity;
import cc.obvalor.movietogether.OthersTimelineActivity;
import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.utils.LruImageLoader;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

import com.android.volley.RequestQueue;

import java.util.List;

public class MyFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns these ids and onCreateViewHolder switches on them, so they must stay
     * distinct.
     */
    private final int TYPE_FOOTER = 0;  // 标记为Footer类型
    private final int TYPE_PEOPLE_SECTION = 1;
    private final int TYPE_PEOPLE_ITEM = 2;

    /**
     * Starts true, so position 0 is the loading footer until setLoadingMore(false) is called.
     */
    private boolean isLoadingMore = true;

    /**
     * Kept by reference from the constructor; removreItem removes from this same list.
     */
    private List<UserBean> peopleList;

    private BaseActivity context;
    private LruImageLoader imageLoader;
    private OnItemClick onItemClick;
    View emptyView;

    public MyFriendAdapter(BaseActivity context, RequestQueue requestQueue,
                           List<UserBean> peopleList, OnItemClick onItemClick) {
        this.context = context;
        this.peopleList = peopleList;
        this.imageLoader = LruImageLoader.create(requestQueue);
        this.onItemClick = onItemClick;
    }

    @Override
    public int getItemCount() {
        int ret = 0;
        // With 3 users the count is 4: position 0 plus positions 1 to 3. With no users it is 1
        // while loading, so only the footer shows, and 0 otherwise, the one case that makes the
        // empty view visible.
        if (peopleList.size() == 0) {
            if (isLoadingMore) {
                ret = 1;
            } else {
                if (emptyView !=null)
                    emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyView !=null)
                emptyView.setVisibility(View.INVISIBLE);
            // one extra row for the section header
            ret = peopleList.size() + 1;
        }

        return ret;
    }

    public void setEmptyView( View emptyView ) {
        this.emptyView = emptyView;
    }

    @Override
    public int getItemViewType(int position) {

        if (position == 0) {
            // While loading, position 0 is the footer even when users are present, and the header
            // takes its place once loading ends.
            return isLoadingMore ? TYPE_FOOTER : TYPE_PEOPLE_SECTION;
        }

        return TYPE_PEOPLE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case TYPE_FOOTER: {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_footer_loadingmore, parent, false);
                holder = new FooterViewHolder(v);
                break;

            }
            case TYPE_PEOPLE_SECTION: {
                v = LayoutInflater.from(context)
                        .inflate(R.layout.item_invite_list_section, parent, false);
                holder = new SectionViewHolder(v);
                break;
            }
            case TYPE_PEOPLE_ITEM: {
                v = LayoutInflater.from(context)
                        .inflate(R.layout.item_invite_list_item, parent, false);
                holder = new ItemViewHolder(v);
                break;
            }
            default:
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }

        return holder;
    }

    public void setLoadingMore(boolean isLoadingMore) {
        this.isLoadingMore = isLoadingMore;
        // A full refresh is needed because the flag changes the type at position 0 and, for an
        // empty list, the row count.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        getItemViewType(position);
        if (holder instanceof SectionViewHolder) {
            SectionViewHolder vh = (SectionViewHolder) holder;
            vh.sectionText.setText("我的好友");


        } else if (holder instanceof ItemViewHolder) {

            ItemViewHolder vh = (ItemViewHolder) holder;

            // position 0 is the section header
            int index = position - 1;

            // For example, position 1 binds index 0, the first user; the footer and header never
            // reach this branch.
            final UserBean userBean = peopleList.get(index);

            vh.tagName.setText(userBean.getName());

            // Friend avatars are drawn oval before imageLoader loads the avatar URL into the view.
            vh.avatarImageView.setOval(true);
            imageLoader.get(userBean.getAvatarUrl(), vh.avatarImageView);

            // Listeners are set on every bind so a recycled row captures the user now at this
            // position.
            vh.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    OthersTimelineActivity.start(context, userBean);
                }
            });

            // Long press goes to the optional callback. Returning true consumes it, so lifting
            // the finger does not also click the row.
            vh.view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    if( onItemClick!= null ) {
                        onItemClick.onClick(userBean);
                    }
                    return true;
                }
            });



        }
    }


    /**
     * Removes users whose stored id equals the given id, then refreshes the whole list.
     */
    public void removreItem( String id ) {
        for (int i = 0; i < peopleList.size(); i++) {
            if (peopleList.get(i).getId().equals(id)) {
                peopleList.remove(i);
            }
        }
        notifyDataSetChanged();

    }


    /**
     * The row's root view is kept in view so onBindViewHolder can attach the click listeners to
     * the whole row.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.avatarImageView) SelectableRoundedImageView avatarImageView;
        @InjectView(R.id.tagName) TextView tagName;

        View view;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            view = itemView;
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the user of a long-pressed row; the adapter skips it when null.
     */
    public interface OnItemClick {
        void onClick( UserBean userBean );
    }

    class SectionViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.sectionText) TextView sectionText;

        public SectionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

}
