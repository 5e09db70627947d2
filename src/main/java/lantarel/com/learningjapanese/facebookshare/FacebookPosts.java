package lantarel.com.learningjapanese.facebookshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import lantarel.com.learningjapanese.interfaces.FacebookGetPost;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Pages through posts of a fixed Graph path. Each page's data array goes to the context, which
 * must implement FacebookGetPost or the cast in the callback fails.
 */
public class FacebookPosts {

    public Context context;
    GraphRequest request;
    GraphRequest nextRequest;
    GraphRequest prevRequest;
    boolean lastPageLoaded;

    /**
     * Callback direction: ALL updates both paging requests, while NEXT and PREV update only their
     * own.
     */
    final int ALL=0,NEXT=1,PREV=2;

    public FacebookPosts(Context context) {
        this.request = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), "416761701851816/posts", fbGraphCallBack(ALL));
        this.context = context;
    }

    public GraphRequest getNextRequest() {
        return nextRequest;
    }

    public void setNextRequest(GraphRequest nextRequest) {
        // Null comes with the last page: the earlier request is kept, and no further page is
        // fetched.
        lastPageLoaded = nextRequest == null;
        if (nextRequest != null) this.nextRequest = nextRequest;
    }

    public GraphRequest getPrevRequest() {
        return prevRequest;
    }

    public void setPrevRequest(GraphRequest prevRequest) {
        if (prevRequest != null) this.prevRequest = prevRequest;
    }

    /**
     * Both fetch methods reuse the one base request and replace its parameters each time.
     */
    public void getPostCount(String since){
        Bundle param = new Bundle();
        param.putString("fields","id");
        param.putString("since",since);
        param.putString("limit","11");
        request.setParameters(param);
        request.executeAsync();
    }

    public void getPostsDetail(){
        Bundle param = new Bundle();
        param.putString("fields","id,created_time,message,story,picture");
        param.putString("limit","10");
        request.setParameters(param);
        request.executeAsync();
    }

    public static Intent getOpenFbPostIntent(Context context, String postId) {
        try {
            // Check if the Facebook app is installed
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            //Yes it is, so open by post id.
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://post/" + postId));
        } catch (Exception e) {
            //Facebook app isn't installed, so return a web url for the post
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://touch.facebook.com/post/" + postId));
        }
    }

    public void NextPostsDetail() {
        // Past the last page the receiver gets null at once, as after an error. With no stored
        // next request, this falls back to loading the first page.
        if (lastPageLoaded) {
            try {
                ((FacebookGetPost) context).OnCompleted(null, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (getNextRequest() == null){//when no next
            getPostsDetail();
        }else {
            nextRequest.setCallback(fbGraphCallBack(NEXT));
            nextRequest.executeAsync();
        }
    }

    public void PrevPostsDetail() {
        if (getPrevRequest() == null){
            getPostsDetail();
        }else {
            prevRequest.setCallback(fbGraphCallBack(PREV));
            prevRequest.executeAsync();
        }
    }

    private GraphRequest.Callback fbGraphCallBack(final int direction){
        return new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                JSONArray fbPost;
                // Error code -1 shows a connectivity message and the listed codes an
                // authentication message; other codes show nothing. In every error case the
                // listener receives null.
                if (response.getError() != null) {
                    switch (response.getError().getErrorCode()) {
                        case -1:
                            Toast.makeText(context, "Please check if internet available!", Toast.LENGTH_SHORT).show();
                            break;
                        case 458:
                        case 459:
                        case 460:
                        case 463:
                        case 464:
                        case 467:
                            Toast.makeText(context, "Authentication Error", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }

                    try {
                        //send null
                        ((FacebookGetPost) context).OnCompleted(null, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {//when no error occurs, update the paging requests
                    // A direction with no further page yields null, and the setters below then
                    // keep the old request; a null next marks the last page.
                    GraphRequest nextReq = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
                    GraphRequest prevReq = response.getRequestForPagedResults(GraphResponse.PagingDirection.PREVIOUS);

                    switch (direction){
                        case ALL:
                        setNextRequest(nextReq);
                        setPrevRequest(prevReq);
                            break;
                        case NEXT:
                            setNextRequest(nextReq);
                            break;
                        case PREV:
                            setPrevRequest(prevReq);
                            break;
                    }

                    try {
                        // If the response has no data array, this throws JSONException and the
                        // listener is not called.
                        fbPost = response.getJSONObject().getJSONArray("data");
                        // A page fetched through the previous-page request is a refresh.
                        ((FacebookGetPost) context).OnCompleted(fbPost, direction == PREV);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }
}
