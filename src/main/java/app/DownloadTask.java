/*
 * Saves one URL into the download folder under the given file name. The callback hears start()
 * before the transfer, onProgress(percent) while it runs and onComplete(path) at the end, all on
 * the UI thread; a failed transfer completes with a null path and leaves no file.
 */
package app;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Takes URL strings, publishes integer percentages and returns the saved path, or null when the
 * transfer fails.
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {

    public interface DownloadCallback {
        void start();

        void onProgress(int progress);

        void onComplete(String filePath);
    }

    private final DownloadCallback callback;
    private final File target;

    public DownloadTask(DownloadCallback callback, Context context, String fileName) {
        this.callback = callback;
        // The destination is fixed at construction; its folder is created only just before
        // writing.
        this.target = new File(FileHelper.getDownloadDir(context), fileName);
    }

    @Override
    protected void onPreExecute() {
        callback.start();
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            try {
                // Any status other than 200 returns before the folder or file is touched, so
                // nothing needs deleting.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                // This is -1 when the server sends no length, and progress is then never
                // published.
                int length = connection.getContentLength();
                target.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        // done is a long so done * 100 cannot overflow on large files; with 4096
                        // of 8192 bytes read, the published value is 50.
                        done += read;
                        if (length > 0) {
                            publishProgress((int) (done * 100 / length));
                        }
                    }
                }
                // Both streams are already closed here, so the returned path names a complete
                // file.
                return target.getPath();
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // A failed read or write removes the partial file; the inner finally has already
            // closed the connection.
            target.delete();
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        callback.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(String path) {
        callback.onComplete(path);
    }
}
