// Stand-in for the Facebook SDK (sign-in and share services can't be had here).
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ProfilePictureView extends FrameLayout {

    private final TextView label;
    private String profileId;

    public ProfilePictureView(Context context) {
        this(context, null);
    }

    public ProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
        // Shows the id as text, where the SDK view loads that profile's picture.
        label.setText(profileId);
    }

    public String getProfileId() {
        return profileId;
    }
}
