/*
 * Lists the words saved in the wordbook database and lets the user swipe an entry away to delete
 * it. onCreate reads every "vocab" row into the static sWordbook list, removes repeated words
 * while keeping their first order, and fills the adapter. A swipe removes the word both from the
 * database, through the static helper, and from the adapter's data. On a first visit it also shows
 * a one-time swipe tutorial.
 */
package lantarel.com.learningjapanese.activities;

import android.database.Cursor;
import android.database.SQLException;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import lantarel.com.learningjapanese.R;
import lantarel.com.learningjapanese.adapters.MyCustomAdapter;
import lantarel.com.learningjapanese.data.local.WordbookDatabaseHelper;
import lantarel.com.learningjapanese.swipedismiss.SwipeDismissListViewTouchListener;
import lantarel.com.learningjapanese.util.AccountUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class WordbookActivity extends BaseActivity {
   
	/**
	 * Rebuilt as a new empty list on each onCreate, then filled by displayWordbookList.
	 */
	public static List<String> sWordbook;
	
    /**
     * Static so that deleteWordbook can reach the helper created by the latest onCreate.
     */
    static WordbookDatabaseHelper dbWordbook;
    
    ListView lv;
    
    public MyCustomAdapter mAdapter;
	
	ArrayList<String> distinctWords = new ArrayList<>();	
	
    /**
     * Passes the word to the helper, which removes it from the wordbook table.
     */
    public static void deleteWordbook(String vocab) throws SQLException {
        dbWordbook.deleteItem(vocab);
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);
        
        actionBar.setTitle(R.string.wordbook_jp_mm);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.green_color)));
        
        dbWordbook = new WordbookDatabaseHelper(this);
        mAdapter = new MyCustomAdapter(this);
        
        // Must exist before displayWordbookList, which adds each row's word to it.
        sWordbook = new LinkedList<String>();
        displayWordbookList();
        
        //to prevent duplicates
        distinctWords.addAll(sWordbook);
        // LinkedHashSet drops repeats and keeps the first-seen order: ["neko","inu","neko"]
        // becomes ["neko","inu"].
        Set<String> setList = new LinkedHashSet<String>(distinctWords);
        distinctWords.clear();
        distinctWords.addAll(setList);

       for (int i=0; i < distinctWords.size(); i++){
        	mAdapter.addItem(distinctWords.get(i));
        }

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.workbook_background);
        rl.setBackgroundResource(R.drawable.green_button);
        lv = (ListView) findViewById(R.id.custom_list);
        lv.setAdapter(mAdapter);
        SwipeDismissListViewTouchListener touchListener =
	    new SwipeDismissListViewTouchListener(
	            lv,
	            new SwipeDismissListViewTouchListener.DismissCallbacks() {
	                @Override
	                public boolean canDismiss(int position) {
	                    return true;
	                }

	                @Override
	                public void onDismiss(ListView listView, int[] reverseSortedPositions) {
	                    // The first swipe counts as finishing the tutorial, so the overlay is
	                    // removed and the flag cleared for later visits.
	                    if( AccountUtils.getFirstWordMis( WordbookActivity.this) ) {
		        			mTourGuideHandler.cleanUp();
		        			AccountUtils.setFirstWordMisFalse(WordbookActivity.this);
		        		}
	                    // Positions arrive in descending order, so removing one index from mData
	                    // does not shift the indexes still to be removed.
	                    for (int position : reverseSortedPositions) {
	                    	String vocab = mAdapter.getItem(position).toString();
	                    	// Empty or null words are left in the list and not sent to the
	                    	// database.
	                    	if(vocab != null && !vocab.isEmpty()){
	                    		deleteWordbook(vocab);
	                    		mAdapter.mData.remove(position);
	                    	}
	                    }
	                    // Called once after all removals so the list redraws one time.
	                    mAdapter.notifyDataSetChanged();
	                }
	            });
        lv.setOnTouchListener(touchListener);
        if( AccountUtils.getFirstWordMis( this) ) {
        	// The tutorial has to wait for a layout pass, because the list has no child rows until
        	// it is laid out.
        	lv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
					
					@Override
					public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
						int oldTop, int oldRight, int oldBottom) {
						// Removed at once so that later layouts do not attach the tour again.
						lv.removeOnLayoutChangeListener(this);
						// When the list is empty there is no first row, so no tutorial is shown.
						if( lv.getChildAt(0) != null)
		        			mTourGuideHandler.with(TourGuide.Technique.HorizontalLeft)
		        			.setToolTip(new ToolTip().setTitle("Swipe to Delete!")
		        								.setDescription("Swipe to remove each item.\n" ))
		        			.motionType(TourGuide.MotionType.SwipeOnly)
		                    .setOverlay(new Overlay().setStyle(Overlay.Style.Rectangle))
		                    .playOn( lv.getChildAt(0) );
						
					}
				});
        	
        }
           
    }
    
    private void displayWordbookList() {
        Cursor resultCursorAllRecords = dbWordbook.getAllRecords();
        // With no rows, the "no result" text replaces the list and sWordbook stays empty.
        if (resultCursorAllRecords.getCount() == 0) {
            findViewById(R.id.txtNoResult).setVisibility(View.VISIBLE);
            findViewById(R.id.custom_list).setVisibility(View.GONE);
        } 
        else{
            while (resultCursorAllRecords.moveToNext()) {
                // Reads the "vocab" column for each row, in the order the cursor returns them.
                int titleIndex = resultCursorAllRecords.getColumnIndex("vocab");
                String title = resultCursorAllRecords.getString(titleIndex);
                sWordbook.add(title);
            }

        }
        resultCursorAllRecords.close();
        dbWordbook.close();
    }
    
	public void onBackPressed() {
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
}
