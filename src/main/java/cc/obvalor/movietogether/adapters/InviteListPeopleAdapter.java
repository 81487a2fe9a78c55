/*
 * Lists friends under one section header and lets the user pick at most one of them to invite,
 * keeping the pick in the list passed in as invitePeopleList. The layout mirrors the group list:
 * position 0 is the loading footer or the header, and positions 1 onward are peopleList entries at
 * index position minus 1. getItemCount also shows or hides an external empty view. Bind marks a
 * row checked when its user's id is in invitePeopleList. A row tap empties that list through
 * removeItem, adds the tapped user when checking, and then notifies the OnDataChangeListener
 * without arguments.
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

import cc.obvalor.movietogether.OthersTimelineActivity;
import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.utils.LruImageLoader;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

import com.android.volley.RequestQueue;

import java.util.List;

public class InviteListPeopleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int TYPE_FRIEND_SECTION = 0;
    private final int TYPE_FRIEND_TIEM = 1;
    private final int TYPE_FOOTER = 2;

    private boolean isLoadingMore = true;
    private List<UserBean> peopleList;
    /**
     * Changed in place by row taps, so anyone holding the same list instance sees the current
     * selection; after any tap it holds zero or one users.
     */
    private List<UserBean> invitePeopleList;
    private Context context;
    private RequestQueue requestQueue;
    private LruImageLoader imageLoader;
    private OnDataChangeListener dataChangeListener;

    View emptyView;

    public InviteListPeopleAdapter(Context context, RequestQueue requestQueue, List<UserBean> peopleList,
                                   List<UserBean> invitePeopleList) {
        this.context = context;
        this.peopleList = peopleList;
        this.invitePeopleList = invitePeopleList;
        this.requestQueue = requestQueue;
        imageLoader = LruImageLoader.create(requestQueue);
    }

    @Override
    public int getItemCount() {
        int count;
        // Worked counts: no friends while loading gives 1 (footer only); none after loading gives
        // 0 and shows emptyView; five friends give 6 and hide it.
        if (peopleList.size() == 0) {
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
            count = peopleList.size() + 1;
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
            return isLoadingMore ? TYPE_FOOTER : TYPE_FRIEND_SECTION;
        }
        // Any position past 0 is a friend row, so while loading with data the footer takes the
        // header's place at the top.
        return TYPE_FRIEND_TIEM;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_FRIEND_SECTION: {
                v = LayoutInflater.from(context).inflate(R.layout.item_invite_list_section, parent, false);
                holder = new TagViewHolder(v);
                break;
            }
            case TYPE_FRIEND_TIEM: {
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
        if (holder instanceof TagViewHolder) {
            final TagViewHolder vh = (TagViewHolder) holder;
            vh.sectionText.setText(R.string.friends);
        } else if (holder instanceof ItemViewHolder) {

            final ItemViewHolder vh = (ItemViewHolder) holder;

            // Shifts past the top row: position 1 shows peopleList.get(0), and position 5 shows
            // peopleList.get(4).
            int temp = position - 1;
            final UserBean userBean = peopleList.get(temp);

            // Selection is matched by id rather than object identity, so a new UserBean for an
            // already invited user still shows checked.
            if (contain(invitePeopleList, userBean)) {
                vh.check.setVisibility(View.VISIBLE);
            } else {
                vh.check.setVisibility(View.INVISIBLE);
            }

            vh.tagName.setText(userBean.getName());

            // Avatar taps open that user's timeline; the rest of the row toggles the selection.
            vh.avatarImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OthersTimelineActivity.start(context, userBean);
                }
            });

            // Only one person can be selected: any selection replaces the previous one
            vh.mOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (vh.check.getVisibility() == View.VISIBLE) {
                        vh.check.setVisibility(View.INVISIBLE);
                        // Unchecking empties the whole list, not just this user.
                        removeItem(invitePeopleList);
                        if (dataChangeListener != null) {
                            dataChangeListener.onDataChange();
                        }
                    } else {
                        vh.check.setVisibility(View.VISIBLE);
                        // Clearing before adding drops any earlier pick; removeItem's
                        // notifyDataSetChanged only schedules the rebind, so the other rows lose
                        // their checks when it runs after the add.
                        removeItem(invitePeopleList);
                        invitePeopleList.add(userBean);
                        if (dataChangeListener != null) {
                            dataChangeListener.onDataChange();
                        }
                    }
                }
            };
            vh.avatarImageView.setOval(true);
            imageLoader.get(peopleList.get(temp).getAvatarUrl(),
                    vh.avatarImageView);
        }

    }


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

        /**
         * Installed anew by each bind, so a recycled holder's row tap acts on the user it
         * currently shows; it is null before the first bind, when taps do nothing.
         */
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
     * Linear search by id: returns true at the first element whose getId equals o's, and false for
     * an empty list or when o is not a UserBean; every element must be a UserBean with a non-null
     * id.
     */
    boolean contain(List mList, Object o) {
        boolean bo = false;
        for (int i = 0; i < mList.size(); i++) {
            if (o instanceof UserBean) {
                if (((UserBean) mList.get(i)).getId()
                        .equals(((UserBean) o).getId())) {
                    bo = true;
                    break;
                }
            }
        }
        return bo;
    }

    void removeItem(List mList) {
        // Walks from the last index down, so each remove takes the tail and no element is skipped;
        // for example, size 2 removes index 1 and then index 0.
        for (int i = mList.size() - 1; i >= 0; i--) {
            mList.remove(i);
        }
        notifyDataSetChanged();
    }

    public interface OnDataChangeListener {
        /**
         * Carries no data; the selection itself is in the invite list the adapter was given.
         */
        public void onDataChange();
    }

    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        this.dataChangeListener = onDataChangeListener;
    }
}
