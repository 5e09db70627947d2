/*
 * A TextView drawn as a coloured oval holding a centred, white 12sp count with 6dp side padding.
 * show() finds or makes the frame around the target, removes any view tagged BadgeView.class from
 * it, then tags and adds itself with the gravity from badgePosition. hide() hides whichever badge
 * is in the frame, as well as this one. Because the frame is marked with FRAME_TAG, every
 * BadgeView of one target finds the same frame.
 */
package lantarel.com.learningjapanese.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small round count shown over a target view. The first badge wraps the target in a frame that
 * later badges of the same target reuse, each replacing the one before.
 */
public class BadgeView extends TextView {
    /**
     * Only POSITION_CENTER changes the gravity; any other value, this one included, places the
     * badge top right.
     */
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_CENTER = 5;
    private static final String FRAME_TAG = "badge_frame";

    private final View target;
    private int badgePosition = POSITION_TOP_RIGHT;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.parseColor("#1565C0"));
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setGravity(Gravity.CENTER);
        // Converts 6dp to pixels: at density 2.0 the padding is 12 px at the sides and 6 px at top
        // and bottom.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        setPadding(padding, padding / 2, padding, padding / 2);
        // Stays hidden until show(), which is also what puts it into the view tree.
        setVisibility(GONE);
    }

    public void setBadgePosition(int position) {
        badgePosition = position;
    }

    public void show() {
        FrameLayout frame = frame();
        // The class object is the tag shared by all badges, so this removes the target's previous
        // badge, or this same view if shown before, since a view can have only one parent.
        frame.removeView(frame.findViewWithTag(BadgeView.class));
        setTag(BadgeView.class);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity());
        frame.addView(this, params);
        setVisibility(VISIBLE);
    }

    public void hide() {
        // This hides whichever badge is shown, even one belonging to another BadgeView of the same
        // target.
        View shown = frame().findViewWithTag(BadgeView.class);
        if (shown != null) {
            shown.setVisibility(GONE);
        }
        setVisibility(GONE);
    }

    private int gravity() {
        return badgePosition == POSITION_CENTER ? Gravity.CENTER : Gravity.TOP | Gravity.RIGHT;
    }

    /** The frame around the target, made on first use in the target's place. */
    private FrameLayout frame() {
        ViewGroup parent = (ViewGroup) target.getParent();
        // An already-wrapped target is recognised by its parent's tag, so the target is wrapped
        // only once.
        if (parent instanceof FrameLayout && FRAME_TAG.equals(parent.getTag())) {
            return (FrameLayout) parent;
        }
        // The frame takes the target's index and layout params, so it sits where the target sat;
        // inside the frame, the target keeps only its width and height.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeViewAt(index);
        FrameLayout frame = new FrameLayout(getContext());
        frame.setTag(FRAME_TAG);
        frame.addView(target, new FrameLayout.LayoutParams(params.width, params.height));
        parent.addView(frame, index, params);
        return frame;
    }
}
