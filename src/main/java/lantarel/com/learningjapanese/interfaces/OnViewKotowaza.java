package lantarel.com.learningjapanese.interfaces;

import android.graphics.drawable.Drawable;

public interface OnViewKotowaza {
    /**
     * The click handler gets the id as a String, while the long-click handler gets it as an int.
     */
    void OnClickKotowaza(String kotowazaid);
    void OnLongClickKotowaza(int kotowazaid, Drawable proverbDrawable);
}
