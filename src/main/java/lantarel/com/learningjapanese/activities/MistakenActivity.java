/*
 * Lists the quiz answers recorded as mistaken, using the shared static list through
 * QuesAnsActivity and a MistakenAdapter in a vertical RecyclerView. When the list is empty, the
 * RecyclerView is hidden, a no-result message is shown, and no adapter is attached. The home
 * button in the action bar finishes the screen.
 */
package lantarel.com.learningjapanese.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lantarel.com.learningjapanese.R;
import lantarel.com.learningjapanese.adapters.MistakenAdapter;

public class MistakenActivity extends BaseActivity {


    private RecyclerView my_recycler_view;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private TextView emptyResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mistaken);
        if (mAdapter == null) {
            // Built before the layout is inflated; it takes effect only when it is attached below.
            mAdapter = new MistakenAdapter(this, QuesAnsActivity.mistakenItemList, true);
        }

        actionBar.setTitle(R.string.mistaken_actionBar);
        // Replaces the title and colour that BaseActivity set with this screen's own.
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.red_color)));

        my_recycler_view = (RecyclerView) findViewById(R.id.my_recycler_view);
        emptyResult = (TextView) findViewById(R.id.txtNoResult);
        my_recycler_view.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(MistakenActivity.this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        my_recycler_view.setLayoutManager(llm);

        my_recycler_view.setHasFixedSize(true);

        // Checked only once here, so the empty message stays until the screen is recreated.
        if (QuesAnsActivity.mistakenItemList.isEmpty()) {
            my_recycler_view.setVisibility(View.GONE);
            emptyResult.setVisibility(View.VISIBLE);
        } else {
            my_recycler_view.setAdapter(mAdapter);
        }

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.mistaken_background);
        layout.setBackgroundResource(R.drawable.green_button);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            // The up arrow enabled in BaseActivity only finishes this screen, returning to
            // whatever is below it.
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }
}
