package epic.full.screen.video.ringtone;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner in a dialog that cannot be cancelled, shown while a list loads.
 */
public class CustomProgressDialog {

    private final Dialog dialog;

    public CustomProgressDialog(Context context) {
        dialog = new Dialog(context, R.style.Theme_Transparent);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
    }

    public void show(String message) {
        dialog.show();
    }

    public void dismiss(String message) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
