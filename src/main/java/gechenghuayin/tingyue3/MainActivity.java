/*
 * Feedback: a text field whose text the send button hands to a share chooser.
 */
package gechenghuayin.tingyue3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Nothing is sent from here; the app picked in the chooser does the sending.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Final so that the click listener can read the field each time it is pressed.
        final EditText input = findViewById(R.id.feedback_input);
        findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a field holding only spaces counts as empty and gets the toast
                // instead of a chooser.
                String text = input.getText().toString().trim();
                if (text.isEmpty()) {
                    Toast.makeText(MainActivity.this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                // Plain text lets any app that accepts shared text appear in the list.
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_title));
                intent.putExtra(Intent.EXTRA_TEXT, text);
                // The chooser shows the list on every press instead of using a remembered default,
                // and it carries the same title as the subject.
                startActivity(Intent.createChooser(intent, getString(R.string.feedback_title)));
            }
        });
    }
}
