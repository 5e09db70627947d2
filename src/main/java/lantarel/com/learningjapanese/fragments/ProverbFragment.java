/*
 * Inflates the proverb panel and makes the whole proverb_layout area one tap target that opens
 * ProverbActivity.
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
import lantarel.com.learningjapanese.activities.ProverbActivity;

public class ProverbFragment extends Fragment {

    public ProverbFragment() {
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_proverb, container, false);

        // RelativeLayout.OnClickListener is View.OnClickListener reached through the class, so it
        // fits this variable; each tap starts ProverbActivity from the host activity with no
        // intent flags.
        View.OnClickListener listener = new RelativeLayout.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ProverbActivity.class));
            }
        };

        RelativeLayout ll = (RelativeLayout) v.findViewById(R.id.proverb_layout);
        ll.setOnClickListener(listener);

        return v;
    }

}
