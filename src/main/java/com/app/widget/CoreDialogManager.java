/*
 * Lazy singleton that shows an alert dialog with a title, a message and two buttons. Back and
 * outside touches cannot dismiss it, so the user must choose a button. The negative button calls
 * cancleListener and the positive button calls sureListener. customListener is never called from
 * this class.
 */
package com.app.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 通用对话框
 */
public class CoreDialogManager {
    private static CoreDialogManager instance;

    public static CoreDialogManager Instance() {
        if (instance == null) {
            instance = new CoreDialogManager();
        }
        return instance;
    }

    /**
     * listener must not be null, because either button click calls it. The dialog closes itself
     * after any button click, so the callbacks need not dismiss it.
     */
    public void showCommonDialog(Context context, String title, String message, String cancelText, String sureText,
                                 final EventListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.cancleListener();
                    }
                })
                .setPositiveButton(sureText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.sureListener();
                    }
                })
                .show();
    }

    /**
     * Implementers must provide all three methods, even though showCommonDialog calls only
     * sureListener and cancleListener.
     */
    public interface EventListener {
        void sureListener();

        void cancleListener();

        void customListener(Object data);
    }
}
