/*
 * Binds rows of a database cursor holding proverbs in two languages to cards, giving unread rows
 * and one selected row their own backgrounds. swapCursor must run before binding: it stores the
 * cursor and caches the column indexes that onBindViewHolder reads. Taps and long presses go to
 * the hosting context as an OnViewKotowaza, with the row id or the position. A selection set from
 * outside shows only when that row is bound again.
 */
package lantarel.com.learningjapanese.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lantarel.com.learningjapanese.R;
import lantarel.com.learningjapanese.interfaces.OnViewKotowaza;

public class ProverbHistoryAdapter extends RecyclerView.Adapter<ProverbHistoryAdapter.ViewHolder> {

    Cursor cursor = null;
    /**
     * -1 means no row is selected, since it matches no adapter position.
     */
    int selectedPosition = -1;
    int idIndex;
    int jpnProverbIndex;
    int mmProverbIndex;
    int readIndex;
    /**
     * Background of the row that was long-pressed last; it is handed to the listener on the next
     * long press.
     */
    Drawable prevDrawable;



    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected CardView cardView;
        protected RelativeLayout layout;
        protected TextView jpn_proverb;
        protected TextView mm_proverb;

        public ViewHolder (CardView v){
            super(v);
            cardView = v ;

            layout = (RelativeLayout) cardView.findViewById(R.id.card_layout);
            jpn_proverb = (TextView) cardView.findViewById(R.id.jpn_proverb);
            // Each text view is fixed at exactly two lines of height, whatever the length of its
            // text.
            jpn_proverb.setLines(2);
            mm_proverb = (TextView) cardView.findViewById(R.id.mm_proverb);
            mm_proverb.setLines(2);
        }
    }

    /**
     * Returns the change in row count when one non-null cursor is replaced by a different non-null
     * one; for example, old 10 and new 12 give 2. In every other case it returns -1. It neither
     * closes the old cursor nor notifies observers.
     */
    public int swapCursor(Cursor c){
        int countDiff = -1;
        if(cursor != c && cursor != null && c!= null) {
            int oldCount = cursor.getCount();
            int newCount = c.getCount();
            countDiff = newCount - oldCount;
        }

        cursor = c;
        if(cursor != null) {
            cursor.moveToFirst();
            // Column indexes are looked up by name once per cursor, so binding does not repeat the
            // search.
            idIndex = cursor.getColumnIndex("id");
            jpnProverbIndex = cursor.getColumnIndex("jpn_proverb");
            mmProverbIndex = cursor.getColumnIndex("mm_proverb");
            readIndex = cursor.getColumnIndex("read");
        }

        return countDiff;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CardView c = (CardView)LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_proverb, parent, false);

        return new ViewHolder(c);
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Moves the shared cursor, so the reads below refer to this row only until the next bind
        // moves it.
        cursor.moveToPosition(position);
        final Context context = viewHolder.jpn_proverb.getContext();
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "ZawgyiOne.ttf");
        final String id = cursor.getString(idIndex);
        int read = cursor.getInt(readIndex);

        viewHolder.jpn_proverb.setText(cursor.getString(jpnProverbIndex));
        viewHolder.mm_proverb.setText(cursor.getString(mmProverbIndex));
        viewHolder.mm_proverb.setTypeface(tf);

            // A read value of 0 marks an unread row, which gets a grey background plus 2 pixels of
            // padding on the right and bottom. Any other value gets the light background and no
            // padding.
            if(read == 0){
                viewHolder.layout.setBackgroundResource(R.drawable.round_thin_grey);
                viewHolder.cardView.setContentPadding(0,0,2,2);
            }else{
                viewHolder.layout.setBackgroundResource(R.drawable.round_thin_light);
                viewHolder.cardView.setContentPadding(0,0,0,0);
            }

        // Checked after the read state, so the selected background replaces it.
        if(position == selectedPosition){
            viewHolder.layout.setBackgroundResource(R.drawable.change_proverbhistory_color);
        }
        // The hosting context must implement OnViewKotowaza, or the cast fails on tap.
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnViewKotowaza) context).OnClickKotowaza(id);
            }
        });

        viewHolder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The current background is taken before the callback and stored after it, so each
                // long press passes on the one saved by the press before it, which is null the
                // first time.
                Drawable temp = viewHolder.layout.getBackground();
                ((OnViewKotowaza)context).OnLongClickKotowaza(position, prevDrawable);
                prevDrawable = temp;
                return true;
            }
        });

    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
    }

    @Override
    public int getItemCount() {
        return cursor != null? cursor.getCount() : 0;
    }

    public int getSelected(){
        return selectedPosition;
    }

    public void setSelected(int position){
         this.selectedPosition = position;
    }

}
