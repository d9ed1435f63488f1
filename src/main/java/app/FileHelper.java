/*
 * Where downloaded audio is kept: the app's download folder, one file per URL, named after the
 * URL's last path part.
 */
package app;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class FileHelper {

    public static File getDownloadDir(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * "http://host/files/a.wav?x=1" gives "a.wav".
     */
    public static String getFileName(String url) {
        return Uri.parse(url).getLastPathSegment();
    }

    public static String getLocalPath(Context context, String url) {
        return new File(getDownloadDir(context), getFileName(url)).getPath();
    }
}
