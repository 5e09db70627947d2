/*
 * Plays the logo animation and then opens the login screen after about three seconds. A background
 * thread waits in 100 ms steps, then starts LoginActivity and finishes this activity.
 */
package lantarel.com.learningjapanese.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import lantarel.com.learningjapanese.R;

public class SplashScreenActivity extends Activity {
	
	ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		imageView=(ImageView)findViewById(R.id.logo);
		imageView.setVisibility(View.INVISIBLE);
		// Views are touched on the UI thread only; the timer thread below just waits.
		imageView.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animationlogo);
		imageView.startAnimation(anim);
		// Named like the counter it declares inside run(), but the two are separate variables.
		Thread logoTimer = new Thread() {
		public void run() {
				try {
					int logoTimer = 0;
					// Thirty 100 ms sleeps add up to the 3000 ms wait.
					while (logoTimer < 3000) {
					sleep(100);
					logoTimer = logoTimer + 100;
					}
					Intent i = new Intent();
					i.setClass(SplashScreenActivity.this, LoginActivity.class);
					startActivity(i);
					finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} 
				finally {
					finish();
		     	}
			}
		};
		
		logoTimer.start();
		
	}

}
