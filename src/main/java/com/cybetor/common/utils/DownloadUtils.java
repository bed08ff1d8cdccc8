/*
 * Downloads a file with the system DownloadManager and, when the download succeeds, opens the
 * package installer on it. All the work starts in the constructor. It checks that external storage
 * is mounted and the URL is valid, enqueues the request, keeps the returned id and registers a
 * receiver for download-complete broadcasts. The receiver calls checkStatus, which finds the row
 * by that id and, depending on the status, installs the file or reports failure.
 */
package com.cybetor.common.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.io.IOException;

public class DownloadUtils {

    private Context mContext;
    private DownloadManager downloadManager;
    /**
     * The id returned by enqueue. The system's completion broadcast covers every download, so
     * checkStatus uses this id to find this one.
     */
    private long downloadId;
    private String name;
    private String pathstr;

    public DownloadUtils(Context mContext, String downLoadurl, String fileName) {
        this.mContext = mContext;
        this.name = fileName;
        // Without mounted external storage it only shows a toast and starts no download.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showLong("未找到SD卡");
            return;
        }
        if (!TextUtils.isEmpty(downLoadurl) && URLUtil.isValidUrl(downLoadurl))
            downloadAPK(downLoadurl, fileName);
        else
            ToastUtils.showLong("下载地址是空的");
    }

    private void downloadAPK(String url, String name) {

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedOverRoaming(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // 下载中显示通知
        request.setTitle("Northwind Updater");
        request.setDescription(name);
        request.setVisibleInDownloadsUi(true);

        // The file goes to this app's own external Downloads directory, so no storage permission
        // is requested here. A file already there with the same name is the target of the new
        // download.
        File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
        request.setDestinationUri(Uri.fromFile(file));
        pathstr = file.getAbsolutePath();

        // The service is fetched on first use. If it is null, nothing is enqueued, but the toast
        // and the receiver registration below still happen.
        if (downloadManager == null)
            downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager != null)
            downloadId = downloadManager.enqueue(request);

        ToastUtils.showLong("正在下载");
        //注册广播监听系统的下载完成事件
        mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Kept in a field so that the same instance passed to registerReceiver can be passed to
     * unregisterReceiver.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkStatus();
        }
    };

    /**
     * 检查下载状态
     */
    private void checkStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        //通过下载的id查找
        query.setFilterById(downloadId);
        // checkStatus runs only after the constructor's enqueue, so downloadManager is already set
        // here.
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            LogUtils.e("STATUS:" + status);
            // Paused, pending and running statuses do nothing and leave the receiver registered
            // for a later broadcast.
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    //下载完成安装APK
                    String path = null;
                    String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (uriString != null) {
                        // COLUMN_LOCAL_URI holds a file: URI, which is turned into a plain path
                        // for installApkFile.
                        path = new File(Uri.parse(uriString).getPath()).getAbsolutePath();
                    }
                    if (!TextUtils.isEmpty(path)) {
                        installApkFile(path);
                    }
                    c.close();
                    break;
                case DownloadManager.STATUS_FAILED:
                    Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                    c.close();
                    // On failure the receiver is removed, so later completion broadcasts no longer
                    // reach this object.
                    mContext.unregisterReceiver(receiver);
                    break;
            }
        }
    }

    /**
     * 下载到本地后执行安装APK文件
     */
    public void installApkFile(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From API 24 a file: URI can't be given to another app. The file is shared through a
        // FileProvider content URI, and the read grant lets the installer open it.
        if (Build.VERSION.SDK_INT >= 24) {  //判读版本是否在7.0以上
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri =
                    FileProvider.getUriForFile(mContext, "com.garretro.daycare.fileprovider",
                            new File(filePath));//在AndroidManifest中的android:authorities值
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
            // Below API 24 the file: URI is passed directly. NEW_TASK is set so startActivity also
            // works when mContext is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        mContext.startActivity(intent);
    }

    private void setPermission(String absolutePath) {
        String command = "chmod " + "777" + " " + absolutePath;
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
