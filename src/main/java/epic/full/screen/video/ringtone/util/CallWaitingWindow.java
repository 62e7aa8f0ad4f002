/*
 * Builds one horizontal overlay strip in code: the number text takes the remaining width, then the
 * accept and decline buttons follow in that order. show fills in the number and attaches the strip
 * at the top of the screen. update only rewrites the number, and remove detaches the strip, with
 * shown tracking whether it is attached. Both button taps go straight to the listener given to the
 * constructor.
 */
package epic.full.screen.video.ringtone.util;

import android.content.Context;
import android.telecom.Call;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import epic.full.screen.video.ringtone.R;

/**
 * A strip at the top of the screen for the second call: its number, accept (swap once answered)
 * and decline.
 */
public class CallWaitingWindow {

    public interface onWaitingListner {
        /**
         * The tapped view is passed so the listener can tag it "1" to turn the button into Swap.
         */
        void onCall_Accept(Boolean value, View v);

        void onCall_Decline();
    }

    private final WindowManager windowManager;
    private final LinearLayout layout;
    private final TextView numberView;
    private boolean shown;

    public CallWaitingWindow(Context context, final onWaitingListner listener) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layout = new LinearLayout(context);
        layout.setBackgroundColor(context.getResources().getColor(R.color.background));
        numberView = new TextView(context);
        numberView.setTextColor(context.getResources().getColor(R.color.text));
        // Zero width with weight 1 makes the number fill whatever space the two buttons leave.
        layout.addView(numberView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        final TextView accept = button(context, "Accept", R.color.button);
        final TextView decline = button(context, "Decline", R.color.colorAccent);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCall_Accept(true, v);
                // The tag is checked after the listener returns, so the listener decides within
                // that call whether the label changes; with any other tag, or none, it stays
                // "Accept".
                if ("1".equals(v.getTag())) {
                    accept.setText("Swap");
                }
            }
        });
        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCall_Decline();
            }
        });
    }

    private TextView button(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setPadding(24, 24, 24, 24);
        button.setTextColor(context.getResources().getColor(R.color.text));
        button.setBackgroundColor(context.getResources().getColor(color));
        // Each button is appended to the strip here, so the order of creation sets their order on
        // screen.
        layout.addView(button);
        return button;
    }

    public void show(Call call) {
        update(call);
        // Call show only once per remove, since the same view cannot be added to the window
        // manager twice.
        windowManager.addView(layout, MyUtils.overlayParams(WindowManager.LayoutParams.MATCH_PARENT, Gravity.TOP));
        shown = true;
    }

    public void update(Call call) {
        numberView.setText(ColorCallUtil.getNumber(call));
    }

    public void remove() {
        // The flag lets remove be called again, or before show, without touching the window
        // manager.
        if (shown) {
            windowManager.removeView(layout);
            shown = false;
        }
    }
}
