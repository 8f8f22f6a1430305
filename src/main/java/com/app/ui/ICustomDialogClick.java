package com.app.ui;

import android.content.DialogInterface;

public interface ICustomDialogClick {

    /**
     * @param type 0 确定，1 取消
     */
    void onClick(DialogInterface dialog, int type);
}
