/*
 * Starts a system DownloadManager download into the external storage root, then polls that
 * download's row once a second on a Timer thread to report progress, success or failure to a
 * listener, and can hand the finished file to the package installer. dowload must run first,
 * because it sets path, manager, downloadId and query, which cancelDownload, installAPK and
 * queryProgress all read. Listener callbacks from polling run on the Timer's background thread,
 * not the main thread.
 */
package cn.syrivo.ticketsdk.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class TXPCDownLoadManager {

    private Context context;
    DownloadManager.Request request = null;
    DownloadManager manager;
    long downloadId;
    DownloadManager.Query query;
    private Timer timer;
    private TimerTask timerTask;
    String path;
    TXPCDownloadListener listener;

    /**
     * Callbacks for one download; progress is a whole percentage and success carries the saved
     * file's path.
     */
    public interface TXPCDownloadListener{
        void onDownloadSuccess(String path);
        void onDownloadCancel();
        void onDownloadFail();
        void onDownloadProgress(int progress);
    }

    public TXPCDownLoadManager(Context context) {
        this.context = context;
    }

    /**
     * Each call creates a new Timer and task, builds the request and enqueues it, after deleting
     * any existing file at the target name.
     */
    public void dowload(String downloadUrl, String description,String fileName,TXPCDownloadListener listener) {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                queryProgress();
            }
        };
        request = new DownloadManager.Request(Uri.parse(downloadUrl));              //下载路径
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(description);                                              //下载通知题目
        File saveFile = new File(Environment.getExternalStorageDirectory(), fileName);
        request.setDestinationUri(Uri.fromFile(saveFile));
        // path must be set before clearApk runs, because clearApk builds its File from it.
        path = saveFile.getPath();
        clearApk();
        manager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
        downloadId = manager.enqueue(request);                                          //将任务添加到队列中
        query = new DownloadManager.Query();                                            //用于查询下载进度等信息
        // The first poll runs at once (delay 0), then every 1000 ms until a terminal status or
        // cancelDownload cancels the timer.
        timer.schedule(timerTask, 0, 1000);
        this.listener = listener;
    }

    public void cancelDownload(){
        manager.remove(downloadId);
        timer.cancel();
        if(listener != null) listener.onDownloadCancel();
    }

    public void installAPK() {
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判断是否是AndroidN以及更高的版本
            File file = new File(path);
            Uri contentUri = FileProvider.getUriForFile(context, "cn.syrivo.ticketsdk.fileprovider", file);
            mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            File file = new File(path);
            mIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(mIntent);
    }

    private File clearApk() {
        File apkFile = new File(path);
        if (apkFile.exists()) { //先判断文件是否存在
            apkFile.delete();
        }
        return apkFile;
    }

    private void queryProgress() {
        if(manager == null) return;
        Cursor cursor = manager.query(query.setFilterById(downloadId));//通过下载的id查找
        if (cursor != null && cursor.moveToFirst()) {
            cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            int downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            int total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            // Long arithmetic stops downloaded*100 from overflowing int once more than about 21 MB
            // have arrived. For example, 512 of 2048 bytes gives 51200 / 2048 = 25. While the
            // total is not yet positive, the result is 0.
            int progress = total > 0 ? (int) (downloaded * 100L / total) : 0;
            System.out.println(">>>>>>  progress=" + progress);
            if(listener != null) listener.onDownloadProgress(progress);
            //下载状态
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // Only SUCCESSFUL and FAILED stop the timer; pending, running and paused rows keep
            // polling.
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                timer.cancel();
                if(listener != null) listener.onDownloadSuccess(path);
            } else if (status == DownloadManager.STATUS_FAILED) {
                timer.cancel();
                if(listener != null) listener.onDownloadFail();
            }
        }
        // The cursor is closed on every poll, including when no row matches the id.
        if (cursor != null) {
            cursor.close();
        }
    }

}
