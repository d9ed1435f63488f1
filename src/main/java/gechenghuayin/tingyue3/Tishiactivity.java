/*
 * Asks for the storage permission before the first download. It shows the entry's title (the
 * "content" extra); once the permission is granted it stores "huoququanxian" = "1" and downloads
 * the entry's audio (the "yinpin" extra). Denied, nothing is stored.
 */
package gechenghuayin.tingyue3;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import app.util.DownloadManager;
import app.util.PrefsHelper;

/**
 * The page stays open until every permission is granted or Cancel is pressed.
 */
public class Tishiactivity extends Activity {
    /**
     * The same code is checked when the result comes back; a result for any other code is ignored.
     */
    public static final int REQUEST_STORAGE = 2;
    /**
     * Read and write are asked for together, and both must be granted.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tishi);
        ((TextView) findViewById(R.id.tishi_title)).setText(getIntent().getStringExtra("content"));
        findViewById(R.id.tishi_allow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer comes back later in onRequestPermissionsResult; nothing else happens
                // on this click.
                ActivityCompat.requestPermissions(Tishiactivity.this, STORAGE, REQUEST_STORAGE);
            }
        });
        findViewById(R.id.tishi_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the page with no request, no flag and no download.
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Another request code or an empty result array returns at once and leaves the page open.
        if (requestCode != REQUEST_STORAGE || grantResults.length == 0) {
            return;
        }
        // A single denial returns early: the flag stays unset and the page stays open, so Allow
        // can be pressed again.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // Written before the download starts, and only after every entry passed the check above.
        PrefsHelper.putString("huoququanxian", "1");
        // Uses the same two extras that opened the page; the download goes on after this activity
        // finishes.
        new DownloadManager(this).download(getIntent().getStringExtra("yinpin"), getIntent().getStringExtra("content"));
        finish();
    }
}
