// Stand-in for the Facebook SDK (sign-in and share services can't be had here).
package com.facebook;

import java.util.ArrayList;

public class Profile {

    private static Profile current;

    private final String id;
    private final String firstName;
    private final String name;

    public Profile(String id, String firstName, String name) {
        this.id = id;
        this.firstName = firstName;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        // Tells every live tracker at once, even for an unchanged profile, which the SDK skips.
        for (ProfileTracker tracker : new ArrayList<ProfileTracker>(ProfileTracker.live)) {
            tracker.onCurrentProfileChanged(old, profile);
        }
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getName() {
        return name;
    }
}
