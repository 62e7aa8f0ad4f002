/*
 * Binds the settings screen's two switches and its ring radio group to stored values. Each control
 * starts from the stored value when the screen opens and writes its new value back on every
 * change, so there is no separate save step. The switches use the preferences file named by
 * HomeMainActivity.MyPREFERENCES, while the ring choice goes through AppPreferences.
 */
package epic.full.screen.video.ringtone.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import epic.full.screen.video.ringtone.R;
import epic.full.screen.video.ringtone.util.AppPreferences;

/**
 * Blur over the call video, flash blinking while a call rings, and the ring: the system ringtone
 * or the video's own sound.
 */
public class SettingActivity extends AppCompatActivity {

    /**
     * The stored ring value is one of these two strings; any other stored value, including none,
     * shows as the system ringtone below.
     */
    public static final String RING_SYSTEM = "System Ringtone";
    public static final String RING_VIDEO = "Video Sound";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        final SharedPreferences sharedPreferences = getSharedPreferences(HomeMainActivity.MyPREFERENCES, MODE_PRIVATE);
        final AppPreferences preferences = new AppPreferences(this);

        // Defaults apply only while the key has never been written: blur starts on, flash off.
        bindSwitch(sharedPreferences, R.id.switchBlur, "blur", true);
        bindSwitch(sharedPreferences, R.id.switchFlash, "flash", false);

        // The starting button is checked before the listener is attached, so this first selection
        // is not written back as a change.
        RadioGroup ring = findViewById(R.id.rgRing);
        ((RadioButton) findViewById(RING_VIDEO.equals(preferences.getCurretRing())
                ? R.id.rbVideoSound : R.id.rbSystemRingtone)).setChecked(true);
        ring.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rbVideoSound, such as rbSystemRingtone, stores
                // RING_SYSTEM.
                preferences.setCurretRing(checkedId == R.id.rbVideoSound ? RING_VIDEO : RING_SYSTEM);
            }
        });
    }

    private void bindSwitch(final SharedPreferences sharedPreferences, int id, final String key, boolean defaultValue) {
        Switch toggle = findViewById(id);
        toggle.setChecked(sharedPreferences.getBoolean(key, defaultValue));
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit writes synchronously, so the value is on disk before the callback
                // returns.
                sharedPreferences.edit().putBoolean(key, isChecked).commit();
            }
        });
    }
}
