/*
 * Shows one gas station's details and lets the user pick an oil grade, then a gun number, before
 * asking the presenter for a payment link. onCreateContent requires a FiledForm parameter,
 * requests the station by its gas id and records the preferred grade. dataSuccess fills the header
 * and the grade grid, preselecting the grade that matches oilNo, and loads that grade's guns into
 * the second grid. Picking a grade swaps the gun list and disables the order button; picking a gun
 * enables it. The button's click passes the chosen gunNo to presenter.payUrl.
 */
package com.raltelin.shengqian.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.form.FiledForm;
import com.app.model.protocol.GasDetailsP;
import com.app.model.protocol.bean.GasDetailsB;
import com.app.model.protocol.bean.GasPriceList;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.widget.CircleImageView;
import com.raltelin.shengqian.R;
import com.raltelin.shengqian.adapter.GasListAadapter;
import com.raltelin.shengqian.iview.IGasDetailsView;
import com.raltelin.shengqian.presenter.GasDetailsPresenter;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * 加油站详情
 */
public class GasDetailsActivity extends BaseActivity implements IGasDetailsView {

    private CircleImageView civ_logo;
    private TextView txt_name, txt_address, txt_post_order;
    private RecyclerView recy_gas_no,recy_gun_no;
    private AVLoadingIndicatorView avi_loading;

    private GasListAadapter adapter, gunAdapter;
    /**
     * Default grade "92", replaced by the form's oil_no; matched by string equality against each
     * entry's getOilNo in dataSuccess.
     */
    private String oilNo = "92";

    private ImagePresenter imagePresenter;

    private GasDetailsPresenter presenter;
    /**
     * Null until dataSuccess runs; the grade click handler returns early while it is null.
     */
    private GasDetailsB gasDetailsB ;

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new GasDetailsPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Checked before setContentView, so a missing parameter ends the screen with a toast and
        // inflates nothing.
        if (null == getParam()) {
            showToast("数据有误,请重试!");
            finish();
            return;
        }
        setContentView(R.layout.activity_gasdetails);
        // Runs after setContentView, so BaseActivity's setStatusBar can find the title view.
        super.onCreateContent(savedInstanceState);
        imagePresenter = new ImagePresenter(0);
        FiledForm param = (FiledForm) getParam();
        presenter.getGasDetails(param.getGas_id());
        oilNo = param.getOil_no();
        setTitle(getResString(R.string.string_gas_details));
        setLeftPic(R.drawable.img_white_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initView();
    }

    private void initView() {
        civ_logo = findViewById(R.id.civ_logo);
        civ_logo.setRound(5, 5);
        txt_name = findViewById(R.id.txt_name);
        txt_address = findViewById(R.id.txt_address);
        avi_loading = findViewById(R.id.avi_view);
        txt_post_order = findViewById(R.id.txt_post_order);
        recy_gas_no = findViewById(R.id.recy_gas_no);
        recy_gun_no = findViewById(R.id.recy_gun_no);
        avi_loading.smoothToShow();

        adapter = new GasListAadapter(this, 0, new GasListAadapter.ItemViewListener() {
            @Override
            public void itemOnClick(int position) {
                // position indexes the same oil_price_list given to the adapter in dataSuccess. A
                // null gun list clears the gun grid with an empty list, and the button is disabled
                // because the earlier gun choice belonged to the old grade.
                if (gasDetailsB==null) return;
                GasPriceList gasPriceList = gasDetailsB.getOil_price_list().get(position);
                if(gasPriceList.getGunNos()!=null){
                    gunAdapter.replaceDataList(gasPriceList.getGunNos());
                } else {
                    gunAdapter.replaceDataList(new ArrayList<GasPriceList.GunNos>());
                }
                txt_post_order.setBackground(getResources().getDrawable(R.drawable.txt_check_dark));
                txt_post_order.setEnabled(false);
            }
        });
        recy_gas_no.setLayoutManager(new GridLayoutManager(this, 4));
        recy_gas_no.setAdapter(adapter);

        gunAdapter = new GasListAadapter(this, 1, new GasListAadapter.ItemViewListener() {
            @Override
            public void itemOnClick(int position) {
                txt_post_order.setEnabled(true);
                txt_post_order.setBackground(getResources().getDrawable(R.drawable.txt_check_light));
            }
        });
        recy_gun_no.setLayoutManager(new GridLayoutManager(this, 4));
        recy_gun_no.setAdapter(gunAdapter);

        txt_post_order.setEnabled(false);
        txt_post_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter==null||gunAdapter==null) return;
                // Both indexes are used as positions into the price list and its gun list; a
                // negative grade index means the click does nothing.
                int adIndex = adapter.getCurrentIndex();
                int idIndex = gunAdapter.getCurrentIndex();
                if (adIndex>=0){
                    GasPriceList gasPriceList = gasDetailsB.getOil_price_list().get(adIndex);
                    if (gasPriceList==null) return;
                    String gunNo = gasPriceList.getGunNos().get(idIndex).gunNo;
                    if (TextUtils.isEmpty(gunNo)) return;
                    presenter.payUrl(gunNo);
                }
            }
        });
    }

    @Override
    public void dataSuccess(GasDetailsP gasDetailsP) {
        // Hidden before the null check, so the spinner stops even when the response is null.
        avi_loading.smoothToHide();
        if (gasDetailsP == null) return;
        gasDetailsB = gasDetailsP.getGas();
        if (!TextUtils.isEmpty(gasDetailsB.getLogo_small())) {
            imagePresenter.displayImageWithCacheable(gasDetailsB.getLogo_small(), civ_logo);
        }
        if (!TextUtils.isEmpty(gasDetailsB.getAddress())) {
            txt_address.setText(gasDetailsB.getAddress());
        }
        if (!TextUtils.isEmpty(gasDetailsB.getName())) {
            txt_name.setText(gasDetailsB.getName());
        }
        // Example: grades 92, 95, 98 with oilNo "95" give index 1, which becomes the current grade
        // and has its guns loaded. With no match, index stays 0, so the first grade's guns load
        // but setCurrentIndex is never called.
        if (gasDetailsB.getOil_price_list() != null && gasDetailsB.getOil_price_list().size() > 0) {
            List<GasPriceList> oil_price_list = gasDetailsB.getOil_price_list();
            int index = 0 ;
            for (int i = 0 ; i<oil_price_list.size();i++){
                if (oil_price_list.get(i).getOilNo().equals(oilNo)){
                    adapter.setCurrentIndex(i);
                    index = i;
                    break;
                }
            }
            adapter.addDataList(oil_price_list);
            // addGunList is used for the first load; later grade clicks use replaceDataList.
            if (oil_price_list.get(index).getGunNos() != null)
                gunAdapter.addGunList(oil_price_list.get(index).getGunNos());
        }
    }

    /**
     * A non-negative id makes BaseActivity apply the mainColor immersion on API 23 and later.
     */
    @Override
    public int getColorId() {
        return R.color.mainColor;
    }
}
