/*
 * Turns single taps on RecyclerView rows into onItemClick calls carrying the tapped child view and
 * its adapter position. Every intercepted event is fed to a GestureDetector, which reports true
 * only when a single tap ends. Because the listener never claims the touch, scrolling and the
 * rows' own clicks carry on as usual.
 */
package io.galronia.ad.utility;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mListener;
    private GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here makes mGestureDetector.onTouchEvent answer true on the up
                // event that ends a single tap, and that is the signal checked below.
                return true;
            }
        });
    }

    // Watches every touch without taking it; a single tap on a child becomes onItemClick.
    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && mGestureDetector.onTouchEvent(e)) {
            int position = recyclerView.getChildAdapterPosition(child);
            // A child whose adapter position isn't known yet, such as one being removed, gives
            // NO_POSITION, and the tap is dropped.
            if (position != RecyclerView.NO_POSITION) {
                mListener.onItemClick(child, position);
            }
        }
        // Returning false leaves the gesture with the RecyclerView, so onTouchEvent below is never
        // called for this listener.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
