/*
 * Keeps download tasks by label in an xUtils database and runs their downloads with x.http(),
 * holding each running request's cancel handle by label. startDownload saves the task as started
 * before the request, the callback marks it finished, and stopDownload or removeDownload cancel it
 * through the stored handle.
 */
package com.brinotia.poem.download;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.HashMap;
import java.util.Map;

/** 下载管理：任务存于数据库，文件由 x.http() 下载 */
public class DownloadManager {
    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    private static DownloadManager instance;
    private final DbManager.DaoConfig daoConfig = new DbManager.DaoConfig().setDbName("download.db").setDbVersion(1);
    /**
     * Holds requests started through this instance; starting the same label again replaces its
     * entry.
     */
    private final Map<String, Callback.Cancelable> running = new HashMap<String, Callback.Cancelable>();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    private DbManager db() throws DbException {
        return x.getDb(daoConfig);
    }

    public void startDownload(String url, String label, String savePath, String name, boolean autoResume,
                              boolean autoRename, DownloadCallback callback) throws DbException {
        // Reuses the saved row for the label, so starting again updates it instead of adding a
        // second row.
        DownloadTask task = getTask(label);
        if (task == null) {
            task = new DownloadTask();
            task.setLabel(label);
        }
        task.setFileSavePath(savePath);
        task.setState(DownloadState.STARTED);
        db().saveOrUpdate(task);
        // Hands the saved task to the callback before the request starts so its success handler
        // updates the same row.
        callback.setTask(task);

        RequestParams params = new RequestParams(url);
        // Both flags are passed to xUtils unchanged.
        params.setAutoResume(autoResume);
        params.setAutoRename(autoRename);
        params.setSaveFilePath(savePath);
        // Lets a cancel interrupt the request promptly.
        params.setCancelFast(true);
        running.put(label, x.http().get(params, callback));
    }

    /** 按标签读取保存的任务，没有时为 null */
    public DownloadTask getTask(String label) {
        try {
            return db().selector(DownloadTask.class).where("label", "=", label).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // A database error is printed and treated like having no saved task.
        return null;
    }

    void updateTask(DownloadTask task) throws DbException {
        db().saveOrUpdate(task);
    }

    public void stopDownload(DownloadTask task) {
        if (task != null) {
            // Removing the handle means a second stop for the same task does nothing.
            Callback.Cancelable cancelable = running.remove(task.getLabel());
            if (cancelable != null) {
                cancelable.cancel();
            }
        }
    }

    public void removeDownload(DownloadTask task) throws DbException {
        // Cancels first so the request's success handler does not save the task again after its
        // row is deleted.
        stopDownload(task);
        db().delete(task);
    }
}
