/*
 * Splash screen that opens MainActivity only after three things are done: the update check, the
 * splash ad (or its skip), and a countdown of at least two seconds. The update check fetches
 * update info for each channel and compares the entry for this build's channel with the installed
 * version code. It may then show a dialog that downloads or installs the package or, for forced
 * updates, exits the app. Each finished step sets a flag and calls tryStartMain, and the
 * once-a-second handler also checks the flags, so whichever step ends last opens the main screen.
 * The poem asset file is loaded in the same startup call.
 */
package com.brinotia.poem.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.poem.MyApplication;
import com.brinotia.poem.R;
import com.brinotia.poem.callback.HttpCallback;
import com.brinotia.poem.config.AppConfig;
import com.brinotia.poem.data.PoemAssetLoader;
import com.brinotia.poem.download.DownloadCallback;
import com.brinotia.poem.download.DownloadManager;
import com.brinotia.poem.download.DownloadState;
import com.brinotia.poem.download.DownloadTask;
import com.brinotia.poem.http.NetworkUtil;
import com.brinotia.poem.http.PoemHttpClient;
import com.brinotia.poem.model.ModelUpdate;
import com.brinotia.poem.util.ApkInstaller;
import com.brinotia.poem.util.DimenUtil;
import com.brinotia.poem.util.Logger;
import com.brinotia.poem.util.MetaDataUtil;
import com.brinotia.poem.util.StorageDirs;
import com.brinotia.poem.view.UpdateDialogManager;
import com.brinotia.poem.view.UpdateDialogManager.UpdateDialog;
import com.brinotia.poem.view.UpdateDialogManager.UpdateDialogListener;
import com.brinotia.poem.view.dialog.DialogHolder;
import com.db.android.api.listener.AdListener;
import com.db.android.api.type.SplashAd;

import java.io.File;
import java.util.Map;

import org.xutils.ex.DbException;

/***
 * 描述：欢迎页面
 */

public class LoadingActivity extends BaseActivity {

    private static final String TAG = LoadingActivity.class.getSimpleName();
    private TextView tvCountdown;// 倒计时
    private RelativeLayout rlQrcode;// 二维码

    /**
     * Both flags start false and are set only by onUpdateChecked and onSplashFinished.
     */
    private boolean updateChecked = false;
    private boolean splashFinished = false;// 闪屏广告结束

    /**
     * Seconds left before the main screen may open; it keeps decreasing below zero while the other
     * conditions are still pending.
     */
    private int countdown = 2;

    /***
     * 开始下载总计的流程，如下：1.检測是否须要更新。下载 2.等待闪屏广告结束 3.等待至少2秒 4.欢迎页面结束，進入主界面
     */
    final int COUNTDOWN = 2001;

    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Trace: 2 shows two seconds and schedules 1, then 0; at 0 it opens the main screen if
            // both flags are set, otherwise it drops to -1 and keeps ticking with only the wait
            // text.
            if (msg.what == COUNTDOWN) {
                if (countdown >= 0) {
                    tvCountdown.setText(getStringById(R.string.tx_please_wait) + countdown + getStringById(R.string.tx_second));
                } else {
                    tvCountdown.setText(getStringById(R.string.tx_please_wait));
                }

                if (countdown <= 0 && updateChecked && splashFinished) {
                    startMain();
                } else {
                    countdown--;
                    Message message = new Message();
                    message.what = COUNTDOWN;
                    handler.sendMessageDelayed(message, 1000);
                }
            }

        }
    };

    /***
     * 功能详述：开始下载
     */
    private void startDownload(final ModelUpdate update, DownloadTask task, final UpdateDialog dialog) {
        DownloadCallback downloadCallback = new DownloadCallback(null, task, dialog);
        // A task already in the finished state is installed from its saved path and its record
        // removed, instead of being downloaded again.
        if (task != null && task.getState() != null && task.getState().getCode() == DownloadState.FINISHED.getCode()) {
            dialog.setUpdateStatus(3);
            String fileSavePath = task.getFileSavePath();// 下载保存到文件的完整路径
            ApkInstaller.install(MyApplication.getInstance(), fileSavePath);
            try {
                DownloadManager.getInstance().removeDownload(task);
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            Logger.debug(TAG, TAG + "checkUpdate-------->startDownload:" + update);
            try {
                // Only the last path segment of the apk name is kept, e.g. a/b/poem.apk becomes
                // poem.apk; a null name becomes the text null.
                String apkFileName = new File(String.valueOf(update.getApkName())).getName();
                // The version number as text is the task key, matching the getTask lookup in
                // checkUpdate's confirm handler.
                DownloadManager.getInstance().startDownload(update.getUrl(), update.getVersion() + "", StorageDirs.getDownloadDir() + apkFileName, "", true, false, downloadCallback);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * @Description 检查升级
     * @param versionDatas
     */
    private void checkUpdate(Map<String, ModelUpdate> versionDatas) {

        String channel;
        final ModelUpdate latestUpdate;// 获取版本升级信息
        // Without data, or without a non-blank channel meta-data value, there is no entry to
        // compare, so the check counts as done.
        if (versionDatas != null && (channel = MetaDataUtil.getMetaData(this, "UMENG_CHANNEL")) != null
                && channel.trim().length() > 0) {
            latestUpdate = versionDatas.get(channel);
        } else {
            latestUpdate = null;
        }

        if (latestUpdate == null) {// 如果没获取到升级信息
            onUpdateChecked();
        } else if (!NetworkUtil.isConnected(appContext)) {
            Logger.debug(TAG, TAG + "没有网络不检测更新");
            onUpdateChecked();
        } else {

            String oldVersionName = "";
            int oldVersionCode = 0;

            // If the package lookup fails, the version code stays 0, so any entry with a positive
            // version is offered.
            try {
                PackageInfo pkg = getPackageManager().getPackageInfo(getPackageName(), 0);
                if (pkg != null) {
                    oldVersionName = pkg.versionName;
                    oldVersionCode = pkg.versionCode;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Logger.debug(TAG, TAG + "versionCode=" + oldVersionCode + " versionName=" + oldVersionName);

            // E.g. installed code 12: an entry with version 12 or lower is skipped, while 13 shows
            // the dialog.
            if (latestUpdate.getVersion() <= oldVersionCode) {
                onUpdateChecked();
                return;
            }

            UpdateDialogManager.getInstance().show(activity, latestUpdate, new UpdateDialogListener() {

                @Override
                public void onConfirm(DialogHolder holder) {
                    final UpdateDialog dialogRef = (UpdateDialog) holder.dialog;
                    final DownloadTask task = DownloadManager.getInstance().getTask(latestUpdate.getVersion() + "");
                    // The dialog records which button was pressed: 0 downloads or installs, 1
                    // stops the download and exits on forced updates, 2 and 3 dismiss and continue
                    // startup.
                    if (dialogRef.clickStatus == 0) {
                        Logger.debug(TAG, TAG + "onSubmit isPhone=" + AppConfig.isPhone + " iswifi=" + NetworkUtil.isWifi(activity));
                        // 点击确认
                        if (AppConfig.isPhone && !NetworkUtil.isWifi(activity)) {// 手机版并且不是wifi
                            AlertDialog.Builder builder = new AlertDialog.Builder(LoadingActivity.this);
                            builder.setTitle("确认");
                            builder.setMessage("您现在不是wifi环境");
                            builder.setPositiveButton("土豪随意", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialogRef.setUpdateStatus(1);
                                    dialogRef.setStatusText("下载准备中，请稍后");
                                    startDownload(latestUpdate, task, dialogRef);
                                }
                            });
                            builder.setNegativeButton("屌丝下次", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (latestUpdate.isForce()) {
                                        exitApp();
                                    } else {
                                        onUpdateChecked();
                                    }

                                }
                            });
                            builder.show();
                        } else {
                            dialogRef.setUpdateStatus(1);
                            dialogRef.setStatusText("下载准备中，请稍后");
                            startDownload(latestUpdate, task, dialogRef);
                        }

                    } else if (dialogRef.clickStatus == 1) {// 点击取消
                        DownloadManager.getInstance().stopDownload(task);
                        dialogRef.dismiss();
                        if (latestUpdate.isForce()) {
                            exitApp();
                        } else {
                            onUpdateChecked();
                        }
                    } else if (dialogRef.clickStatus == 2) {
                        dialogRef.dismiss();
                        onUpdateChecked();
                    } else if (dialogRef.clickStatus == 3) {
                        dialogRef.dismiss();
                        onUpdateChecked();
                    }
                }

                @Override
                public void onCancel(DialogHolder holder) {
                    // A null holder still lets startup continue.
                    if (holder != null) {
                        holder.dialog.dismiss();
                    }
                    onUpdateChecked();
                }
            });

        }
    }

    /***
     * 功能详述：初始化View
     */
    private void initViews() {
        tvCountdown = findView(R.id.tv_time);
        rlQrcode = findView(R.id.rl_qrcode);
        DimenUtil.init(this);
    }

    /***
     * 功能详述：开始
     */
    private void start() {
        // The three waits start together; the first COUNTDOWN message is sent at once and shows
        // two seconds.
        requestUpdate();// 请求更新
        showAdOrSkip();// 显示闪屏广告
        handler.sendMessage(handler.obtainMessage(COUNTDOWN));
        PoemAssetLoader.load(this, "poem.json");

    }

    /***
     * 功能详述：tryStartMain只进行判定，真正啓動開啟主界面
     */
    private void startMain() {
        Logger.debug("LoadingActivity startToMain");
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /***
     * 功能详述：请求更新安装包信息
     */
    private void requestUpdate() {
        PoemHttpClient.requestUpdateInfo(new HttpCallback<Map<String, ModelUpdate>>() {

            @Override
            public void onFailure(int errorNo, Throwable e, String strMsg) {
                onUpdateChecked();
            }

            @Override
            public void onSuccess(Map<String, ModelUpdate> data) {
                checkUpdate(data);
            }
        });

    }

    private void onUpdateChecked() {
        updateChecked = true;
        tryStartMain();
    }

    private void onSplashFinished() {
        splashFinished = true;
        tryStartMain();
    }

    private void tryStartMain() {
        // isFinishing blocks a second launch once startMain has called finish, and pending ticks
        // are removed so the handler does not also try.
        if (countdown <= 0 && updateChecked && splashFinished && !isFinishing()) {
            handler.removeMessages(COUNTDOWN);
            startMain();
        }
    }

    private void showAdOrSkip() {
        // Phone builds and one named channel skip the ad and show the QR panel, marking the splash
        // finished immediately.
        if (AppConfig.isPhone || MyApplication.channel.equalsIgnoreCase("zhuoying_AH_TV")) {
            rlQrcode.setVisibility(View.VISIBLE);
            onSplashFinished();
        } else {
            loadSplashAd();
        }
    }

    private SplashAd splashAd;

    private void loadSplashAd() {
        splashAd = new SplashAd(this);
        splashAd.setmListener(new AdListener() {
            @Override
            public void onAdOpened(boolean isSuccess) {
                Logger.debug(TAG + " initAd onAdOpened isSuccess=" + isSuccess);
                // A failed open shows the QR panel and ends the wait at once; a successful one
                // waits for a click or a close.
                if (isSuccess) {
                    rlQrcode.setVisibility(View.GONE);
                } else {
                    rlQrcode.setVisibility(View.VISIBLE);
                    onSplashFinished();
                }
            }

            @Override
            public void onAdClick() {
                Logger.debug(TAG + " initAd onAdClick ");
                onSplashFinished();
            }

            @Override
            public void onAdCloseed() {
                Logger.debug(TAG + " initAd onAdCloseed ");
                onSplashFinished();
            }
        });
        splashAd.open(false);
    }

    /**
     * 退出应用
     */
    public void exitApp() {
        finish();
        // Used when a forced update is declined; after the activity finishes, the process itself
        // is ended.
        System.exit(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        initViews();
        start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending ticks so the handler cannot touch views or open the main screen after
        // destruction; the ad is cleared if one was created.
        handler.removeMessages(COUNTDOWN);
        if (splashAd != null) {
            splashAd.onClear();
        }
    }

}
