/*
 * Drives the picker screens under Robolectric and checks what they write to the MyPrefs
 * preferences and what later screens read back. Wallpaper and call-button grids are tapped with
 * real touch events, then the stored keys are compared. The preview and the call page are checked
 * against the source assets by their centre pixel, which does not depend on the displayed size.
 * Native graphics mode makes decoded bitmaps hold real pixel data, so these colour comparisons
 * mean something.
 */
package epic.full.screen.video.ringtone.Activity;

import static epic.full.screen.video.ringtone.Views.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telecom.Call;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.io.InputStream;

import epic.full.screen.video.ringtone.R;
import epic.full.screen.video.ringtone.adapters.CallAdapter;
import epic.full.screen.video.ringtone.home.ButtonStyleActivity;
import epic.full.screen.video.ringtone.service.CallService;
import epic.full.screen.video.ringtone.service.FakeTelecom;
import epic.full.screen.video.ringtone.util.AppPreferences;

/**
 * The wallpaper, call buttons and settings that the user picks, and the preview that shows them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallerScreenChoicesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The preferences are opened under the name the screens are expected to use, so reads here see
     * their writes.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

    /**
     * Runs pending main-looper work so the RecyclerView lays out and binds its rows before
     * findViewHolderForAdapterPosition or touch needs them. It returns the same list so it can be
     * used inline.
     */
    private static RecyclerView shown(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private int assetColor(String path) throws IOException {
        // Decodes the asset straight from the app's assets and reads its centre pixel.
        // Try-with-resources closes the stream even if decoding throws.
        try (InputStream in = context.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        }
    }

    /** The centre colour of the picture that Glide put into the view. */
    private static int shownColor(ImageView view) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 seconds, idling the main looper each time so an
        // image load finished elsewhere can be posted into the view. If no bitmap arrived, the
        // cast or getBitmap below fails the test.
        for (int i = 0; i < 100 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void wallpaperTapStoresTheAssetAndThePreviewShowsIt() throws Exception {
        WallpaperThemeBackgroundActivity wallpapers = Robolectric.buildActivity(WallpaperThemeBackgroundActivity.class).setup().get();
        RecyclerView grid = shown(wallpapers.findViewById(R.id.rcvcall));
        // One grid cell is expected per file in the theme assets folder.
        assertEquals(context.getAssets().list("theme").length, grid.getAdapter().getItemCount());

        // Holds the second cell for 10 ms, far below the long-press timeout, so it counts as a
        // tap.
        touch(grid, 1, 10);

        // list() is called again with the same index, so the expected path relies on the asset
        // listing keeping its order between calls.
        String chosen = "theme/" + context.getAssets().list("theme")[1];
        assertEquals(chosen, prefs.getString("bgThemePath", null));
        // The default here is the opposite of the expected value, so the check passes only if the
        // key was written.
        assertFalse(prefs.getBoolean("boolTheme", true));
        assertTrue(wallpapers.isFinishing());

        ThemesPreviewScreen preview = Robolectric.buildActivity(ThemesPreviewScreen.class).setup().get();
        // A fresh preview has to read the stored path itself for its background to match the
        // chosen asset's colour.
        assertEquals(assetColor(chosen), shownColor(preview.findViewById(R.id.themeBG)));

        // A ringing fake call added to CallService should start the call page. That started intent
        // is used to build CallPageActivity, so the page gets exactly what the service sent.
        Robolectric.buildService(CallService.class).create().get().onCallAdded(FakeTelecom.call("5550001", Call.STATE_RINGING));
        Intent ringing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CallPageActivity page = Robolectric.buildActivity(CallPageActivity.class, ringing).setup().get();
        assertEquals(assetColor(chosen), shownColor(page.findViewById(R.id.themeBG)));
        // call1 is a static field, so it is cleared to keep this call from carrying into later
        // tests.
        CallService.call1 = null;
    }

    @Test
    public void buttonTapStoresThePairAndThePreviewShowsIt() throws Exception {
        ButtonStyleActivity buttons = Robolectric.buildActivity(ButtonStyleActivity.class).setup().get();
        RecyclerView grid = shown(buttons.findViewById(R.id.rcvcall));
        String[] thumbs = context.getAssets().list("callthumb");
        assertEquals(thumbs.length, grid.getAdapter().getItemCount());
        // with nothing stored the first style is marked
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivselected).getVisibility());

        // Taps the third style, so the stored values below must match index 2.
        touch(grid, 2, 10);

        assertEquals("file:///android_asset/callthumb/" + thumbs[2], prefs.getString("scall", null));
        // Position 2 should map to the call/c2 folder, with 0.png for accept and 1.png for reject,
        // while the thumbnail keeps its listed file name.
        assertEquals("file:///android_asset/call/c2/0.png", prefs.getString("cgreen", null));
        assertEquals("file:///android_asset/call/c2/1.png", prefs.getString("cred", null));
        assertTrue(buttons.isFinishing());

        // A new picker reads the stored choice, so the mark moves from the default first style to
        // position 2.
        grid = shown(Robolectric.buildActivity(ButtonStyleActivity.class).setup().get().findViewById(R.id.rcvcall));
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ivselected).getVisibility());
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivselected).getVisibility());
        // the marked row, scrolled away and reused for another style, drops the mark
        RecyclerView.ViewHolder marked = grid.findViewHolderForAdapterPosition(2);
        ((CallAdapter) grid.getAdapter()).onBindViewHolder((CallAdapter.MyViewHolder) marked, 1);
        assertEquals(View.GONE, marked.itemView.findViewById(R.id.ivselected).getVisibility());

        // Gives every media source a 5000 ms duration and no preparation delay, so the preview's
        // MediaPlayer can be prepared instead of failing on an unknown source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // The controller is kept so the lifecycle can be run to destroy later.
        ActivityController<ThemesPreviewScreen> preview = Robolectric.buildActivity(ThemesPreviewScreen.class).setup();
        assertEquals(assetColor("call/c2/0.png"), shownColor(preview.get().findViewById(R.id.imgCallAccept)));
        assertEquals(assetColor("call/c2/1.png"), shownColor(preview.get().findViewById(R.id.imgCallReject)));

        // a button closes the preview, which lets go of its ring
        preview.get().findViewById(R.id.imgCallAccept).performClick();
        assertTrue(preview.get().isFinishing());
        // The player is taken before teardown so the same object can be inspected afterwards.
        MediaPlayer ring = preview.get().player;
        preview.pause().stop().destroy();
        // END is the state MediaPlayer enters after release(), so this shows the player was
        // released, not merely stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ring).getState());
    }

    @Test
    public void settingsAreStoredWhereTheReadersLookAndShownOnReopen() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch blur = settings.findViewById(R.id.switchBlur);
        Switch flash = settings.findViewById(R.id.switchFlash);
        // With nothing stored, the defaults are blur on, flash off and the system ringtone.
        assertTrue(blur.isChecked());
        assertFalse(flash.isChecked());
        assertTrue(((RadioButton) settings.findViewById(R.id.rbSystemRingtone)).isChecked());

        blur.performClick();
        flash.performClick();
        settings.findViewById(R.id.rbVideoSound).performClick();

        // Each default is the opposite of the expected value, so every assertion needs a real
        // write.
        assertFalse(prefs.getBoolean("blur", true));
        assertTrue(prefs.getBoolean("flash", false));
        // The ring choice is read back through AppPreferences rather than a raw key, so the test
        // does not depend on the key name.
        assertEquals("Video Sound", new AppPreferences(context).getCurretRing());

        // A second instance must rebuild its switches and radio button from storage.
        SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(((Switch) reopened.findViewById(R.id.switchBlur)).isChecked());
        assertTrue(((Switch) reopened.findViewById(R.id.switchFlash)).isChecked());
        assertTrue(((RadioButton) reopened.findViewById(R.id.rbVideoSound)).isChecked());

        ThemesPreviewScreen preview = Robolectric.buildActivity(ThemesPreviewScreen.class).setup().get();
        // With blur turned off, the preview should hide its blur layer.
        assertEquals(View.GONE, preview.findViewById(R.id.blurLayout).getVisibility());
    }
}
