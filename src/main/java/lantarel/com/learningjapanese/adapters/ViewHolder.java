/*
 * Holds the list_text TextView of one row view, found once when the holder is made.
 */
package lantarel.com.learningjapanese.adapters;

import android.view.View;
import android.widget.TextView;

import lantarel.com.learningjapanese.R;

class  ViewHolder {

    public  TextView textView;
    public ViewHolder(View item)
    {
        textView = (TextView)item.findViewById(R.id.list_text);
    }
}
