/*
 * xUtils progress callback for one download that shows the percentage and status text in the
 * update dialog, marks the task finished in the database on success and then opens the installer.
 * DownloadManager.startDownload sets the task it saved before the request starts, so onSuccess
 * updates that same row.
 */
package com.brinotia.poem.download;

import android.widget.ProgressBar;

import com.brinotia.poem.util.ApkInstaller;
import com.brinotia.poem.view.UpdateDialogManager.UpdateDialog;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;

import java.io.File;

/** 下载进度显示在升级对话框中，下载完成后打开安装器 */
public class DownloadCallback implements Callback.ProgressCallback<File> {
    private final ProgressBar progressBar;
    private final UpdateDialog dialog;
    /**
     * Replaced through setTask by the task the manager stored.
     */
    private DownloadTask task;

    public DownloadCallback(ProgressBar progressBar, DownloadTask task, UpdateDialog dialog) {
        this.progressBar = progressBar;
        this.task = task;
        this.dialog = dialog;
    }

    void setTask(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onWaiting() {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        // Integer percent of bytes; e.g. 512 of 2048 gives 25, and an unknown total of 0 or less
        // shows 0.
        int progress = total > 0 ? (int) (current * 100 / total) : 0;
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        dialog.setStatusText("已下载 " + progress + "%");
    }

    @Override
    public void onSuccess(File result) {
        task.setState(DownloadState.FINISHED);
        try {
            DownloadManager.getInstance().updateTask(task);
        } catch (DbException e) {
            e.printStackTrace();
        }
        dialog.setUpdateStatus(3);
        dialog.setStatusText("下载完成");
        // Installs the file at the task's save path, using the dialog's context.
        ApkInstaller.install(dialog.getContext(), task.getFileSavePath());
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        dialog.setUpdateStatus(2);
        dialog.setStatusText("下载失败");
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
