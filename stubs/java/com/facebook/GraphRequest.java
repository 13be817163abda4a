// Stand-in for the Facebook SDK's com.facebook.GraphRequest: answers Graph paths from the local Facebook
// service's state (me, me/friends, a game request id) and calls back on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.internal.LocalFacebook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
    private final Callback callback;

    /**
     * The httpMethod argument is ignored, so every request is answered as a GET from local state,
     * while the SDK sends it with the given method.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET,
                response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, null, HttpMethod.GET, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * This stub returns nothing, where the SDK returns a GraphRequestAsyncTask, and the answer is
     * built from local state on the main thread instead of over the network.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response;
            try {
                response = answer();
            } catch (JSONException e) {
                response = new GraphResponse(null, new FacebookRequestError(1, e.getMessage()));
            }
            if (callback != null) {
                callback.onCompleted(response);
            }
        });
    }

    private GraphResponse answer() throws JSONException {
        if (accessToken == null || accessToken.isExpired()) {
            return new GraphResponse(null, new FacebookRequestError(190, "Error validating access token"));
        }
        if (graphPath.equals("me")) {
            JSONObject user = LocalFacebook.user(accessToken.getUserId());
            if (!accessToken.getPermissions().contains("email")) {
                user.remove("email");
            }
            JSONObject me = new JSONObject();
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                if (user.has(field.trim())) {
                    me.put(field.trim(), user.get(field.trim()));
                }
            }
            return new GraphResponse(me, null);
        }
        if (graphPath.equals("me/friends")) {
            JSONArray data = new JSONArray();
            int total = 0;
            if (accessToken.getPermissions().contains("user_friends")) {
                Object limit = parameters.get("limit");
                int max = limit != null ? Integer.parseInt(String.valueOf(limit)) : 25;
                synchronized (LocalFacebook.friends) {
                    total = LocalFacebook.friends.length();
                    for (int i = 0; i < total && i < max; i++) {
                        data.put(LocalFacebook.friends.get(i));
                    }
                }
            }
            return new GraphResponse(new JSONObject().put("data", data)
                    .put("summary", new JSONObject().put("total_count", total)), null);
        }
        // Any other path is looked up only among sent game requests, where the SDK passes any path
        // to Graph.
        JSONObject request = LocalFacebook.requests.get(graphPath);
        if (request == null) {
            return new GraphResponse(null, new FacebookRequestError(100,
                    "Unsupported get request. Object with ID '" + graphPath + "' does not exist"));
        }
        return new GraphResponse(new JSONObject(request.toString()), null);
    }
}
