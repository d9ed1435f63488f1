/*
 * Downloads an entry's audio into the download folder and tells the user how it went.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

import app.DownloadTask;
import app.FileHelper;

public class DownloadManager {
    private final Context context;

    public DownloadManager(Context context) {
        // Keeps the application context, so the task and the toasts don't hold on to the calling
        // screen.
        this.context = context.getApplicationContext();
    }

    public void download(String url, final String title) {
        // The file is named after the URL's last path part, the same name FileHelper.getLocalPath
        // resolves, so a later lookup finds it.
        new DownloadTask(new DownloadTask.DownloadCallback() {
            @Override
            public void start() {
                Toast.makeText(context, "开始下载：" + title, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete(String filePath) {
                // A null path is the failed case.
                Toast.makeText(context, filePath != null ? title + " 下载完成" : title + " 下载失败",
                        Toast.LENGTH_SHORT).show();
            }
        }, context, FileHelper.getFileName(url)).execute(url);
    }
}
