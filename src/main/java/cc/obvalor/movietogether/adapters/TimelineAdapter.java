/*
 * Shows a user's timeline in a RecyclerView laid out as a fixed-height blank header, then an
 * impressions row of tag chips, then one row per TimelineBean, with a loading footer last while
 * more data is loading. Item rows get a type icon, a time string from DateUtils.getDifTimeStr, a
 * target image and a sentence naming the target. Tapping a row opens DateDetailActivity or
 * GroupDetailActivity for the target id. The impressions row is rebuilt from tagList on each bind
 * and forwards taps to the OnClickTag set by setOnClickTag. Both lists are held by reference and
 * read at bind time.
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

import cc.obvalor.movietogether.AppContext;
import cc.obvalor.movietogether.DateDetailActivity;
import cc.obvalor.movietogether.GroupDetailActivity;
import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.beans.TagBean;
import cc.obvalor.movietogether.beans.TimelineBean;
import cc.obvalor.movietogether.utils.DateUtils;
import cc.obvalor.movietogether.utils.LruImageLoader;
import cc.obvalor.movietogether.utils.PxUtils;
import cc.obvalor.movietogether.utils.RecyclerViewFooter;

import com.android.volley.RequestQueue;

import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;

public class TimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements RecyclerViewFooter.AdapterFooterManager {
    /**
     * Indexed directly by TimelineBean.getType(): 0 gives a transparent image, and 1 to 4 give the
     * icons matching the cases in onBindViewHolder. A type outside 0 to 4 therefore throws when
     * the row is bound.
     */
    private static final int[] RES_TYPE_IMAGE = {
            R.drawable.transparent,
            R.drawable.ic_my_actset,
            R.drawable.ic_my_actadd,
            R.drawable.ic_my_groupcreate,
            R.drawable.ic_my_groupadd
    };
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_ITEM_IMPRESSION = 3;

    /**
     * 130dp converted to pixels once per adapter. The context field is still null when field
     * initialisers run, so AppContext supplies the context here.
     */
    private final int HEIGHT_HEADERVIEW = PxUtils.dip2px(AppContext.getContext(), 130f);

    private ArrayList<TimelineBean> list;
    private ArrayList<TagBean> tagList;
    private Context context;
    private LruImageLoader imageLoader;
    /**
     * Unlike RequestAdapter, this starts false, so no footer shows until setLoadingMore(true) is
     * called.
     */
    private boolean isLoadingMore = false;
    private boolean isSelf = true;
    private OnClickTag onClickTag;
    private final LayoutInflater layoutInflater;

    public TimelineAdapter(Context context, final RequestQueue requestQueue, ArrayList<TimelineBean> timelineBeans, final ArrayList<TagBean> tagList) {
        this.context = context;
        this.imageLoader = LruImageLoader.create(requestQueue);
        this.list = timelineBeans;
        this.tagList = tagList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case TYPE_FOOTER:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_footer_loadingmore, parent, false);
                holder = new FooterViewHolder(v1);
                break;

            case TYPE_HEADER:
                // The placeholder is inflated against the parent so it carries layout params that
                // HeaderViewHolder can resize to HEIGHT_HEADERVIEW.
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_placeholder, parent, false);
                holder = new HeaderViewHolder(v2, HEIGHT_HEADERVIEW);
                break;

            case TYPE_ITEM:
                View v3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline, parent, false);
                holder = new ItemViewHolder(v3);
                break;

            case TYPE_ITEM_IMPRESSION:
                View v4 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline_impression, parent, false);
                holder = new ImpressionItemViewHolder(v4);
                break;
            default:
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

        return holder;
    }

    @Override
    public int getItemCount() {
        // The header and impressions rows always exist, plus one footer while loading: 5 beans
        // give 7 rows, or 8 while loading. The count is never below 2, even for an empty list.
        return isLoadingMore ? list.size() + 3 : list.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check comes first, so it wins when the list is short: with an empty list and
        // loading on, position 2 is the footer. Otherwise position 0 is the header, 1 is the
        // impressions row, and 2 onward are items.
        return isLoadingMore && position == getItemCount() - 1 ? TYPE_FOOTER :
                position == 0 ? TYPE_HEADER : position == 1 ? TYPE_ITEM_IMPRESSION : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder vh = (ItemViewHolder) holder;
            // Items start at position 2, after the header and impressions rows, so position 2 maps
            // to list index 0.
            final TimelineBean timelineBean = list.get(position - 2);

            vh.typeImageView.setImageResource(RES_TYPE_IMAGE[timelineBean.getType()]);
            vh.timeStampTextView.setText(DateUtils.getDifTimeStr(timelineBean.getTimeStamp()));
            imageLoader.get(timelineBean.getTargetImageUrl(), vh.targetImageView);
            // Types 1 and 2 open DateDetailActivity and types 3 and 4 open GroupDetailActivity,
            // each with the target id. The text puts the target name between # marks. The default
            // case clears the text and the listener, so a recycled holder does not keep a previous
            // row's action.
            switch (timelineBean.getType()) {
                case 1: {
                    vh.contentTextView.setText("我发布了一个活动 #" + timelineBean.getTargetName() + "#");
                    vh.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DateDetailActivity.start(context, timelineBean.getTargetId());
                        }
                    };
                    break;
                }
                case 2: {
                    vh.contentTextView.setText("我参加了一个活动 #" + timelineBean.getTargetName() + "#");
                    vh.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DateDetailActivity.start(context, timelineBean.getTargetId());
                        }
                    };
                    break;
                }
                case 3: {
                    vh.contentTextView.setText("我创建了一个小组 #" + timelineBean.getTargetName() + "#");
                    vh.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GroupDetailActivity.start(context, timelineBean.getTargetId());
                        }
                    };
                    break;
                }
                case 4: {
                    vh.contentTextView.setText("我加入了一个小组 #" + timelineBean.getTargetName() + "#");
                    vh.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GroupDetailActivity.start(context, timelineBean.getTargetId());
                        }
                    };
                    break;
                }
                default: {
                    vh.contentTextView.setText("");
                    vh.onClickListener = null;
                    break;
                }
            }
        }

        if (holder instanceof ImpressionItemViewHolder) {
            ImpressionItemViewHolder vh = (ImpressionItemViewHolder) holder;
            // Cleared first because a recycled or rebound holder still holds the chips from its
            // last bind, which would otherwise be duplicated.
            vh.tagsView.removeAllViews();
            for (int i = 0; i < tagList.size(); i++) {
                addTagView(vh.tagsView, tagList.get(i).getName());
            }
            // An empty tagList gets a single notice text instead of chips.
            if (tagList.size() == 0) {
                addNotiNoImpression(vh.tagsView);
            }
            // onClickTag is read when the row is tapped rather than when it is bound, so a
            // listener set after binding still receives the tap. With none set, the tap does
            // nothing.
            vh.mOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onClickTag != null){
                        onClickTag.onClick();
                    }
                }
            };
        }
    }


    /**
     * A full refresh is needed because the footer row appears or disappears at the end.
     */
    @Override
    public void setLoadingMore(boolean b) {
        this.isLoadingMore = b;
        notifyDataSetChanged();
    }

    public void setIsSlef(boolean b) {
        this.isSelf = b;
    }

    /**
     * Click and long-click listeners are attached once in the constructor and delegate to
     * onClickListener, which onBindViewHolder swaps per row. onLongClick returns false, so the
     * long press is not consumed.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        @InjectView(R.id.typeImageView)
        ImageView typeImageView;
        @InjectView(R.id.timeStampTextView)
        TextView timeStampTextView;
        @InjectView(R.id.targetImageView)
        ImageView targetImageView;
        @InjectView(R.id.contentTextView)
        TextView contentTextView;
        View.OnClickListener onClickListener;

        ItemViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(onClickListener != null){
                onClickListener.onClick(v);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }

    }

    /**
     * Resizes the inflated row to the given pixel height. getLayoutParams is non-null because the
     * view was inflated with a parent in onCreateViewHolder.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView, int heightPx) {
            super(itemView);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.height = heightPx;
            itemView.setLayoutParams(layoutParams);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Same delegation pattern as ItemViewHolder, with mOnClickListener set by onBindViewHolder.
     */
    static class ImpressionItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        @InjectView(R.id.tagsView)
        FlowLayout tagsView;
        View.OnClickListener mOnClickListener;

        ImpressionItemViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(mOnClickListener != null){
                mOnClickListener.onClick(v);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    /**
     * Appends one chip to the flow layout: a TextView with a rounded background at 12sp
     * (setTextSize takes sp by default). Top margin 6dp and right margin 10dp are converted
     * through PxUtils to space the chips apart.
     */
    private void addTagView(FlowLayout tagsView, String tag) {
        TextView tagTextView = new TextView(context);
        tagTextView.setBackgroundResource(R.drawable.bg_rounded_o);
        tagTextView.setTextColor(context.getResources().getColor(R.color.gray10));
        tagTextView.setTextSize(12);
        tagTextView.setText(tag);
        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
                FlowLayout.LayoutParams.WRAP_CONTENT,
                FlowLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, PxUtils.dip2px(context, 6), PxUtils.dip2px(context, 10), 0);
        tagTextView.setLayoutParams(layoutParams);
        tagsView.addView(tagTextView);
    }

    /**
     * Same text styling and margins as addTagView but without the rounded background, so the
     * notice appears as plain text rather than a chip.
     */
    private void addNotiNoImpression(FlowLayout tagsView) {
        TextView tagTextView = new TextView(context);
        tagTextView.setTextColor(context.getResources().getColor(R.color.gray10));
        tagTextView.setTextSize(12);
        tagTextView.setText("暂时没有好友评价");
        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(
                FlowLayout.LayoutParams.WRAP_CONTENT,
                FlowLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, PxUtils.dip2px(context, 6), PxUtils.dip2px(context, 10), 0);
        tagTextView.setLayoutParams(layoutParams);
        tagsView.addView(tagTextView);
    }


    /**
     * Callback for taps on the impressions row, invoked from the listener set in onBindViewHolder.
     */
    public interface OnClickTag{
        void onClick();
    }

    public void setOnClickTag(OnClickTag listener){
        this.onClickTag = listener;
    }

}
