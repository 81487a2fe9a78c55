/*
 * Shows a user's movie dates (DateBean) as a RecyclerView list, with an optional loading footer
 * after the last date. getItemCount and getItemViewType both read isLoadingMore, so the footer
 * takes position list.size() only while it is true; setLoadingMore flips it and refreshes.
 * onBindViewHolder fills each ItemViewHolder from the bean at its position and swaps in fresh
 * click and long-click handlers, which the holder forwards from its item view. The list is the
 * caller's own ArrayList, and removeDate, reached from the delete dialog, edits it in place.
 */
package cc.obvalor.movietogether.adapters;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.AppContext;
import cc.obvalor.movietogether.BaseActivity;
import cc.obvalor.movietogether.CinemaDetailActivity;
import cc.obvalor.movietogether.DateDetailActivity;
import cc.obvalor.movietogether.MovieActivity;
import cc.obvalor.movietogether.OthersTimelineActivity;
import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.beans.CinemaBean;
import cc.obvalor.movietogether.beans.DateBean;
import cc.obvalor.movietogether.beans.MovieBean;
import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.ClickableTextViewMentionLinkOnTouchListener;
import cc.obvalor.movietogether.utils.DateUtils;
import cc.obvalor.movietogether.utils.LruImageLoader;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.MyURLSpan;
import cc.obvalor.movietogether.utils.PxUtils;
import cc.obvalor.movietogether.utils.RecyclerViewFooter;
import cc.obvalor.movietogether.utils.ToastUtils;

import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.List;

public class MyDateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecyclerViewFooter.AdapterFooterManager {

    /**
     * ARGB color applied to the gender restriction text in countTextView.
     */
    private static final int COLOR_RED = 0xFFFD656A;
    private static final int COLOR_BLUE = 0xFF3C5896;
    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;

    private BaseActivity context;
    private LruImageLoader imageLoader;
    /**
     * The same ArrayList the caller passed in, not a copy, so changes made by the caller and
     * removals made here are seen by both sides.
     */
    private ArrayList<DateBean> list;
    /**
     * Starts true, so a footer row is counted and shown until setLoadingMore(false) is called.
     */
    private boolean isLoadingMore = true;
    private final LayoutInflater layoutInflater;
    /**
     * Built once, with a leading space, so it can be appended straight after the joined friend
     * names.
     */
    private String enlistedFriednsSuffix;

    public MyDateAdapter(BaseActivity context, RequestQueue requestQueue, ArrayList<DateBean> dateBeans) {
        this.context = context;
        imageLoader = LruImageLoader.create(requestQueue);
        list = dateBeans;
        layoutInflater = LayoutInflater.from(this.context);
        enlistedFriednsSuffix = " " + context.getString(R.string.enlisted_friends_suffix);
    }

    /**
     * Inflates item_date for TYPE_ITEM and the loading footer layout for TYPE_FOOTER, attaching
     * neither to parent yet. Any other viewType throws, which cannot happen while getItemViewType
     * returns only these two values.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case TYPE_ITEM: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date, parent, false);
                holder = new ItemViewHolder(view);
                break;
            }

            case TYPE_FOOTER: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_footer_loadingmore, parent, false);
                holder = new FooterViewHolder(v);
                break;
            }

            default: {
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
            }
        }

        return holder;
    }

    /**
     * The last position is the footer only while isLoadingMore is true. Example: 5 dates while
     * loading give a count of 6, so position 5 is TYPE_FOOTER and positions 0 to 4 are items;
     * after setLoadingMore(false) the count is 5 and all five are items.
     */
    @Override
    public int getItemViewType(int position) {
        return position == getItemCount() - 1 && isLoadingMore ? TYPE_FOOTER : TYPE_ITEM;
    }

    /**
     * Footer holders get no binding. For an item, position is below list.size() because the
     * footer, when present, sits at list.size(). Every view is set on each call, visibility
     * included, since a recycled holder still shows the state of the row it last displayed.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder vh = (ItemViewHolder) holder;

            final DateBean dateBean = list.get(position);
            final UserBean userBean = dateBean.getCreator();
            final MovieBean movieBean = dateBean.getMovie();
            final CinemaBean cinemaBean = dateBean.getCinema();

            // 点击查看详情
            vh.onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DateDetailActivity.start(context, dateBean);
                }
            };

            // 长按删除约会
            vh.onLongClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only the creator, compared by id with the logged-in token's id, gets the
                    // delete dialog. The long press returns true either way, so it is consumed and
                    // no click follows it.
                    if (userBean.getId().equals(AppContext.getToken().id)) {
                        new AlertDialog.Builder(context)
                                .setItems(new String[]{"删除约会"}, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // On success the bean is removed by id through removeDate,
                                        // which also refreshes the list; on failure only a toast
                                        // is shown and the row stays.
                                        API.deleteDate(context.getQueue(), dateBean.getId(), new MyCallback.Callback1<Boolean>() {
                                            @Override
                                            public Object run(Boolean param) {
                                                if (param) {
                                                    removeDate(dateBean);
                                                    ToastUtils.show("删除约会成功");
                                                } else {
                                                    ToastUtils.show("删除约会失败");
                                                }
                                                return null;
                                            }
                                        });
                                    }
                                }).create().show();
                    }

                    return true;
                }
            };

            // 用户头像
            imageLoader.get(userBean.getAvatarUrl(), vh.avatarImageView);
            vh.avatarImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OthersTimelineActivity.start(context, userBean);
                }
            });

            // 约会标题
            vh.titleTextView.setText(dateBean.getTitle());

            // 用户名称 + 年龄 + 性别
            SpannableString spanString = new SpannableString(userBean.getName() + ",  " + userBean.getAge() + "岁,   ");
            Drawable drawable;
            // Any gender value other than "male" gets the female icon.
            if (userBean.getGender().equals("male")) {
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_sex_male);
            } else {
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_sex_female);
            }
            // The icon is 10sp converted to pixels, so it scales with the user's text size.
            drawable.setBounds(0, 0, PxUtils.sp2px(context, 10), PxUtils.sp2px(context, 10));
            spanString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), spanString.length() - 1, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.infoTextView.setText(spanString);

            // 用户标签
            vh.tagTextView.setVisibility(View.INVISIBLE);
            vh.tagTextView2.setVisibility(View.INVISIBLE);
            vh.tagTextView3.setVisibility(View.INVISIBLE);
            String[] tags = userBean.getTags();
            if (tags.length > 0) {
                vh.tagTextView.setVisibility(View.VISIBLE);
                vh.tagTextView.setText(tags[0]);
                if (tags.length > 1) {
                    vh.tagTextView2.setVisibility(View.VISIBLE);
                    vh.tagTextView2.setText(tags[1]);
                    if (tags.length > 2) {
                        vh.tagTextView3.setVisibility(View.VISIBLE);
                        vh.tagTextView3.setText(tags[2]);
                    }
                }
            }

            // 电影封面
            imageLoader.get(movieBean.getCoverUrl(), vh.coverImageView);
            vh.coverImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MovieActivity.start(context, movieBean);
                }
            });

            // 电影名称
            vh.movieNameTextView.setText(movieBean.getName());

            // 付款方式
            vh.feeTextView.setText(dateBean.getWhoPay() == 0 ? "我买单" : "你买单");

            // 邀请性别与人数
            int gender = dateBean.getInviteGender();
            SpannableString spanString1 = new SpannableString(new StringBuilder()
                    .append(gender == 0 ? "" : (gender == 1 ? " 限男生" : " 限女生"))
                    .append(" ")
                    .append(dateBean.getInviteCount() == 1 ? "可带好友" : "只邀一个").toString());
            // Only with a restriction is the leading part colored red and the count label shrunk
            // to 90%. Example: gender 1 gives a 4-character label, a space and a 4-character count
            // label, length 9, so red covers 0 to 5 and the smaller size covers 5 to 9.
            if (gender != 0) {
                spanString1.setSpan(new ForegroundColorSpan(COLOR_RED), 0, spanString1.length() - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString1.setSpan(new RelativeSizeSpan(0.9f), spanString1.length() - 4, spanString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            vh.countTextView.setText(spanString1);

            // 影院
            if (cinemaBean.getName() != null) {
                SpannableString spanString2 = new SpannableString(cinemaBean.getName() + "  " + cinemaBean.getAddress());
                // The last six characters, taken from the end of the address, are enlarged by 10%.
                // Example: a 4-character name and a 10-character address give length 16, so
                // characters 10 to 16 are enlarged.
                int startIndex = spanString2.length() - 6;
                // Only the name range is clickable and underlined; a click opens the cinema detail
                // screen with FLAG_NORMAL.
                spanString2.setSpan(new MyURLSpan(new Runnable() {
                    @Override
                    public void run() {
                        CinemaDetailActivity.start(context, cinemaBean, CinemaDetailActivity.FLAG_NORMAL);
                    }
                }).underLine(), 0, cinemaBean.getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString2.setSpan(new RelativeSizeSpan(1.1f), startIndex, spanString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                vh.addressTextView.setText(spanString2);
                vh.addressTextView.setOnTouchListener(new ClickableTextViewMentionLinkOnTouchListener());
            } else {
                vh.addressTextView.setText("");
            }

            // 观影时间
            vh.timeTextView.setText(dateBean.getTime() == DateUtils.TIME_UNLIMITED ? "不限时间" : DateUtils.formatWithTime(dateBean.getTime()));

            // 约会留言
            vh.noteTextView.setText(dateBean.getNote());

            // 意向人数
            SpannableString spanString2 = new SpannableString("   " + String.valueOf(dateBean.getEnlistedCount()));
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_watch_apply);
            drawable.setBounds(0, 0, PxUtils.sp2px(context, 17), PxUtils.sp2px(context, 17));
            spanString2.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.enlistedCountTextView.setText(spanString2);

            // 评论数量
            SpannableString spanString3 = new SpannableString("   " + String.valueOf(dateBean.getCommentCount()));
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_watch_comment);
            drawable.setBounds(0, 0, PxUtils.sp2px(context, 17), PxUtils.sp2px(context, 17));
            spanString3.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.commentCountTextView.setText(spanString3);

            // 组团标志
            if (dateBean.getType() == 0) {
                vh.groupTagImageView.setVisibility(View.INVISIBLE);
            } else {
                vh.groupTagImageView.setVisibility(View.VISIBLE);
            }

            // 意向好友
            List<UserBean> enlistedUsers = dateBean.getEnlistedUsers();
            int len = 0;
            String enlistedUsersStr = "";
            for (int i = 0; i < enlistedUsers.size(); i++) {
                UserBean enlistedUser = enlistedUsers.get(i);
                if (enlistedUser.getRelation() == 1) {
                    ++len;
                    enlistedUsersStr += enlistedUser.getName() + "、";
                    if (len == 3) {
                        break;
                    }
                }
            }
            // The trailing separator is cut before the suffix is added. Example: matching users A
            // and B give "A、B、", which is trimmed to "A、B" and then gets the suffix. With no
            // match, the text and the divider are both GONE, so they take no space.
            if (len != 0) {
                enlistedUsersStr = enlistedUsersStr.substring(0, enlistedUsersStr.length() - 1);
                vh.enlistedFriendsTextView.setText(enlistedUsersStr + enlistedFriednsSuffix);
                vh.enlistedFriendsTextView.setVisibility(View.VISIBLE);
                vh.divider.setVisibility(View.VISIBLE);
            } else {
                vh.enlistedFriendsTextView.setVisibility(View.GONE);
                vh.divider.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return isLoadingMore ? list.size() + 1 : list.size();
    }

    /**
     * Matches by id, so a different bean instance with the same id still removes the stored one,
     * and only the first match is removed. With no match list.remove(null) is called, which leaves
     * a list with no null entries unchanged, yet the full refresh still runs.
     */
    public void removeDate(DateBean dateBean) {
        DateBean needRm = null;
        for (DateBean bean : list) {
            if (bean.getId().equals(dateBean.getId())) {
                needRm = bean;
                break;
            }
        }
        list.remove(needRm);
        notifyDataSetChanged();
    }

    /**
     * Shows or hides the footer row; the whole list is refreshed because the row count changes by
     * one.
     */
    @Override
    public void setLoadingMore(boolean loadingMore) {
        isLoadingMore = loadingMore;
        notifyDataSetChanged();
    }

    /**
     * Registers itself once as the item view's click and long-click listener and forwards to the
     * two listener fields, which onBindViewHolder replaces on every bind. Until the first bind
     * both fields are null, so a click does nothing and a long press returns false, leaving it
     * unconsumed.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        @InjectView(R.id.groupTagImageView)
        ImageView groupTagImageView;
        @InjectView(R.id.avatarImageView)
        ImageView avatarImageView;
        @InjectView(R.id.titleTextView)
        TextView titleTextView;
        @InjectView(R.id.infoTextView)
        TextView infoTextView;
        @InjectView(R.id.tagTextView)
        TextView tagTextView;
        @InjectView(R.id.tagTextView2)
        TextView tagTextView2;
        @InjectView(R.id.tagTextView3)
        TextView tagTextView3;
        @InjectView(R.id.coverImageView)
        ImageView coverImageView;
        @InjectView(R.id.movieNameTextView)
        TextView movieNameTextView;
        @InjectView(R.id.feeTextView)
        TextView feeTextView;
        @InjectView(R.id.countTextView)
        TextView countTextView;
        @InjectView(R.id.addressTextView)
        TextView addressTextView;
        @InjectView(R.id.timeTextView)
        TextView timeTextView;
        @InjectView(R.id.noteTextView)
        TextView noteTextView;
        @InjectView(R.id.divider)
        View divider;
        @InjectView(R.id.enlistedFriendsTextView)
        TextView enlistedFriendsTextView;
        @InjectView(R.id.enlistedCountTextView)
        TextView enlistedCountTextView;
        @InjectView(R.id.commentCountTextView)
        TextView commentCountTextView;

        View.OnLongClickListener onLongClickListener;
        View.OnClickListener onClickListener;

        ItemViewHolder(View itemView) {
            super(itemView);
            // Views are injected here, before any bind reads them.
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
            return onLongClickListener != null ? onLongClickListener.onLongClick(v) : false;
        }
    }

    /**
     * Holds the inflated footer layout; onBindViewHolder leaves it unchanged.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
