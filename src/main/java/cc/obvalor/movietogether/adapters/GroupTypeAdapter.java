package cc.obvalor.movietogether.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.beans.CategoryBean;

import java.util.List;

/**
 * The group types of the "choose group type" dialog, one row per type; row i is typeList index i.
 */
public class GroupTypeAdapter extends BaseAdapter {
    private List<CategoryBean> typeList;
    private LayoutInflater layoutInflater;

    /**
     * The list is kept by reference; the caller notifies after changing it.
     */
    public GroupTypeAdapter(Context context, List<CategoryBean> typeList) {
        this.typeList = typeList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return typeList.size();
    }

    @Override
    public Object getItem(int position) {
        return typeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_group_type, parent, false);
        }
        TextView typeName = (TextView) convertView.findViewById(R.id.typeName);
        typeName.setText(typeList.get(position).getName());
        return convertView;
    }
}
