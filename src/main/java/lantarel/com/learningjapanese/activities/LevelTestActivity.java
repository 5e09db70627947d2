/*
 * Lets the user pick one of five level labels. The clicked view's tag is stored both in the user
 * record and in preferences, and then MainActivity is opened. All five labels use the base
 * typeface and share this activity as their click listener.
 */
package lantarel.com.learningjapanese.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import lantarel.com.learningjapanese.R;
import lantarel.com.learningjapanese.data.model.Users;
import lantarel.com.learningjapanese.util.AccountUtils;

public class LevelTestActivity extends BaseActivity implements View.OnClickListener {
    Intent DataIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_test);
        actionBar.hide();

        TextView tv_level1 = (TextView) findViewById(R.id.level1);
        TextView tv_level2 = (TextView) findViewById(R.id.level2);
        TextView tv_level3 = (TextView) findViewById(R.id.level3);
        TextView tv_level4 = (TextView) findViewById(R.id.level4);
        TextView tv_level5 = (TextView) findViewById(R.id.level5);

        tv_level1.setTypeface(tf);
        tv_level2.setTypeface(tf);
        tv_level3.setTypeface(tf);
        tv_level4.setTypeface(tf);
        tv_level5.setTypeface(tf);

        TextView[] tv_all = new TextView[]{tv_level1, tv_level2, tv_level3, tv_level4, tv_level5};
        for (TextView tvClick : tv_all) {
            tvClick.setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // The tag set on each label in the layout is the level value. Every label needs a non-null
        // tag, since toString is called on it.
        Users.updateCurrentAccountLevel(this, v.getTag().toString());
        AccountUtils.setPrefUserLevel(this, v.getTag().toString());
        // No finish is called, so this activity stays on the back stack and back from MainActivity
        // returns here.
        DataIntent = new Intent(this, MainActivity.class);
        startActivity(DataIntent);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
