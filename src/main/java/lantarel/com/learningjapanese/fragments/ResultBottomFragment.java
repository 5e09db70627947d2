/*
 * Inflates fragment_result_bottom; setLayoutHeight gives a ViewGroup chosen by the caller
 * LinearLayout parameters built from the layoutHeight field.
 */
package lantarel.com.learningjapanese.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import lantarel.com.learningjapanese.R;

public class ResultBottomFragment extends Fragment{
    int layoutHeight, layoutWidth;
    public ResultBottomFragment (){}

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_result_bottom, container, false);
    }

    /**
     * The params are WRAP_CONTENT wide, layoutHeight pixels tall and weight 1.0. They only take
     * effect inside a LinearLayout parent, and layoutHeight is read as it stands when this is
     * called.
     */
    public void setLayoutHeight(ViewGroup v){
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,layoutHeight, 1.0f));
    }
}
