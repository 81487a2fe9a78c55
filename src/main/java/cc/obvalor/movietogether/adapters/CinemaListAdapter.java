/*
 * Lists cinemas in a RecyclerView and reports the tapped one to an OnSelecCinemaListner. Item
 * positions index cinemaBeans directly. While isLoadingMore is true, one loading footer row
 * follows the last cinema. getItemCount and getItemViewType read the same flag, and setLoadingMore
 * changes it and refreshes the view. getLastId gives the id of the last loaded cinema.
 */
package cc.obvalor.movietogether.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.beans.CinemaBean;
import cc.obvalor.movietogether.utils.RecyclerViewFooter;

import java.util.List;

public class CinemaListAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements RecyclerViewFooter.AdapterFooterManager {

    private Context context;
    private List<CinemaBean> cinemaBeans;
    private OnSelecCinemaListner onSelectCinemaListner;
    private final int TYPE_FOOTER = 0;
    private final int TYPE_ITEM = 1;

    /**
     * This starts as true, so a new adapter shows the loading footer, even with no cinemas, until
     * setLoadingMore(false) is called.
     */
    private boolean isLoadingMore = true;

    public CinemaListAdapter(Context context, List<CinemaBean> cinemaBeans, OnSelecCinemaListner onSelecCinemaListner) {
        this.context = context;
        this.cinemaBeans = cinemaBeans;
        this.onSelectCinemaListner = onSelecCinemaListner;
    }

    @Override
    public int getItemCount() {
        return isLoadingMore ? cinemaBeans.size() + 1 : cinemaBeans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 cinemas while loading there are 6 rows, and position 5, which equals
        // cinemaBeans.size(), is the footer.
        return (isLoadingMore && position == cinemaBeans.size()) ? TYPE_FOOTER : TYPE_ITEM;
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
            case TYPE_ITEM:
                v = LayoutInflater.from(context).inflate(R.layout.item_select_cinema, parent, false);
                holder = new ItemViewHolder(v);
                break;
            default:
                // This is reached only for a type other than TYPE_FOOTER or TYPE_ITEM, which
                // getItemViewType never returns.
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder vh = (ItemViewHolder) holder;
            // There is no header row here, so the position is the list index itself.
            vh.cinemaName.setText(cinemaBeans.get(position).getName());
            vh.address.setText(cinemaBeans.get(position).getAddress());
            // A new listener is set on every bind. It replaces the one left from the holder's
            // previous row and captures this bind's position.
            vh.itemBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener given to the constructor, the tap is ignored.
                    if (onSelectCinemaListner != null) {
                        onSelectCinemaListner.onSelectCinema(cinemaBeans.get(position));
                    }
                }
            });
        }
    }

    public String getLastId() {
        // Returns the string "0" when no cinemas are loaded.
        return cinemaBeans.size() > 0 ? cinemaBeans.get(cinemaBeans.size() - 1).getId() : "0";
    }


    @Override
    public void setLoadingMore(boolean isLoadingMore) {
        this.isLoadingMore = isLoadingMore;
        // The row count depends on this flag, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    /**
     * The caller implements this and passes it to the constructor; it receives the CinemaBean of
     * the tapped row.
     */
    public interface OnSelecCinemaListner {
        void onSelectCinema(CinemaBean cinema);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.cinemaName)
        TextView cinemaName;

        @InjectView(R.id.address)
        TextView address;

        @InjectView(R.id.itemBtn)
        RelativeLayout itemBtn;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
