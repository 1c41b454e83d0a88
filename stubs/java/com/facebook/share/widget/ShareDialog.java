// Stand-in for the Facebook SDK (sign-in and share services can't be had here).
package com.facebook.share.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {

    public enum Mode {
        AUTOMATIC
    }

    /** The content of the last dialog shown, for tests. */
    public static ShareContent lastShown;

    private Activity activity;
    private Fragment fragment;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public ShareDialog(Fragment fragment) {
        this.fragment = fragment;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    /** Shows plainly what would be posted: the photos, in a dialog titled "Share on Facebook". */
    public void show(ShareContent content, Mode mode) {
        lastShown = content;
        Activity host = activity != null ? activity : fragment.getActivity();
        LinearLayout photos = new LinearLayout(host);
        photos.setOrientation(LinearLayout.VERTICAL);
        if (content instanceof SharePhotoContent) {
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
                ImageView image = new ImageView(host);
                image.setImageBitmap(photo.getBitmap());
                photos.addView(image);
            }
        }
        new AlertDialog.Builder(host)
                .setTitle("Share on Facebook")
                .setView(photos)
                .setPositiveButton("OK", null)
                .show();
    }
}
