/*
 * Inflates fragment_result_percent and sets the background drawable of result_percentbg to level 2
 * before returning the view.
 */
package lantarel.com.learningjapanese.fragments;

import android.app.Fragment;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lantarel.com.learningjapanese.R;

public class ResultPercentFragment extends Fragment {
    Canvas canvas;
    public ResultPercentFragment(){}

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_result_percent, container, false);
        // Level 2 is handed to the background drawable; the drawable resource defines what that
        // level draws.
        v.findViewById(R.id.result_percentbg).getBackground().setLevel(2);
        return v;
    }
}
