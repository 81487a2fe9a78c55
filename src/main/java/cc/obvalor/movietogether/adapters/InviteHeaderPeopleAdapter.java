/*
 * Shows each user in the supplied list as one round avatar, with one row per list element and no
 * header or footer. onCreateViewHolder inflates item_invite_head and lets ButterKnife bind its
 * views. onBindViewHolder takes the user at the same position and loads its avatar URL through an
 * LruImageLoader built from the given RequestQueue. It also makes a tap show a short toast of the
 * user's name. The list is held by reference, so changes the caller makes appear once the adapter
 * is notified.
 */
package cc.obvalor.movietogether.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.utils.LruImageLoader;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

import com.android.volley.RequestQueue;

import java.util.List;

public class InviteHeaderPeopleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<UserBean> invitePeopleList;
    private LruImageLoader imageLoader;
    private Context context;

    public InviteHeaderPeopleAdapter(Context context, RequestQueue requestQueue, List<UserBean> invitePeopleList) {
        this.context = context;
        this.invitePeopleList = invitePeopleList;
        imageLoader = LruImageLoader.create(requestQueue);
    }

    @Override
    public int getItemCount() {
        // The count equals the list size, so positions map one-to-one onto list indices; for
        // example, three users give positions 0 to 2.
        return invitePeopleList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_invite_head, parent, false);
        return new ItemViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final ItemViewHolder vh = (ItemViewHolder) holder;
        final UserBean userBean = invitePeopleList.get(position);
        vh.avatar.setOval(true);
        imageLoader.get(userBean.getAvatarUrl(), vh.avatar);
        // The listener is replaced on every bind, so a recycled holder always toasts the user it
        // currently shows.
        vh.itemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, userBean.getName(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.avatarImageView)
        SelectableRoundedImageView avatar;

        @InjectView(R.id.itemBtn)
        RelativeLayout itemBtn;

        private int type;

        public ItemViewHolder(View itemView, int type) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            this.type = type;
        }
    }
}
