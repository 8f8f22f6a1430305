/*
 * Base fragment that gives the app's fragments shared feedback for network and request failures.
 * On a failure it hides progress and shows a toast. When the presenter reports no network, it
 * opens a non-cancelable dialog that can ask the presenter to open network settings. Subclasses
 * supply getPresenter(), and a null presenter makes netUnable do nothing.
 */
package com.raltelin.shengqian.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.app.fragment.SimpleCoreFragment;
import com.app.presenter.Presenter;
import com.app.ui.ICustomDialogClick;
import com.raltelin.shengqian.R;
import com.raltelin.shengqian.iview.IBaseView;

public abstract class BaseFragment extends SimpleCoreFragment implements IBaseView {

    @Override
    protected void initEventAndData() {
    }

    @Override
    public void startRequestData() {

    }

    /**
     * 打开网络设置
     *
     * @param titleId
     * @param messageId
     * @param positiveStringId
     * @param negativeStringId
     * @param listener         ICustomDialogClick.which==0 handle open,==1 handle cancel
     */
    private void openNetSettingDialog(int titleId, int messageId,
                                      int positiveStringId, int negativeStringId, final ICustomDialogClick listener) {
        // The dialog is skipped for a finishing activity, and in that case the listener never
        // hears back.
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(messageId);
        builder.setTitle(titleId);
        // The dialog cannot be cancelled, so the user must pick a button. Each button dismisses
        // the dialog and then reports to the listener, with 0 for the positive button and 1 for
        // the negative one.
        builder.setCancelable(false);
        builder.setPositiveButton(positiveStringId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Exceptions thrown by the listener while handling the positive button are printed
                // and not propagated.
                try {
                    listener.onClick(dialog, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton(negativeStringId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onClick(dialog, 1);
            }
        });
        Dialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();
    }

    @Override
    public void netUnable() {

        Presenter present = getPresenter();
        if (present != null) {
            // Returns early when the presenter sees the network as available, so the dialog
            // appears only when it is really unavailable.
            if (present.isNetAvailable()) {
                return;
            }
            hideProgress();
            openNetSettingDialog(R.string.dialog_title_err_net, R.string.net_unable,
                    R.string.btn_open_net, R.string.btn_open_net_cancel, new ICustomDialogClick() {
                        @Override
                        public void onClick(DialogInterface dialog, int type) {
                            // Only type 0, the positive button, opens the network; cancel just
                            // closes the dialog.
                            if (type == 0) {
                                getPresenter().openNetwork();
                                showToast(R.string.net_unable_opening_net);
                            }
                        }
                    });
        }
    }

    @Override
    public void netUnablePrompt() {
        hideProgress();
        showToast(R.string.net_unable_prompt);
    }

    @Override
    public void requestDataFail(String message) {
        hideProgress();
        // Falls back to a generic failure string when the message is null or empty.
        if (TextUtils.isEmpty(message)) {
            showToast(R.string.error_request_fail);
        } else {
            showToast(message);
        }
    }
}
