/*
 * Fills a RecyclerView with cards for a list of MistakenItem entries, each showing the question in
 * two forms plus the right and the wrong answer. The three-argument constructor can sort the list
 * first. onCreateViewHolder inflates card_layout_mistaken, and the holder finds its three
 * TextViews once, so onBindViewHolder only sets text and font.
 */
package lantarel.com.learningjapanese.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lantarel.com.learningjapanese.R;
import lantarel.com.learningjapanese.data.model.MistakenItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MistakenAdapter extends RecyclerView.Adapter<MistakenAdapter.MistakenViewHolder> {

    private ArrayList<MistakenItem> mistakenItemList;
    Context mContext;

    public MistakenAdapter(ArrayList<MistakenItem> mistakenItemList) {
        this.mistakenItemList = mistakenItemList;
    }

    /**
     * Sets the context that onBindViewHolder loads the font asset from; the one-argument
     * constructor leaves it unset.
     */
    public MistakenAdapter(Context context, ArrayList<MistakenItem> mistakenItemList, boolean orderByNo) {
        mContext = context;
        this.mistakenItemList = mistakenItemList;
        if(orderByNo) {
            // Sorts the caller's own list in place, highest question number first. For the pair
            // with numbers 3 and 7 the comparator returns 7 - 3 = 4, a positive value, so 7 goes
            // before 3.
            Collections.sort(mistakenItemList, new Comparator<MistakenItem>() {
                @Override
                public int compare(MistakenItem item_one, MistakenItem item_two) {
                    return item_two.getQuestionNo() - item_one.getQuestionNo();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mistakenItemList.size();
    }

    @Override
    public void onBindViewHolder(MistakenViewHolder mistakenViewHolder, int i) {
        MistakenItem mi = mistakenItemList.get(i);
        // The typeface is loaded from the app assets on every bind, and all three text views use
        // it.
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "ZawgyiOne.ttf");
        // The two question strings are joined with an HTML line break, which Html.fromHtml below
        // turns into a new line.
        String question = mi.getQuestionJp() + "<br>" + mi.getQuestionMm();
        mistakenViewHolder.question.setTypeface(tf);
        mistakenViewHolder.rightAnswer.setTypeface(tf);
        mistakenViewHolder.wrongAnswer.setTypeface(tf);
        mistakenViewHolder.question.setText(Html.fromHtml(question));
        mistakenViewHolder.rightAnswer.setText(mi.getRightAnswer());
        mistakenViewHolder.wrongAnswer.setText(mi.getWrongAnswer());
    }

    @Override
    public MistakenViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_layout_mistaken, viewGroup, false);

        return new MistakenViewHolder(itemView);
    }

    public static class MistakenViewHolder extends RecyclerView.ViewHolder {
        protected TextView question;
        protected TextView rightAnswer;
        protected TextView wrongAnswer;

        public MistakenViewHolder(View v) {
            super(v);
            question =  (TextView) v.findViewById(R.id.txtQuestion);
            rightAnswer = (TextView)  v.findViewById(R.id.txtRightAnswer);
            wrongAnswer = (TextView)  v.findViewById(R.id.txtWrongAnswer);
        }
    }
}
