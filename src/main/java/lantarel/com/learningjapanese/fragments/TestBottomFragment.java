/*
 * Inflates a bottom bar with two panels, mistaken_background and workbook_background, and serves
 * as the click listener for both. onClick maps the tapped view's id to MistakenActivity or
 * WordbookActivity. It starts that activity with FLAG_ACTIVITY_REORDER_TO_FRONT unless the host
 * activity already is that class. When the host is QuesAnsActivity, every tap first calls
 * QuesAnsActivity.resetIsBeingTour().
 */
package lantarel.com.learningjapanese.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import lantarel.com.learningjapanese.R;
import lantarel.com.learningjapanese.activities.MistakenActivity;
import lantarel.com.learningjapanese.activities.QuesAnsActivity;
import lantarel.com.learningjapanese.activities.WordbookActivity;

public class TestBottomFragment extends Fragment implements View.OnClickListener{

    public TestBottomFragment(){}

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.fragment_test_bottom, container, false);

        RelativeLayout mistakenLayout = (RelativeLayout)v.findViewById(R.id.mistaken_background);
        RelativeLayout wordbookLayout = (RelativeLayout)v.findViewById(R.id.workbook_background);

        mistakenLayout.setOnClickListener(this);
        wordbookLayout.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        Class another_activity = null;

        // The check uses exact class equality, so a subclass host would not trigger the reset; the
        // reset runs before the target is chosen.
        if (getActivity().getClass() == QuesAnsActivity.class) {  QuesAnsActivity.resetIsBeingTour(); }

        switch (v.getId()) {

            case R.id.workbook_background:
                another_activity = WordbookActivity.class;
                break;
            case R.id.mistaken_background:
                another_activity = MistakenActivity.class;
                break;
        }

        // Skipping the start when the host already is the target avoids relaunching the current
        // screen. REORDER_TO_FRONT brings an existing instance of the target forward in the task
        // instead of stacking a new one.
        if(getActivity().getClass() != another_activity)
        {
            startActivity(new Intent(getActivity().getApplicationContext(), another_activity)
                    .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
    }

}
