/*
 * Shows a user's contacts in a RecyclerView and turns a tap on a contact into either a tag
 * invitation or a private chat, depending on the flag passed by ContactActivity. Row 0 is a
 * loading row while isLoadingMore is true and a friends section header otherwise. The rows after
 * it map to peopleList at position - 1. getItemCount, getItemViewType and onBindViewHolder all
 * work out the rows from the list size and isLoadingMore. Each bind builds a click action for its
 * contact and stores it in the holder, whose own click listener forwards to it.
 */
package cc.obvalor.movietogether.adapters;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.BaseActivity;
import cc.obvalor.movietogether.ContactActivity;
import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.AlertDialogHelper;
import cc.obvalor.movietogether.utils.LruImageLoader;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.ToastUtils;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

import com.android.volley.RequestQueue;

import io.rong.imkit.RongIM;

import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int TYPE_FOOTER = 0;
    private final int TYPE_GROUP_SECTION = 1;
    private final int TYPE_GROUP_ITEM = 2;
    private final int TYPE_PEOPLE_SECTION = 3;
    private final int TYPE_PEOPLE_ITEM = 4;
    /**
     * This is the hosting activity. It inflates the row layouts, supplies the request queue for
     * the invite call and is the dialog's context. It is finished after a chat starts.
     */
    private BaseActivity context;
    private List<UserBean> peopleList;

    private LruImageLoader imageLoader;
    private boolean isLoadingMore = true;
    private OnClickItemClick onClickItemClick;
    /**
     * Compared with ContactActivity.FLAG_INVITE_COMMENT and FLAG_CHAT to choose the tap action;
     * the first constructor leaves it at 0.
     */
    private int flag;
    /**
     * getItemCount makes this visible when the list is empty and nothing is loading; it has no
     * effect until setEmptyView supplies it.
     */
    View emptyView;

    public ContactAdapter(BaseActivity context, RequestQueue requestQueue, List<UserBean> peopleList) {
        this.context = context;
        this.peopleList = peopleList;
        // Each adapter builds its own loader on the given Volley queue for contact avatars.
        imageLoader = LruImageLoader.create(requestQueue);
    }

    public ContactAdapter(ContactActivity context, RequestQueue requestQueue, List<UserBean> peopleList, int flag) {
        this.context = context;
        this.peopleList = peopleList;
        imageLoader = LruImageLoader.create(requestQueue);
        this.flag = flag;
    }

    @Override
    public int getItemCount() {
        // Empty list: one loading row while loading; otherwise no rows at all, and the empty view,
        // if set, is shown. Non-empty list: the people plus row 0, which is the loading row while
        // loading. For example, 4 people give 5 rows.
        int count = 0;

        if (peopleList.size() == 0) {
            if (isLoadingMore) {
                count = 1;
            } else {
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            count = peopleList.size() + 1;
        }
        return count;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is TYPE_FOOTER while loading and TYPE_PEOPLE_SECTION otherwise, and every later
        // row is TYPE_PEOPLE_ITEM. For example, with 4 people and loading finished, row 0 is the
        // friends header and rows 1 to 4 are people.
        return position == 0 ? isLoadingMore ? TYPE_FOOTER : TYPE_PEOPLE_SECTION : TYPE_PEOPLE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_FOOTER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_footer_loadingmore, parent, false);
                holder = new FooterViewHolder(v);
                break;
            case TYPE_GROUP_SECTION:
                v = LayoutInflater.from(context).inflate(R.layout.item_invite_list_section, parent, false);
                holder = new SectionViewHolder(v);
                break;
            case TYPE_GROUP_ITEM:
                v = LayoutInflater.from(context).inflate(R.layout.item_invite_list_item, parent, false);
                holder = new ItemViewHolder(v);
                break;
            case TYPE_PEOPLE_SECTION:
                v = LayoutInflater.from(context).inflate(R.layout.item_invite_list_section, parent, false);
                holder = new SectionViewHolder(v);
                break;
            case TYPE_PEOPLE_ITEM:
                v = LayoutInflater.from(context).inflate(R.layout.item_invite_list_item, parent, false);
                holder = new ItemViewHolder(v);
                break;
            default:
                // This is reached only for a view type missing from the cases above.
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    public void setLoadingMore(boolean isLoadingMore) {
        this.isLoadingMore = isLoadingMore;
        // The row count and the type of row 0 both depend on this flag, so the whole list is
        // refreshed.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type is recomputed from the position and the current flag; it picks the section text
        // and decides whether an item row gets bound.
        int type = getItemViewType(position);
        if (holder instanceof SectionViewHolder) {
            SectionViewHolder vh = (SectionViewHolder) holder;
            // A group section gets the group string; any other section, here the people section,
            // gets the friends string.
            if (type == TYPE_GROUP_SECTION) {
                vh.sectionText.setText(R.string.group);
            } else {
                vh.sectionText.setText(R.string.friends);
            }
        } else if (holder instanceof ItemViewHolder) {
            ItemViewHolder vh = (ItemViewHolder) holder;
            if (type != TYPE_GROUP_ITEM) {
                // Row 0 is the loading or section row, so contact rows are offset by one: position
                // 3 shows peopleList.get(2).
                final int index = position - 1;

                final UserBean userBean = peopleList.get(index);
                vh.tagName.setText(userBean.getName());
                vh.avatarImageView.setOval(true);
                imageLoader.get(userBean.getAvatarUrl(), vh.avatarImageView);

                // The action is rebuilt on each bind and captures this contact, so a recycled
                // holder acts for the contact it now shows, not for the one it showed before.
                vh.mOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (flag == ContactActivity.FLAG_INVITE_COMMENT) {
                            // In invite mode the user first confirms in a dialog that names the
                            // friend; nothing is sent until the positive button is pressed.
                            AlertDialog dialog = new AlertDialog.Builder(context)
                                    .setTitle("提示：")
                                    .setMessage("是否选择您的好友 " + userBean.getName() + " 为您添加标签?")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The invite goes out on the activity's queue with the
                                            // contact's id. The callback shows a success toast
                                            // when it receives true and a failure toast otherwise,
                                            // and returns null.
                                            API.inviteAddTag(context.getQueue(), userBean.getId(), new MyCallback.Callback1<Boolean>() {
                                                @Override
                                                public Object run(Boolean param) {
                                                    if (param) {
                                                        ToastUtils.show("邀约成功!");
                                                    } else {
                                                        ToastUtils.show("邀约失败!");
                                                    }
                                                    return null;
                                                }
                                            });
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        // The cancel button adds nothing beyond the dialog's own
                                        // dismissal.
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .create();
                            // The show listener is attached before show() so that it is already in
                            // place when the dialog appears.
                            dialog.setOnShowListener(new AlertDialogHelper(context));
                            dialog.show();
                        } else if (flag == ContactActivity.FLAG_CHAT) {
                            // Chat mode opens a RongIM private chat with the contact's id and
                            // name, then finishes this activity.
                            RongIM.getInstance().startPrivateChat(context, userBean.getId(), userBean.getName());
                            context.finish();
                        }
                    }
                };
            }
        }
    }

    /**
     * Holder for the loading row; onBindViewHolder binds nothing to it.
     */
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
     * The holder is its own item-view click listener, registered once in the constructor. The
     * per-row action lives in mOnClickListener and is replaced on each bind.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @InjectView(R.id.avatarImageView)
        SelectableRoundedImageView avatarImageView;

        @InjectView(R.id.tagName)
        TextView tagName;

        View.OnClickListener mOnClickListener;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Until a bind sets an action the field stays null, and the tap is ignored.
            if (mOnClickListener != null) {
                mOnClickListener.onClick(v);
            }
        }
    }

    interface OnClickItemClick {
        void onClick(Object item);
    }
}
