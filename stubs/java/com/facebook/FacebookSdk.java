// Stand-in for the Facebook SDK (sign-in and share services can't be had here).
package com.facebook;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public final class FacebookSdk {

    private static Properties identity;

    public static void sdkInitialize(Context context) {
    }

    /** The signed-in person's field: facebook.properties on the class path, overridden by
     *  the system property facebook.&lt;key&gt;; null when empty (Facebook gave none). */
    public static synchronized String getIdentity(String key) {
        if (identity == null) {
            identity = new Properties();
            try {
                InputStream in = FacebookSdk.class.getClassLoader().getResourceAsStream("facebook.properties");
                if (in != null) {
                    identity.load(in);
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String value = System.getProperty("facebook." + key, identity.getProperty(key));
        return value == null || value.isEmpty() ? null : value;
    }
}
