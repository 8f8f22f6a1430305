/*
 * Binds a paged list of order records into cards that show status, time, thumbnail, station name,
 * fuel details, amount paid and a link for order questions. addDataList replaces the list for a
 * first page and appends for later pages, then redraws everything. A tap on the question link
 * passes that order's service phone to the HolderItemClick registered through setItemClick.
 */
package com.raltelin.shengqian.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.OrderListB;
import com.app.presenter.ImagePresenter;
import com.raltelin.shengqian.R;
import com.raltelin.shengqian.viewHolder.OrderHolder;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderHolder> {
    /**
     * Stays null until the first addDataList call; getItemCount reports 0 until then.
     */
    private List<OrderListB> dataList;
    private Activity activity;

    public OrderListAdapter(Activity activity) {
        this.activity = activity;
        // Every row bound by this adapter shares this one image presenter.
        imagePresenter = new ImagePresenter(0);
    }

    public void addDataList(boolean isFirst, List<OrderListB> dataList) {
        if (this.dataList == null) {
            this.dataList = new ArrayList<>();
        }
        // isFirst clears earlier pages, so a refresh replaces the list instead of extending it.
        if (isFirst) this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    private ImagePresenter imagePresenter;

    @NonNull
    @Override
    public OrderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OrderHolder holder, int position) {
        OrderListB orderListB = dataList.get(position);
        // A null entry leaves the holder showing whatever it was last bound to.
        if (orderListB == null) return;
        if (!TextUtils.isEmpty(orderListB.getOrder_status_name())) {
            holder.order_status_name.setText(orderListB.getOrder_status_name());
        }
        if (!TextUtils.isEmpty(orderListB.getOrder_time())) {
            holder.order_time.setText(orderListB.getOrder_time());
        }
        // The corner rounding is reapplied on every bind; an empty image URL falls back to the
        // launcher icon.
        holder.image_small_url.setRound(5,5);
        if (!TextUtils.isEmpty(orderListB.getImage_small_url())) {
            imagePresenter.displayImageWithCacheable(orderListB.getImage_small_url(), holder.image_small_url);
        } else {
            holder.image_small_url.setImageResource(R.mipmap.ic_launcher);
        }
        if (!TextUtils.isEmpty(orderListB.getGas_name())) {
            holder.gas_name.setText(orderListB.getGas_name());
        }
        // The fuel line shows only when both the oil number and the litres are non-empty; e.g.
        // oil_no "A" with litre "30" gives "加油信息: A(30)". An empty litre hides the line even after
        // a present oil_no cleared the flag.
        String mString = "加油信息: ";
        boolean isHidden = true;
        if (!TextUtils.isEmpty(orderListB.getOil_no())) {
            mString += orderListB.getOil_no();
            isHidden = false;
        }

        if (!TextUtils.isEmpty(orderListB.getLitre())) {
            mString += "(" + orderListB.getLitre() + ")";
        } else {
            isHidden = true;
        }
        if (!isHidden) {
            holder.litre_oil_no.setVisibility(View.VISIBLE);
            holder.litre_oil_no.setText(mString);
        } else {
            // INVISIBLE rather than GONE keeps the line's space in the layout.
            holder.litre_oil_no.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(orderListB.getAmount_pay())) {
            holder.amount_pay.setText("实付金额: ￥" + orderListB.getAmount_pay());
        }
        // Clearing the listener when there is no phone stops a recycled holder from reporting an
        // earlier order's number.
        if (!TextUtils.isEmpty(orderListB.getService_phone())) {
            holder.txt_order_doubt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no HolderItemClick is registered, the tap is ignored.
                    if (itemClick != null) {
                        itemClick.onItemClick(orderListB.getService_phone());
                    }
                }
            });
        } else {
            holder.txt_order_doubt.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        if (dataList == null) return 0;
        return dataList.size();
    }

    public void setItemClick(HolderItemClick itemClick) {
        this.itemClick = itemClick;
    }

    private HolderItemClick itemClick;

    public interface HolderItemClick {
        void onItemClick(String phone);
    }
}
