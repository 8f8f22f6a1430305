/*
 * Shows a row of selectable text items in a RecyclerView, filled either with oil entries or with
 * gun numbers depending on the type set at construction. Callers fill the matching list through
 * the add or replace methods, and each of these triggers a full redraw. Tapping a row stores its
 * position in currentIndex, reports it to the listener and redraws so only the tapped row is
 * highlighted. Callers read the choice back through getCurrentIndex.
 */
package com.raltelin.shengqian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.GasPriceList;
import com.raltelin.shengqian.R;

import java.util.ArrayList;
import java.util.List;

public class GasListAadapter extends RecyclerView.Adapter<GasListAadapter.TextHolder> {
    /**
     * Data source when type is 0; it is only read in that case.
     */
    private List<GasPriceList> dataList = new ArrayList<>();
    /**
     * Data source for any other type; addGunList and replaceDataList fill it.
     */
    private List<GasPriceList.GunNos> list = new ArrayList<>();
    private ItemViewListener listener;
    private Context context;

    public GasListAadapter(Context context, int type, ItemViewListener listener) {
        this.context = context;
        this.listener = listener;
        // type is set only here, so one instance only ever binds one of the two lists.
        this.type = type;

    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void addDataList(List<GasPriceList> list) {
        this.dataList.addAll(list);
        notifyDataSetChanged();
    }

    public void addGunList(List<GasPriceList.GunNos> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void replaceDataList(List<GasPriceList.GunNos> list) {
        if (this.list.size() > 0) {
            this.list.clear();
        }
        // Replacing the gun list drops the selection, so no row shows as selected. addGunList
        // appends and leaves currentIndex as it is.
        currentIndex = -1;
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * -1 means no row is selected; no position matches it, so every row renders unselected.
     */
    private int currentIndex = -1;

    public int getCurrentIndex() {
        return currentIndex;
    }

    private int type = 0;

    @NonNull
    @Override
    public TextHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TextHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gas_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TextHolder holder, int position) {
        // Type 0 binds oil names; any other type binds gun numbers with 号 appended, so "3" shows
        // as "3号".
        if (type == 0) {
            GasPriceList gasPriceList = dataList.get(position);
            if (!TextUtils.isEmpty(gasPriceList.getOilName())) {
                holder.txt_item.setText(gasPriceList.getOilName());
            }
            holder.txt_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row that is already selected does nothing, so the listener fires
                    // only when the selection changes.
                    if (currentIndex == position) return;
                    currentIndex = position;
                    listener.itemOnClick(position);
                    // A full redraw is needed so the previously selected row also rebinds and
                    // loses its highlight.
                    notifyDataSetChanged();
                }
            });
        } else {
            GasPriceList.GunNos gunNos = list.get(position);
            if (!TextUtils.isEmpty(gunNos.gunNo)) {
                holder.txt_item.setText(gunNos.gunNo + "号");
            }
            holder.txt_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentIndex == position) return;
                    currentIndex = position;
                    listener.itemOnClick(position);
                    notifyDataSetChanged();
                }
            });
        }
        // Both branches set the selected state and the text color, so a recycled holder never
        // keeps an earlier row's highlight.
        if (currentIndex == position) {
            holder.txt_item.setSelected(true);
            holder.txt_item.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.txt_item.setSelected(false);
            holder.txt_item.setTextColor(0xff666666);
        }

    }

    @Override
    public int getItemCount() {
        // The count uses the same type switch as onBindViewHolder, so positions always index the
        // list being bound.
        if (type == 0) {
            return dataList.size();
        } else {
            return list.size();
        }
    }

    class TextHolder extends RecyclerView.ViewHolder {
        TextView txt_item;

        public TextHolder(@NonNull View itemView) {
            super(itemView);
            txt_item = itemView.findViewById(R.id.txt_item);
        }
    }

    public interface ItemViewListener {
        void itemOnClick(int position);
    }
}
