package lantarel.com.learningjapanese.interfaces;

import org.json.JSONArray;
import org.json.JSONException;

public interface FacebookGetPost {
    /**
     * hasMore tells the receiver whether more results follow. JSON parsing errors are passed to
     * the caller.
     */
    void OnCompleted(JSONArray response, boolean hasMore) throws JSONException;

}
