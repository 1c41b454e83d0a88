// Stand-in for the Facebook SDK (sign-in and share services can't be had here).
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {

    static final List<ProfileTracker> live = new ArrayList<ProfileTracker>();

    public ProfileTracker() {
        startTracking();
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        if (!live.contains(this)) {
            live.add(this);
        }
    }

    public void stopTracking() {
        live.remove(this);
    }

    public boolean isTracking() {
        return live.contains(this);
    }
}
