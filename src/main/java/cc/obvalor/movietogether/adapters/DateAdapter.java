/*
 * Feeds a RecyclerView of date listings with three row kinds: date rows, one hot-movie pager row
 * and a trailing loading footer. getItemViewType and getItemCount put the footer last while
 * isLoadingMore is set. They put the pager at position 2 when the activity holds at least nine hot
 * movies, and getItemCount counts that row only when there are more than two dates.
 * onBindViewHolder then shifts date positions after the pager back by one into list, and fills
 * each date row with spans and click routes. The pager row rebuilds its pages on every bind and
 * keeps the chosen page in hotMoviesPosition.
 */
package cc.obvalor.movietogether.adapters;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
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
import cc.obvalor.movietogether.CinemaDetailActivity;
import cc.obvalor.movietogether.DateDetailActivity;
import cc.obvalor.movietogether.MainActivity;
import cc.obvalor.movietogether.MovieActivity;
import cc.obvalor.movietogether.OthersTimelineActivity;
import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.beans.CinemaBean;
import cc.obvalor.movietogether.beans.DateBean;
import cc.obvalor.movietogether.beans.MovieBean;
import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.fragments.HotMoviesFragment;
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

import me.relex.circleindicator.CircleIndicator;

public class DateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecyclerViewFooter.AdapterFooterManager {
    /**
     * Opaque ARGB color that tints the gender limit in the invite text of countTextView.
     */
    private static final int COLOR_RED = 0xFFFD656A;
    private static final int COLOR_BLUE = 0xFF3C5896;
    private final LayoutInflater layoutInflater;
    /**
     * Typed as MainActivity because binds read its hotMovieList, getQueue and dateFragment, and
     * use it to start the other screens.
     */
    private MainActivity context;
    /**
     * The caller's list, held by reference. Positions, counts and binds all read it directly.
     */
    private ArrayList<DateBean> list;

    /**
     * View type codes. Any other value makes onCreateViewHolder throw.
     */
    private static final int TYPE_FOOTER = 0;  //说明是带有Footer的
    private static final int TYPE_ITEM = 1;  //说明是不带有header和footer的
    private static final int TYPE_HOT_MOVIE = 2;
    /**
     * Starts true, so a footer row is counted and shown last until setLoadingMore(false) is
     * called.
     */
    private boolean isLoadingMore = true; //是否是加载更多
    /**
     * Must be set through setEmptyView before getItemCount first runs, since every count call
     * shows or hides it.
     */
    private View emptyView;
    /**
     * Built once with a leading space and appended after the joined friend names.
     */
    private String enlistedFriednsSuffix;
    private LruImageLoader imageLoader;


    /**
     * The image loader is built from the given request queue. The friends suffix is read from
     * resources here, so binds do no resource lookup for it.
     */
    public DateAdapter(MainActivity context, RequestQueue requestQueue, ArrayList<DateBean> list) {
        this.context = context;
        imageLoader = LruImageLoader.create(requestQueue);
        this.list = list;
        layoutInflater = LayoutInflater.from(this.context);
        enlistedFriednsSuffix = " " + context.getString(R.string.enlisted_friends_suffix);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View v;
        switch (viewType) {
            case TYPE_FOOTER:
                // Inflating against parent with attachToRoot false gives the view the parent's
                // layout params, while RecyclerView does the attaching itself.
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_footer_loadingmore, parent, false);
                holder = new FooterViewHolder(v);
                break;

            case TYPE_ITEM:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date, parent, false);
                holder = new ItemViewHolder(v);
                break;

            case TYPE_HOT_MOVIE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_movies, parent, false);
                holder = new HotMovieViewHolder(v);
                break;

            default:
                // Reached only if getItemViewType returns a code outside the three above.
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    /**
     * True once the activity holds at least 9 hot movies; with 8 there is no pager row. Count,
     * type and bind all call it, so a change to hotMovieList takes effect only after the adapter
     * is notified.
     */
    public boolean needShowHotMovies() {
        return context.hotMovieList.size() >= 9;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check comes first, so while loading the last position is the footer even when
        // it is 2. E.g. 3 dates, 9 hot movies, loading on: the count is 5 and the types are item,
        // item, hot, item, footer.
        if (isLoadingMore && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else if (needShowHotMovies() && position == 2) {
            return TYPE_HOT_MOVIE;
        }
        return TYPE_ITEM;
    }

    /**
     * Page the pager last showed. It is held on the adapter, so a rebound pager row returns to it;
     * all pager rows share this one value.
     */
    private int hotMoviesPosition = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder vh = (ItemViewHolder) holder;

            // Rows after the pager map back one place. E.g. adapter position 3 reads list index 2.
            if (needShowHotMovies() && position >= 2) {
                position -= 1; // 因为有热门电影栏
            }

            final DateBean dateBean = list.get(position);
            final UserBean userBean = dateBean.getCreator();
            final MovieBean movieBean = dateBean.getMovie();
            final CinemaBean cinemaBean = dateBean.getCinema();

            // Listeners are stored on the holder, which forwards its own click and long click to
            // them. Each bind replaces the previous row's listeners instead of adding more.
            vh.onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DateDetailActivity.start(context, dateBean);
                }
            };
            vh.onLongClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // Only the creator's own dates get the delete dialog. The long press is
                    // consumed by returning true either way.
                    if (userBean.getId().equals(AppContext.getToken().id)) {
                        new AlertDialog.Builder(context)
                                .setItems(new String[]{"删除约会"}, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The result arrives in the callback. Success removes the
                                        // bean through the activity's date fragment, not from list
                                        // here.
                                        API.deleteDate(context.getQueue(), dateBean.getId(), new MyCallback.Callback1<Boolean>() {
                                            @Override
                                            public Object run(Boolean success) {
                                                if (success) {
                                                    context.dateFragment.removeDate(dateBean);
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

            imageLoader.get(userBean.getAvatarUrl(), vh.avatarImageView);
            vh.avatarImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OthersTimelineActivity.start(context, userBean);
                }
            });

            vh.titleTextView.setText(dateBean.getTitle());

            // The three trailing spaces leave room for the gender icon, and the ImageSpan replaces
            // only the last character. E.g. a name then ",  20岁,   ": the icon covers the final
            // space.
            SpannableString spanString = new SpannableString(userBean.getName() + ",  " + userBean.getAge() + "岁,   ");
            Drawable drawable;
            // Any gender value other than exactly "male" shows the female icon.
            if (userBean.getGender().equals("male")) {
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_sex_male);
            } else {
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_sex_female);
            }
            // ImageSpan draws with the drawable's bounds, so they are set to a 10sp square before
            // the span is made.
            drawable.setBounds(0, 0, PxUtils.sp2px(context, 10), PxUtils.sp2px(context, 10));
            ImageSpan imgSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            spanString.setSpan(imgSpan, spanString.length() - 1, spanString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.infoTextView.setText(spanString);

            // All three tag views reset to INVISIBLE first because holders are reused. The nested
            // checks then reveal one view per tag present, up to three; hidden tags keep their
            // space.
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
            vh.coverImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MovieActivity.start(context, movieBean);
                }
            });

            vh.movieNameTextView.setText(movieBean.getName());

            // whoPay 0 shows AA制, 1 shows 我买单, and any other value shows 你买单.
            vh.feeTextView.setText(
                    dateBean.getWhoPay() == 0 ? "AA制" :
                            dateBean.getWhoPay() == 1 ? "我买单" : "你买单");

            // inviteGender 0 adds no limit text; 1 gives the male limit and any other value the
            // female one. Both invite phrases are exactly four characters long.
            int gender = dateBean.getInviteGender();
            String countStr = (gender == 0 ? "" : (gender == 1 ? " 限男生" : " 限女生"))
                    + " " + (dateBean.getInviteCount() == 1 ? "可带好友" : "只邀一个");

            SpannableString spanString1 = new SpannableString(countStr);
            // Spans are added only when there is a limit. Red covers the limit and the space after
            // it, and the smaller size covers the last four characters, which is the phrase. E.g.
            // gender 1, count 1: " 限男生 可带好友" has length 9, so red spans 0–5 and the smaller size
            // 5–9.
            if (gender != 0) {
                spanString1.setSpan(new ForegroundColorSpan(COLOR_RED), 0, spanString1.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString1.setSpan(new RelativeSizeSpan(0.9f), spanString1.length() - 4, spanString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            vh.countTextView.setText(spanString1);


            // A null cinema name clears the text, so a reused row shows no stale address.
            // Otherwise only the name part becomes an underlined link that opens the cinema
            // screen.
            if (cinemaBean.getName() != null) {
                spanString = new SpannableString(cinemaBean.getName() + "  " + cinemaBean.getAddress());
                spanString.setSpan(new MyURLSpan(new Runnable() {
                    @Override
                    public void run() {
                        CinemaDetailActivity.start(context, cinemaBean, CinemaDetailActivity.FLAG_NORMAL);
                    }
                }).underLine(), 0, cinemaBean.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                vh.addressTextView.setText(spanString);
                vh.addressTextView.setOnTouchListener(new ClickableTextViewMentionLinkOnTouchListener());
            } else {
                vh.addressTextView.setText("");
            }
            // TIME_UNLIMITED is matched exactly and shows 不限时间 instead of a formatted date and
            // time.
            vh.timeTextView.setText(
                    dateBean.getTime() == DateUtils.TIME_UNLIMITED ? "不限时间"
                            : DateUtils.formatWithTime(dateBean.getTime()));

            vh.noteTextView.setText(dateBean.getNote());

            // Of the three leading spaces, the first is replaced by the 17sp icon and the other
            // two pad it from the number. The comment count below uses the same layout.
            spanString = new SpannableString("   " + String.valueOf(dateBean.getEnlistedCount()));
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_watch_apply);
            drawable.setBounds(0, 0, PxUtils.sp2px(context, 17), PxUtils.sp2px(context, 17));
            imgSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            spanString.setSpan(imgSpan, 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.enlistedCountTextView.setText(spanString);

            spanString = new SpannableString("   " + String.valueOf(dateBean.getCommentCount()));
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_watch_comment);
            drawable.setBounds(0, 0, PxUtils.sp2px(context, 17), PxUtils.sp2px(context, 17));
            imgSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            spanString.setSpan(imgSpan, 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.commentCountTextView.setText(spanString);

            // Type 0 hides the group tag and any other type shows it; INVISIBLE keeps its space.
            if (dateBean.getType() == 0) {
                vh.groupTagImageView.setVisibility(View.INVISIBLE);
            } else {
                vh.groupTagImageView.setVisibility(View.VISIBLE);
            }

            List<UserBean> enlistedUsers = dateBean.getEnlistedUsers();

            // Collects at most the first three enlisted users whose relation is 1, each followed
            // by 、. E.g. friends A, B, C, D yield "A、B、C、" and the loop stops at the third.
            int len = 0;
            String enlistedUsersStr = "";
            for (int j = 0; j < enlistedUsers.size(); j++) {
                UserBean enlistedUser = enlistedUsers.get(j);
                if (enlistedUser.getRelation() == 1) {
                    ++len;
                    enlistedUsersStr += enlistedUser.getName() + "、";
                    if (len == 3) {
                        break;
                    }
                }
            }
            // Drops the trailing 、 before adding the suffix, giving "A、B、C" plus the suffix. The
            // divider shows and hides together with this line.
            if (len != 0) {
                enlistedUsersStr = enlistedUsersStr.substring(0, enlistedUsersStr.length() - 1);
                vh.enlistedFriendsTextView.setText(enlistedUsersStr + enlistedFriednsSuffix);
                vh.enlistedFriendsTextView.setVisibility(View.VISIBLE);
                vh.divider.setVisibility(View.VISIBLE);
            } else {
                vh.enlistedFriendsTextView.setVisibility(View.GONE);
                vh.divider.setVisibility(View.GONE);
            }
        } else if (holder instanceof HotMovieViewHolder) {
            HotMovieViewHolder vh = (HotMovieViewHolder) holder;

            // Three pages, each a HotMoviesFragment that is told its index 0, 1 or 2 through the
            // "page" argument.
            String[] titles = new String[]{"hotmovie1", "hotmovie2", "hotmovie3"};
            Class[] fragmentClasses = new Class[]{HotMoviesFragment.class, HotMoviesFragment.class, HotMoviesFragment.class};
            Bundle[] bundles = new Bundle[3];
            for (int i = 0; i < bundles.length; ++i) {
                bundles[i] = new Bundle();
                bundles[i].putInt("page", i);
            }

            // A new pager adapter is built on every bind, so the pages are recreated whenever this
            // row is rebound.
            MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(context, titles, fragmentClasses, bundles);
            vh.viewpager.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // With only three pages, a limit of 3 keeps every page alive around the current one.
            vh.viewpager.setOffscreenPageLimit(3);
            vh.viewpager.setAdapter(adapter);
            // Drops the page listener of an earlier bind; the indicator adds its own again.
            vh.viewpager.clearOnPageChangeListeners();
            vh.indicator.setViewPager(vh.viewpager);
            // Restores the page kept from earlier binds. The listener that records selections is
            // added after this call, so this jump does not reach it.
            vh.viewpager.setCurrentItem(hotMoviesPosition);
            vh.viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    hotMoviesPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        int hotMovieCount = 0;
        // The pager row counts only when there are more than two dates and needShowHotMovies
        // holds; the footer adds one while loading. E.g. 0 dates with loading on gives 1, and with
        // loading off gives 0, which shows the empty view.
        if (!(list.size() <= 2 || !needShowHotMovies())) {
            hotMovieCount = 1;
        }
        int realItemCount;
        if (isLoadingMore) {
            realItemCount = list.size() + 1 + hotMovieCount;
        } else {
            realItemCount = list.size() + hotMovieCount;
        }
        // RecyclerView calls this often, so the empty view is toggled on every count; emptyView
        // must already be set.
        if (realItemCount == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        return realItemCount;
    }


    /**
     * Holds only the inflated footer view; onBindViewHolder binds nothing to it.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Injects its views in the constructor and registers itself as the row's click and long-click
     * handler. It forwards each event to whatever listeners the last bind stored.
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

        View.OnClickListener onClickListener;
        View.OnLongClickListener onLongClickListener;

        ItemViewHolder(View view) {
            super(view);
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
            if (onLongClickListener != null) {
                return onLongClickListener.onLongClick(v);
            }
            // With no stored listener the long press is not consumed.
            return false;
        }
    }

    /**
     * Holds the pager and indicator injected from the item_hot_movies layout.
     */
    static class HotMovieViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.viewpager2)
        ViewPager viewpager;
        @InjectView(R.id.indicator)
        CircleIndicator indicator;

        public HotMovieViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    @Override
    public void setLoadingMore(boolean loadingMore) {
        isLoadingMore = loadingMore;
        // Rebinds everything, since turning the footer on or off changes both the count and the
        // last row's type.
        notifyDataSetChanged();
    }

    /**
     * Stores the view without changing its visibility; the next getItemCount shows or hides it.
     */
    public void setEmptyView(View view) {
        emptyView = view;
    }
}
