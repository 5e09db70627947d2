/*
 * Shows the Facebook page feed in a RecyclerView, with pull-to-refresh for newer posts and
 * scroll-to-end loading for older ones. Each request goes through FacebookPosts, which calls
 * OnCompleted with a JSON array that Gson turns into FacebookPost objects. Refreshed posts go to
 * the front of the list and further pages to the end. The loading flag keeps requests from
 * overlapping: it is set before each call and cleared in OnCompleted. Opening the screen also
 * resets MainActivity's new-post count and stores the current time as the last news check.
 */
package lantarel.com.learningjapanese.activities;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.gson.Gson;

import lantarel.com.learningjapanese.R;
import lantarel.com.learningjapanese.adapters.NotifyAdapter;
import lantarel.com.learningjapanese.data.model.FacebookPost;
import lantarel.com.learningjapanese.facebookshare.FacebookPosts;
import lantarel.com.learningjapanese.interfaces.FacebookGetPost;
import lantarel.com.learningjapanese.util.PrefUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

public class NotifyActivity extends BaseActivity implements FacebookGetPost,
        SwipeRefreshLayout.OnRefreshListener {

    LinearLayoutManager llm;
    ArrayList<FacebookPost> posts;
    NotifyAdapter adapter;
    FacebookPosts fbObj;
    SwipeRefreshLayout swipeRefreshLayout;
    boolean loading;
    ImageView loadingText;
    Animation animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_notify);
        loadingText = (ImageView) findViewById(R.id.noti_load_more);

        fbObj = new FacebookPosts(this);
        startRefreshingAnimate();
        MainActivity.newPostCount = 0;
        llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new NotifyAdapter();

        RecyclerView recycler = (RecyclerView) findViewById(R.id.notify_recycler);
        recycler.setAdapter(adapter);
        recycler.getItemAnimator().setAddDuration(1000);
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(llm);
        recycler.addOnScrollListener(scrollListener);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.default_app_color);
        swipeRefreshLayout.setRefreshing(false);

        loading = true;
        // Stored in milliseconds; MainActivity divides it by 1000 when it asks for posts newer
        // than this check.
        PrefUtils.setLastNewsCheck(this,System.currentTimeMillis());
        fbObj.getPostsDetail();
    }

    private void startRefreshingAnimate(){
        animation = AnimationUtils.loadAnimation(this,R.anim.rotate);
        animation.setRepeatMode(Animation.RESTART);
        loadingText.setVisibility(View.VISIBLE);
        loadingText.startAnimation(animation);
    }

    @Override
    public void OnCompleted(JSONArray data, boolean refresh) throws JSONException {
        loading = false;
        swipeRefreshLayout.setRefreshing(false);
        loadingText.setVisibility(View.GONE);
        loadingText.clearAnimation();

        if(data != null) {
            Gson gson = new Gson();
            FacebookPost newPosts[] = gson.fromJson(data.toString(), FacebookPost[].class);
            // Arrays.asList is fixed-size, so it is copied into an ArrayList that the addAll calls
            // can grow.
            ArrayList<FacebookPost> postList = new ArrayList<FacebookPost>(Arrays.asList(newPosts));
            // An empty page leaves both the list and the adapter untouched.
            if (postList.size() != 0) {
                if (posts == null) {
                    posts = postList;
                } else {
                    if (refresh) {
                        // Index 0 puts newer posts above the existing ones; for example, existing
                        // [A, B] plus refreshed [X] gives [X, A, B].
                        posts.addAll(0, postList); // for refreshing
                    } else {
                        posts.addAll(postList); // for loadMore
                    }
                }
                // The same list instance is handed to the adapter after every change.
                adapter.setData(posts);
            }
        }

    }


    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (!loading) {
                // Loads the next page only when the last post is the last visible item, for
                // example position 24 when there are 25 posts.
                if (llm.getChildCount() != 0 && llm.findLastVisibleItemPosition() == posts.size() - 1) {
                    loading = true;
                    startRefreshingAnimate();
                    fbObj.NextPostsDetail();
                }
            }
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Pull-to-refresh is enabled only while the first item is fully visible, so a downward
            // swipe in the middle of the list scrolls instead.
            swipeRefreshLayout.setEnabled(llm.findFirstCompletelyVisibleItemPosition() == 0);
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    @Override
    public void onRefresh() {
        if (!loading) {
            loading = true;
            swipeRefreshLayout.setRefreshing(true);
            fbObj.PrevPostsDetail();
        }
    }

}
