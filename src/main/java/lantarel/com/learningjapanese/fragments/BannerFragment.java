/*
 * Shows a banner that loops between two images and opens a different destination depending on
 * which image is on screen when tapped. onCreateView builds an AnimationDrawable from the
 * bannerlink and job_register_banner drawables, puts it in the banner ImageView and starts it. The
 * click listener compares the drawable's current frame with frame 0 and frame 1. Frame 0 goes
 * through newFacebookIntent, which uses the PackageManager to choose between an app URI and a web
 * URI. Frame 1 opens a fixed web address with ACTION_VIEW.
 */
package lantarel.com.learningjapanese.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import lantarel.com.learningjapanese.R;

public class BannerFragment extends Fragment {
    public static Context context;

    private String id = "416761701851816";

    public BannerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_banner, container, false);

        Drawable fb_banner = getResources().getDrawable(R.drawable.bannerlink);
        Drawable job_banner = getResources().getDrawable(R.drawable.job_register_banner);

        final AnimationDrawable animationDrawable = new AnimationDrawable();
        // Each frame stays for 3000 ms, so one full cycle through both images takes six seconds.
        animationDrawable.addFrame(fb_banner, 3000);
        animationDrawable.addFrame(job_banner, 3000);
        // With one-shot off the animation wraps back to frame 0 after frame 1 and keeps running
        // until stopped.
        animationDrawable.setOneShot(false);

        final ImageView banner = (ImageView)v.findViewById(R.id.banner);
        banner.setImageDrawable(animationDrawable);
        animationDrawable.start();

        // The action depends on which banner frame is showing when tapped
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The == test compares object identity, so it relies on getCurrent() returning the
                // very drawable stored as that frame; if neither frame matches, the tap does
                // nothing.
                if (banner.getDrawable().getCurrent() == animationDrawable.getFrame(0)) {
                    PackageManager pm = getActivity().getApplicationContext().getPackageManager();
                    startActivity(newFacebookIntent(pm, id));
                } else if (banner.getDrawable().getCurrent() == animationDrawable.getFrame(1)) {
                    Uri uri = Uri.parse("http://app.example/banner/submitform.php");
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            }
        });

        return v;
    }

    public static Intent newFacebookIntent(PackageManager pm, String url) {
        Uri uri = Uri.parse("https://www.facebook.com/page/" + url);
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo("com.facebook.katana", 0);
            // If the package exists but is disabled, the web page is kept.
            if (applicationInfo.enabled) {
                uri = Uri.parse("fb://page/" + url);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            uri = Uri.parse("https://www.facebook.com/page/" + url);
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }
}
