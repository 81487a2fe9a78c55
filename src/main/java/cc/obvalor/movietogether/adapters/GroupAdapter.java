/*
 * Feeds a RecyclerView from one list of group beans and turns each bean into one of four row
 * kinds: a group row, a section header, a "more" row, or a trailing loading footer.
 * getItemViewType picks the kind from the loading flag and the bean's id, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it in. So the list, the flag and the
 * item count must agree whenever the RecyclerView asks. A group row opens its detail screen on
 * click and offers a join request when the bean is not joined. Only when the adapter was built
 * with a GroupMineFragment does a long press start a leave-group flow. Network calls go through
 * the activity's request queue and report back through one-argument callbacks.
 */
package cc.obvalor.movietogether.adapters;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.AppContext;
import cc.obvalor.movietogether.BaseActivity;
import cc.obvalor.movietogether.GroupDetailActivity;
import cc.obvalor.movietogether.GroupListActivity;
import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.beans.CategoryBean;
import cc.obvalor.movietogether.beans.GroupBean;
import cc.obvalor.movietogether.fragments.GroupMineFragment;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.AlertDialogHelper;
import cc.obvalor.movietogether.utils.LruImageLoader;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.RecyclerViewFooter;
import cc.obvalor.movietogether.utils.ToastUtils;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

import com.android.volley.RequestQueue;
import com.joanzapata.widget.IconTextView;

import java.util.ArrayList;

public class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecyclerViewFooter.AdapterFooterManager {
    /**
     * When true, one footer row follows the beans. It changes only through setLoadingMore, which
     * also refreshes the whole list.
     */
    private boolean isLoadingMore = false;

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; any other
     * value makes onCreateViewHolder throw.
     */
    private final static int TYPE_FOOTER = 0;
    private final static int TYPE_ITEM = 1;
    private final static int TYPE_SECTION = 2;
    private final static int TYPE_MORE = 3;

    /**
     * Optional view shown while the adapter has zero rows and made invisible otherwise. Its
     * visibility is updated inside getItemCount.
     */
    View emptyView;


    private BaseActivity context;
    private LruImageLoader imageLoader;
    /**
     * Kept by reference, not copied, so edits the caller makes to this list appear after the next
     * notify call.
     */
    private ArrayList<GroupBean> list;

    private final LayoutInflater layoutInflater;
    /**
     * Join button labels, read once from resources, for the not-joined and joined states.
     */
    private String joinStr;
    private String joinedStr;


    /**
     * Null when the three-argument constructor is used; only when it is set does a group row get
     * the leave-group long press.
     */
    private GroupMineFragment groupMineFragment;
    /**
     * Made only by the four-argument constructor and shown only inside the leave-group flow, which
     * exists only when groupMineFragment is set, the field that constructor sets alongside it.
     */
    private ProgressDialog progressDialog;




    /**
     * Builds an adapter without a fragment, so group rows get no long-press action and no progress
     * dialog is made.
     */
    public GroupAdapter(BaseActivity context,RequestQueue requestQueue,ArrayList<GroupBean> groupBeans) {

        this.context = context;
        this.imageLoader = LruImageLoader.create(requestQueue);
        this.list = groupBeans;
        layoutInflater = LayoutInflater.from(this.context);
        joinStr = context.getString(R.string.join);
        joinedStr = context.getString(R.string.joined);

    }

    /**
     * Same setup as the other constructor, plus the fragment and a progress dialog the user cannot
     * cancel, shown while a leave request is in flight.
     */
    public GroupAdapter(BaseActivity context, RequestQueue requestQueue, ArrayList<GroupBean> groupBeans, GroupMineFragment groupMineFragment) {
        this.context = context;
        this.imageLoader = LruImageLoader.create(requestQueue);
        this.list = groupBeans;
        this.groupMineFragment = groupMineFragment;

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在提交...");
        progressDialog.setCancelable(false);



        layoutInflater = LayoutInflater.from(this.context);
        joinStr = context.getString(R.string.join);
        joinedStr = context.getString(R.string.joined);
    }

    /**
     * Inflates the layout for the view-type code with the parent's layout params but attachToRoot
     * false, since RecyclerView adds the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;
        View v;
        switch (viewType) {
            case TYPE_FOOTER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_footer_loadingmore, parent, false);
                holder = new FooterViewHolder(v);
                break;
            case TYPE_ITEM:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group, parent, false);
                holder = new ItemViewHolder(v);
                break;
            case TYPE_SECTION:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_section, parent, false);
                holder = new SectionViewHolder(v);
                break;
            case TYPE_MORE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_more, parent, false);
                holder = new MoreViewHolder(v);
                break;
            default:
                // Reached only for a code other than the four constants, which getItemViewType
                // never returns.
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

        return holder;
    }

    /**
     * Counts the beans plus one while the footer shows. For example, 4 beans while loading gives
     * 5, with the footer at position 4. With no beans and no loading the count is 0 and the empty
     * view is shown.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (isLoadingMore) {
            count = list.size() + 1;
        } else {
            count = list.size();
        }

        // Runs every time RecyclerView asks for the count. INVISIBLE keeps the empty view's space
        // in the layout.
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
     * Takes effect the next time getItemCount runs; nothing is shown or hidden here.
     */
    public void setEmptyView(View emptyView) {
       this.emptyView = emptyView;
    }

    @Override
    public int getItemViewType(int position) {

        // This check must come before list.get, because the footer position is one past the last
        // bean. For example, with 3 beans while loading, position 3 is the footer.
        if (isLoadingMore && position == this.getItemCount() - 1) {
            return TYPE_FOOTER;
        }

        // placeholder beans mark section headers and "more" rows by their id
        String id = list.get(position).getId();
        if (id != null) {
            if (id.equals("{.section}")) {
                return TYPE_SECTION;
            }
            if (id.equals("{.more}")) {
                return TYPE_MORE;
            }

        }
        // A null id, or any id other than the two markers, gives a normal group row.
        return TYPE_ITEM;
    }

    /**
     * Chooses the binding by holder class rather than by view type, so a FooterViewHolder matches
     * no branch and stays as inflated.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {

            final ItemViewHolder vh = (ItemViewHolder) holder;

            final GroupBean groupBean = list.get(position);
            // Listeners live on the holder, which passes the root view's clicks on to them. Each
            // bind therefore replaces the earlier bean's action on a recycled row.
            vh.onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupDetailActivity.start(context, groupBean);
                }
            };
            // Only an adapter built with a fragment sets a long-click action. Otherwise the
            // holder's field stays null and a long press is not consumed.
            if (groupMineFragment != null) {
                vh.onLongClickListener = new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Shows a list dialog with a single option, so the tapped index is not
                        // checked.
                        new AlertDialog.Builder(context)
                                .setItems(new String[]{"退出该小组"}, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // If the current user's id matches the group creator's id,
                                        // a toast refuses and no request is sent. Anyone else gets
                                        // a confirm dialog that names the group.
                                        if (groupBean.getCreater().getId().equals(AppContext.getToken().id)) {
                                            ToastUtils.show("你是该群的群主，暂时无法退出");
                                        } else {
                                            AlertDialog myDialog = new AlertDialog.Builder(context)
                                                    .setTitle("提示")
                                                    .setMessage("是否确定退出 " + groupBean.getName() + " 小组")
                                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // The progress dialog stays up across both requests
                                                            // and is dismissed on each of the three ends: the
                                                            // first call fails, the second fails, or both
                                                            // succeed.
                                                            progressDialog.show();
                                                            // Leaving takes two calls in order. removeMember is
                                                            // sent only after this call reports true, and a
                                                            // false result stops here.
                                                            API.IMgroupExitMember(context.getQueue(), groupBean.getId(), AppContext.getToken().id, new MyCallback.Callback1<Boolean>() {
                                                                @Override
                                                                public Object run(Boolean b) {
                                                                    if (b) {
                                                                        API.removeMember(context.getQueue(), groupBean.getId(), AppContext.getToken().id, new MyCallback.Callback1<Boolean>() {
                                                                            @Override
                                                                            public Object run(Boolean b) {
                                                                                if (b) {
                                                                                    ToastUtils.show("你已退出该小组");
                                                                                    // Only after both calls succeed is the group handed
                                                                                    // to the fragment to remove.
                                                                                    groupMineFragment.removeGroup(groupBean);
                                                                                } else {
                                                                                    ToastUtils.show("退出小组失败");
                                                                                }
                                                                                progressDialog.dismiss();
                                                                                return null;
                                                                            }
                                                                        });
                                                                    } else {
                                                                        ToastUtils.show("退出小组失败");
                                                                        progressDialog.dismiss();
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
                                                    }).create();
                                            // AlertDialogHelper is attached before show so that it
                                            // runs when the dialog appears.
                                            myDialog.setOnShowListener(new AlertDialogHelper(context));
                                            myDialog.show();


                                        }
                                    }
                                })
                                .create().show();








                        // Returning true consumes the long press, so no plain click follows it.
                        return true;
                    }
                };
            }


            // Both branches set every property of joinBtn, because a recycled holder may still
            // show the other state from an earlier bean.
            if (groupBean.isJoined()) {
                // With clickability off, a listener left from an earlier not-joined bind does not
                // fire on touch.
                vh.joinBtn.setClickable(false);
                vh.joinBtn.setBackgroundResource(R.drawable.bg_btn_group_joined);
                vh.joinBtn.setTextColor(0xffc2c2c2);
                vh.joinBtn.setText(joinedStr);
            } else {
                vh.joinBtn.setClickable(true);
                vh.joinBtn.setBackgroundResource(R.drawable.selector_btn_group_join);
                vh.joinBtn.setTextColor(0xffffffff);
                vh.joinBtn.setText(joinStr);
                vh.joinBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Sends a join request for the current user. The result only picks a
                        // toast; the row is not rebound, so the button keeps its join look after
                        // success.
                        API.addMember(context.getQueue(),groupBean.getId(), AppContext.getToken().id,"0",new MyCallback.Callback1<Boolean>() {
                            @Override
                            public Object run(Boolean b) {
                                if (b) {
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


            // Fills up to three tag views from the start of the array and hides the rest with
            // INVISIBLE. For example, 2 tags show tags[0] and tags[1] and hide the third, while 5
            // tags show only tags[0] to tags[2].
            String[] tags = groupBean.getTags();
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


        } else

        if (holder instanceof SectionViewHolder) {
            // A section row takes its title from the marker bean's name and shows the next button
            // only when that bean's joined flag is set.
            SectionViewHolder vh = (SectionViewHolder) holder;

            final GroupBean groupBean = list.get(position);
            vh.titleTextView.setText(groupBean.getName());
            vh.nextBtn.setVisibility(groupBean.isJoined() ? View.VISIBLE : View.INVISIBLE);
            vh.nextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else if(holder instanceof MoreViewHolder) {
            MoreViewHolder vh = (MoreViewHolder) holder;

            GroupBean groupBean = list.get(position);
            // The "more" row opens the group list for this bean's category on click and uses the
            // bean's name as its label.
            final CategoryBean category = groupBean.getCategory();
            vh.onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupListActivity.startCategory(context, category);
                }
            };
            vh.titleTextView.setText(groupBean.getName());
        }
    }

    /**
     * Called through the footer-manager interface. A full notify is needed because both the count
     * and the last position's view type change with the flag.
     */
    @Override
    public void setLoadingMore(boolean loadingMore) {
        this.isLoadingMore = loadingMore;
        this.notifyDataSetChanged();
    }

    /**
     * Holds one group row's views, filled by ButterKnife.inject from the annotated ids. It serves
     * as the root view's click and long-click listener, so the adapter can swap the actions on
     * every bind.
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

        /**
         * Set by onBindViewHolder; while they are null, clicks are ignored.
         */
        View.OnClickListener onClickListener;
        View.OnLongClickListener onLongClickListener;
        ItemViewHolder(View view) {
            super(view);
            ButterKnife.inject(this,view);

            // Registered once when the holder is made, since the holder passes clicks to whatever
            // listeners the latest bind stored.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (onClickListener != null) {
                this.onClickListener.onClick(v);
            }
        }

        /**
         * Returns false when no long-click action was set, leaving the press unconsumed.
         */
        @Override
        public boolean onLongClick(View v) {
            return onLongClickListener != null ? onLongClickListener.onLongClick(v) : false;
        }
    }

    /**
     * Holds a section header's title and next button, and passes the row click on to
     * onClickListener when one is set.
     */
    static class SectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @InjectView(R.id.titleTextView)
        TextView titleTextView;
        @InjectView(R.id.nextBtn)
        IconTextView nextBtn;

        View.OnClickListener onClickListener;

        SectionViewHolder(View view) {
            super(view);
            ButterKnife.inject(this,view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        }
    }

    /**
     * Holds the title of a "more" row and passes its root view's clicks to the listener set when
     * the row is bound.
     */
    static class MoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @InjectView(R.id.titleTextView)
        TextView titleTextView;

        View.OnClickListener onClickListener;

        MoreViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        }
    }

    /**
     * Wraps the loading footer view; it has no fields, and onBindViewHolder fills nothing in it.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }
    }
}
