/*
 * Feeds a RecyclerView with a list of group members headed by one extra row at position 0. That
 * row is the section title when members exist and no load is running; otherwise it is the loading
 * footer. Position n maps to list entry n-1. Each member row shows the avatar, the name, the age
 * with a gender icon, and an add-friend button whose state follows the member's relation value;
 * tapping the row opens that member's timeline. setLoadingMore, from the footer manager interface,
 * flips the loading flag and redraws every row.
 */
package cc.obvalor.movietogether.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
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
import cc.obvalor.movietogether.utils.PxUtils;
import cc.obvalor.movietogether.utils.RecyclerViewFooter;
import cc.obvalor.movietogether.utils.ToastUtils;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

import com.android.volley.RequestQueue;

import java.util.ArrayList;

public class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements RecyclerViewFooter.AdapterFooterManager {
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_SECTION = 1;
    private static final int TYPE_ITEM = 2;
    private static final int COLOR_RED = 0xFFFD656A;
    private static final int COLOR_BLUE = 0xFF3C5896;
    private String enlistedFriednsSuffix;
    private Activity context;
    private LruImageLoader imageLoader;
    private ArrayList<UserBean> list;
    /**
     * Set through setLoadingMore. It decides whether row 0 shows the loading footer instead of the
     * title, and keeps one row in the count when the list is empty.
     */
    private boolean isLoadingMore = false;

    /**
     * context must be an Activity that is also a BaseActivity, because the add-friend confirm
     * casts it to get the request queue. The list is held by reference, so later changes by the
     * caller show after a notify call.
     */
    public MemberAdapter(Activity context, RequestQueue requestQueue, ArrayList<UserBean> userBeans) {
        this.context = context;
        imageLoader = LruImageLoader.create(requestQueue);
        this.list = userBeans;
        enlistedFriednsSuffix = " " + context.getString(R.string.enlisted_friends_suffix);
    }

    /**
     * Inflates one of three layouts by the type returned from getItemViewType. Any other type
     * throws, so a new view type must be handled here too.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_FOOTER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_footer_loadingmore, parent, false);
                holder = new FooterViewHolder(v);
                break;
            case TYPE_SECTION:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invite_list_section, parent, false);
                holder = new SectionViewHolder(v);
                break;
            case TYPE_ITEM:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_member, parent, false);
                holder = new ItemViewHolder(v);
                break;
            default:
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        // Example: 5 members give 6 rows (header plus 5). No members give 1 row while loading (the
        // footer alone) and 0 otherwise.
        return list.size() > 0 ? list.size() + 1 : (isLoadingMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the header. When members exist but a load is running, it becomes
        // the footer, so the title is hidden during loading.
        if (position == 0) {
            return list.size() > 0 && !isLoadingMore ? TYPE_SECTION : TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders need no binding and match neither branch.
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder vh = (ItemViewHolder) holder;
            // Shifted by one because row 0 is the header.
            final UserBean userBean = list.get(position - 1);
            imageLoader.get(userBean.getAvatarUrl(), vh.avatarImageView);
            vh.name.setText(userBean.getName());
            vh.avatarImageView.setOval(true);
            // The four trailing spaces leave a last character for the gender icon to cover. For
            // age 23 the text is 23, the age character and four spaces, and the span replaces only
            // the final space.
            SpannableString spanString = new SpannableString(userBean.getAge() + "岁    ");
            Drawable drawable;
            // gender must be non-null here, since equals is called on it. Any value other than
            // male, including an empty one, gets the female icon.
            if (userBean.getGender().equals("male")) {
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_sex_male);
            } else {
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_sex_female);
            }
            // An ImageSpan draws a Drawable within its bounds, which are empty by default. Both
            // sides are 10sp converted to pixels, so the icon follows the text scale.
            drawable.setBounds(0, 0, PxUtils.sp2px(context, 10), PxUtils.sp2px(context, 10));//这里设置图片的大小
            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at either
            // of its edges.
            spanString.setSpan(span, spanString.length() - 1, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.detailMsg.setText(spanString);
            // Relation 1 shows a greyed, non-clickable button. Relation 0 shows an active add
            // button that opens a confirm dialog. Any other value hides the button.
            if (userBean.getRelation() == 1) {
                vh.addBtn.setClickable(false);
                vh.addBtn.setBackgroundResource(R.drawable.bg_btn_group_joined);
                vh.addBtn.setTextColor(0xFFC2C2C2);
                vh.addBtn.setVisibility(View.VISIBLE);
                vh.addBtn.setText("已添加");
            } else if (userBean.getRelation() == 0) {
                // Clickable and visibility are set again because the holder may be recycled from a
                // row in another state.
                vh.addBtn.setClickable(true);
                vh.addBtn.setVisibility(View.VISIBLE);
                vh.addBtn.setBackgroundResource(R.drawable.selector_btn_group_join);
                vh.addBtn.setTextColor(0xFFFFFFFF);
                vh.addBtn.setText("添加");
                vh.addBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("提示")
                                .setMessage("是否添加 " + userBean.getName() + " 为好友?")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Runs only when the positive button is pressed. A true
                                        // result shows the request-sent toast, and false shows the
                                        // already-requested toast.
                                        API.addFriend(((BaseActivity) context).getQueue(), userBean.getId(), new MyCallback.Callback1<Boolean>() {
                                            @Override
                                            public Object run(Boolean result) {
                                                if (result)
                                                    ToastUtils.show("添加好友成功，等待对方答复!");
                                                else
                                                    ToastUtils.show("已经申请添加好友了，请稍等!");
                                                return null;
                                            }
                                        });
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).create();
                        // The show listener is attached before show() so that AlertDialogHelper
                        // runs when the dialog appears.
                        dialog.setOnShowListener(new AlertDialogHelper(context));
                        dialog.show();
                    }
                });
            } else {
                vh.addBtn.setVisibility(View.GONE);
            }
            // Stored on the holder rather than set on the view. The holder's own onClick forwards
            // to it, so a rebind only swaps which member is opened.
            vh.mOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OthersTimelineActivity.start(context, userBean);
                }
            };
        } else if (holder instanceof SectionViewHolder) {
            SectionViewHolder vh = (SectionViewHolder) holder;
            vh.sectionText.setText("小组成员");
        }
    }

    /**
     * notifyDataSetChanged is needed because the flag changes both the item count and the type of
     * row 0.
     */
    @Override
    public void setLoadingMore(boolean loadingMore) {
        isLoadingMore = loadingMore;
        notifyDataSetChanged();
    }

    /**
     * Registers itself once as the row's click listener in its constructor and forwards to
     * mOnClickListener, which is set in onBindViewHolder. A click before the first bind does
     * nothing.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @InjectView(R.id.avatarImageView)
        SelectableRoundedImageView avatarImageView;
        @InjectView(R.id.addBtn)
        TextView addBtn;
        @InjectView(R.id.name)
        TextView name;
        @InjectView(R.id.detailMsg)
        TextView detailMsg;
        View.OnClickListener mOnClickListener;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnClickListener != null)
                mOnClickListener.onClick(v);
        }
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.sectionText)
        TextView sectionText;

        public SectionViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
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
}
