package lantarel.com.learningjapanese.interfaces;

import org.json.JSONArray;
import org.json.JSONException;

public interface FacebookGetPost {
    /**
     * refresh tells the receiver whether the results are newer ones from a refresh. JSON parsing
     * errors are passed to the caller.
     */
    void OnCompleted(JSONArray response, boolean refresh) throws JSONException;

}
