/*
 * Runs the app-update dialog: the manager builds an UpdateDialog on each call, and the caller
 * drives it through its listener. Every press of the main button copies the current status into
 * clickStatus before calling onConfirm, so one callback can tell the four states apart. Both the
 * cancel button and a back-key cancel call onCancel. The caller moves the dialog on with
 * setUpdateStatus and setStatusText.
 */
package com.brinotia.poem.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brinotia.poem.R;
import com.brinotia.poem.model.ModelUpdate;
import com.brinotia.poem.view.dialog.DialogHolder;

/** 升级对话框 */
public class UpdateDialogManager {
    private static final UpdateDialogManager instance = new UpdateDialogManager();

    public static UpdateDialogManager getInstance() {
        return instance;
    }

    public void show(Activity activity, ModelUpdate update, UpdateDialogListener listener) {
        new UpdateDialog(activity, update, listener).show();
    }

    public interface UpdateDialogListener {
        void onConfirm(DialogHolder holder);

        void onCancel(DialogHolder holder);
    }

    /**
     * Status 0 asks, 1 downloads, 2 has failed, 3 has downloaded. The main button's word follows
     * the status, and clickStatus is the status at the moment it is pressed.
     */
    public static class UpdateDialog extends Dialog {
        /**
         * Indexed by status, so a status outside 0 to 3 makes setUpdateStatus throw.
         */
        private static final int[] CONFIRM_TEXT = {R.string.update_now, R.string.update_cancel_download,
                R.string.update_go_on, R.string.update_done};
        /**
         * Set on each main-button press before onConfirm runs, so the listener sees the status the
         * user pressed in.
         */
        public int clickStatus;
        private final ModelUpdate update;
        /**
         * Made once per dialog, so every callback passes the listener the same holder.
         */
        private final DialogHolder holder = new DialogHolder(this);
        private int status;
        private TextView tvStatus;
        private Button btnConfirm;
        private Button btnCancel;

        UpdateDialog(Activity activity, ModelUpdate update, final UpdateDialogListener listener) {
            super(activity);
            this.update = update;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_update);
            // Outside touches are ignored, but back still cancels and reaches onCancel through the
            // cancel listener below.
            setCanceledOnTouchOutside(false);
            ((TextView) findViewById(R.id.tv_update_content)).setText(update.getContent());
            tvStatus = (TextView) findViewById(R.id.tv_update_status);
            btnConfirm = (Button) findViewById(R.id.btn_update_confirm);
            btnCancel = (Button) findViewById(R.id.btn_update_cancel);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickStatus = status;
                    listener.onConfirm(holder);
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cancel button only notifies; dismissing is left to the listener.
                    listener.onCancel(holder);
                }
            });
            setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    listener.onCancel(holder);
                }
            });
            // Starts asking: the status line is hidden, and cancel shows unless the update is
            // forced.
            setUpdateStatus(0);
        }

        public void setUpdateStatus(int status) {
            this.status = status;
            btnConfirm.setText(CONFIRM_TEXT[status]);
            // A forced update in status 0 hides cancel, leaving only the main button and back.
            btnCancel.setVisibility(status == 0 && !update.isForce() ? View.VISIBLE : View.GONE);
            tvStatus.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
        }

        public void setStatusText(String text) {
            tvStatus.setText(text);
        }
    }
}
