/*
 * Wraps the dialog that a manager passes to its listener callbacks.
 */
package com.brinotia.poem.view.dialog;

import android.app.Dialog;

/** 对话框管理器显示的对话框 */
public class DialogHolder {
    public Dialog dialog;

    public DialogHolder(Dialog dialog) {
        this.dialog = dialog;
    }
}
