package cc.obvalor.movietogether.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.beans.CityBean;

import java.util.List;

/**
 * The cities sorted by the pinyin of their names, each letter's first city carrying that letter as
 * a header. Positions map straight to list indexes. A city without a sort letter is filed under
 * "#".
 */
public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.ItemViewHolder> {

    private List<CityBean> list;
    private OnItemClickListener onItemClickListener;

    /**
     * The list is kept by reference; the caller notifies after changing it.
     */
    public CityListAdapter(List<CityBean> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final CityBean cityBean = list.get(position);
        String section = getSection(cityBean);
        // The header shows only on the first city of its letter.
        if (position == 0 || !section.equals(getSection(list.get(position - 1)))) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(section);
        } else {
            holder.catalog.setVisibility(View.GONE);
        }
        holder.title.setText(cityBean.getName());
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(cityBean);
                }
            }
        });
    }

    /**
     * The position of the first city filed under letter, or -1 when no city is.
     */
    public int getPositionForSection(String letter) {
        for (int i = 0; i < list.size(); i++) {
            if (getSection(list.get(i)).equalsIgnoreCase(letter)) {
                return i;
            }
        }
        return -1;
    }

    private String getSection(CityBean cityBean) {
        return cityBean.getSortLetters() == null ? "#" : cityBean.getSortLetters();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView catalog;
        TextView title;

        ItemViewHolder(View itemView) {
            super(itemView);
            catalog = (TextView) itemView.findViewById(R.id.catalog);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(CityBean cityBean);
    }
}
