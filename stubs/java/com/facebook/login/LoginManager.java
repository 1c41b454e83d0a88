// Stand-in for the Facebook SDK (sign-in and share services can't be had here).
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** Signs in the identity of the setting (see FacebookSdk.getIdentity); LoginButton calls it. */
    public void logIn() {
        String id = FacebookSdk.getIdentity("id");
        AccessToken token = new AccessToken("stand-in-token-" + id, id);
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(id, FacebookSdk.getIdentity("first_name"), FacebookSdk.getIdentity("name")));
        if (callback != null) {
            callback.onSuccess(new LoginResult(token));
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
