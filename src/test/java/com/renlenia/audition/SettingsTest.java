/*
 * Drives the Settings tab of HomeActivity. openSettings switches the static tab host to tab 3,
 * openMenu taps a row of the profile menu, and back sends the back key to the settings view; each
 * then drains the main looper so posted work has run. signedInWithPicture uploads a generated
 * 60-pixel PNG to editProfile as a multipart form and stores the returned user as the session, so
 * the profile page loads that picture. The tests cover the name, type and round picture, the menu
 * rows, sharing, About, Privacy, Member of Artists and Contact Us, including its validation and a
 * failed request.
 */
package com.renlenia.audition;

import static com.renlenia.audition.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renlenia.audition.common.Global;
import com.renlenia.audition.common.SessionManager;
import com.renlenia.audition.model.UserMaster;
import com.renlenia.audition.model.UserParse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.StubBackend;

/** Home's Settings tab: the profile page and its menu, sharing, About, Privacy, Member of artists, Contact us. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Home with its Settings tab shown (the profile page). */
    static HomeActivity openSettings() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // mTabHost is a static field, so it is read only after setup has built this activity.
        HomeActivity.mTabHost.setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** The back key on the Settings screen (its own key listener, not the activity's back). */
    static void back(HomeActivity home) {
        // The parent of layout_settings holds the key listener that handles back; dispatching to
        // the activity would reach its own back handling instead.
        View settings = (View) home.findViewById(R.id.layout_settings).getParent();
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the profile page's menu. */
    static void openMenu(HomeActivity home, int row) {
        ListView list = (ListView) home.findViewById(R.id.list_settings);
        // A fresh row view is built for the click, with the row index used as both position and
        // id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A square PNG, 60 pixels wide. */
    static byte[] squarePng() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // ImageIO runs on the JVM, so a plain black 60x60 RGB image can be encoded to PNG bytes
        // without Android.
        ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }

    /** A signed-in user whose picture (portfolio 1 of an artist, profile picture of the industry) is a 60-pixel square. */
    static UserMaster signedInWithPicture(int userType) throws Exception {
        UserMaster user = TestSupport.newUser(userType);
        HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.api("editProfile&uid=" + user.user_id)).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        try (OutputStream out = c.getOutputStream()) {
            // The part name depends on the type: 0 uploads to portf1, and any other type to
            // profilepic. The boundary must match the XyZ in the header, and the body ends with
            // the closing --XyZ--.
            out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"" + (userType == 0 ? "portf1" : "profilepic")
                    + "\"; filename=\"square.png\"\r\n\r\n").getBytes("UTF-8"));
            out.write(squarePng());
            out.write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream())) {
            // The reply holds the updated user, including its new picture field; the first user is
            // taken.
            user = new Gson().fromJson(in, UserParse.class).users.get(0);
        }
        // Set before storing so the saved session reads as signed in.
        user.isLogin = true;
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession(user);
        return user;
    }

    static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * The 60-pixel square came from the backend and was made round by Global.getclip, which draws it
     * three times as large (the legacy graphics that all the tests share draw no pixels to look at).
     */
    static void assertRoundPicture(final ImageView image) throws Exception {
        waitFor(() -> image.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // 60 pixels times 3 gives 180 on each side.
        assertEquals(180, shown.getWidth());
        assertEquals(180, shown.getHeight());
    }

    @Test
    public void profilePageShowsTheArtistRoundPictureAndTheMenu() throws Exception {
        UserMaster user = signedInWithPicture(0);
        HomeActivity home = openSettings();

        // The username is shown upper-cased.
        assertEquals(user.username.toUpperCase(), text(home, R.id.txtusername));
        assertEquals("ARTIST", text(home, R.id.txtusertype));
        assertRoundPicture((ImageView) home.findViewById(R.id.img_profile));
        ListView list = (ListView) home.findViewById(R.id.list_settings);
        // The indexes that openMenu uses below follow this order: 2 is share, 4 About, 5 Contact
        // Us, 6 Privacy Policy and 7 Member of Artists.
        String[] menu = {"Account", "Notifications", "Share App", "Press", "About Us", "Contact Us", "Privacy Policy",
                "Member of Artists"};
        assertEquals(menu.length, list.getAdapter().getCount());
        for (int i = 0; i < menu.length; i++) {
            assertEquals(menu[i], ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtmenu)).getText().toString());
        }
    }

    @Test
    public void profilePageOfAMediaIndustryUserShowsItsTypeAndProfilePicture() throws Exception {
        signedInWithPicture(1);
        HomeActivity home = openSettings();

        assertEquals("MEDIA INDUSTRY", text(home, R.id.txtusertype));
        assertRoundPicture((ImageView) home.findViewById(R.id.img_profile));
    }

    @Test
    public void menuSharesTheAppAndOpensAboutPrivacyAndMemberOfArtists() throws Exception {
        TestSupport.signedIn(0);
        HomeActivity home = openSettings();

        openMenu(home, 2);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // Sharing goes through a chooser that wraps a plain-text ACTION_SEND intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via Audition", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());

        openMenu(home, 4);
        // txtmenu serves as each page's header, so it now holds the About page title.
        assertEquals("ABOUT US", text(home, R.id.txtmenu));
        assertEquals("What is Audition?", text(home, R.id.txtwhat));
        // Goes back to the profile menu, because the next openMenu needs list_settings to be
        // shown.
        back(home);

        openMenu(home, 6);
        assertEquals("PRIVACY POLICY", text(home, R.id.txtmenu));
        assertEquals("What we collect", text(home, R.id.txtwhat));
        back(home);

        openMenu(home, 7);
        assertEquals("MEMBER OF ARTISTS", text(home, R.id.txtmenu));
        // The web view must have loaded the artists' site.
        assertEquals("http://www.cintaa.net/", shadowOf((WebView) home.findViewById(R.id.wvArtist)).getLastLoadedUrl());
    }

    @Test
    public void contactUsSendsTheMessageToContactus() throws Exception {
        UserMaster user = TestSupport.signedIn(0);
        HomeActivity home = openSettings();
        openMenu(home, 5);

        // Name and phone are filled in from the session, so only the concern needs typing.
        assertEquals("Test User", text(home, R.id.edit_name));
        assertEquals("9876543210", text(home, R.id.edit_phone));
        ((EditText) home.findViewById(R.id.edit_concern)).setText("When is the next call? 100% & more");
        // The text contains % and &, so the values below show the request carries them through
        // intact.
        home.findViewById(R.id.btnsend).performClick();

        waitFor(() -> "Thank you, your message has been sent".equals(ShadowToast.getTextOfLatestToast()));
        // The most recent message the backend recorded.
        Map<String, String> got = StubBackend.messages.get(StubBackend.messages.size() - 1);
        assertEquals(user.user_id, got.get("uid"));
        assertEquals("Test User", got.get("name"));
        assertEquals("9876543210", got.get("contact"));
        assertEquals("When is the next call? 100% & more", got.get("message"));
        assertNotNull(home.findViewById(R.id.list_settings)); // back on the profile page
    }

    @Test
    public void contactUsAsksForEveryField() throws Exception {
        TestSupport.signedIn(0);
        HomeActivity home = openSettings();
        openMenu(home, 5);
        // Counted before the click, so the check below proves nothing was sent.
        int sent = StubBackend.messages.size();

        // The concern field is left empty here.
        home.findViewById(R.id.btnsend).performClick();

        assertEquals("Please fill all details", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(sent, StubBackend.messages.size());
    }

    @Test
    public void failedContactUsRequestSaysSo() throws Exception {
        TestSupport.signedIn(0);
        HomeActivity home = openSettings();
        openMenu(home, 5);
        ((EditText) home.findViewById(R.id.edit_concern)).setText("When is the next call?");
        // The flag is static and shared, so finally sets it back even if the wait fails.
        StubBackend.down = true; // the backend can't be reached
        try {
            home.findViewById(R.id.btnsend).performClick();
            // AccountTest.latestAlert gives the message of the latest alert dialog.
            waitFor(() -> Global.REQUEST_FAILED.equals(AccountTest.latestAlert()));
        } finally {
            StubBackend.down = false;
        }
    }
}
