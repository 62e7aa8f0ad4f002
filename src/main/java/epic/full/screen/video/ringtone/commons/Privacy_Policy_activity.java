/*
 * Shows a string resource in a scrolling view built in code; the ScrollView lets text longer than
 * the screen be read.
 */
package epic.full.screen.video.ringtone.commons;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import epic.full.screen.video.ringtone.R;

/**
 * Shows the privacy policy.
 */
public class Privacy_Policy_activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView policy = new TextView(this);
        policy.setText(R.string.privacy_policy_text);
        // Padding is in pixels and sits inside the scroll area, so the text clears the screen
        // edges.
        policy.setPadding(32, 32, 32, 32);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(policy);
        setContentView(scroll);
    }
}
