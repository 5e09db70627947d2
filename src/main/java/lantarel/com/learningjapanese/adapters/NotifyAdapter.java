/*
 * Shows a list of FacebookPost entries as cards with a date, message, story and picture, and opens
 * the post when its card is tapped. setData swaps in a new list, and onCreateViewHolder inflates
 * card_notify so the holder can look up its views once. onBindViewHolder then fills those views
 * from the post at that position. getItemCount treats a missing list as empty.
 */
package lantarel.com.learningjapanese.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import lantarel.com.learningjapanese.R;
import lantarel.com.learningjapanese.data.model.FacebookPost;
import lantarel.com.learningjapanese.facebookshare.FacebookPosts;

import java.util.List;

public class NotifyAdapter extends RecyclerView.Adapter<NotifyAdapter.ViewHolder> {

    /**
     * Held by the reference passed to setData; it is null until the first list arrives.
     */
    private List<FacebookPost> posts;

    /**
     * Replaces the whole list, and null is allowed, in which case getItemCount() returns 0. The
     * whole data set is announced as changed, so rows already shown are bound again.
     */
    public void setData(List<FacebookPost> posts) {
        this.posts = posts;
        if(this.posts != null)
            notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        CardView c = (CardView)LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_notify, parent, false);

        return new ViewHolder(c);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Context context = holder.message.getContext();
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "ZawgyiOne.ttf");
        FacebookPost cur_post = posts.get(position);
        // Keeps only the part of created_time before the first "T"; a value with no "T" is shown
        // whole.
        String[] date_time = cur_post.created_time.split("T");
        holder.created.setText(date_time[0]);
        holder.message.setText(cur_post.message);
        holder.message.setTypeface(tf);
        holder.story.setText(cur_post.story);
        holder.story.setTypeface(tf);

        // Picasso fetches the picture URL and fills the image view when the download finishes, so
        // binding does not wait for it.
        Picasso.with(context).load(cur_post.picture).into(holder.image);
        // The listener captures the bound position, and the id is read from the list only at tap
        // time, so the list must still hold that position then.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = FacebookPosts.getOpenFbPostIntent(context, getId(position));
                context.startActivity(i);
            }
        });
    }

    /**
     * Throws if posts is null or position lies outside the list.
     */
    public String getId(int position){
        return posts.get(position).id;
    }
    @Override
    public int getItemCount() {
        return posts == null? 0: posts.size();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter; it looks up the
     * card's views once.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected CardView cardView;
        protected RelativeLayout layout;
        protected ImageView image;
        protected TextView created;
        protected TextView message;
        protected TextView story;

        public ViewHolder(CardView v) {
            super(v);
            cardView =  v ;
            layout = (RelativeLayout) cardView.findViewById(R.id.notify_card);
            image = (ImageView)cardView.findViewById(R.id.notify_image);
            created = (TextView) cardView.findViewById(R.id.notify_created);
            message = (TextView) cardView.findViewById(R.id.notify_message);
            story = (TextView) cardView.findViewById(R.id.notify_story);
        }

    }
}
