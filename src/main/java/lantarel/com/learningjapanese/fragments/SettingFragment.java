/*
 * Inflates the settings panel and turns setting_linear into a single tap target that opens
 * SettingActivity.
 */
package lantarel.com.learningjapanese.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import lantarel.com.learningjapanese.R;
import lantarel.com.learningjapanese.activities.SettingActivity;

/**
 * NewApi lint checks are silenced for the whole class, so calls above the minimum SDK are not
 * flagged anywhere in it.
 */
@SuppressLint("NewApi")
public class SettingFragment extends Fragment{
	public SettingFragment() {
	}
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container,
							  Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_setting, container, false);

		// LinearLayout.OnClickListener is View.OnClickListener reached through the class; each tap
		// starts SettingActivity from the host activity with no intent flags.
		View.OnClickListener listener = new LinearLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SettingActivity.class));
			}
		};

		LinearLayout setting_linear = (LinearLayout) v.findViewById(R.id.setting_linear);
		setting_linear.setOnClickListener(listener);

		return v;
	}
}
