/*
 * Shows pending requests in a RecyclerView, with one row per RequestBean plus a trailing loading
 * footer while more are loading. RequestsActivity supplies the list and the request queue. Each
 * row renders the creator's name with an age label and gender icon, the avatar, up to three tags
 * and the request text. The confirm button runs a friend confirmation for type 0 or a two-step
 * group admission otherwise. On success it asks the activity to reload and broadcasts a message.
 * setLoadingMore, from RecyclerViewFooter.AdapterFooterManager, toggles the footer row and
 * refreshes every row.
 */
package cc.obvalor.movietogether.adapters;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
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
import cc.obvalor.movietogether.RequestsActivity;
import cc.obvalor.movietogether.beans.GroupBean;
import cc.obvalor.movietogether.beans.RequestBean;
import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.LruImageLoader;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.PxUtils;
import cc.obvalor.movietogether.utils.RecyclerViewFooter;
import cc.obvalor.movietogether.utils.ToastUtils;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

import com.android.volley.RequestQueue;

import java.util.List;

public class RequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements RecyclerViewFooter.AdapterFooterManager{
    private static final int TYPE_FOOTER = 0;
    private final int TYPE_ITEM = 1;
    private RequestsActivity context;
    private LruImageLoader imageLoader;
    private Drawable male;
    private Drawable female;
    private List<RequestBean> list;
    /**
     * Starts true, so a fresh adapter shows the footer row until setLoadingMore(false) is called.
     */
    private boolean isLoadingMore = true;
    private static final int COLOR_RED = 0xfffd656a;
    private static final int COLOR_BLUE = 0xff3c5896;
    /**
     * Optional view whose visibility getItemCount updates; nothing happens to it while it is null.
     */
    View emptyView;


    /**
     * The list is kept by reference, so later changes by the caller show up after a notify call.
     */
    public RequestAdapter(RequestsActivity context, RequestQueue requestQueue, List<RequestBean> requestBeans) {
        this.context = context;
        imageLoader = LruImageLoader.create(requestQueue);
        this.list = requestBeans;
        male = ContextCompat.getDrawable(context,R.drawable.ic_sex_male);
        female = ContextCompat.getDrawable(context,R.drawable.ic_sex_female);
        // ImageSpan draws a drawable at its bounds, so both gender icons get a fixed 12sp square
        // here. The two Drawable instances are shared by every bound row.
        male.setBounds(0, 0,
                PxUtils.sp2px(context, 12),
                PxUtils.sp2px(context, 12));
        female.setBounds(0, 0,
                PxUtils.sp2px(context, 12),
                PxUtils.sp2px(context, 12));
    }


    @Override
    public int getItemCount() {
        // One extra row for the footer while loading more: 4 requests give 5 rows, or 4 once
        // loading stops.
        int rowCount = 0;
        if (isLoadingMore) {
            rowCount = list.size() + 1;
        }
        else {
            rowCount = list.size();
        }
        // Visibility is updated as a side effect of every count query. Because the footer row
        // counts, the empty view can only appear once loading has stopped and the list is empty.
        // INVISIBLE keeps the view's layout space.
        if (emptyView != null) {
            if (rowCount == 0) {//if adapter is empty, show the empty view
                emptyView.setVisibility(View.VISIBLE);
            } else {//else hide it
                emptyView.setVisibility(View.INVISIBLE);
            }
        }
        return rowCount;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }


    @Override
    public int getItemViewType(int position) {
        // The footer is the last position and exists only while loading. With 3 requests and
        // loading on, positions 0 to 2 are items and position 3 is the footer.
        return isLoadingMore && position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_ITEM;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case TYPE_FOOTER:
                // Inflating with the parent but attachToRoot false gives the row layout params
                // from the RecyclerView without adding it; RecyclerView attaches the row itself.
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_footer_loadingmore, parent, false);
                holder = new FooterViewHolder(v1);
                break;
            case TYPE_ITEM:
                View v2 = LayoutInflater.from(context).inflate(R.layout.item_request, parent, false);
                holder = new ItemViewHolder(v2);
                break;
            default:
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders need no binding, so only item rows are filled.
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder vh = (ItemViewHolder) holder;
            final RequestBean requestBean = list.get(position);
            final UserBean userBean = requestBean.getCreator();
            final GroupBean groupBean = requestBean.getGroupBean();

            String name = userBean.getName();
            // Builds the name, two spaces, the age and two spaces; the last space is a slot for
            // the gender icon. For name "Li" and age 20 the text is "Li  20  ", of length 8. The
            // 12dip size span covers indexes 2 to 7 (the spaces, the age and one space), and the
            // image span replaces index 7.
            SpannableString spannableString = new SpannableString(name + "  " + userBean.getAge() + "  ");
            Drawable drawable;
            // Any gender value other than "male" gets the female icon.
            if (userBean.getGender().equals("male")) {
                drawable = male;
            }
            else {
                drawable = female;
            }
            spannableString.setSpan(new AbsoluteSizeSpan(12, true), name.length(), spannableString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE),
                    spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.nameTextView.setText(spannableString);

            // The avatar is loaded from its URL through the adapter's image loader; a tap on it
            // opens the creator's timeline.
            imageLoader.get(userBean.getAvatarUrl(), vh.avatarImageView);
            vh.avatarImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OthersTimelineActivity.start(context, userBean);
                }
            });

            vh.contentTextView.setText(requestBean.getRequestContent());

            // Up to three tags are shown and any extras are ignored. With no tags all three views
            // are GONE, collapsing the space. With one or two tags the unused views become
            // INVISIBLE, so the shown tags keep their place. Each branch sets the visibility of
            // the views it uses, because a recycled holder may carry another row's state.
            String[] tags = userBean.getTags();
            if (tags.length == 0) {
                vh.tagTextView.setVisibility(View.GONE);
                vh.tagTextView2.setVisibility(View.GONE);
                vh.tagTextView3.setVisibility(View.GONE);
            }
            else if (tags.length == 1) {
                vh.tagTextView.setText(tags[0]);
                vh.tagTextView.setVisibility(View.VISIBLE);
                vh.tagTextView2.setVisibility(View.INVISIBLE);
                vh.tagTextView3.setVisibility(View.INVISIBLE);
            }
            else if (tags.length == 2) {
                vh.tagTextView.setText(tags[0]);
                vh.tagTextView.setVisibility(View.VISIBLE);
                vh.tagTextView2.setText(tags[1]);
                vh.tagTextView2.setVisibility(View.VISIBLE);
                vh.tagTextView3.setVisibility(View.INVISIBLE);
            }
            else if (tags.length > 2) {
                vh.tagTextView.setText(tags[0]);
                vh.tagTextView.setVisibility(View.VISIBLE);
                vh.tagTextView2.setText(tags[1]);
                vh.tagTextView2.setVisibility(View.VISIBLE);
                vh.tagTextView3.setText(tags[2]);
                vh.tagTextView3.setVisibility(View.VISIBLE);
            }

            // Type 0 is confirmed as a friend request using the creator's id; any other type is
            // treated as a request to join groupBean's group. The listener is replaced on every
            // bind, so a recycled button always acts on the current row.
            if (requestBean.getType() == 0) {
                vh.ensureBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        API.confirmFriend(context.getQueue(), userBean.getId(), new MyCallback.Callback1<Boolean>() {
                            @Override
                            public Object run(Boolean param) {
                                if (param) {
                                    ToastUtils.show("同意成功");
                                    // On success the activity reloads its request list and a
                                    // message with what 150 is broadcast through BaseActivity; on
                                    // failure only a toast is shown.
                                    context.requestList();
                                    Message message = new Message();
                                    message.what = 150;
                                    BaseActivity.broadcast(message);
                                    return null;
                                } else {
                                    ToastUtils.show("操作失败，请尝试重新操作");
                                    return null;
                                }
                            }
                        });
                    }
                });
            }
            else {
                vh.ensureBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Two chained calls: the member is first added through IMgroupAddMember,
                        // and confirmMember runs only when that call reports true. Failure at
                        // either step shows the same failure toast and stops there.
                        API.IMgroupAddMember(context.getQueue(), groupBean.getId(), userBean.getId(), new MyCallback.Callback1<Boolean>() {
                            @Override
                            public Object run(Boolean param) {
                                if (param) {
                                    API.confirmMember(context.getQueue(), groupBean.getId(), userBean.getId(), new MyCallback.Callback1<Boolean>() {
                                        @Override
                                        public Object run(Boolean param) {
                                            if (param) {
                                                ToastUtils.show("加入成功");
                                                context.requestList();
                                                Message message = new Message();
                                                message.what = 150;
                                                BaseActivity.broadcast(message);
                                                return null;
                                            } else {
                                                ToastUtils.show("操作失败，请尝试重新操作");
                                                return null;
                                            }
                                        }
                                    });
                                    return null;
                                } else {
                                    ToastUtils.show("操作失败，请尝试重新操作");
                                    return null;
                                }
                            }
                        });
                    }
                });
            }
        }
    }




    /**
     * The fields are non-private so the ViewInjector class in this package can assign them;
     * ButterKnife.inject in the constructor fills all seven.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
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
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Holds the loading footer; it has no fields because nothing is bound to it.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }



    /**
     * A full refresh is needed because the footer row is added or removed, which shifts the item
     * count by one.
     */
    @Override
    public void setLoadingMore(boolean b) {
        this.isLoadingMore = b;
        notifyDataSetChanged();
    }
}
