/*
 * Feeds a ListView with the strings in mData, each drawn in R.layout.list_item. addItem appends a
 * string and refreshes the list, and getItemId is just the row index. getView reuses recycled rows
 * by keeping their ViewHolder in the view's tag, so a row's text view is looked up only once.
 */
package lantarel.com.learningjapanese.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import lantarel.com.learningjapanese.R;

import java.util.ArrayList;

/**
 * A list of plain text rows; mData is the list itself, so callers may remove from it and then
 * call notifyDataSetChanged.
 */
public class MyCustomAdapter extends BaseAdapter {
    /**
     * Order in this list is the row order on screen.
     */
    public ArrayList<String> mData = new ArrayList<String>();
    private final LayoutInflater mInflater;

    public MyCustomAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void addItem(String item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever an earlier item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in its tag; only new rows are inflated and
        // tagged.
        if (convertView == null) {
            // Passing false lets the parent supply layout params while leaving it to the ListView
            // to add the view, which it requires.
            convertView = mInflater.inflate(R.layout.list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(mData.get(position));
        return convertView;
    }
}
