package cc.obvalor.movietogether.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.beans.UserBean;
import cc.obvalor.movietogether.utils.LruImageLoader;
import cc.obvalor.movietogether.widgets.SelectableRoundedImageView;

import com.android.volley.RequestQueue;

import java.util.ArrayList;

/**
 * Round avatars of the users enlisted in a date, for the grid in the date header. Cell i is
 * userList index i.
 */
public class CirclePeopleAdapter extends BaseAdapter {
    private ArrayList<UserBean> userList;
    private LayoutInflater layoutInflater;
    private LruImageLoader imageLoader;

    /**
     * The list is kept by reference; the caller notifies after changing it.
     */
    public CirclePeopleAdapter(Context context, RequestQueue requestQueue, ArrayList<UserBean> userList) {
        this.userList = userList;
        layoutInflater = LayoutInflater.from(context);
        imageLoader = LruImageLoader.create(requestQueue);
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_circle_people, parent, false);
        }
        SelectableRoundedImageView avatar = (SelectableRoundedImageView) convertView.findViewById(R.id.avatarImageView);
        avatar.setOval(true);
        imageLoader.get(userList.get(position).getAvatarUrl(), avatar);
        return convertView;
    }
}
