/*
 * Turns touches on a RecyclerView into item callbacks: a GestureDetector fed from
 * onInterceptTouchEvent reports single taps, and its long-press handler reports long presses, each
 * with the child view under the touch and its adapter position. It always returns false from
 * interception, so the RecyclerView and its children still get every touch.
 */
package epic.full.screen.video.ringtone.galleryvideo;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private OnItemClickListener mListener ;
    private GestureDetector mGestureDetector;
    public interface OnItemClickListener{
        void onItemClick(View view,int position);
        void onItemLongClick(View view,int position);
    }
    public RecyclerItemClickListener(Context context,final RecyclerView recyclerView, OnItemClickListener listener){
        mListener = listener;
        // The long-press callback finds the child itself, because it runs after a delay,
        // separately from the intercept call that fed the event.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public void onLongPress(MotionEvent e) {
                Log.v("RECYCLERITEMCLick", "onLongPress");
                View childView = recyclerView.findChildViewUnder(e.getX(),e.getY());
                if(childView != null && mListener != null){
                    // getChildAdapterPosition can return RecyclerView.NO_POSITION when the child's
                    // adapter position is not known.
                    mListener.onItemLongClick(childView,recyclerView.getChildAdapterPosition(childView));
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Log.v("RECYCLERITEMCLick", "onsingletapEvent");
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        Log.v("RECYCLERITEMCLick", "ontercepttouchpurathu");
        View childView = recyclerView.findChildViewUnder(e.getX(),e.getY());
        // Because of the short-circuit, the detector only sees events that land on a child while a
        // listener is set, so gestures starting outside any child are never fed to it.
        if(childView != null && mListener != null && mGestureDetector.onTouchEvent(e)){
            Log.v("RECYCLERITEMCLick", "ontercepttouchakathu");
            mListener.onItemClick(childView,recyclerView.getChildAdapterPosition(childView));
        }
        // Returning false means touches are never taken over, so onTouchEvent here is not called
        // for the gesture.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        Log.v("RECYCLERITEMCLick", "ontouchevent");
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
