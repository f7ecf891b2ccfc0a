/*
 * Shows the end-of-game result dialog: the shared manager builds a fresh PerformanceDialog on each
 * call, and that dialog fills a GameEndDialogView with the Performance and routes its three
 * buttons. The listener receives a DialogHolder wrapping the dialog, so the caller decides what
 * happens to the dialog after a retry, since only the return button dismisses it here.
 */
package com.brinotia.poem.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Window;

import com.brinotia.poem.activity.QRCodeActivity;
import com.brinotia.poem.exam.Performance;
import com.brinotia.poem.view.dialog.DialogHolder;

/** 游戏结束的成绩对话框 */
public class PerformanceDialogManager {
    private static final PerformanceDialogManager instance = new PerformanceDialogManager();

    public static PerformanceDialogManager getInstance() {
        return instance;
    }

    public void show(Activity activity, Performance performance, PerformanceDialogListener listener) {
        new PerformanceDialog(activity, performance, listener).show();
    }

    public interface PerformanceDialogListener {
        void onConfirm(DialogHolder holder);

        void onCancel(DialogHolder holder);
    }

    /** Retry calls onConfirm, return dismisses and calls onCancel, share opens the QR code. */
    public static class PerformanceDialog extends Dialog {

        PerformanceDialog(final Activity activity, Performance performance, final PerformanceDialogListener listener) {
            super(activity);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog is not cancelable, so back and outside touches do nothing and only the
            // buttons act.
            setCancelable(false);
            // Made before the view so that the button callbacks can hand it to the listener.
            final DialogHolder holder = new DialogHolder(this);
            GameEndDialogView view = new GameEndDialogView(activity);
            view.setData(performance);
            view.setBtnOnClickListener(new GameEndDialogView.ButtonClickListener() {
                @Override
                public void onShareClick(GameEndDialogView mView) {
                    // Starts the QR code screen from the activity and leaves the dialog showing.
                    activity.startActivity(new Intent(activity, QRCodeActivity.class));
                }

                @Override
                public void onRetryClick(GameEndDialogView mView) {
                    // Retry keeps the dialog open; closing it is left to the listener through the
                    // holder.
                    listener.onConfirm(holder);
                }

                @Override
                public void onReturnClick(GameEndDialogView mView) {
                    dismiss();
                    listener.onCancel(holder);
                }
            });
            setContentView(view);
        }
    }
}
