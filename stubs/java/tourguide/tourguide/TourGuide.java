// Stand-in for the TourGuide library: playOn shows the tooltip's title and description over a
// dimming overlay, just below (or, with Gravity.TOP, above) the target view; cleanUp removes it.
// Touches pass through the overlay to the screen below.
package tourguide.tourguide;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TourGuide {
    public enum Technique { Click, HorizontalLeft }

    public enum MotionType { ClickOnly, SwipeOnly }

    private final Activity activity;
    private ToolTip toolTip = new ToolTip();
    private FrameLayout overlayView;

    private TourGuide(Activity activity) {
        this.activity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    /**
     * The technique is ignored here, unlike the library, which uses it to choose how the pointer
     * over the target is animated.
     */
    public TourGuide with(Technique technique) {
        return this;
    }

    public TourGuide setPointer(Pointer pointer) {
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        return this;
    }

    public TourGuide motionType(MotionType motionType) {
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public TourGuide playOn(final View target) {
        cleanUp();
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        TextView tip = new TextView(activity);
        tip.setText(toolTip.title + "\n" + toolTip.description);
        tip.setBackgroundColor(Color.WHITE);
        tip.setTextColor(Color.BLACK);
        tip.setPadding(24, 16, 24, 16);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | (toolTip.gravity == Gravity.TOP ? Gravity.BOTTOM : Gravity.TOP));

        overlayView = new FrameLayout(activity);
        overlayView.setBackgroundColor(0x99000000);
        overlayView.addView(tip, params);
        // The overlay covers the target too, where the library leaves a circle or rectangle
        // uncovered around the target, following the Overlay style that this stub ignores.
        content.addView(overlayView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Placed beside the target once the screen is laid out.
        final View tipView = tip;
        overlayView.post(new Runnable() {
            @Override
            public void run() {
                int[] targetAt = new int[2];
                int[] contentAt = new int[2];
                target.getLocationInWindow(targetAt);
                content.getLocationInWindow(contentAt);
                int top = targetAt[1] - contentAt[1];
                if (toolTip.gravity == Gravity.TOP) {
                    params.bottomMargin = Math.max(0, content.getHeight() - top);
                } else {
                    params.topMargin = top + target.getHeight();
                }
                tipView.setLayoutParams(params);
            }
        });
        return this;
    }

    public void cleanUp() {
        if (overlayView != null && overlayView.getParent() != null) {
            ((ViewGroup) overlayView.getParent()).removeView(overlayView);
        }
        overlayView = null;
    }
}
