// Stand-in for the Facebook SDK (sign-in and share services can't be had here).
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
