/*
 * Shows the score screen after a quiz round and plays a rating logo and sound for the percentage.
 * onCreate reads the round's user score, total and percentage from the launching Intent and adds
 * them into static counters that outlive this activity. On every fifth result it shows the running
 * totals, recomputes the percentage from them and hides the next-question button; otherwise it
 * shows the single round. onClick starts the home, quiz or level-test screen and closes this one.
 */
package lantarel.com.learningjapanese.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lantarel.com.learningjapanese.R;
import lantarel.com.learningjapanese.adapters.AndroidAudio;
import lantarel.com.learningjapanese.util.Assets;

public class ResultActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Filled from the Intent extras on each onCreate; sTscore is later scaled by sResultCount, and
	 * sResultper is replaced on every fifth result.
	 */
	public static int sTscore, sUscore, sResultper;
	
	/**
	 * Static, so both totals keep growing across every ResultActivity launched while the process
	 * lives.
	 */
	public static int sAllUserScore = 0, sResultCount = 0;
	
	ImageView greatView, wonderfulView, fantasticView;

	TextView tv_obtainedscore, tv_totalscore, tv_percent;

	String totalscore, userscore;

	Animation anim;

	TextView tv_next_questjp;

	Intent i;

	LinearLayout next_quesbtn_layout;

	LinearLayout finish_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);
		ImageButton homeBtn = (ImageButton) findViewById(R.id.home_btn);// added home logo
		homeBtn.setOnClickListener(this);

		// get values from previous activity
		
		Intent intent = getIntent();

		Bundle extras = intent.getExtras();

		sUscore = extras.getInt("EXTRA_USCORE");
		sTscore = extras.getInt("EXTRA_TSCORE");
		sResultper = extras.getInt("EXTRA_PERCENTAGE");

		userscore = String.valueOf(sUscore);
		totalscore = String.valueOf(sTscore);

		// Added before the display branch, so on a fifth result the shown sum includes this
		// round's score.
		sAllUserScore += sUscore;

		tv_obtainedscore = (TextView) findViewById(R.id.obtainedscore);
		tv_obtainedscore.setTypeface(tf);

		tv_totalscore = (TextView) findViewById(R.id.totalscore);
		tv_totalscore.setTypeface(tf);

		tv_percent = (TextView) findViewById(R.id.percent_value);
		tv_percent.setTypeface(tf);

		// Scaling assumes each round has the same total: a round total of 10 on the 3rd result
		// makes sTscore 30. The non-fifth branch still shows the per-round text captured in
		// totalscore ("10").
		sResultCount++;
		sTscore = sTscore * sResultCount;

		tv_next_questjp = (TextView) findViewById(R.id.next_questjp);
		tv_next_questjp.setTypeface(tf);

		finish_layout = (LinearLayout) findViewById(R.id.finish_button_layout);

		tv_next_questjp.setOnClickListener(this);

		finish_layout.setOnClickListener(this);

		// The sounds are reloaded into the static Assets fields on each onCreate, before
		// percentResult plays them.
		Assets.great = new AndroidAudio(this).newSound("great.ogg");
		Assets.wonderful = new AndroidAudio(this).newSound("wonderful.ogg");
		Assets.fantastic = new AndroidAudio(this).newSound("fantastic.ogg");

		greatView = (ImageView) findViewById(R.id.greatLogo);
		wonderfulView = (ImageView) findViewById(R.id.wonderfulLogo);
		fantasticView = (ImageView) findViewById(R.id.fantasticLogo);
		// All three logos start hidden so that percentResult only has to reveal the one that
		// matches.
		greatView.setVisibility(View.GONE);
		wonderfulView.setVisibility(View.GONE);
		fantasticView.setVisibility(View.GONE);

		// Results 5, 10, 15 and so on show the accumulated figures. Example: five rounds with a
		// total of 10 each give sTscore 50; with scores adding up to 40, the screen shows 40 of 50
		// and the percentage that getPercentage returns for them.
		if (sResultCount % 5 == 0) {
			tv_obtainedscore.setText(String.valueOf(sAllUserScore));
			tv_totalscore.setText(String.valueOf(sTscore));
			sResultper = QuesAnsActivity.getPercentage(sAllUserScore, sTscore);
			percentResult(sResultper);
			next_quesbtn_layout = (LinearLayout) findViewById(R.id.next_quesbtn_layout);
			next_quesbtn_layout.setVisibility(View.INVISIBLE);
		} else {
			tv_obtainedscore.setText(userscore);
			tv_totalscore.setText(totalscore);
			percentResult(sResultper);
		}

		// Set after the branch so it shows the recomputed value on a fifth result and the passed
		// one otherwise.
		tv_percent.setText(sResultper + "%");

	}

	/**
	 * The bands do not overlap, so at most one logo and sound plays: 50–70 great, 71–80 wonderful,
	 * 81–100 fantastic. Below 50 or above 100 nothing is shown.
	 */
	public void percentResult(int result) {
		if (result >= 50 && result <= 70) {
			anim = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.perfectlogo);
			greatView.setVisibility(View.VISIBLE);
			greatView.startAnimation(anim);
			Assets.great.play(1);
		}
		if (result > 70 && result <= 80) {
			anim = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.perfectlogo);
			wonderfulView.setVisibility(View.VISIBLE);
			wonderfulView.startAnimation(anim);
			Assets.wonderful.play(1);
		}
		if (result > 80 && result <= 100) {
			anim = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.perfectlogo);
			fantasticView.setVisibility(View.VISIBLE);
			fantasticView.startAnimation(anim);
			Assets.fantastic.play(1);
		}
	}

	@Override
	public void onClick(View v) {

		// The chosen Intent is started and this screen finished in every case, so it never stays
		// on the back stack.
		switch (v.getId()) {
		case R.id.home_btn:
			i = new Intent(this, MainActivity.class);
			break;

		case R.id.next_questjp:
			i = new Intent(this, QuesAnsActivity.class);
			break;

		case R.id.finish_button_layout:
			i = new Intent(this, LevelTestActivity.class);
			break;
		}
		startActivity(i);
		finish();
	}
	
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {
		case android.R.id.home://Back button pressed
			finish();
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		resetMistakenResult();
	}	

}
