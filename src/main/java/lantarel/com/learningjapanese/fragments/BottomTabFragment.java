/*
 * Inflates the bottom bar and sets the background of each of the four bottom_bg views to level 1.
 * It wires the home button back to MainActivity and restyles the Facebook ShareButton as a bare
 * icon. wechat_share and line_share are shown dimmed and made unclickable.
 */
package lantarel.com.learningjapanese.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.facebook.CallbackManager;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;

import lantarel.com.learningjapanese.R;
import lantarel.com.learningjapanese.activities.MainActivity;

public class BottomTabFragment extends Fragment{
    ShareButton shareButton;
    ShareDialog shareDialog;
    CallbackManager callbackManager;
    ImageButton wechat_share, line_share;

    public BottomTabFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_bottom, container, false);
        // setLevel(1) passes level 1 to each background drawable; what that level looks like is
        // decided by the drawable resource, not here.
        v.findViewById(R.id.bottom_bg_one).getBackground().setLevel(1);
        v.findViewById(R.id.bottom_bg_two).getBackground().setLevel(1);
        v.findViewById(R.id.bottom_bg_three).getBackground().setLevel(1);
        v.findViewById(R.id.bottom_bg_four).getBackground().setLevel(1);
        v.findViewById(R.id.home_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the host after starting MainActivity removes the current screen, so
                // Back does not return to it.
                startActivity(new Intent(getActivity().getApplicationContext(), MainActivity.class));
                getActivity().finish();
            }
        });

        shareButton = (ShareButton)v.findViewById(R.id.buttonShare);
        shareButton.setBackgroundResource(R.mipmap.fb_icon);
        // Clearing the text and compound drawables strips the ShareButton's own label and icon,
        // leaving only the fb_icon background set on the line before.
        shareButton.setText("");
        shareButton.setCompoundDrawablesWithIntrinsicBounds( null, null, null, null );

        wechat_share = (ImageButton) v.findViewById(R.id.wechat_share);
        // Unclickable and drawn at a quarter opacity, these two buttons look disabled and react to
        // no taps.
        wechat_share.setClickable(false);
        wechat_share.setAlpha(0.25f);

        line_share = (ImageButton) v.findViewById(R.id.line_share);
        line_share.setClickable(false);
        line_share.setAlpha(0.25f);

        return v;
    }
}
