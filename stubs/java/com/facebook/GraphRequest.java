// Stand-in for the Facebook SDK's Graph request: a real HTTP GET of the Graph address given by
// the setting facebook.graph.url, its JSON answer handed to the callback on the main thread.
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private Bundle parameters;
    private Callback callback;

    GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, null, callback);
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Runs the request on a background thread and calls back on the main thread. */
    public void executeAsync() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GraphResponse response = executeAndWait();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCompleted(response);
                        }
                    }
                });
            }
        }).start();
    }

    public GraphResponse executeAndWait() {
        // The address is the base URL plus the path exactly as given. The SDK's request adds a
        // Graph API version segment to the path, which this stub does not.
        Uri.Builder uri = Uri.parse(graphPath.startsWith("http") ? graphPath
                : FacebookSdk.getGraphUrl() + "/" + graphPath).buildUpon();
        for (String key : parameters.keySet()) {
            uri.appendQueryParameter(key, String.valueOf(parameters.get(key)));
        }
        if (accessToken != null && Uri.parse(graphPath).getQueryParameter("access_token") == null) {
            uri.appendQueryParameter("access_token", accessToken.getToken());
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            JSONObject json = new JSONObject(read(in));
            if (status < 400) {
                return new GraphResponse(this, json, null);
            }
            JSONObject error = json.optJSONObject("error");
            return new GraphResponse(this, null, new FacebookRequestError(
                    error == null ? status : error.optInt("code", status),
                    error == null ? "HTTP " + status : error.optString("message")));
        } catch (IOException | JSONException e) {
            return new GraphResponse(this, null, new FacebookRequestError(-1, e.toString()));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
