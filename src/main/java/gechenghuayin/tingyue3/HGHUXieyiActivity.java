/*
 * The user agreement: a title and a placeholder text.
 */
package gechenghuayin.tingyue3;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shares activity_text with the other text screens; only the agreement strings differ.
 */
public class HGHUXieyiActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the two lookups, which search this layout.
        setContentView(R.layout.activity_text);
        ((TextView) findViewById(R.id.text_title)).setText(R.string.agreement_title);
        ((TextView) findViewById(R.id.text_body)).setText(R.string.agreement_text);
    }
}
