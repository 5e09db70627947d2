/*
 * Works as a touch listener on a ListView. ACTION_DOWN finds the row under the finger and keeps it
 * only if canDismiss allows that position. ACTION_MOVE turns the gesture into a swipe once the
 * sideways drag passes the touch slop and exceeds the vertical drag. ACTION_UP or ACTION_CANCEL
 * puts the row back and may report it. The fields from mDownX to mDownView carry one gesture and
 * are cleared at its end. Removing the item is left to onDismiss.
 */
package lantarel.com.learningjapanese.swipedismiss;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Lets the rows of a ListView be swiped sideways: a row dragged past a third of its width is
 * dismissed and reported to the callbacks; a shorter drag puts it back.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

    /**
     * canDismiss is asked once per gesture, at ACTION_DOWN; onDismiss here always receives an
     * array holding a single position.
     */
    public interface DismissCallbacks {
        boolean canDismiss(int position);

        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    private final ListView mListView;
    private final DismissCallbacks mCallbacks;
    /**
     * The smallest movement in pixels that counts as a drag, scaled for this screen's density.
     */
    private final int mSlop;
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private int mDownPosition = ListView.INVALID_POSITION;
    /**
     * The row being dragged; null means the current gesture is ignored by this listener.
     */
    private View mDownView;

    public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
        mListView = listView;
        mCallbacks = callbacks;
        mSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // getHitRect gives row bounds in the list's coordinates, so the event coordinates
                // must be relative to the list itself.
                mDownView = findChildAt((int) event.getX(), (int) event.getY());
                mDownPosition = mDownView == null ? ListView.INVALID_POSITION
                        : mListView.getPositionForView(mDownView);
                // A touch between rows, or on a row the callback protects, leaves mDownView null,
                // so the later moves pass straight through.
                if (mDownPosition == ListView.INVALID_POSITION || !mCallbacks.canDismiss(mDownPosition)) {
                    mDownView = null;
                }
                mDownX = event.getX();
                mDownY = event.getY();
                mSwiping = false;
                // Returning false lets the list still see the down event for clicks and scrolling.
                return false;

            case MotionEvent.ACTION_MOVE:
                if (mDownView == null) {
                    return false;
                }
                float deltaX = event.getX() - mDownX;
                // Both tests must pass: with a slop of 16, a move 20 px across and 25 px down
                // scrolls the list rather than swiping.
                if (!mSwiping && Math.abs(deltaX) > mSlop && Math.abs(deltaX) > Math.abs(event.getY() - mDownY)) {
                    mSwiping = true;
                    // Once swiping, the list is stopped from intercepting, and it gets a copied
                    // cancel event so it drops any press or scroll it had begun.
                    mListView.requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    mListView.onTouchEvent(cancel);
                    // The copy from obtain must be recycled once the list has handled it.
                    cancel.recycle();
                }
                if (mSwiping) {
                    mDownView.setTranslationX(deltaX);
                    return true;
                }
                return false;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDownView == null) {
                    return false;
                }
                // Only a real UP after a swipe can dismiss, and only past a third of the width: on
                // a 600 px row the drag must exceed 200 px. A cancel never dismisses.
                boolean dismiss = event.getActionMasked() == MotionEvent.ACTION_UP && mSwiping
                        && Math.abs(event.getX() - mDownX) > mDownView.getWidth() / 3f;
                // The row snaps back even when dismissed; dropping it from the data is up to the
                // callback.
                mDownView.setTranslationX(0);
                boolean swiped = mSwiping;
                // The position is saved before the fields are cleared, so the state is reset
                // before onDismiss runs.
                int position = mDownPosition;
                mDownView = null;
                mSwiping = false;
                if (dismiss) {
                    mCallbacks.onDismiss(mListView, new int[]{position});
                }
                // The event is consumed only when the gesture was a swipe, so a plain tap still
                // reaches the list as a click.
                return swiped;

            default:
                return false;
        }
    }

    /**
     * Checks each visible child in turn and returns the first whose bounds hold the point, or null
     * when the point lies on no row.
     */
    private View findChildAt(int x, int y) {
        Rect rect = new Rect();
        for (int i = 0; i < mListView.getChildCount(); i++) {
            View child = mListView.getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                return child;
            }
        }
        return null;
    }
}
