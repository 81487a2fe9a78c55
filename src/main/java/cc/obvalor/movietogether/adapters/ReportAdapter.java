package cc.obvalor.movietogether.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import cc.obvalor.movietogether.R;
import cc.obvalor.movietogether.beans.ReportBean;

import java.util.ArrayList;

/**
 * The report reasons as a single-choice list: tapping a row selects it and clears the earlier
 * choice. Row i is reportList index i.
 */
public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ItemViewHolder> {
    private ArrayList<ReportBean> reportList;
    private LayoutInflater layoutInflater;
    /**
     * Index of the chosen reason, or -1 while none is chosen.
     */
    private int selectedPosition = -1;

    /**
     * The list is kept by reference; the caller notifies after changing it.
     */
    public ReportAdapter(Context context, ArrayList<ReportBean> reportList) {
        this.reportList = reportList;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * The chosen reason, or null while none is chosen (or the list no longer holds it).
     */
    public ReportBean getSelectComplain() {
        if (selectedPosition < 0 || selectedPosition >= reportList.size()) {
            return null;
        }
        return reportList.get(selectedPosition);
    }

    @Override
    public int getItemCount() {
        return reportList.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(layoutInflater.inflate(R.layout.item_report, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        holder.titleTextView.setText(reportList.get(position).getTitle());
        holder.radioButton.setChecked(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
            }
        });
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        RadioButton radioButton;

        ItemViewHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);
            radioButton = (RadioButton) itemView.findViewById(R.id.radioButton);
        }
    }
}
