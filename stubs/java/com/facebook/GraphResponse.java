// Stand-in for the Facebook SDK's com.facebook.GraphResponse: a Graph answer, either a JSON object or an error.
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;
    private final FacebookRequestError error;

    GraphResponse(JSONObject jsonObject, FacebookRequestError error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    /** The body as sent: the object, or {"error":{"code","message"}}. */
    public String getRawResponse() {
        if (error == null) {
            return jsonObject.toString();
        }
        try {
            return new JSONObject().put("error", new JSONObject()
                    .put("code", error.getErrorCode()).put("message", error.getErrorMessage())).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "{Response: graphObject: " + jsonObject + ", error: " + error + "}";
    }
}
