// Stand-in for TourGuide's tooltip: a title and a description shown beside the target view.
package tourguide.tourguide;

import android.view.Gravity;

public class ToolTip {
    public String title = "";
    public String description = "";
    public int gravity = Gravity.BOTTOM;

    public ToolTip setTitle(String title) {
        this.title = title;
        return this;
    }

    public ToolTip setDescription(String description) {
        this.description = description;
        return this;
    }

    public ToolTip setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }
}
