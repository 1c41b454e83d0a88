/*
 * Tests sharing an audition from both detail screens: the fragment opened from Home's list, and
 * DetailsActivity. newAudition signs a user in and posts an audition with a thumbnail by another
 * user, and detailsOf waits for its title in Home's list and taps it. Facebook sharing is checked
 * through the alert title, a toast, the clipboard text and the photo recorded in
 * ShareDialog.lastShown. Twitter sharing is checked through the sign-in activity's web view, the
 * stored preferences, and the tweets the Twitter server reports over HTTP, matched by text and by
 * thumbnail size.
 */
package com.renlenia.audition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlenia.audition.common.Singleton;
import com.renlenia.audition.model.AuditionMaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Sharing an audition on Facebook (stand-in) and Twitter (twitter4j against its stand-in). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** A new audition (with its thumb) by another user, for a signed-in user. */
    static AuditionMaster newAudition() throws Exception {
        // The viewer is a type 0 user, while the audition belongs to a fresh type 1 user.
        TestSupport.signedIn(0);
        return BrowseAuditionsTest.newAuditionWithThumb(TestSupport.newUser(1).user_id, "Share " + System.nanoTime(),
                "Pune", "2031-07-04");
    }

    /** Home's audition list with the audition tapped: its details fragment. */
    static HomeActivity detailsOf(AuditionMaster audition) throws Exception {
        String title = audition.title;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = (ListView) home.findViewById(R.id.list_auditions);
        // Titles appear upper-cased and only once the list has loaded, so this polls before
        // looking up the row index.
        TestSupport.waitFor(() -> TestSupport.rows(list, "").contains(title.toUpperCase()));
        int row = TestSupport.rows(list, "").indexOf(title.toUpperCase());
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        // The Twitter button shows up only once the details fragment is in the view.
        TestSupport.waitFor(() -> home.findViewById(R.id.btntwitter) != null);
        return home;
    }

    static String shareText(AuditionMaster a) {
        // The date must equal the one newAudition passes; both the clipboard and the tweet checks
        // compare against this exact text.
        return "\n Title :" + a.title + "\nRole :Film\nDate :2031-07-04";
    }

    static void assertSharedOnFacebook(AuditionMaster audition) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Share on Facebook", shadowOf(dialog).getTitle().toString());
        assertEquals("Text copied to clipboard", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shareText(audition), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // lastShown is static and cleared before each click, so a share left over from an earlier
        // click cannot pass this check.
        Bitmap photo = ((SharePhotoContent) ShareDialog.lastShown).getPhotos().get(0).getBitmap();
        assertEquals(60, photo.getWidth());
        // A pixel inside the 60-pixel-wide thumb must carry the thumb's color, which shows the
        // photo is the audition's own image.
        assertEquals(BrowseAuditionsTest.THUMB_COLOR, photo.getPixel(30, 20));
    }

    @Test
    public void sharesOnFacebookFromBothDetailScreens() throws Exception {
        AuditionMaster audition = newAudition();
        HomeActivity home = detailsOf(audition);
        ShareDialog.lastShown = null;
        home.findViewById(R.id.btnfb).performClick();
        assertSharedOnFacebook(audition);

        // DetailsActivity is built without extras and reads its audition from the Singleton.
        Singleton.GetInstance().setAuditionMaster(audition); // as Search, Filter and My auditions do
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        // Cleared so the latest dialog is this screen's, not the one from the first share.
        ShadowAlertDialog.reset();
        ShareDialog.lastShown = null;
        details.findViewById(R.id.btnfb).performClick();
        assertSharedOnFacebook(audition);
    }

    /** What the Twitter stand-in received (it may run in another class loader than this test's). */
    static List<Map<String, Object>> tweets() throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL("http://twitter.example/twitter/received").openStream())) {
            // Gson reads JSON numbers inside generic maps as doubles, which is why tweeted casts
            // mediaBytes to Number.
            return new Gson().fromJson(in, new TypeToken<List<Map<String, Object>>>() {}.getType());
        }
    }

    static int thumbBytes(AuditionMaster a) throws Exception {
        // Fetches the thumbnail by its image name, so its byte count can be compared with the
        // media a tweet carried.
        try (InputStream in = new URL("http://projects.example/audition/thumbs/" + a.image).openStream()) {
            return in.readAllBytes().length;
        }
    }

    static boolean tweeted(AuditionMaster a) throws Exception {
        for (Map<String, Object> t : tweets()) {
            // A tweet counts only if both its text and its uploaded media size match.
            if (shareText(a).equals(t.get("text")) && ((Number) t.get("mediaBytes")).intValue() == thumbBytes(a)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void signsInToTwitterThenTweetsTheAuditionWithItsThumb() throws Exception {
        AuditionMaster audition = newAudition();
        HomeActivity home = detailsOf(audition);
        home.findViewById(R.id.btntwitter).performClick();
        // The toast appears even before sign-in.
        assertEquals("Tweeting your audition...", ShadowToast.getTextOfLatestToast());

        // not signed in yet: the Twitter sign-in opens and shows the authorize page
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(TwitterLoginActivity.class.getName(), request.intent.getComponent().getClassName());
        TwitterLoginActivity login = Robolectric.buildActivity(TwitterLoginActivity.class, request.intent).setup().get();
        // The web view is the only child of the content view.
        WebView web = (WebView) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String page;
        // The \A delimiter makes the first token the whole page.
        try (Scanner in = new Scanner(new URL(shadowOf(web).getLastLoadedUrl()).openStream()).useDelimiter("\\A")) {
            page = in.next();
        }
        // the user follows the page's "Authorize app" link, which leads to the callback
        Matcher link = Pattern.compile("href=\"([^\"]*)\"").matcher(page);
        assertTrue(link.find());
        assertTrue(link.group(1).startsWith(TwitterLoginActivity.CALLBACK_URL));
        // Calling the client directly stands for following the link; true means the client handles
        // the callback URL itself instead of loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));

        // Sign-in finishes asynchronously, so this polls until the activity is finishing.
        TestSupport.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Intent result = shadowOf(login).getResultIntent();
        assertTrue(result.getBooleanExtra("login", false));
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("AuditionApp_pref", 0);
        assertTrue(prefs.getBoolean("is_twitter_loggedin", false));
        assertTrue(prefs.getString("oauth_token", "").startsWith("1-access-"));
        assertTrue(prefs.getString("oauth_token_secret", "").startsWith("access-secret-"));

        // back on the details, the same button now tweets
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, result);
        home.findViewById(R.id.btntwitter).performClick();
        // The tweet is sent in the background, so this waits for the success toast.
        TestSupport.waitFor(() -> "Your Audition tweeted.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(tweeted(audition));
    }

    @Test
    public void detailsActivityTweetsAtOnceWhenSignedInToTwitter() throws Exception {
        AuditionMaster audition = newAudition();
        // Fills the preferences as a finished sign-in leaves them; commit writes them before the
        // activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("AuditionApp_pref", 0).edit()
                .putString("oauth_token", "1-access-1").putString("oauth_token_secret", "access-secret-1")
                .putBoolean("is_twitter_loggedin", true).commit();
        Singleton.GetInstance().setAuditionMaster(audition);

        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        details.findViewById(R.id.btntwitter).performClick();
        // Checked right after the click, with no wait.
        assertEquals("Your Audition tweeted.", ShadowToast.getTextOfLatestToast());
        assertTrue(tweeted(audition));
    }
}
