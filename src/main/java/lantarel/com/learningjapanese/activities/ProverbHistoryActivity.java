/*
 * Shows the saved proverbs in a vertical list, loaded from the Kotowaza content provider through a
 * CursorLoader, and lets the user share one of them. A long press selects a card, and the share
 * button then posts that card's two texts through FacebookShareLink. When new rows arrive while
 * the list is scrolled away from the top, a "new feeds" button appears instead of the list
 * jumping. While the first-run flag in AccountUtils is set, a tour guide points first at the top
 * card and then at the share button, and tapping a card does nothing until a share clears the
 * flag.
 */
package lantarel.com.learningjapanese.activities;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.share.widget.ShareButton;

import lantarel.com.learningjapanese.R;
import lantarel.com.learningjapanese.adapters.ProverbHistoryAdapter;
import lantarel.com.learningjapanese.facebookshare.FacebookShareLink;
import lantarel.com.learningjapanese.interfaces.OnViewKotowaza;
import lantarel.com.learningjapanese.providers.KotowazaContract;
import lantarel.com.learningjapanese.sync.NotificationService;
import lantarel.com.learningjapanese.util.AccountUtils;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class ProverbHistoryActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener
        , OnViewKotowaza
{
    /**
     * Fields for facebook sharing
     */
    ShareButton shareButton;
    /**
     * shareTitle and shareDesc hold the Japanese and Myanmar texts of the selected card; they are
     * reset to null when a selected card is unselected, and they are passed to the share call as
     * they stand.
     */
    String shareTitle;
    String shareDesc;

    /**
     * Recycler view fields
     **/
    private RecyclerView recycler;
    private LinearLayoutManager llm;
    private ProverbHistoryAdapter mAdapter;
    private Button newFeed;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proverb_history);
        actionBar.setTitle("\u101c\u1000\u1039\u101b\u103d\u102d\u1005\u1000\u102c\u1038\u1015\u1036\u102f\u102f\u1019\u103a\u102c\u1038");
        newFeed = (Button)findViewById(R.id.new_feeds_btn);
        mAdapter = new ProverbHistoryAdapter();

        // Loader id 0 is the only loader here, and its callbacks come back to this activity.
        getLoaderManager().initLoader(0,null,this);

        recycler = (RecyclerView) findViewById(R.id.recycler_view);
        recycler.setAdapter(mAdapter);
        // Add and change animations last 1000 ms each, so rows inserted at the top slide in
        // visibly.
        recycler.getItemAnimator().setAddDuration(1000);
        recycler.getItemAnimator().setChangeDuration(1000);

        recycler.setHasFixedSize(true);
        llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(llm);
        newFeed.setOnClickListener(this);
        recycler.addOnScrollListener(scrollListener);
        recycler.setOverScrollMode(View.OVER_SCROLL_NEVER);

        shareButton = (ShareButton)findViewById(R.id.buttonShare);
        // The share button starts disabled and dimmed to 25% opacity until OnLongClickKotowaza
        // selects a card.
        shareButton.setClickable(false);
        shareButton.setAlpha(0.25f);

        if(AccountUtils.getFirstKotowaza(this))
        {
            // The attach listener is registered only during first run; it removes itself on its
            // first call.
            recycler.addOnChildAttachStateChangeListener(onChildAttachListener);
        }

        //reset badge count
        resetBadgeCount();

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        // These columns are the only ones the cursor carries to ProverbHistoryAdapter.
        String[] projection = {"id","jpn_proverb","mm_proverb","read"};
        return new CursorLoader(this, KotowazaContract.Kotowaza.buildKotowazaUri(),projection,null,null,null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data)
    {
        // The returned count is treated as the number of rows added at the head of the list; for
        // example, 3 announces positions 0 to 2 as inserted.
        int countDiff = mAdapter.swapCursor(data);
        if(countDiff > 0)
        {
            // This is measured before the insert is announced, because afterwards position 0 would
            // be a new row. The list scrolls up only when the user is already at the top or no
            // rows are laid out; otherwise the button offers the scroll.
            boolean needScrollToTop = llm.findFirstCompletelyVisibleItemPosition() == 0 || llm.getChildCount() < 1;
            mAdapter.notifyItemRangeInserted(0,countDiff);
            if (needScrollToTop)
            {
                recycler.smoothScrollToPosition(0);
            }else
            {
                newFeed.setVisibility(Button.VISIBLE);
            }
        }else
        {
            // A zero or negative count falls back to a full refresh.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        // Drops the adapter's cursor once the loader's data is no longer valid.
        mAdapter.swapCursor(null);
    }

    @Override
    public void OnClickKotowaza(String id)
    {
        // On Click View Proverb in detail
        if(AccountUtils.getFirstKotowaza(this)){}
        else
        {
            startActivity(new Intent(this, ProverbActivity.class)
                    .putExtra("id",id));
        }
    }

    @Override
    public void OnLongClickKotowaza(int position, Drawable prevDrawable)
    {
        // After Tour Guide view is hide, enable sharing
        // When tour guide is enable, click listener of view is disable.
        if (AccountUtils.getFirstKotowaza(this))
        {
            // The first tour step is cleared before the tour is moved onto the share button.
            mTourGuideHandler.cleanUp();
            Pointer pointer = new Pointer().setColor(Color.parseColor("#FCE6DB")).setGravity(Gravity.CENTER);
            ToolTip toolTip = new ToolTip().setTitle("Share Now!").setDescription("Choose Your favorite social icon and Start Sharing!!").setGravity(Gravity.TOP);

            mTourGuideHandler.setPointer(pointer).with(TourGuide.Technique.Click).setToolTip(toolTip).motionType(TourGuide.MotionType.ClickOnly).setOverlay(new Overlay().setStyle(Overlay.Style.Circle)).playOn(shareButton);
        }

        // Long press toggles the selection. If card 2 is selected and card 2 is pressed again,
        // oldPos equals position, so its background is restored and the selection stays at -1. If
        // card 5 is pressed instead, card 2 is restored and card 5 becomes selected.
        View view = llm.findViewByPosition(position);
        int oldPos = mAdapter.getSelected();
        View oldView = llm.findViewByPosition(oldPos);
        // The selection is cleared first; only the branch below sets it again.
        mAdapter.setSelected(-1);

        // Remove Background color when user unselect the selected item
        if(oldView != null)
        {
            // prevDrawable comes from the caller and restores the old card's background. When no
            // view is laid out at oldPos, this is skipped and the share texts stay until they are
            // replaced below.
            oldView.findViewById(R.id.card_layout).setBackground(prevDrawable);
            shareTitle = null;
            shareDesc = null;
        }

        if(oldPos != position)
        {
            //select new card view
            mAdapter.setSelected(position);

            // Set Background color while is selected
            view.findViewById(R.id.card_layout).setBackgroundResource(R.drawable.change_proverbhistory_color);
            // The share texts are read from the selected card's own TextViews rather than from the
            // cursor.
            shareTitle = (String) ((TextView) view.findViewById(R.id.jpn_proverb)).getText();
            shareDesc = (String) ((TextView) view.findViewById(R.id.mm_proverb)).getText();

        }

        // The share button's clickability and opacity follow the selection, so it works only while
        // a card is selected.
        if(mAdapter.getSelected() == -1)
        {
            shareButton.setClickable(false);
            shareButton.setAlpha(0.25f);

        }else
        {
            shareButton.setClickable(true);
            shareButton.setOnClickListener(this);
            shareButton.setAlpha(1f);
        }

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.new_feeds_btn:
                recycler.smoothScrollToPosition(0);
                newFeed.setVisibility(Button.INVISIBLE);
            break;
            case R.id.buttonShare:

                // The first share ends the tour and clears the first-run flag for good, which also
                // lets OnClickKotowaza open details from then on.
                if(AccountUtils.getFirstKotowaza(this))
                {
                    mTourGuideHandler.cleanUp();
                    AccountUtils.setFirstKotowazaFalse(this);// Disable tour guide

                }
                // A new FacebookShareLink is built for each press, bound to the same share button.
                FacebookShareLink fb = new FacebookShareLink(this,shareButton);// Create FacebookShareLink object

                fb.shareContent(shareTitle,shareDesc);// Share Content
                break;

        }
    }

    @Override
    public void onBackPressed()
    {
        finish();
        super.onBackPressed();
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            // Once the first row is visible again, the new-feeds prompt is no longer needed.
            if(llm.findFirstVisibleItemPosition() == 0){
                newFeed.setVisibility(Button.INVISIBLE);
            }
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

        }
    };

    /**
     * When layout is ready, show tour guide. Only Once
     */
    RecyclerView.OnChildAttachStateChangeListener onChildAttachListener = new RecyclerView.OnChildAttachStateChangeListener()
    {
        @Override
        public void onChildViewAttachedToWindow(View view)
        {
            // The listener removes itself on its first call, so the first tour step plays at most
            // once per creation of this activity.
            recycler.removeOnChildAttachStateChangeListener(this);

            // Child 0 is the first laid-out card; the tour highlights its card_layout.
            if(llm.getChildAt(0) != null)
            {
                //show tour texts
                ToolTip toolTip = new ToolTip()
                        .setTitle("Long Press to share!!!")
                        .setDescription("You can select one of the proverbs by long pressing and share it via your favorite social media.\n");

                //show tour guide
                mTourGuideHandler.setToolTip(toolTip).motionType(TourGuide.MotionType.ClickOnly).
                        setOverlay(new Overlay().setStyle(Overlay.Style.Rectangle))
                        .playOn(llm.getChildAt(0).findViewById(R.id.card_layout));
            }
        }

        @Override public void onChildViewDetachedFromWindow(View view) {}
    };

    private void resetBadgeCount()
    {
        // The static badge count is zeroed before NotificationService is started.
        NotificationService.setBadgeCount(0);
        startService(new Intent(this,NotificationService.class));
    }
}
