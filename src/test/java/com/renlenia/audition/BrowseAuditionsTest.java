package com.renlenia.audition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renlenia.audition.common.Global;
import com.renlenia.audition.common.Singleton;
import com.renlenia.audition.model.AuditionMaster;
import com.renlenia.audition.model.AuditionParse;
import com.renlenia.audition.model.UserMaster;

import org.apache.http.HttpResponse;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import backend.StubBackend;

/** The auditions tab's list, its filters, an audition's details and its images. */
@RunWith(RobolectricTestRunner.class)
public class BrowseAuditionsTest {

    static final int THUMB_COLOR = Color.rgb(200, 30, 60);

    /** A date relative to today, as the backend keeps it. */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** An audition created by uid through new_audition's multipart form, with a 60x40 thumb image. */
    static AuditionMaster newAuditionWithThumb(String uid, String title, String venue, String date) throws Exception {
        TestSupport.api("");
        Bitmap thumb = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        thumb.eraseColor(THUMB_COLOR);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.PNG, 100, png);

        MultipartEntity form = new MultipartEntity();
        String[][] fields = {{"api", "new_audition"}, {"uid", uid}, {"title", title}, {"venue", venue}, {"date", date},
                {"time", "10:30AM"}, {"details", "Bring a monologue"}, {"cname", "Ravi"}, {"cnumber", "9876543210"},
                {"age", "21-30years"}, {"gender", "1"}, {"app_for", "Lead Role"}, {"aud_for", "Film"}};
        for (String[] f : fields) {
            form.addPart(f[0], new StringBody(f[1], StandardCharsets.UTF_8));
        }
        form.addPart("thumb", new ByteArrayBody(png.toByteArray(), "image/png", "thumb.png"));
        HttpPost post = new HttpPost("http://app.example/audition/api.php");
        post.setEntity(form);
        HttpResponse response = new DefaultHttpClient().execute(post);
        try (InputStreamReader in = new InputStreamReader(response.getEntity().getContent())) {
            return new Gson().fromJson(in, AuditionParse.class).list.get(0);
        }
    }

    /** The text a view of the screen shows (in the auditions tab: of its page). */
    static String text(Activity activity, int id) {
        View view = activity.findViewById(R.id.layout_frame);
        view = view != null ? view : activity.findViewById(android.R.id.content);
        TextView text = (TextView) view.findViewById(id);
        return text == null ? null : text.getText().toString();
    }

    /** The bitmap an image view shows, once it shows one. */
    static Bitmap shown(ImageView image) throws Exception {
        TestSupport.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    static void assertShowsAllFields(Activity screen, String title, String venue) {
        assertEquals(title.toUpperCase(), text(screen, R.id.title));
        assertEquals("ROLE: FILM", text(screen, R.id.txtrole_name));
        assertEquals("VENUE: " + venue.toUpperCase(), text(screen, R.id.txtvenue));
        assertEquals("Jul 4", text(screen, R.id.txtdate));
        assertEquals("10:30AM", text(screen, R.id.txttime));
        assertEquals("FILM", text(screen, R.id.audition_for));
        assertEquals("21-30YEARS", text(screen, R.id.age));
        assertEquals("FEMALE", text(screen, R.id.tvGender));
        assertEquals("LEAD ROLE", text(screen, R.id.application_for));
        assertEquals("Bring a monologue", text(screen, R.id.txt_details));
        assertEquals("Ravi", text(screen, R.id.txtcontact_name));
        assertEquals("9876543210", text(screen, R.id.txtcontact_num));
    }

    /** The progress dialog just shown gives way to the alert that the request failed. */
    static void assertRequestFailedShown() throws Exception {
        TestSupport.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(Global.REQUEST_FAILED, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void listsAuditionsAndFiltersThemByDayAndVenue() throws Exception {
        UserMaster user = TestSupport.signedIn(0);
        String n = String.valueOf(System.nanoTime());
        newAuditionWithThumb(user.user_id, "Today " + n, "Pune Hall " + n, day(0));
        newAuditionWithThumb(user.user_id, "Past " + n, "Goa Studio " + n, day(-3));
        newAuditionWithThumb(user.user_id, "Next " + n, "Pune Hall " + n, day(5));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final ListView list = (ListView) home.findViewById(R.id.list_auditions);
        TestSupport.waitFor(() -> TestSupport.rows(list, "").contains("NEXT " + n));
        List<String> all = TestSupport.rows(list, "");
        assertTrue(all.containsAll(Arrays.asList("TODAY " + n, "PAST " + n, "NEXT " + n)));

        ((RadioButton) home.findViewById(R.id.rd_today)).performClick();
        TestSupport.waitFor(() -> !TestSupport.rows(list, "").contains("NEXT " + n));
        assertTrue(TestSupport.rows(list, "").contains("TODAY " + n));
        assertTrue(!TestSupport.rows(list, "").contains("PAST " + n));

        ((RadioButton) home.findViewById(R.id.rd_previous)).performClick();
        TestSupport.waitFor(() -> TestSupport.rows(list, "").contains("PAST " + n));
        assertTrue(!TestSupport.rows(list, "").contains("TODAY " + n));
        assertTrue(!TestSupport.rows(list, "").contains("NEXT " + n));

        ((RadioButton) home.findViewById(R.id.rd_recent)).performClick();
        TestSupport.waitFor(() -> TestSupport.rows(list, "").size() == all.size());

        EditText search = (EditText) home.findViewById(R.id.edit_audition_filter);
        search.performClick();
        search.setText("pune hall " + n);
        ListView filtered = (ListView) home.findViewById(R.id.list_auditions_filter);
        TestSupport.waitFor(() -> TestSupport.rows(filtered, "").size() == 2);
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(TestSupport.rows(filtered, "").containsAll(Arrays.asList("TODAY " + n, "NEXT " + n)));

        // a tap on a row of the venue search opens that row's audition
        int next = TestSupport.rows(filtered, "").indexOf("NEXT " + n);
        filtered.performItemClick(filtered.getAdapter().getView(next, null, filtered), next, 0);
        TestSupport.waitFor(() -> ("NEXT " + n).equals(text(home, R.id.title)));
    }

    @Test
    public void aTappedRowShowsTheAuditionWithItsThumbAndSavesIt() throws Exception {
        TestSupport.signedIn(0);
        UserMaster maker = TestSupport.newUser(1);
        String title = "Lead " + System.nanoTime(), venue = "Mumbai Studio " + System.nanoTime();
        newAuditionWithThumb(maker.user_id, title, venue, "2031-07-04");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = (ListView) home.findViewById(R.id.list_auditions);
        TestSupport.waitFor(() -> TestSupport.rows(list, "").contains(title.toUpperCase()));
        int row = TestSupport.rows(list, "").indexOf(title.toUpperCase());
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        TestSupport.waitFor(() -> home.findViewById(R.id.txtsave_my_audition) != null);

        assertShowsAllFields(home, title, venue);
        Bitmap thumb = shown((ImageView) home.findViewById(R.id.layout_frame).findViewById(R.id.img_thumb));
        assertEquals(60, thumb.getWidth());
        assertEquals(THUMB_COLOR, thumb.getPixel(30, 20));

        home.findViewById(R.id.txtsave_my_audition).performClick();
        TestSupport.waitFor(() -> "Audition Saved".equals(ShadowToast.getTextOfLatestToast()));
        // saved once: saving again brings the server's refusal in an alert
        home.findViewById(R.id.txtsave_my_audition).performClick();
        TestSupport.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("Audition already saved",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void detailsActivityShowsTheAuditionItIsGivenAndSavesIt() throws Exception {
        TestSupport.signedIn(0);
        String title = "Dancer " + System.nanoTime(), venue = "Delhi Hall";
        AuditionMaster audition = newAuditionWithThumb(TestSupport.newUser(1).user_id, title, venue, "2031-07-04");
        Singleton.GetInstance().setAuditionMaster(audition); // as Search, Filter and My auditions do

        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        assertShowsAllFields(details, title, venue);
        assertEquals(THUMB_COLOR, shown((ImageView) details.findViewById(R.id.img_thumb)).getPixel(30, 20));

        details.findViewById(R.id.txtsave_my_audition).performClick();
        TestSupport.waitFor(() -> "Audition Saved".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withTheNetworkDownLoadingAndSavingSayTheRequestFailed() throws Exception {
        AuditionMaster audition = ShareTest.newAudition();
        HomeActivity home = ShareTest.detailsOf(audition);
        Singleton.GetInstance().setAuditionMaster(audition);
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        StubBackend.down = true; // the backend can't be reached
        try {
            home.findViewById(R.id.txtsave_my_audition).performClick();
            assertRequestFailedShown();
            details.findViewById(R.id.txtsave_my_audition).performClick();
            assertRequestFailedShown();
            Robolectric.buildActivity(HomeActivity.class).setup(); // the Auditions tab loads the list
            assertRequestFailedShown();
        } finally {
            StubBackend.down = false;
        }
    }
}
