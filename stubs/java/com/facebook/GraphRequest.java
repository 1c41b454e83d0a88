// Stand-in for the Facebook SDK (sign-in and share services can't be had here).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final GraphJSONObjectCallback callback;
    private Bundle parameters;

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers on the main thread with the signed-in identity (only the fields that have values);
     *  with no id given, the request fails: a null object, as the SDK gives on an error. */
    public void executeAsync() {
        final JSONObject me = new JSONObject();
        try {
            for (String key : new String[] {"id", "name", "first_name", "email", "gender"}) {
                String value = FacebookSdk.getIdentity(key);
                if (value != null) {
                    me.put(key, value);
                }
            }
        } catch (JSONException e) {
            throw new FacebookException(e.toString());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = me.has("id") ? me : null;
                callback.onCompleted(answer, new GraphResponse(answer));
            }
        });
    }
}
