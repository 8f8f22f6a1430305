/*
 * Holds the seven views of an order row, each looked up once by id in the constructor so that
 * binding code can set them without further searches. A field is null if the row layout lacks that
 * id.
 */
package com.raltelin.shengqian.viewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.widget.CircleImageView;
import com.raltelin.shengqian.R;

/**
 * 订单列表的一行
 */
public class OrderHolder extends RecyclerView.ViewHolder {
    public TextView order_status_name;
    public TextView order_time;
    public CircleImageView image_small_url;
    public TextView gas_name;
    public TextView litre_oil_no;
    public TextView amount_pay;
    public TextView txt_order_doubt;

    public OrderHolder(@NonNull View itemView) {
        super(itemView);
        order_status_name = itemView.findViewById(R.id.order_status_name);
        order_time = itemView.findViewById(R.id.order_time);
        image_small_url = itemView.findViewById(R.id.image_small_url);
        gas_name = itemView.findViewById(R.id.gas_name);
        litre_oil_no = itemView.findViewById(R.id.litre_oil_no);
        amount_pay = itemView.findViewById(R.id.amount_pay);
        txt_order_doubt = itemView.findViewById(R.id.txt_order_doubt);
    }
}
