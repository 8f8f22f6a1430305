/*
 * Shows the fuel order list in a pull-to-refresh RecyclerView and lets the user call a service
 * phone number from an order row or a channel dialog. Refresh and load-more gestures post messages
 * 0 and 1 to a handler on the main looper, which asks the presenter for the first or the next
 * page. The presenter answers through getOrderSuccess, which feeds the adapter, and
 * requestDataFinish, which stops the refresh spinners and the loading indicator. Calling a number
 * first requests the CALL_PHONE runtime permission, then shows a confirmation dialog whose number
 * starts the call.
 */
package com.raltelin.shengqian.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.RuntimeData;
import com.app.model.protocol.ProductChannelsP;
import com.app.model.protocol.bean.OrderListB;
import com.app.presenter.Presenter;
import com.app.util.MLog;
import com.app.util.PermissionUtil;
import com.app.widget.CoreDialogManager;
import com.raltelin.shengqian.R;
import com.raltelin.shengqian.adapter.OrderListAdapter;
import com.raltelin.shengqian.iview.IOilOrderView;
import com.raltelin.shengqian.presenter.OilOrderListPresenter;
import com.raltelin.shengqian.util.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class OilOrderListFragment extends BaseFragment implements IOilOrderView, OrderListAdapter.HolderItemClick {
    private RecyclerView recyView;
    private OrderListAdapter adapter;
    private OilOrderListPresenter presenter;
    /**
     * Host activity used for dialogs, inflation and the handler's looper. It is set in onAttach,
     * or else from RuntimeData in onViewCreated.
     */
    private Activity activity;
    private MyHandler myHandler;
    private TextView txt_null;
    private AVLoadingIndicatorView avi_loading;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected Presenter getPresenter() {
        // Created lazily, so the base class and this fragment's own code get the same presenter
        // instance.
        if (presenter == null) {
            presenter = new OilOrderListPresenter(this);
        }
        return presenter;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            this.activity = activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_oilorderlist, container, false);
        setRootView(view);
        return view;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If onAttach stored no activity, the current activity tracked by RuntimeData is used
        // instead; everything below depends on it being non-null.
        if (activity == null) {
            this.activity = RuntimeData.getInstance().getCurrentActivity();
        }
        setTitle(getResString(R.string.string_order_title));
        txt_null = (TextView) findViewById(R.id.txt_null);
        avi_loading = (AVLoadingIndicatorView) findViewById(R.id.avi_view);
        // The indicator stays visible until requestDataFinish hides it.
        avi_loading.smoothToShow();
        myHandler = new MyHandler(activity.getMainLooper());
        presenter.getFirstPage();
        recyView = (RecyclerView) findViewById(R.id.recy_view);
        adapter = new OrderListAdapter(activity);
        adapter.setItemClick(this);
        recyView.setLayoutManager(new LinearLayoutManager(activity));
        recyView.setAdapter(adapter);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Gestures are routed through the handler rather than calling the presenter
                // directly, so page requests run from the main looper's message queue.
                Message message = new Message();
                message.what = 0;
                myHandler.sendMessage(message);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Message message = new Message();
                message.what = 1;
                myHandler.sendMessage(message);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // On API levels 19 through 22 only, the title area is adjusted by Utils.setStateBarTop
            // with the value 44.
            Utils.setStateBarTop(findViewById(R.id.title_top_base), 44);
        }
    }

    class MyHandler extends Handler {
        MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // what 0 reloads from the first page for pull-to-refresh, and what 1 requests the next
            // page for load-more. Any other value is ignored.
            switch (msg.what) {
                case 0:
                    presenter.getFirstPage();
                    break;
                case 1:
                    presenter.getNextPage();
                    break;
            }
        }
    }

    @Override
    public void getOrderSuccess(List<OrderListB> orderListBS, boolean status) {
        // A null or empty page shows the empty-state text and leaves the adapter's existing rows
        // as they are.
        if (orderListBS == null || orderListBS.size() <= 0) {
            txt_null.setVisibility(View.VISIBLE);
        } else {
            txt_null.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.addDataList(status, orderListBS);
            }
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Both finish calls are made whichever gesture started the request, since the fragment
        // does not record which one is running.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        // The indicator is hidden only while it is shown, so later refreshes do not run its hide
        // animation again.
        if (avi_loading.isShown()) {
            avi_loading.smoothToHide();
        }
    }


    @Override
    public void showProductDialog(ProductChannelsP productChannels) {
        // Uses the same dialog_product_channel layout as showDialog, but here tapping the number
        // goes through the permission check instead of calling directly.
        final Dialog dialog = new Dialog(activity, R.style.myDialogTheme);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_product_channel, null);
        view.findViewById(R.id.view_line);
        TextView txt_czb_service_phone = (TextView) view.findViewById(R.id.txt_czb_service_phone);
        TextView txt_ok = (TextView) view.findViewById(R.id.txt_ok);
        // With no service phone, the number row keeps its layout text and gets no click listener.
        // The dialog can then be closed only by OK or by a touch outside it.
        if (!TextUtils.isEmpty(productChannels.getCzb_service_phone())) {
            txt_czb_service_phone.setText(productChannels.getCzb_service_phone());
            txt_czb_service_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getCallPerssion(productChannels.getCzb_service_phone());
                    dialog.dismiss();
                }
            });
        }
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Second step of the call flow, reached only after CALL_PHONE is granted: tapping the number
     * places the call and closes the dialog.
     */
    private void showDialog(final String moblie) {
        final Dialog dialog = new Dialog(activity, R.style.myDialogTheme);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_product_channel, null);
        view.findViewById(R.id.view_line);
        TextView txt_czb_service_phone = (TextView) view.findViewById(R.id.txt_czb_service_phone);
        TextView txt_ok = (TextView) view.findViewById(R.id.txt_ok);
        if (!TextUtils.isEmpty(moblie)) {
            txt_czb_service_phone.setText(moblie);
            txt_czb_service_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_CALL dials at once without the dialer's confirmation screen, which is
                    // why the CALL_PHONE grant is obtained first.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + moblie));
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
        }
        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.show();
    }

    private void getCallPerssion(final String moblie) {
        // Requests CALL_PHONE through AndPermission. On grant it shows the confirmation dialog. On
        // denial it shows a common dialog whose confirm button opens the app's permission settings
        // via PermissionUtil, while its cancel and custom callbacks do nothing.
        AndPermission.with(this)
                .runtime().permission(Manifest.permission.CALL_PHONE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        showDialog(moblie);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        MLog.d("XX", "AndPermission:用户拒绝之后,当然我们也可以弹出一个窗口,直接跳转到系统设置页面");
                        CoreDialogManager.Instance().showCommonDialog(getContext(), "没有获取到你的位置",
                                "需要您允许我们获取你的位置，才能精准推荐你身边的加油站",
                                "取消", "去开启", new CoreDialogManager.EventListener() {
                            @Override
                            public void sureListener() {
                                PermissionUtil.gotoPermission(getContext());
                            }

                            @Override
                            public void cancleListener() {

                            }

                            @Override
                            public void customListener(Object o) {

                            }
                        });
                    }
                })
                .start();
    }

    @Override
    public void onItemClick(String czService_phone) {
        getCallPerssion(czService_phone);
    }
}
