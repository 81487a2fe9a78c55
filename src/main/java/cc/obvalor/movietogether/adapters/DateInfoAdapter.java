/*
 * Shows date-entry records, each pairing a user with a date, as RecyclerView rows, with one extra
 * footer row at the end while isLoadingMore is true. getItemCount adds that footer slot and also
 * toggles the optional empty view, and getItemViewType uses the same count to mark the last
 * position as the footer. onBindViewHolder fills only item rows. Tapping a row's first child opens
 * the date detail and tapping the avatar opens the user's timeline. The confirm button opens a
 * dialog that calls API.confirmDateEnlist and, on success, asks the owning activity to reload its
 * list.
 */
package cc.obvalor.movietogether.adapters;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.DateDetailActivity;
import cc.obvalor.movietogether.DateInfoActivity;
import cc.obvalor.movietogether.OthersTimelineActivity;
import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.beans.DateBean;
import cc.obvalor.movietogether.beans.DateInfoBean;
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

import java.util.List;

/**
 * 约会信息列表适配器
 */

public class DateInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecyclerViewFooter.AdapterFooterManager {

    private static final int TYPE_FOOTER = 0;
    private final int TYPE_ITEM = 1;
    private static final int COLOR_RED = 0xFFFD656A;
    private static final int COLOR_BLUE = 0xFF3C5896;

    private DateInfoActivity context;

    private LruImageLoader imageLoader;

    private List<DateInfoBean> list;
    private boolean isLoadingMore = true;

    private Drawable male;
    private Drawable female;

    /**
     * The list is kept by reference, so later changes the caller makes show up only after a notify
     * call.
     */
    public DateInfoAdapter(DateInfoActivity context, RequestQueue queue, List<DateInfoBean> list) {
        this.context = context;
        imageLoader = LruImageLoader.create(queue);
        this.list = list;
        male = ContextCompat.getDrawable(context, R.drawable.ic_sex_male);
        female = ContextCompat.getDrawable(context, R.drawable.ic_sex_female);
        // Both icons get a fixed 12sp square bound once here; every row's ImageSpan reuses these
        // same Drawable objects at that size.
        male.setBounds(0, 0, PxUtils.sp2px(context, 12), PxUtils.sp2px(context, 12));
        female.setBounds(0, 0, PxUtils.sp2px(context, 12), PxUtils.sp2px(context, 12));
    }

    @Override
    public void setLoadingMore(boolean loadingMore) {
        isLoadingMore = loadingMore;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // For example, 3 entries while loading gives 4 rows, the last being the footer; an empty
        // list while loading still gives 1.
        int count = isLoadingMore ? list.size() + 1 : list.size();
        // This runs on every count query, so the empty view is visible only when the list is empty
        // and loading has stopped.
        if (emptyView != null) {
            if (count == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.INVISIBLE);
            }
        }
        return count;
    }
    /**
     * Optional; stays null unless setEmptyView is called, in which case visibility is never
     * touched.
     */
    View emptyView;
    public void setEmptyView(View emptyView){
        this.emptyView = emptyView;
    }
    @Override
    public int getItemViewType(int position) {
        // Must agree with getItemCount: only the final position, and only while loading, is the
        // footer.
        return isLoadingMore && position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        // Footers inflate from the parent's context, items from the activity; any unknown type
        // throws.
        switch (viewType) {
            case TYPE_FOOTER:
                View footerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_footer_loadingmore, parent, false);
                holder = new FooterViewHolder(footerView);
                break;
            case TYPE_ITEM:
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_date_info, parent, false);
                holder = new ItemViewHolder(itemView);
                break;
            default:
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Footer holders need no binding and are skipped.
        if (holder instanceof ItemViewHolder) {

            final ItemViewHolder vh = (ItemViewHolder) holder;

            final DateInfoBean dateInfoBean = list.get(position);
            final UserBean userBean = dateInfoBean.getUser();
            final DateBean dateBean = dateInfoBean.getDate();



            String name = userBean.getName();

            // Layout is name, two spaces, age, two spaces. For "Ann" aged 25 this is "Ann  25  "
            // (length 9). The 12dp size span covers indices 3 to 8, and the icon replaces index 8,
            // the final space.
            SpannableString spannableString = new SpannableString(name + "  " + userBean.getAge() + "  ");
            Drawable drawable;
            // Any gender string other than "male" gets the female icon.
            if (userBean.getGender().equals("male")) {
                drawable = male;
            } else {
                drawable = female;
            }
            spannableString.setSpan(new AbsoluteSizeSpan(12, true), name.length(), spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            vh.nameTextView.setText(spannableString);

            // The avatar is fetched by URL into the image view through the shared LruImageLoader.
            imageLoader.get(userBean.getAvatarUrl(), vh.avatarImageView);
            vh.avatarImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OthersTimelineActivity.start(context, userBean);
                }
            });

            vh.contentTextView.setText(dateInfoBean.getContent());

            String[] tags = userBean.getTags();
            // Every branch sets all three tag views, because recycled rows keep the previous row's
            // state. With no tags they collapse (GONE). With one or two, the unused slots stay
            // INVISIBLE so they keep their space. Tags beyond the third are not shown.
            if (tags.length == 0) {
                vh.tagTextView.setVisibility(View.GONE);
                vh.tagTextView2.setVisibility(View.GONE);
                vh.tagTextView3.setVisibility(View.GONE);
            } else if (tags.length == 1) {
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
            }

            // Replaced on each bind, so a recycled holder opens the date of its current row;
            // ItemViewHolder.onClick forwards to it.
            vh.onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DateDetailActivity.start(context, dateBean);
                }
            };

            // The confirm action is attached only when the entry type is not 1; otherwise the
            // listener a recycled holder kept is cleared.
            if (dateInfoBean.getType() != 1) {
                vh.ensureBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog dialog = new AlertDialog.Builder(context)
                                .setMessage("你确定选择该人 \"" + userBean.getName() + "\" 参加你发起的活动么？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Sends the date id and the chosen user's id. A false
                                        // result shows a retry toast; true makes the activity
                                        // request its list again, which refreshes this adapter's
                                        // data.
                                        API.confirmDateEnlist(context.getQueue(), dateBean.getId(), userBean.getId(), new MyCallback.Callback1<Boolean>() {
                                            @Override
                                            public Object run(Boolean param) {
                                                if (!param) {
                                                    ToastUtils.show("操作失败，请尝试重新操作");
                                                } else {
                                                    context.requestList();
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

                        // The helper runs as the dialog's show listener, i.e. only once the dialog
                        // is displayed.
                        dialog.setOnShowListener(new AlertDialogHelper(context));
                        dialog.show();
                    }
                });
            } else {
                vh.ensureBtn.setOnClickListener(null);
            }

        }
    }

    /**
     * Holds only the inflated loading-more view; nothing is bound to it.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View.OnClickListener onClickListener;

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
        @InjectView(R.id.ensureBtn)
        TextView ensureBtn;
        @InjectView(R.id.contentTextView)
        TextView contentTextView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The root view is cast to ViewGroup, so item_date_info must have a ViewGroup root
            // with at least one child; the click target is that first child, not the whole row.
            ButterKnife.inject(this, itemView);
            ((ViewGroup)itemView).getChildAt(0).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Null until the first bind, so a click before binding does nothing.
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        }
    }
}
