// Stand-in for the Facebook SDK (sign-in and share services can't be had here).
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {

    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
