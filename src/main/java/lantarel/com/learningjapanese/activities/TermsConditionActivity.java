/*
 * Shows the terms and conditions in one of two languages and switches between them with a flag
 * button. The Japanese text is shown first with the Myanmar flag on the button; each tap swaps the
 * title, HTML-formatted content and flag.
 */
package lantarel.com.learningjapanese.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import lantarel.com.learningjapanese.R;

public class TermsConditionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms_condition);
		
		final TextView termcondition_title = (TextView)findViewById(R.id.termcondition_title);
		final TextView termcondition_content = (TextView)findViewById(R.id.termcondition_content);
		final ImageButton switch_lang = (ImageButton)findViewById(R.id.btn_switch_lang);
		
        // Each flag drawable is created once and reused, so the click handler can tell which text
        // is showing by comparing object references.
        final Drawable mm_flag = getResources().getDrawable(R.mipmap.mm_flag);
        final Drawable jp_flag = getResources().getDrawable(R.mipmap.jp_flag);
        
        switch_lang.setAlpha(0.8f);
        // The same asset font is applied to both text views, and it stays in place as the text is
        // swapped.
        Typeface tf = Typeface.createFromAsset(getAssets(), "ZawgyiOne.ttf");
        
        termcondition_title.setTypeface(tf);
        termcondition_content.setTypeface(tf);
        
        termcondition_title.setText(getString(R.string.termcond_title_jp));
        termcondition_content.setText(Html.fromHtml(getString(R.string.termcond_content_jp)));
        switch_lang.setImageDrawable(mm_flag);
        
        switch_lang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// The check compares the drawable instance, not its image. The Myanmar flag means
				// Japanese is showing, so the tap switches to Myanmar text and shows the Japanese
				// flag.
				if (switch_lang.getDrawable().getCurrent() == mm_flag) {
					termcondition_title.setText(getString(R.string.termcond_title_mm)) ;
					termcondition_content.setText(Html.fromHtml(getString(R.string.termcond_content_mm)));
					switch_lang.setImageDrawable(jp_flag);
				}
				else{
					termcondition_title.setText(getString(R.string.termcond_title_jp));
					termcondition_content.setText(Html.fromHtml(getString(R.string.termcond_content_jp)));
					switch_lang.setImageDrawable(mm_flag);
				}
			}
		});

	}	
}
