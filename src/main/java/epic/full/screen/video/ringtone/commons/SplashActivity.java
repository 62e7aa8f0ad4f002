/*
 * Shows the app icon, starts OnlineDataRetriever, and after three seconds reads how many themes
 * the local database holds. It caps that count, stores it in a static field of HomeMainActivity,
 * then opens that screen. The count is read after the wait whatever state the retrieval service
 * has reached.
 */
package epic.full.screen.video.ringtone.commons;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import epic.full.screen.video.ringtone.Activity.HomeMainActivity;
import epic.full.screen.video.ringtone.R;
import epic.full.screen.video.ringtone.home.DatabaseManager;
import epic.full.screen.video.ringtone.home.OnlineDataRetriever;

/**
 * Launcher: starts the video list fetch, and after a short wait opens the home screen with a
 * carousel page for each stored video (at most 30, the number of thumbnails).
 */
public class SplashActivity extends AppCompatActivity {

    static final int SPLASH_MILLIS = 3000;
    static final int MAX_PAGES = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.icon128);
        logo.setBackgroundResource(R.color.background);
        setContentView(logo);

        startService(new Intent(this, OnlineDataRetriever.class));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DatabaseManager databaseManager = new DatabaseManager(SplashActivity.this);
                // With 45 stored themes the count becomes 30; with 12 it stays 12; with none it is
                // 0.
                HomeMainActivity.count = Math.min(MAX_PAGES, databaseManager.getTotalThemesCount());
                // Closed right after the count is read, so the handle does not outlive this
                // callback.
                databaseManager.close();
                startActivity(new Intent(SplashActivity.this, HomeMainActivity.class));
                // finish removes the splash from the back stack, so Back from the home screen does
                // not return here.
                finish();
            }
        }, SPLASH_MILLIS);
    }
}
