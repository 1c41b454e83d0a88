/*
 * Exercises searching and filtering auditions end to end under Robolectric. Each test signs a user
 * in and posts auditions to the backend over HTTP, tagged with a word unique to the test so only
 * its own rows can match. It then drives Home's toolbar, the search screen, the filter dialog, or
 * FilterResultActivity directly, and checks which titles the result list shows. Tapping a row must
 * open DetailsActivity with that title. The last test sets the static StubBackend.down flag and
 * restores it in finally, so later tests still reach the backend.
 */
package com.renlenia.audition;

import static com.renlenia.audition.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renlenia.audition.common.Singleton;
import com.renlenia.audition.model.UserMaster;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class SearchFilterTest {

    /** Clicks the toolbar's action with this title, as the user taps it. */
    static void clickToolbarAction(Activity activity, String title) throws Exception {
        final Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        final ArrayList<View> found = new ArrayList<>();
        // Polls until the action's view exists, since the toolbar may lay out its actions after
        // setup; findViewsWithText appends to found on each try, so the check is only for a
        // non-empty list.
        waitFor(() -> {
            toolbar.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        // If several views carry the title, the first one found is clicked.
        found.get(0).performClick();
    }

    /** An audition of uid with the given filter fields. */
    static void audition(String uid, String title, String venue, String age, String gender) throws Exception {
        // Title and venue are URL-encoded through TestSupport.enc, while age and gender go in raw,
        // so callers must pass URL-safe values; the other fields are fixed and already encoded, as
        // in %3A and +.
        try (InputStream in = new URL(TestSupport.api("new_audition&uid=" + uid + "&title=" + TestSupport.enc(title)
                + "&venue=" + TestSupport.enc(venue) + "&date=2030-05-04&time=10%3A00+AM&details=Bring+a+monologue"
                + "&cname=Ravi&cnumber=9876543210&age=" + age + "&gender=" + gender
                + "&app_for=Lead+Role&aud_for=Film")).openStream()) {
            // Reads the whole reply so the request has finished on the backend before the caller
            // goes on; the content itself is ignored.
            in.readAllBytes();
        }
    }

    /**
     * Reads the title exactly as the details screen shows it, which is upper-cased in these tests.
     */
    static String title(Activity details) {
        return ((TextView) details.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void searchFromHomeListsMatchesAndOpensDetails() throws Exception {
        UserMaster user = TestSupport.signedIn(0);
        // The nanoTime suffix keeps the word unique across tests and runs that share the backend,
        // so older auditions cannot match the search.
        String word = "srch" + System.nanoTime();
        audition(user.user_id, "Casting " + word, "Hall A", "21-30years", "1");
        // This audition must not appear, which proves the search narrows the list instead of
        // listing everything.
        audition(user.user_id, "Unrelated call", "Hall B", "21-30years", "1");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        clickToolbarAction(home, "Search");
        // Under Robolectric the click only records the started intent; building SearchActivity
        // from that intent keeps any extras Home put on it.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        ((EditText) search.findViewById(R.id.edit_audition_filter)).setText(word);
        final ListView list = (ListView) search.findViewById(R.id.list_auditions_filter);
        // The adapter is set after the typed text is processed, so the list is empty until it
        // appears.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("CASTING " + word.toUpperCase()), TestSupport.rows(list, ""));

        // Row 0 is the only row, the matching audition; the click records an intent for
        // DetailsActivity, which is then built to read its title.
        shadowOf(list).performItemClick(0);
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("CASTING " + word.toUpperCase(),
                title(Robolectric.buildActivity(DetailsActivity.class, details).setup().get()));
    }

    @Test
    public void filterDialogFromHomeListsTheMatchingAuditionsAndOpensDetails() throws Exception {
        UserMaster user = TestSupport.signedIn(0);
        String word = "flt" + System.nanoTime();
        String venue = "Studio " + word;
        // Each of the next three auditions differs from this one in one field (gender 0, age
        // 31-40years, another venue), so only this one survives all three filter choices made
        // below.
        audition(user.user_id, "Wanted " + word, venue, "21-30years", "1");
        audition(user.user_id, "Male lead " + word, venue, "21-30years", "0");
        audition(user.user_id, "Older " + word, venue, "31-40years", "1");
        audition(user.user_id, "Elsewhere " + word, "Theatre " + word, "21-30years", "1");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The city list checked below must contain this test's venue, so the auditions have to be
        // loaded before the dialog opens.
        waitFor(() -> Singleton.GetInstance().getAllAuditionParse().list != null); // the Auditions tab loaded them
        clickToolbarAction(home, "Filter");
        // Kept in a variable because tapping the age field opens a second dialog, which then
        // becomes the latest one.
        AlertDialog filter = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();

        filter.findViewById(R.id.tvSelectAge).performClick();
        // Item 2 of the age picker; the extras checked below expect it to give "21-30years".
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        filter.findViewById(R.id.rd_female).performClick();
        ListView cities = (ListView) filter.findViewById(R.id.list_city);
        // Finds this test's venue among the cities and clicks its row with a real row view, as a
        // tap would; other cities are left unselected.
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            if (venue.equals(cities.getAdapter().getItem(i))) {
                cities.performItemClick(cities.getAdapter().getView(i, null, cities), i, i);
            }
        }
        assertEquals("City: " + venue, ((TextView) filter.findViewById(R.id.txtcity)).getText().toString());
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted, which starts the result activity.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(FilterResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("21-30years", next.getStringExtra("age"));
        assertEquals("1", next.getStringExtra("gender"));
        assertEquals(venue, next.getStringExtra("city"));

        FilterResultActivity result = Robolectric.buildActivity(FilterResultActivity.class, next).setup().get();
        final ListView list = (ListView) result.findViewById(R.id.list_auditions_filter);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("WANTED " + word.toUpperCase()), TestSupport.rows(list, ""));

        shadowOf(list).performItemClick(0);
        Intent details = shadowOf(result).getNextStartedActivity();
        assertEquals("WANTED " + word.toUpperCase(),
                title(Robolectric.buildActivity(DetailsActivity.class, details).setup().get()));
    }

    @Test
    public void filterResultKeepsWhatEverySetFilterAllows() throws Exception {
        UserMaster user = TestSupport.signedIn(0);
        String word = "br" + System.nanoTime();
        String a = "Studio " + word, b = "Theatre " + word;
        audition(user.user_id, "T1 " + word, a, "21-30years", "1");
        audition(user.user_id, "T2 " + word, a, "21-30years", "0");
        audition(user.user_id, "T3 " + word, a, "31-40years", "1");
        audition(user.user_id, "T4 " + word, b, "21-30years", "1");

        // An empty value leaves that field unrestricted. For example, {"", "1", a} keeps T1 and
        // T3, drops T2 for gender 0, and drops T4 for venue b. Rows are newest first, the reverse
        // of the posting order T1..T4.
        String[][] cases = { // age, gender, city, the rows expected (newest first)
                {"21-30years", "1", "", "T4 T1"},
                {"21-30years", "", a, "T2 T1"},
                {"", "1", a, "T3 T1"},
                {"21-30years", "", "", "T4 T2 T1"},
                {"", "1", "", "T4 T3 T1"},
                {"", "", a, "T3 T2 T1"},
                {"", "", "", "T4 T3 T2 T1"}};
        for (String[] c : cases) {
            // The intent is built by hand with an explicit class name, so FilterResultActivity is
            // tested without going through the dialog.
            Intent intent = new Intent().putExtra("age", c[0]).putExtra("gender", c[1]).putExtra("city", c[2]);
            FilterResultActivity result = Robolectric.buildActivity(FilterResultActivity.class,
                    intent.setClassName("com.renlenia.audition", FilterResultActivity.class.getName())).setup().get();
            final ListView list = (ListView) result.findViewById(R.id.list_auditions_filter);
            waitFor(() -> list.getAdapter() != null);
            List<String> expected = new ArrayList<>();
            // Expands each short tag, such as T4, into the full upper-cased title that was posted.
            for (String t : c[3].split(" ")) {
                expected.add(t + " " + word.toUpperCase());
            }
            // The case array is the failure message, so a mismatch names the case that failed.
            assertEquals(Arrays.toString(c), expected, TestSupport.rows(list, word));
        }

        // none matches: the list is empty and says so
        Intent none = new Intent().putExtra("age", "51-60years").putExtra("gender", "").putExtra("city", a)
                .setClassName("com.renlenia.audition", FilterResultActivity.class.getName());
        FilterResultActivity result = Robolectric.buildActivity(FilterResultActivity.class, none).setup().get();
        final ListView list = (ListView) result.findViewById(R.id.list_auditions_filter);
        waitFor(() -> list.getAdapter() != null);
        // Runs the posted work that shows the empty-state view after the adapter is set.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, result.findViewById(R.id.txtnodata).getVisibility());
        assertEquals(0, list.getCount());
    }

    @Test
    public void filterResultSaysSoWhenTheAuditionsCannotBeFetched() throws Exception {
        TestSupport.signedIn(0);
        Intent intent = new Intent().putExtra("age", "").putExtra("gender", "").putExtra("city", "")
                .setClassName("com.renlenia.audition", FilterResultActivity.class.getName());
        // The flag is static and shared with the other tests, hence the finally below.
        StubBackend.down = true; // the backend can't be reached
        try {
            Robolectric.buildActivity(FilterResultActivity.class, intent).setup();
            // The failure alert is checked with the same helper the browse tests use.
            BrowseAuditionsTest.assertRequestFailedShown();
        } finally {
            StubBackend.down = false;
        }
    }
}
