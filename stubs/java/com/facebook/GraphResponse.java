// Stand-in for the Facebook SDK's Graph response, with paging through paging.next/previous.
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {
    public enum PagingDirection { NEXT, PREVIOUS }

    private final GraphRequest request;
    private final JSONObject json;
    private final FacebookRequestError error;

    GraphResponse(GraphRequest request, JSONObject json, FacebookRequestError error) {
        this.request = request;
        this.json = json;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return json;
    }

    public FacebookRequestError getError() {
        return error;
    }

    /** The request for the page the response's paging block points at, or null if there is none. */
    public GraphRequest getRequestForPagedResults(PagingDirection direction) {
        JSONObject paging = json == null ? null : json.optJSONObject("paging");
        String url = paging == null ? null
                : paging.optString(direction == PagingDirection.NEXT ? "next" : "previous", null);
        if (url == null || url.isEmpty()) {
            return null;
        }
        return new GraphRequest(request.getAccessToken(), url, null, request.getCallback());
    }
}
