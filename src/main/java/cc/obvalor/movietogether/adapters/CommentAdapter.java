/*
 * Feeds a RecyclerView showing one date's details. Position 0 is a header built from the DateBean,
 * the next positions are the comments in list, and while isLoadingMore is true a loading footer
 * takes the last slot. getItemViewType maps each position to one of three types,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it, shifting comment
 * positions down by one for the header. setLoadingMore flips the footer flag and refreshes
 * everything. The enlisted-user grid and its click handler read the same enlistedUsers list.
 */
package cc.obvalor.movietogether.adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.AppContext;
import cc.obvalor.movietogether.CinemaDetailActivity;
import cc.obvalor.movietogether.DateDetailActivity;
import cc.obvalor.movietogether.MovieActivity;
import cc.obvalor.movietogether.OthersTimelineActivity;
import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.beans.CinemaBean;
import cc.obvalor.movietogether.beans.CommentBean;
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
import cc.obvalor.movietogether.widgets.HackedGridView;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

import com.android.volley.RequestQueue;

import java.util.ArrayList;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecyclerViewFooter.AdapterFooterManager{
    /**
     * Used only for the gender restriction text in countTextView.
     */
    private static final int COLOR_RED = 0xFFFD656A;
    private static final int COLOR_BLUE = 0xFF3C5896;
    private final LayoutInflater layoutInflater;
    /**
     * Typed as DateDetailActivity rather than a plain Context because the enlist dialog calls
     * getQueue and getDateBean on it.
     */
    private DateDetailActivity context;
    private LruImageLoader imageLoader;
    /**
     * Held by reference, not copied: getItemCount and item binding read the caller's list, so
     * changes to it show up after the next notify.
     */
    private ArrayList<CommentBean> list;
    private ArrayList<UserBean> enlistedUsers;
    private CirclePeopleAdapter circlePeopleAdapter;
    /**
     * When true, getItemCount adds a footer slot. Change it only through setLoadingMore so the
     * RecyclerView is told.
     */
    private boolean isLoadingMore = false;
    private DateBean dateBean;
    /**
     * Stays null until setOnItemClickListener is called, and row clicks are ignored until then.
     */
    private AdapterView.OnItemClickListener onItemClickListener = null;

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 2;

    public CommentAdapter(DateDetailActivity context, RequestQueue requestQueue, DateBean dateBean, ArrayList<CommentBean> beans, ArrayList<UserBean> enlistedUsers) {
        this.context = context;
        this.imageLoader = LruImageLoader.create(requestQueue);
        this.list = beans;
        this.enlistedUsers = enlistedUsers;
        this.dateBean = dateBean;
        // The grid adapter gets the same enlistedUsers reference, which keeps its positions
        // aligned with the enlistedUsers.get(position) lookup in the grid click handler.
        this.circlePeopleAdapter = new CirclePeopleAdapter(context, requestQueue, this.enlistedUsers);
        this.layoutInflater = LayoutInflater.from(this.context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        final View v;
        // Each layout is inflated against parent with attachToRoot false: it gets the parent's
        // layout params, and RecyclerView attaches it itself.
        switch (viewType) {
            case TYPE_FOOTER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_footer_loadingmore, parent, false);
                holder = new FooterViewHolder(v);
                break;
            case TYPE_ITEM:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
                holder = new ItemViewHolder(v);
                break;
            case TYPE_HEADER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date_detail_header, parent, false);
                holder = new HeaderViewHolder(v);
                break;
            default:
                // Only reached if getItemViewType returns a code outside the three constants.
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

        return holder;
    }

    /**
     * With 3 comments this returns 4 (header plus 3). While loading it returns 5, and the footer
     * takes position 4.
     */
    @Override
    public int getItemCount() {
        // one extra slot for the header, and one more for the footer while loading
        return isLoadingMore   ? list.size() + 2
                : list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Without the footer, only position 0 is special.
        if (!isLoadingMore) {
            return position == 0 ? TYPE_HEADER : TYPE_ITEM;
        }
        else {
            // The footer check comes first and uses the current count. With an empty list while
            // loading the count is 2, so position 1 is the footer and position 0 the header.
            if (position == getItemCount() - 1) return TYPE_FOOTER;
            if (position == 0) return TYPE_HEADER;
            return TYPE_ITEM;
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            // Position 0 is the header, so comment k sits at adapter position k + 1.
            int itemPosition = position - 1;
            ItemViewHolder vh = (ItemViewHolder)holder;

            final CommentBean commentBean = list.get(itemPosition);

            final String url = commentBean.getAvatarUrl();
            // The avatar is requested only when the comment has a URL.
            if (url != null)
                imageLoader.get(url, vh.avatarImageView);
            vh.avatarImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    OthersTimelineActivity.start(context, commentBean.getCreatorId());
                }
            });

            vh.nameTextView.setText(commentBean.getCreatorName());

            // Item rows read the date creator's id, so they rely on dateBean already having a
            // creator.
            UserBean creator = dateBean.getCreator();
            String prefix;
            // A comment addressed to the date's creator gets no prefix. One addressed to anyone
            // else gets the reply label, a space, the recipient's name and ": "; for toName "Li"
            // that prefix is 7 characters.
            if (commentBean.getToId().equals(creator.getId())) {
                prefix = "";
            } else {
                prefix = "回复 " + commentBean.getToName() + ": ";
            }
            SpannableString spannableString = new SpannableString(prefix + commentBean.getContent());
            // Both spans cover only the prefix, 0 to 7 in that example. With an empty prefix they
            // are zero-length and the content stays unstyled.
            spannableString.setSpan(new ForegroundColorSpan(0xFFD99E71), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.contentTextView.setText(spannableString);

            vh.timeStampTextView.setText(DateUtils.getDifTimeStr(commentBean.getTimeStamp()));

            final int finalItemPosition = itemPosition;
            // The listener is rebuilt on every bind, so a recycled holder reports the comment it
            // now shows. The index it passes on is the list index, not the adapter position.
            vh.onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // The parent argument is null, and getItemId is not overridden here, so
                        // the id is RecyclerView.NO_ID.
                        onItemClickListener.onItemClick(null, view, finalItemPosition, getItemId(finalItemPosition));
                    }
                }
            };
        }
        else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder vh = (HeaderViewHolder)holder;

            final UserBean userBean = dateBean.getCreator();
            // A missing creator is treated as data not yet loaded. Every header view is blanked or
            // hidden and the title shows a loading message, so nothing from an earlier bind
            // remains.
            if (userBean == null) {
                vh.tagTextView.setVisibility(View.INVISIBLE);
                vh.tagTextView2.setVisibility(View.INVISIBLE);
                vh.tagTextView3.setVisibility(View.INVISIBLE);
                vh.avatarImageView.setImageResource(R.drawable.transparent);
                vh.titleTextView.setText("正在加载数据...");
                vh.infoTextView.setText("");
                vh.coverImageView.setImageResource(R.drawable.transparent);
                vh.movieNameTextView.setText("");
                vh.feeTextView.setText("");
                vh.countTextView.setText("");
                vh.addressTextView.setText("");
                vh.timeTextView.setText("");
                vh.noteTextView.setText("");
                vh.movieNameTextView.setText("");
                vh.moviePropertyTextView.setText("");
                vh.movieDirectorTextView.setText("");
                vh.movieActorTextView.setText("");
                vh.movieLengthTextView.setText("");
                vh.enlistedCountTextView.setText("暂无人报名");
                vh.enlistedFriendsGridView.setVisibility(View.GONE);
                vh.groupTagImageView.setVisibility(View.INVISIBLE);
                vh.commentsDividerView.setVisibility(View.GONE);
            } else {
                final MovieBean movieBean = dateBean.getMovie();
                final CinemaBean cinemaBean = dateBean.getCinema();

                imageLoader.get(userBean.getAvatarUrl(), vh.avatarImageView);
                vh.avatarImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OthersTimelineActivity.start(context, userBean);
                    }
                });
                vh.titleTextView.setText(dateBean.getTitle());

                // The string ends in three spaces, and the ImageSpan below replaces the last one
                // with the gender icon. For example "Ann,  20岁,   " keeps its text and shows the
                // icon in its final position.
                SpannableString spanString = new SpannableString(userBean.getName()+",  "+ userBean.getAge() + "岁,   ");
                Drawable drawable;
                // Any gender value other than "male" gets the female icon.
                if (userBean.getGender().equals("male")) {
                    drawable = ContextCompat.getDrawable(context, R.drawable.ic_sex_male);
                } else {
                    drawable = ContextCompat.getDrawable(context, R.drawable.ic_sex_female);
                }
                // A drawable used in an ImageSpan has no size until its bounds are set; a 10sp
                // square keeps it close to the text size.
                drawable.setBounds(0, 0, PxUtils.sp2px(context, 10), PxUtils.sp2px(context, 10));
                ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
                spanString.setSpan(span, spanString.length() - 1, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                vh.infoTextView.setText(spanString);

                // All three tag views are hidden first and then revealed one by one. Two tags show
                // the first two views and leave the third invisible, which keeps its space; tags
                // beyond the third are not shown.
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

                imageLoader.get(movieBean.getCoverUrl(), vh.coverImageView);
                vh.moiveDetailBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MovieActivity.start(context,movieBean);
                    }
                });
                vh.movieNameTextView.setText(movieBean.getName());
                // whoPay 0 and 1 have their own labels, and every other value falls to the third.
                vh.feeTextView.setText(dateBean.getWhoPay() == 0 ?  "AA制" :
                                dateBean.getWhoPay() == 1 ? "我买单"  : "你买单");

                int gender = dateBean.getInviteGender();
                // inviteGender 0 adds no restriction text, leaving just a leading space and the
                // invite label. inviteCount 1 picks one invite label, and any other count picks
                // the other.
                SpannableString spanString1 = new SpannableString((gender == 0 ? "" : gender == 1 ? " 限男生" :" 限女生") +
                        " " + (dateBean.getInviteCount() == 1 ? "可带好友" : "只邀一个"));
                if (gender != 0) {
                    // For " 限男生 可带好友" (length 9), red covers 0..5, the gender part and its
                    // trailing space.
                    spanString1.setSpan(new ForegroundColorSpan(COLOR_RED), 0, spanString1.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Both invite labels are four characters, so length - 4 always marks where the
                    // gender part ends; the invite label is drawn at 90% size.
                    spanString1.setSpan(new RelativeSizeSpan(0.9f), spanString1.length() - 4, spanString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                vh.countTextView.setText(spanString1);
                // The address row is set only when the cinema has a name; otherwise it keeps
                // whatever an earlier bind left.
                if (cinemaBean.getName() != null) {
                    SpannableString spanString2 = new SpannableString(cinemaBean.getName() + "  " + cinemaBean.getAddress());
                    // The link span covers only the name characters, not the address. Its Runnable
                    // opens the cinema detail screen with FLAG_NORMAL.
                    spanString2.setSpan(new MyURLSpan(new Runnable() {

                        @Override
                        public void run() {
                            CinemaDetailActivity.start(context,cinemaBean,CinemaDetailActivity.FLAG_NORMAL);
                        }
                    }).underLine(), 0, cinemaBean.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    vh.addressTextView.setText(spanString2);
                    vh.addressTextView.setOnTouchListener(new ClickableTextViewMentionLinkOnTouchListener());
                }
                // TIME_UNLIMITED marks a date with no fixed time, which gets a fixed label instead
                // of a formatted date.
                vh.timeTextView.setText(dateBean.getTime() == DateUtils.TIME_UNLIMITED ? "不限时间" : DateUtils.formatWithTime(dateBean.getTime()));
                vh.noteTextView.setText(dateBean.getNote());

                imageLoader.get(movieBean.getCoverUrl(), vh.coverImageView);
                vh.movieNameTextView.setText(movieBean.getName());
                vh.moviePropertyTextView.setText(context.getString(R.string.movie_property)+movieBean.getProperty());
                vh.movieDirectorTextView.setText(context.getString(R.string.movie_director) + movieBean.getDirector());
                vh.movieActorTextView.setText(context.getString(R.string.movie_actor) + movieBean.getActor());
                vh.movieLengthTextView.setText(context.getString(R.string.movie_length) + movieBean.getLength());

                // count drives both the enlisted label and the grid's columns and margins below; 0
                // hides the grid.
                int count = enlistedUsers.size();
                if (count == 0) {
                    vh.enlistedCountTextView.setText("暂无人报名");
                    vh.enlistedFriendsGridView.setVisibility(View.GONE);
                } else {
                    vh.enlistedCountTextView.setText("已有" + count + "人报名");
                    vh.enlistedFriendsGridView.setVisibility(View.VISIBLE);

                    // With fewer than 6 users the grid uses one column per user and gets wider
                    // side margins so it stays centred. For example, count 3 gives 40 + 3 * 20 =
                    // 100dp on each side, and count 5 gives 60dp. At 6 or more the grid gets back
                    // the layout's 6 columns and 12dp margins.
                    if (count < 6) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vh.enlistedFriendsGridView.getLayoutParams();
                        layoutParams.leftMargin = PxUtils.dip2px(context, 40 + (6 - count) * 20);
                        layoutParams.rightMargin = layoutParams.leftMargin;
                        vh.enlistedFriendsGridView.setLayoutParams(layoutParams);
                        vh.enlistedFriendsGridView.setNumColumns(count);
                    } else {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vh.enlistedFriendsGridView.getLayoutParams();
                        layoutParams.leftMargin = PxUtils.dip2px(context, 12);
                        layoutParams.rightMargin = layoutParams.leftMargin;
                        vh.enlistedFriendsGridView.setLayoutParams(layoutParams);
                        vh.enlistedFriendsGridView.setNumColumns(6);
                    }
                    vh.enlistedFriendsGridView.setAdapter(circlePeopleAdapter);
                    vh.enlistedFriendsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // position indexes enlistedUsers directly, the same list the grid
                            // adapter shows.
                            final UserBean enlistedUser = enlistedUsers.get(position);
                            // A tap offers to confirm that person only when the signed-in user's
                            // id equals the date creator's id. For anyone else, the tap opens the
                            // tapped user's timeline.
                            if (userBean.getId().equals(AppContext.getToken().id)) {
                                new AlertDialog.Builder(context)
                                        .setMessage("你确定选择该人 " + enlistedUser.getName() + " 参加你发起的活动么？")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The date id comes from the activity's getDateBean,
                                                // not this adapter's dateBean field. Only a false
                                                // result is reported, with a toast; success shows
                                                // nothing and nothing is refreshed here.
                                                API.confirmDateEnlist(context.getQueue(), context.getDateBean().getId(), enlistedUser.getId(), new MyCallback.Callback1<Boolean>() {
                                                    @Override
                                                    public Object run(Boolean param) {
                                                        if (!param) {
                                                            ToastUtils.show("操作失败，请尝试重新操作");
                                                        }
                                                        return null;
                                                    }
                                                });

                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            // Cancel does nothing beyond the dialog's default
                                            // dismissal.
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).create().show();

                            } else {
                                OthersTimelineActivity.start(context, enlistedUser);
                            }
                        }
                    });
                }
                // type 0 hides the group marker, and any other type shows it.
                if (dateBean.getType() == 0) {
                    vh.groupTagImageView.setVisibility(View.INVISIBLE);
                } else {
                    vh.groupTagImageView.setVisibility(View.VISIBLE);
                }
                // The divider above the comments shows only when there is at least one comment.
                if (list.size() == 0) {
                    vh.commentsDividerView.setVisibility(View.GONE);
                } else {
                    vh.commentsDividerView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * notifyDataSetChanged is needed because the count changes by one and the last position
     * switches between footer and comment. Without it the RecyclerView would keep a stale count.
     */
    @Override
    public void setLoadingMore(boolean loadingMore) {
        isLoadingMore = loadingMore;
        notifyDataSetChanged();
    }

    /**
     * Inflated from the loading-more layout with nothing to bind; onBindViewHolder leaves it
     * untouched.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder{
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The whole row's clicks go to onClickListener, which onBindViewHolder replaces on every bind.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        @InjectView(R.id.avatarImageView) SelectableRoundedImageView avatarImageView;
        @InjectView(R.id.nameTextView) TextView nameTextView;
        @InjectView(R.id.contentTextView) TextView contentTextView;
        @InjectView(R.id.timeStampTextView) TextView timeStampTextView;
        View.OnClickListener onClickListener;

        ItemViewHolder(View view) {
            super(view);
            // inject must run before any bind, since every annotated field starts out null.
            ButterKnife.inject(this, view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves long presses unconsumed.
            return false;
        }
    }

    /**
     * The field ids must all exist in item_date_detail_header; the constructor's
     * ButterKnife.inject fills them and fails if one is missing.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder{
        @InjectView(R.id.avatarImageView) SelectableRoundedImageView avatarImageView;
        @InjectView(R.id.titleTextView) TextView titleTextView;
        @InjectView(R.id.infoTextView) TextView infoTextView;
        @InjectView(R.id.tagTextView) TextView tagTextView;
        @InjectView(R.id.tagTextView2) TextView tagTextView2;
        @InjectView(R.id.tagTextView3) TextView tagTextView3;
        @InjectView(R.id.coverImageView) ImageView coverImageView;
        @InjectView(R.id.feeTextView) TextView feeTextView;
        @InjectView(R.id.countTextView) TextView countTextView;
        @InjectView(R.id.addressTextView) TextView addressTextView;
        @InjectView(R.id.timeTextView) TextView timeTextView;
        @InjectView(R.id.noteTextView) TextView noteTextView;
        @InjectView(R.id.groupTagImageView) ImageView groupTagImageView;
        @InjectView(R.id.movieNameTextView) TextView movieNameTextView;
        @InjectView(R.id.moviePropertyTextView) TextView moviePropertyTextView;
        @InjectView(R.id.movieDirectorTextView) TextView movieDirectorTextView;
        @InjectView(R.id.movieActorTextView) TextView movieActorTextView;
        @InjectView(R.id.movieLengthTextView) TextView movieLengthTextView;
        @InjectView(R.id.enlistedCountTextView) TextView enlistedCountTextView;
        @InjectView(R.id.enlistedFriendsGridView) HackedGridView enlistedFriendsGridView;
        @InjectView(R.id.commentsDividerView) TextView commentsDividerView;
        @InjectView(R.id.moiveDetailBtn) RelativeLayout moiveDetailBtn;
        HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
