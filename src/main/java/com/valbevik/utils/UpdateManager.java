/*
 * Checks a server for a newer build of the running app, asks the user whether to update, downloads
 * the package with a progress dialog, and opens the system installer once the download is
 * verified. Both check methods POST to the update action and compare the JSON version code with
 * the installed versionCode. If the server's code is higher, doUpdate probes the download URL on a
 * worker thread and posts DO_UPDATE to updateHandler, which shows the notice dialog. Accepting
 * starts downloadApkThread, which streams the file and posts progress and then DOWNLOAD_FINISH,
 * and installApk checks package name and signatures before launching the install. Outcomes go to
 * OnUpdateInterfaces, and cancelUpdate is shared between the dialog buttons and the download loop.
 */
package com.valbevik.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valbevik.asyHttp.TaboltCallBack;
import com.valbevik.asyHttp.TaboltRequst;
import com.valbevik.constant.HttpActionUtil;
import com.valbevik.interfaces.OnUpdateInterfaces;
import com.valbevik.json.FXJson;
import com.valbevik.widgets.dialog.ProgressDialog;
import com.valbevik.widgets.dialog.UpdateDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

public class UpdateManager {
    /* 下载中 */
    private static final int DOWNLOAD = 1;
    /* 下载结束 */
    private static final int DOWNLOAD_FINISH = 2;
    /* 跳转到下载界面 */
    private static final int DO_UPDATE = 3;
    /* 吐司 */
    private static final int DO_NOTHING = 4;
    // 更新内容 返回值中的某个字段
    private final String key_code = "version.code_number";// code_number
    /**
     * These keys are read from the update response by FXJson, and the flag is stored in
     * isMustUpdate, where 1 means the user may only update or leave.
     */
    private final String key_isMust = "version.is_must_update";// 是否是必须更新
    private final String key_download = "version.download_url";// 下载地址
    private final String key_message = "version.message";// 下载信息
    /**
     * 是否是必须更新,默认是0
     */
    private int isMustUpdate = 0;
    /**
     * Filled by doUpdate with "Name" and "Url" and read later by the download thread and
     * installApk, so doUpdate must run before either of them.
     */
    HashMap<String, String> mHashMap;
    /* 下载保存路径 */
    private String mSavePath;
    /* 记录进度条数量 */
    private int progress;
    /* 是否取消更新 */
    private boolean cancelUpdate = false;
    private Activity mContext;
    /* 更新进度条 */
    private ProgressBar mProgress;
    /* 下载进度对话框 */
    private UpdateDialog mDownloadDialog;
    /**
     * Holds the Content-Length of the download, which HttpURLConnection reports as -1 when the
     * server sends none.
     */
    private int length;
    /**
     * Bytes written so far in the current download, reset to 0 at its start.
     */
    private int count;
    /**
     * 更新信息
     */
    private static String soft_update_info = "检测到新版本，立即更新吗?";
    private static final String soft_update_title = "软件更新";
    private static final String soft_update_update_now = "更新";
    private static final String soft_update_cancel = "取消更新";
    private static final String soft_update_finish = "退出应用";
    private static final String soft_update_no = "已经是最新版本";
    private static final String soft_updating = "正在更新";

    public ProgressDialog progressDialog;
    private UpdateDialog alert;
    private OnUpdateInterfaces onUpdate;
    public TaboltRequst taboltRequst;
    public HttpActionUtil actionUtil;

    /**
     * The download dialog is built once here and reconfigured on each showDownloadDialog call
     * rather than recreated.
     */
    public UpdateManager(Activity context, OnUpdateInterfaces onUpdate) {
        this.taboltRequst = TaboltRequst.getInsatance();
        this.actionUtil = HttpActionUtil.getInstance();
        mContext = context;
        mDownloadDialog = new UpdateDialog(mContext);
        this.onUpdate = onUpdate;
    }

    /**
     * Silent variant: no spinner and no "already latest" toast, only callbacks.
     */
    public void checkUpdateOrNotAuto() {
        taboltRequst.post(mContext, actionUtil.getUpdateAction(), new TaboltCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                FXJson resultJson = new FXJson(t);
                Integer codeNum = resultJson.getInt(key_code);
                isMustUpdate = resultJson.getInt(key_isMust);
                // Example: a server code of 12 and an installed versionCode of 11 lead to an
                // update, while 11 against 11 reports onUpdateCancel(0).
                if (codeNum > getVersionCode()) {
                    // 弹出版本更新对话框
                    String mes = resultJson.getStr(key_message);
                    if (!StringUtil.isEmpty(mes)) {
                        soft_update_info = mes;
                    }
                    doUpdate(resultJson.getStr(key_download));
                } else {
                    onUpdate.onUpdateCancel(0);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                onUpdate.onUpdateError("请求更新失败" + errorNo);
            }

        });

    }

    /**
     * Falls back to 0 when the package lookup fails, so any positive server code then counts as
     * newer.
     */
    private int getVersionCode() {
        int versionCode = 0;
        try {
            versionCode = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Interactive variant: shows a spinner that is dismissed in both callbacks and toasts when no
     * update exists.
     */
    public void checkUpdateOrNot() {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.show();
        taboltRequst.post(mContext, actionUtil.getUpdateAction(), new TaboltCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                progressDialog.dismiss();
                FXJson resultJson = new FXJson(t);
                Integer codeNum = resultJson.getInt(key_code);
                isMustUpdate = resultJson.getInt(key_isMust);
                if (codeNum > getVersionCode()) {
                    // 弹出版本更新对话框
                    String mes = resultJson.getStr(key_message);
                    if (!StringUtil.isEmpty(mes)) {
                        soft_update_info = mes;
                    }
                    doUpdate(resultJson.getStr(key_download));
                } else {
                    onUpdate.onUpdateCancel(0);
                    // The toast goes through the handler so it is shown from the handler's thread.
                    updateHandler.sendEmptyMessage(DO_NOTHING);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                onUpdate.onUpdateError("请求更新失败" + errorNo);
                progressDialog.dismiss();
            }

        });

    }

    /**
     * Connects once only to test for HTTP 200 before asking the user. Any other status or any
     * exception reports an error instead, and these callbacks are invoked from this worker thread.
     */
    public void doUpdate(final String url) {
        mHashMap = new HashMap<String, String>();// 创建hashmap
        mHashMap.put("Name", "zaoedianmore.apk");
        mHashMap.put("Url", url);
        new Thread(new Runnable() {
            public void run() {
                try {
                    URL url_temp = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) url_temp
                            .openConnection();
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        updateHandler.sendEmptyMessage(DO_UPDATE);
                    } else {
                        onUpdate.onUpdateError("下载地址无法访问");
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    onUpdate.onUpdateError("下载错误");
                }
            }
        }).start();
    }

    /**
     * 更新进度条、安装文件及提示
     */
    private Handler updateHandler = new Handler() {
        // A Handler built with no Looper argument handles messages on the thread that constructed
        // this manager, so the worker threads touch the dialogs only through these messages.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // progress is read when the message is handled, so it may already hold a later
                // value than when the message was posted.
                case DOWNLOAD:
                    // 设置进度条位置
                    mProgress.setProgress(progress);
                    mDownloadDialog.setProgressbar_text(progress + "%");
                    break;
                case DOWNLOAD_FINISH:
                    // 安装文件
                    installApk();
                    break;
                case DO_UPDATE:
                    showNoticeDialog();
                    break;
                case DO_NOTHING:
                    // Avoids showing a toast for an activity that is already closing.
                    if (!mContext.isFinishing()) {
                        Toast.makeText(mContext, soft_update_no,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示更新对话框
     */
    private void showNoticeDialog() {
        // Dismissing any earlier notice keeps repeated checks from stacking dialogs.
        if (alert != null) {
            alert.dismiss();
        }
        alert = new UpdateDialog(mContext);
        alert.setTitle(soft_update_title);
        alert.setMessage(soft_update_info);
        alert.setRightButton(soft_update_update_now, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                // 显示下载对话框
                showDownloadDialog();
            }
        });
        // For a mandatory update the left button is labelled as quitting and reports 1, while an
        // optional update reports 2. What happens next is left to the callback.
        if (isMustUpdate == 1) {
            alert.setLeftButton(soft_update_finish, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                    onUpdate.onUpdateCancel(1);
                }
            });
        } else {
            alert.setLeftButton(soft_update_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                    onUpdate.onUpdateCancel(2);
                }
            });
        }
        alert.show();
    }

    /**
     * 显示下载进度对话框
     */
    private void showDownloadDialog() {
        // The same dialog instance is reused, so it is dismissed before being reconfigured and
        // shown again.
        if ((mDownloadDialog != null) && mDownloadDialog.isShowing()) {
            mDownloadDialog.dismiss();
        }
        // 创建进度条对话框
        mDownloadDialog.setTitle(soft_update_title);
        mDownloadDialog.setMessage(soft_updating);
        mProgress = mDownloadDialog.getProgressBar();
        mProgress.setVisibility(View.VISIBLE);
        // Only the left cancel or quit button stays visible while downloading.
        mDownloadDialog.getRightButton().setVisibility(View.GONE);
        if (isMustUpdate == 1) {
            mDownloadDialog.setLeftButton(soft_update_finish, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDownloadDialog.dismiss();
                    // Setting this flag stops the download loop after the chunk it is currently
                    // handling.
                    cancelUpdate = true;
                    onUpdate.onUpdateCancel(1);
                }
            });
        } else {
            mDownloadDialog.setLeftButton(soft_update_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDownloadDialog.dismiss();
                    cancelUpdate = true;
                    onUpdate.onUpdateCancel(2);
                }
            });
        }
        mDownloadDialog.show();
        // 下载APK文件
        downloadApk();
    }

    /**
     * 下载APK文件
     */
    private void downloadApk() {
        // A finished or cancelled earlier download leaves the flag true, and without this reset
        // the loop would stop after the first chunk.
        cancelUpdate = false;
        new downloadApkThread().start();
    }

    /**
     * 下载APK的线程
     */
    private class downloadApkThread extends Thread {
        @Override
        public void run() {
            try {
                // 判断SD卡是否已挂载
                String sdpath = "";
                // Uses external storage when mounted and the app cache directory otherwise, in
                // both cases under a "download" subdirectory.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // 获得存储卡的路径
                    sdpath = Environment.getExternalStorageDirectory() + "/";
                } else {
                    sdpath = mContext.getCacheDir() + "/";
                }
                mSavePath = sdpath + "download";
                URL url = new URL(mHashMap.get("Url"));
                // 创建连接
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // 获取文件大小
                length = conn.getContentLength();
                // 创建输入流
                InputStream is = conn.getInputStream();
                File file = new File(mSavePath);
                // 判断文件目录是否存在
                if (!file.exists()) {
                    file.mkdirs();
                }
                File apkFile = new File(mSavePath, mHashMap.get("Name"));
                FileOutputStream fos = new FileOutputStream(apkFile);
                count = 0;
                // 缓存
                byte buf[] = new byte[1024];
                // 写入到文件中
                do {
                    // read returns -1 at end of stream, which ends the loop and triggers
                    // installation.
                    int numread = is.read(buf);
                    if (numread <= 0) {
                        // 下载完成
                        updateHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                        cancelUpdate = true;
                        break;
                    }
                    // Example for the progress value: with length 2,000,000 and count 500,000 it
                    // is (0.25 × 100) = 25, and with an unknown length of -1 it stays 0.
                    count += numread;
                    // 计算进度条位置
                    progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
                    // 更新进度
                    updateHandler.sendEmptyMessage(DOWNLOAD);
                    // 写入文件
                    fos.write(buf, 0, numread);
                } while (!cancelUpdate);// 点击取消就停止下载.
                // Reached both on completion and on cancel, so a cancelled download leaves a
                // partial file behind.
                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Thrown by new URL when the stored "Url" cannot be parsed.
                onUpdate.onUpdateError("存储路径错误");
            } catch (Exception e) {
                // Any other failure while connecting, reading or writing lands here, and execution
                // then continues to the dismissal of the progress dialog below.
                e.printStackTrace();
                onUpdate.onUpdateError("下载保存错误");
            }
            // 取消下载对话框显示
            mDownloadDialog.dismiss();
        }
    }

    ;

    /**
     * 安装APK文件
     */
    private void installApk() {
        // Runs on the handler's thread after DOWNLOAD_FINISH and rebuilds the path from mSavePath
        // and the "Name" entry set earlier.
        File apkfile = new File(mSavePath, mHashMap.get("Name"));
        if (!apkfile.exists()) {
            onUpdate.onUpdateError("安装文件不存在");
            return;
        }
        // A package that fails the name or signature check is deleted, so it cannot be installed
        // later from this path.
        if (!hasMatchingSignature(apkfile)) {
            apkfile.delete();
            onUpdate.onUpdateError("安装文件校验失败");
            return;
        }
        // 通过Intent安装APK文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The flag lets the installer start as a task of its own, outside the caller's activity
        // stack.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        mContext.startActivity(i);
        // Reports success once the installer activity has been launched, not when the installation
        // itself finishes.
        onUpdate.onUpdateSuccess();
    }

    /**
     * 校验安装包的包名与签名是否与当前应用一致
     */
    private boolean hasMatchingSignature(File apkFile) {
        // getPackageArchiveInfo parses the downloaded file and returns null if it is not a
        // readable package.
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(),
                PackageManager.GET_SIGNATURES);
        // Rejects a package that cannot be parsed, carries no signatures, or declares a different
        // package name from the running app.
        if (archive == null || archive.signatures == null
                || archive.signatures.length == 0
                || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Arrays.equals needs the same number of signatures in the same order, each equal to
            // its counterpart.
            return installed.signatures != null
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // If the running app's own package cannot be looked up, the download is treated as
            // unverified.
            e.printStackTrace();
            return false;
        }
    }
}
