package epic.full.screen.video.ringtone.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import epic.full.screen.video.ringtone.R;

/**
 * A small floating button with the caller's number, shown over other apps while the call page is
 * left; a tap on it returns to the call.
 */
public class CallHead {

    public interface OnTapListener {
        void onReturnToCall();
    }

    private final WindowManager windowManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TextView head;
    private OnTapListener tapListener;
    private boolean shown;

    public CallHead(Context context, String number) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        head = new TextView(context);
        head.setText(number);
        head.setPadding(32, 32, 32, 32);
        head.setTextColor(context.getResources().getColor(R.color.text));
        head.setBackgroundColor(context.getResources().getColor(R.color.button));
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tapListener != null) {
                    tapListener.onReturnToCall();
                }
            }
        });
    }

    public void setTapListener(OnTapListener tapListener) {
        this.tapListener = tapListener;
    }

    public void setAsWindow() {
        if (shown) {
            return;
        }
        windowManager.addView(head, MyUtils.overlayParams(WindowManager.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        shown = true;
    }

    /**
     * Removes the button; callers on other threads are served on the main thread, where it was
     * added.
     */
    public void finishWindow() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (shown) {
                    windowManager.removeView(head);
                    shown = false;
                }
            }
        });
    }

    public void cleanUp() {
        tapListener = null;
    }
}
