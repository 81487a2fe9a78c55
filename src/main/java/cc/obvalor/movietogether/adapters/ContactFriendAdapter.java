/*
 * Shows a contact list with one leading row and then one row per user. The leading row is a
 * loading footer while isLoadingMore is set and a "contacts" section header otherwise. Rows at
 * position p show peopleList entry p-1, with the avatar loaded through an LRU-backed loader built
 * on the caller's request queue. Each row's button reflects the user's relation value and, for
 * relation 0, sends a friend request after a confirmation dialog. Tapping a row opens that user's
 * timeline. Callers toggle loading with setLoadingMore and may register an empty view, which item
 * counting shows or hides.
 */
package cc.obvalor.movietogether.adapters;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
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
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.AlertDialogHelper;
import cc.obvalor.movietogether.utils.LruImageLoader;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.ToastUtils;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

import com.android.volley.RequestQueue;

import java.util.List;

/**
 * 好友邀请
 */
public class ContactFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids; getItemViewType and onCreateViewHolder must agree on them.
     */
    private final int TYPE_FOOTER = 0;
    private final int TYPE_PEOPLE_SECTION = 1;
    private final int TYPE_PEOPLE_ITEM = 2;
    private LruImageLoader imageLoader;
    private BaseActivity context;
    private List<UserBean> peopleList;
    /**
     * Starts true, so an empty adapter shows a single loading row until setLoadingMore(false) is
     * called.
     */
    private boolean isLoadingMore = true;
    /**
     * Optional; left null unless setEmptyView is called, in which case counting skips the
     * visibility changes.
     */
    View emptyView;

    public ContactFriendAdapter(BaseActivity context, RequestQueue requestQueue, List<UserBean> list) {
        this.context = context;
        this.peopleList = list;
        this.imageLoader = LruImageLoader.create(requestQueue);
    }

    /**
     * Counting also sets the empty view's visibility, so that view follows every recount. With an
     * empty list it counts 1 while loading and 0 otherwise; with 3 users it counts 4.
     */
    @Override
    public int getItemCount() {
        int count;
        if (peopleList.size() == 0) {
            if (isLoadingMore) {
                count = 1;
            } else {
                // Shown only when there are no users and nothing is loading.
                if (emptyView != null)
                    emptyView.setVisibility(View.VISIBLE);
                count = 0;
            }
        } else {
            if (emptyView != null)
                emptyView.setVisibility(View.INVISIBLE);
            count = peopleList.size() + 1;
        }
        return count;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }


    @Override
    public int getItemViewType(int position) {
        // Only position 0 changes type with the loading flag; every later position is a user row.
        if (position == 0) return isLoadingMore ? TYPE_FOOTER : TYPE_PEOPLE_SECTION;
        return TYPE_PEOPLE_ITEM;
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
            case TYPE_PEOPLE_SECTION:
                v = LayoutInflater.from(context).inflate(R.layout.item_invite_list_section, parent, false);
                holder = new SectionViewHolder(v);
                break;
            case TYPE_PEOPLE_ITEM:
                v = LayoutInflater.from(context).inflate(R.layout.item_add_friend_item, parent, false);
                holder = new ItemViewHolder(v);
                break;
            default:
                // Any view type other than the three ids is rejected at creation.
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    /**
     * A full refresh is needed because both the count and the type of position 0 depend on this
     * flag.
     */
    public void setLoadingMore(boolean isLoadingMore) {
        this.isLoadingMore = isLoadingMore;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        getItemViewType(position);
        // Dispatch is by holder class, so a footer holder is left untouched.
        if (holder instanceof SectionViewHolder) {
            SectionViewHolder vh = ((SectionViewHolder) holder);
            vh.sectionText.setText("通讯录");
        } else if (holder instanceof ItemViewHolder) {
            final ItemViewHolder vh = ((ItemViewHolder) holder);
            // Position 1 maps to index 0; position 0 is the leading row and never reaches here.
            int index = position -1;
            final UserBean userBean = peopleList.get(index);
            vh.tagName.setText(userBean.getName());
            vh.avatarImageView.setOval(true);
            imageLoader.get(userBean.getAvatarUrl(), vh.avatarImageView);
            // Rows are recycled, so this replaces any add-button listener left from an earlier
            // binding before the relation branch decides on a new one.
            vh.addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // Relation 1 shows a greyed "already friends" button. setClickable(false) follows the
            // listener assignment above, which would otherwise leave the button clickable.
            if(userBean.getRelation() == 1){
                vh.addBtn.setVisibility(View.VISIBLE);
                vh.addBtn.setClickable(false);
                vh.addBtn.setBackgroundResource(R.drawable.bg_btn_group_joined);
                vh.addBtn.setTextColor(0xFFC2C2C2);
                vh.addBtn.setText("已是好友");
            } else if(userBean.getRelation() == 0){
                vh.addBtn.setVisibility(View.VISIBLE);
                vh.addBtn.setClickable(true);
                vh.addBtn.setBackgroundResource(R.drawable.selector_btn_group_join);
                vh.addBtn.setTextColor(Color.WHITE);
                vh.addBtn.setText("添加好友");
                vh.addBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog dialog = new AlertDialog.Builder(context)
                                .setTitle("提示:")
                                .setMessage("是否添加 " + userBean.getName() + " 为好友?")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // The request runs only on the positive button, and its
                                        // boolean result picks which toast is shown. The negative
                                        // button just closes the dialog.
                                        API.addFriend(context.getQueue(), userBean.getId(), new MyCallback.Callback1<Boolean>() {
                                            @Override
                                            public Object run(Boolean param) {
                                                if(param) {
                                                    ToastUtils.show("添加好友成功，等待对方答复!");
                                                } else {
                                                    ToastUtils.show("已经申请添加好友了，请稍等!");
                                                }
                                                return null;
                                            }
                                        });
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .create();
                        // The listener is attached before show so it runs when the dialog appears.
                        dialog.setOnShowListener(new AlertDialogHelper(context));
                        dialog.show();
                    }
                });
            } else {
                // Any other relation value hides the button and frees its space.
                vh.addBtn.setVisibility(View.GONE);
            }

            // Reassigned on each bind so that a recycled holder opens the user now bound to it,
            // not an earlier one.
            vh.mOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OthersTimelineActivity.start(context, userBean);
                }
            };
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }


    class SectionViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.sectionText)
        TextView sectionText;

        public SectionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * The holder is its own row click listener and forwards clicks to the delegate set during
     * binding.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @InjectView(R.id.avatarImageView)
        SelectableRoundedImageView avatarImageView;
        @InjectView(R.id.tagName)
        TextView tagName;
        @InjectView(R.id.addBtn)
        TextView addBtn;


        View.OnClickListener mOnClickListener;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The delegate is null until the first bind, so earlier taps are ignored.
            if (mOnClickListener != null) {
                mOnClickListener.onClick(v);
            }
        }

    }

    interface OnClickItemClick {
        void onClick(Object order);
    }

}
