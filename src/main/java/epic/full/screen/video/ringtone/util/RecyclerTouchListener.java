/*
 * Adapts RecyclerItemClickListener to the two-method ClickListener interface. The constructor
 * gives the superclass an OnItemClickListener whose callbacks pass each tap and each long press,
 * with its view and adapter position, to the given listener.
 */
package epic.full.screen.video.ringtone.util;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import epic.full.screen.video.ringtone.galleryvideo.RecyclerItemClickListener;

/**
 * RecyclerItemClickListener with the callback names the newer screens use.
 */
public class RecyclerTouchListener extends RecyclerItemClickListener {

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    public RecyclerTouchListener(Context context, RecyclerView recyclerView, final ClickListener clickListener) {
        // The adapter is built inline because no statement may come before the super call, so it
        // cannot be prepared in a local variable first.
        super(context, recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clickListener.onClick(view, position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                clickListener.onLongClick(view, position);
            }
        });
    }
}
