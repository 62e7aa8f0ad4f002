/*
 * Builds the consent screen in code, with no layout file: a question and two buttons stacked
 * vertically, each button bound to one stored value. A tap writes that value synchronously and
 * closes the screen, so the choice is saved before the previous screen resumes. Backing out stores
 * nothing and leaves any earlier answer as it was.
 */
package epic.full.screen.video.ringtone.commons;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import epic.full.screen.video.ringtone.R;

/**
 * Asks whether ads may be personalized and stores the answer as "ads_const" in "pref_ads": 0 for
 * yes (a plain ad request), 1 for no (non-personalized ads).
 */
public class ChangeConsent_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding is in raw pixels, not dp, so it looks smaller on denser screens.
        layout.setPadding(32, 32, 32, 32);
        TextView question = new TextView(this);
        question.setText(R.string.consent_text);
        layout.addView(question);
        layout.addView(answer(R.string.yes, 0));
        layout.addView(answer(R.string.no, 1));
        setContentView(layout);
    }

    /**
     * The listener keeps adsConst and writes it under "ads_const" on each tap.
     */
    private Button answer(int label, final int adsConst) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSharedPreferences("pref_ads", MODE_PRIVATE).edit().putInt("ads_const", adsConst).commit();
                finish();
            }
        });
        return button;
    }
}
