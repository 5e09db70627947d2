package lantarel.com.learningjapanese.interfaces;

import android.graphics.drawable.Drawable;

public interface OnViewKotowaza {
    /**
     * The click handler gets the proverb id, while the long-click handler gets the card position.
     */
    void OnClickKotowaza(String kotowazaid);
    void OnLongClickKotowaza(int position, Drawable proverbDrawable);
}
