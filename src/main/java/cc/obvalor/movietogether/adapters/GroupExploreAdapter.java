/*
 * Shows groups in a RecyclerView as a header spacer, then group rows separated by dividers, plus
 * an optional loading footer. Position 0 is the header, odd positions are rows and even positions
 * after 0 are dividers. Each row binds the group's name, logo, up to three tags and a join button
 * that sends a membership request. It also binds member avatars, which page five at a time when a
 * group has more than six members. Member page numbers live in a sparse array that click handlers
 * advance before refreshing the whole list.
 */
package cc.obvalor.movietogether.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.AppContext;
import cc.obvalor.movietogether.BaseActivity;
import cc.obvalor.movietogether.GroupDetailActivity;
import cc.obvalor.movietogether.OthersTimelineActivity;
import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.beans.GroupBean;
import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.LruImageLoader;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.PxUtils;
import cc.obvalor.movietogether.utils.RecyclerViewFooter;
import cc.obvalor.movietogether.utils.ToastUtils;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

import com.android.volley.RequestQueue;

import java.util.ArrayList;

/**
 * setLoadingMore is the method RecyclerViewFooter.AdapterFooterManager requires; it switches the
 * footer position on and off.
 */
public class GroupExploreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecyclerViewFooter.AdapterFooterManager {

    /**
     * View type codes shared by getItemViewType and onCreateViewHolder; any other value makes
     * onCreateViewHolder throw.
     */
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_DIVIDER = 3;
    /**
     * Page of members shown per group, keyed by list index rather than adapter position; a missing
     * key means page 0. Entries follow the index, not the group, so they apply to whatever group
     * sits at that index.
     */
    private  SparseArray<Integer> pageIndexSparseArray = new SparseArray(0);
    /**
     * Header spacer height: 200 dp turned into pixels with the application context when the
     * adapter is built.
     */
    private final int HEIGHT_HEADERVIEW = PxUtils.dip2px(AppContext.getContext(), 200);
    private final LayoutInflater layoutInflater;
    private String joinStr, joinedStr;
    private Context context;
    /**
     * While true, getItemCount adds one position at the end and getItemViewType reports it as the
     * footer.
     */
    private boolean isLoadingMore = false;
    private LruImageLoader imageLoader;
    /**
     * The caller's list itself, not a copy, so groups the caller adds or removes show up after a
     * notify call.
     */
    private ArrayList<GroupBean> list;

    public GroupExploreAdapter(final Context context, RequestQueue requestQueue, ArrayList<GroupBean> groupBeans) {
        this.context = context;
        // One loader per adapter, built on the caller's request queue, serves the logo and every
        // member avatar.
        imageLoader = LruImageLoader.create(requestQueue);
        this.list = groupBeans;
        layoutInflater = LayoutInflater.from(this.context);
        joinStr = context.getString(R.string.join);
        joinedStr = context.getString(R.string.joined);
        // Gives every group with null members an empty list whenever notifyDataSetChanged runs,
        // because onBindViewHolder reads getMembers().size() without a null check. Only the
        // full-change callback is handled, so groups whose members are null must go through
        // notifyDataSetChanged before they are bound.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                for (GroupBean groupBean : list) {
                    if (groupBean.getMembers() == null) {
                        groupBean.setMembers(new ArrayList<UserBean>());
                    }
                }
                super.onChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v;
        switch (viewType) {
            case TYPE_FOOTER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_footer_loadingmore, parent, false);
                holder = new FooterViewHolder(v);
                break;
            case TYPE_ITEM:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_explore, parent, false);
                holder = new ItemViewHolder(v);
                break;
            case TYPE_HEADER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_placeholder, parent, false);
                holder = new HeaderViewHolder(v, HEIGHT_HEADERVIEW);
                break;
            case TYPE_DIVIDER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_explore_divider, parent, false);
                holder = new DividerViewHolder(v);
                break;
            default:
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;

    }

    @Override
    public int getItemCount() {
        int count = list.size() * 2;
        if (count == 0) {
            count = 1;
        }

        if (isLoadingMore) {
            count++;
        }

        if (emptyView != null) {
            if (count == 1) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.INVISIBLE);
            }
        }

        return count;
    }

    View emptyView;

    public void setEmptyView(final View emptyView) {
        this.emptyView = emptyView;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer test comes first so it overrides parity at the last position: with 2 groups
        // and loading, count is 5 and position 4 is the footer rather than a divider, while 3 is a
        // row and 2 a divider. With no groups and loading, position 1 is the footer.
        return isLoadingMore && position == getItemCount() - 1 ? TYPE_FOOTER : position == 0 ? TYPE_HEADER : position % 2 == 0 ? TYPE_DIVIDER : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // Only rows take data; header, divider and footer keep their inflated content. Row
        // positions 1, 3 and 5 map to list indexes 0, 1 and 2.
        if (holder instanceof ItemViewHolder) {
            // 0 为头部，奇数位置为条目，偶数位置为分隔线
            int position = (pos + 1) / 2 - 1;
            ItemViewHolder vh = (ItemViewHolder) holder;
            final GroupBean groupBean = list.get(position);
            // The row click is kept in the holder and called from ItemViewHolder.onClick, so a
            // recycled holder opens the group it is bound to now, not an earlier one.
            vh.onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupDetailActivity.start(context, groupBean);
                }
            };
            // Joined groups get a grey, non-clickable button; turning clickable off keeps taps
            // from reaching a listener left on this button by an earlier bind.
            if (groupBean.isJoined()) {
                vh.joinBtn.setClickable(false);
                vh.joinBtn.setBackgroundResource(R.drawable.bg_btn_group_joined);
                vh.joinBtn.setTextColor(0xFFC2C2C2);
                vh.joinBtn.setText(joinedStr);
            } else {
                vh.joinBtn.setClickable(true);
                vh.joinBtn.setBackgroundResource(R.drawable.selector_btn_group_join);
                vh.joinBtn.setTextColor(0xFFFFFFFF);
                vh.joinBtn.setText(joinStr);
                vh.joinBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends a join request on the hosting activity's request queue, so the
                        // context must be a BaseActivity. The callback only shows a toast: true
                        // for a submitted request, false when a request is already pending or an
                        // invitation already sent. The button keeps its join look until the data
                        // is reloaded.
                        API.addMember(((BaseActivity) context).getQueue(), groupBean.getId(), AppContext.getToken().id, "0", new MyCallback.Callback1<Boolean>() {
                            @Override
                            public Object run(Boolean result) {
                                if (result) {
                                    ToastUtils.show("申请加入群成功，请等候群管理员同意");
                                } else {
                                    ToastUtils.show("你已经提交了申请或者已经被邀请");
                                }

                                return null;
                            }
                        });
                    }
                });
            }
            vh.nameTextView.setText(groupBean.getName());
            imageLoader.get(groupBean.getLogo(), vh.avatarImageView);

            // Shows at most the first three tags. An empty array hides all three.
            String[] tags = groupBean.getTags();
            // getTags must not return null, since its length is read directly. Unused tag slots go
            // INVISIBLE rather than GONE, so they keep their space and the row layout stays the
            // same for any tag count.
            if (tags.length == 1) {
                vh.tagTextView.setText(tags[0]);
                vh.tagTextView.setVisibility(View.VISIBLE);
                vh.tagTextView2.setVisibility(View.INVISIBLE);
                vh.tagTextView3.setVisibility(View.INVISIBLE);
            } else if (tags.length == 2) {
                vh.tagTextView.setText(tags[0]);
                vh.tagTextView.setVisibility(View.VISIBLE);
                vh.tagTextView2.setText(tags[1]);
                vh.tagTextView2.setVisibility(View.VISIBLE);
                vh.tagTextView3.setVisibility(View.INVISIBLE);
            } else if (tags.length > 2) {
                vh.tagTextView.setText(tags[0]);
                vh.tagTextView.setVisibility(View.VISIBLE);
                vh.tagTextView2.setText(tags[1]);
                vh.tagTextView2.setVisibility(View.VISIBLE);
                vh.tagTextView3.setText(tags[2]);
                vh.tagTextView3.setVisibility(View.VISIBLE);
            } else {
                vh.tagTextView.setVisibility(View.INVISIBLE);
                vh.tagTextView2.setVisibility(View.INVISIBLE);
                vh.tagTextView3.setVisibility(View.INVISIBLE);
            }

            // Members fill the slots in this order; index 5, the sixth slot, doubles as the page
            // button when paging.
            ImageView[] imageViews = {vh.memberImageView1, vh.memberImageView2, vh.memberImageView3, vh.memberImageView4, vh.memberImageView5, vh.memberImageView6};
            ArrayList<UserBean> userBeans = groupBean.getMembers();
            // Non-null only because of the constructor's observer.
            int len = userBeans.size();
            // Hides all six slots first so slots this group doesn't use don't keep avatars from a
            // recycled holder, and drops the page button's background from slot 6.
            for (int i = 0; i < 6; i++) {
                imageViews[i].setVisibility(View.INVISIBLE);
            }
            imageViews[5].setBackgroundResource(0);
            if (len <= 6) {
                for (int j = 0; j < len; j++) {
                    imageViews[j].setVisibility(View.VISIBLE);
                    final UserBean userBeanTemp = userBeans.get(j);
                    imageLoader.get(userBeanTemp.getAvatarUrl(), imageViews[j]);
                    // Listeners are replaced on every bind, so each avatar opens the timeline of
                    // the member shown in it now.
                    imageViews[j].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OthersTimelineActivity.start(context, userBeanTemp.getId());
                        }
                    });
                }
            } else {
                // 成员超过 6 个时每页显示 5 个，第 6 个位置用作翻页按钮
                boolean lastPage = false;
                final int positionKey = position;
                // With 12 members, page 0 shows members 0 to 4 and page 1 shows 5 to 9. Page 2
                // starts at 10 and ends at 15, clamped to 12 and marked last, so slots 0 and 1
                // show avatars and 2 to 4 stay hidden. Using >= also makes an exact fit the last
                // page: with 10 members, page 1 ends at 10, so no empty page follows.
                final int pageIndex = pageIndexSparseArray.get(positionKey, 0);
                int start = pageIndex * 5;
                int end = start + 5;
                if (end >= len) {
                    end = len;
                    lastPage = true;
                }
                for (int j = start; j < end; j++) {
                    // x is member j's slot, 0 to 4 on every page.
                    int x = j - start;

                    imageViews[x].setVisibility(View.VISIBLE);
                    final UserBean userBeanTemp = userBeans.get(j);
                    imageLoader.get(userBeanTemp.getAvatarUrl(), imageViews[x]);
                    imageViews[x].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OthersTimelineActivity.start(context, userBeanTemp.getId());
                        }
                    });
                }
                // The sixth slot turns into the page button here; its background is removed again
                // at the start of the next bind.
                imageViews[5].setVisibility(View.VISIBLE);
                imageViews[5].setImageResource(R.drawable.ic_group_nearby_change);
                imageViews[5].setBackgroundResource(R.drawable.bg_explore_more);
                // On a page that isn't last the button moves to the next page; on the last page it
                // wraps to page 0. SparseArray.append replaces the value when the key already
                // exists. notifyDataSetChanged rebinds every row and also runs the constructor's
                // members check.
                if (lastPage == false) {
                    imageViews[5].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pageIndexSparseArray.append(positionKey, pageIndex + 1);
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    imageViews[5].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pageIndexSparseArray.append(positionKey, 0);
                            notifyDataSetChanged();
                        }
                    });
                }
            }

        }
    }

    @Override
    public void setLoadingMore(boolean loadingMore) {
        isLoadingMore = loadingMore;
        notifyDataSetChanged();
    }

    /**
     * Holder for one group row. ButterKnife.inject fills the annotated fields from the row view.
     * Taps on the whole row go to the onClickListener set by onBindViewHolder, and long presses
     * are not consumed.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        @InjectView(R.id.avatarImageView)
        SelectableRoundedImageView avatarImageView;
        @InjectView(R.id.nameTextView)
        TextView nameTextView;
        @InjectView(R.id.tagTextView)
        TextView tagTextView;
        @InjectView(R.id.tagTextView2)
        TextView tagTextView2;
        @InjectView(R.id.tagTextView3)
        TextView tagTextView3;
        @InjectView(R.id.joinBtn)
        TextView joinBtn;
        @InjectView(R.id.memberImageView1)
        SelectableRoundedImageView memberImageView1;
        @InjectView(R.id.memberImageView2)
        SelectableRoundedImageView memberImageView2;
        @InjectView(R.id.memberImageView3)
        SelectableRoundedImageView memberImageView3;
        @InjectView(R.id.memberImageView4)
        SelectableRoundedImageView memberImageView4;
        @InjectView(R.id.memberImageView5)
        SelectableRoundedImageView memberImageView5;
        @InjectView(R.id.memberImageView6)
        SelectableRoundedImageView memberImageView6;

        /**
         * Null until the first bind; onClick ignores taps before then.
         */
        View.OnClickListener onClickListener;

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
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

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Sets the placeholder's height in pixels; the layout params are non-null because
         * onCreateViewHolder inflates with the parent.
         */
        public HeaderViewHolder(View itemView, int heightPx) {
            super(itemView);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.height = heightPx;
            itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Footer and divider holders carry no fields; their layouts are shown as inflated.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class DividerViewHolder extends RecyclerView.ViewHolder {
        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
