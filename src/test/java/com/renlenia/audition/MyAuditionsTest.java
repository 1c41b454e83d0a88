/*
 * Tests the My auditions tab of HomeActivity: the day list, the calendar grid, title search and a
 * failed load. Each test signs a user in, creates auditions through TestSupport, saves some of
 * them with save, and then opens the tab with openMyAuditions. Rows are compared as text: rows
 * turns each adapter row into its joined texts, and header builds the date heading expected above
 * a day's entries. waitForRows polls until the list matches and, on timeout, reports both the
 * expected and the actual rows.
 */
package com.renlenia.audition;

import static com.renlenia.audition.TestSupport.api;
import static com.renlenia.audition.TestSupport.newAudition;
import static com.renlenia.audition.TestSupport.newUser;
import static com.renlenia.audition.TestSupport.signedIn;
import static com.renlenia.audition.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renlenia.audition.common.Global;
import com.renlenia.audition.model.UserMaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class MyAuditionsTest {

    /**
     * Fixed to Locale.US, so dates sent to the backend and parsed back use ASCII digits and
     * English names under any default locale.
     */
    static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    UserMaster user;
    /**
     * Today's date in yyyy-MM-dd form, taken when the test instance is created.
     */
    String today = DAY.format(Calendar.getInstance().getTime());

    /** Opens Home and taps the My auditions tab; returns its fragment's view. */
    View openMyAuditions() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Index 1 is the second tab, tagged "tab2"; its list fills only after loading, so the
        // method waits for a list with an adapter.
        HomeActivity.mTabHost.getTabWidget().getChildTabViewAt(1).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        final Fragment tab = home.getSupportFragmentManager().findFragmentByTag("tab2");
        waitFor(() -> tab.getView() != null && tab.getView().findViewById(R.id.list_auditions) != null
                && ((ListView) tab.getView().findViewById(R.id.list_auditions)).getAdapter() != null);
        return tab.getView();
    }

    static void save(UserMaster user, String audid) throws Exception {
        try (InputStream in = new URL(api("saveaud&uid=" + user.user_id + "&audid=" + audid)).openStream()) {
            // The reply is read to the end, so the save request has completed before the test
            // moves on.
            in.readAllBytes();
        }
    }

    /** The list's rows as the user reads them: a header's texts, or a row's title and time. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null builds a fresh row view for each position instead of reusing one.
            rows.add(texts(adapter.getView(i, null, list)));
        }
        return rows;
    }

    static String texts(View v) {
        // A TextView, including subclasses such as Button, gives its own text, and its children
        // aren't searched.
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder s = new StringBuilder();
        // Child texts are joined with single spaces and empty ones are skipped, so a row with
        // title "Macbeth" and time "02:00PM" reads "Macbeth 02:00PM"; a view that is neither kind
        // gives "".
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = texts(((ViewGroup) v).getChildAt(i));
                if (!t.isEmpty()) {
                    s.append(s.length() > 0 ? " " : "").append(t);
                }
            }
        }
        return s.toString();
    }

    static String header(String date, boolean today) throws Exception {
        java.util.Date d = DAY.parse(date);
        // For 2030-03-04 this gives "MARCH 04 MON", with " TODAY" appended when today is true.
        return new SimpleDateFormat("MMMM dd", Locale.US).format(d).toUpperCase() + " "
                + new SimpleDateFormat("EE", Locale.US).format(d).toUpperCase() + (today ? " TODAY" : "");
    }

    @Test
    public void showsTodaysSavedThenCreatedAuditionsAndOpensDetails() throws Exception {
        user = signedIn(0);
        UserMaster other = newUser(0);
        // Creates the user's own audition, one by another user that this user saves, and one by
        // the other user that stays unsaved; the last must never appear.
        newAudition(user.user_id, "Hamlet", "Pune", today, "10:00AM");
        save(user, newAudition(other.user_id, "Macbeth", "Mumbai", today, "02:00PM").audition_id);
        newAudition(other.user_id, "Lear", "Delhi", today, "11:00AM");

        View root = openMyAuditions();
        final ListView list = root.findViewById(R.id.list_auditions);
        // The list opens on today's saved auditions.
        waitForRows(list, header(today, true), "Macbeth 02:00PM");

        ((RadioButton) root.findViewById(R.id.rd_previous)).performClick();
        // The "previous" choice shows the user's own auditions instead.
        waitForRows(list, header(today, true), "Hamlet 10:00AM");

        // Position 1 is the first entry, after the header at position 0.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        waitFor(() -> root.findViewById(R.id.txtvenue) != null);
        // The detail view shows the title in capitals, the venue in capitals with a "VENUE: "
        // prefix, and the date as dd-MM-yyyy.
        assertEquals("HAMLET", ((TextView) root.findViewById(R.id.title)).getText().toString());
        assertEquals("VENUE: PUNE", ((TextView) root.findViewById(R.id.txtvenue)).getText().toString());
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(DAY.parse(today)),
                ((TextView) root.findViewById(R.id.txtdate)).getText().toString());
        assertEquals("Bring a monologue", ((TextView) root.findViewById(R.id.txt_details)).getText().toString());
    }

    @Test
    public void calendarPagesMonthsMarksEventDaysAndFiltersByTappedDay() throws Exception {
        user = signedIn(0);
        // The audition falls on the 5th of next month.
        Calendar next = Calendar.getInstance();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        next.set(Calendar.DAY_OF_MONTH, 5);
        String fifth = DAY.format(next.getTime());
        save(user, newAudition(newUser(0).user_id, "Othello", "Delhi", fifth, "11:00AM").audition_id);

        View root = openMyAuditions();
        final ListView list = root.findViewById(R.id.list_auditions);
        final GridView grid = root.findViewById(R.id.calendar);
        TextView month = root.findViewById(R.id.currentMonth);

        root.findViewById(R.id.btnnext_month).performClick();
        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.US).format(next.getTime()).toUpperCase(),
                month.getText().toString());
        // the month's days after the last days of the month before, in whole weeks
        next.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK counts Sunday as 1, so subtracting one gives the column of the 1st in a grid
        // that starts on Sunday.
        final int first = next.get(Calendar.DAY_OF_WEEK) - 1;
        int days = next.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Cells are rounded up to whole weeks: with the 1st in column 3 and 31 days, (3 + 31 + 6)
        // / 7 * 7 = 35 cells.
        assertEquals((first + days + 6) / 7 * 7, grid.getAdapter().getCount());
        assertEquals("1", cell(grid, first).getText().toString());
        assertEquals(String.valueOf(days), cell(grid, first + days - 1).getText().toString());
        // A previous-month cell exists only when the 1st isn't in the first column, and it must
        // show that month's last day.
        if (first > 0) {
            next.add(Calendar.DAY_OF_MONTH, -1);
            assertEquals(String.valueOf(next.get(Calendar.DAY_OF_MONTH)), cell(grid, first - 1).getText().toString());
        }
        // the day with a saved audition is marked
        final int pink = root.getResources().getColor(R.color.pink);
        // Day 5 sits at position first + 4 and is polled for the pink colour; day 6 next to it
        // must not have that colour.
        waitFor(() -> cell(grid, first + 4).getCurrentTextColor() == pink);
        assertTrue(pink != cell(grid, first + 5).getCurrentTextColor());

        cell(grid, first + 4).performClick();
        waitForRows(list, header(fifth, false), "Othello 11:00AM");
        // The marked cell also shows "*" in its event counter.
        assertEquals("*", ((TextView) grid.getAdapter().getView(first + 4, null, grid)
                .findViewById(R.id.num_events_per_day)).getText().toString());

        root.findViewById(R.id.btnprev_month).performClick();
        // Going back one month returns the calendar to the current one.
        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.US).format(new java.util.Date()).toUpperCase(),
                month.getText().toString());
    }

    @Test
    public void titleSearchFindsAuditionsOfAnyDay() throws Exception {
        user = signedIn(0);
        // Two of the three dates are years ahead and none of the three is saved, so nothing
        // appears until a search is made.
        newAudition(user.user_id, "Othello", "Delhi", "2030-03-04", "11:00AM");
        newAudition(user.user_id, "Hamlet", "Pune", today, "10:00AM");
        newAudition(user.user_id, "Cinderella", "Goa", "2030-05-06", "09:00AM");

        View root = openMyAuditions();
        final ListView list = root.findViewById(R.id.list_auditions);
        // An empty expected list, because nothing is saved for today.
        waitForRows(list); // nothing saved today

        root.findViewById(R.id.btnsearch).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_search).getVisibility());
        ((EditText) root.findViewById(R.id.edit_search)).setText("oth");
        waitForRows(list, header("2030-03-04", false), "Othello 11:00AM");
        // a title as long as a date is still a title
        ((EditText) root.findViewById(R.id.edit_search)).setText("Cinderella");
        waitForRows(list, header("2030-05-06", false), "Cinderella 09:00AM");

        root.findViewById(R.id.btncancel).performClick();
        root.findViewById(R.id.btncancel).performClick();
        // After two taps on cancel, the search row is hidden and the button row is shown again.
        assertEquals(View.GONE, root.findViewById(R.id.layout_search).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_buttons).getVisibility());
    }

    @Test
    public void tappedDayFiltersUnderAnotherLanguage() throws Exception {
        Locale before = Locale.getDefault();
        // Switched for this test only and restored in finally, so other tests keep the default
        // locale.
        Locale.setDefault(Locale.FRANCE);
        try {
            user = signedIn(0);
            Calendar day = Calendar.getInstance();
            // The 1st, or the 2nd when today is the 1st, so the saved day is never today and only
            // the tap can bring its row into the list.
            int other = day.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
            day.set(Calendar.DAY_OF_MONTH, other);
            // DAY keeps the sent date in US digits even under the French default.
            save(user, newAudition(newUser(0).user_id, "Othello", "Delhi", DAY.format(day.getTime()), "11:00AM").audition_id);

            View root = openMyAuditions();
            final ListView list = root.findViewById(R.id.list_auditions);
            day.set(Calendar.DAY_OF_MONTH, 1);
            // The test finds the saved day's cell from the weekday of the 1st and the saved day;
            // tapping that cell must list the audition.
            cell(root.findViewById(R.id.calendar), day.get(Calendar.DAY_OF_WEEK) - 2 + other).performClick();
            waitFor(() -> rows(list).contains("Othello 11:00AM"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void aFailedLoadIsToldAndEndsTheWait() throws Exception {
        signedIn(0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Set before the tab is tapped, so the tab's load meets the down backend; it is reset in
        // finally.
        StubBackend.down = true; // the backend can't be reached
        try {
            HomeActivity.mTabHost.getTabWidget().getChildTabViewAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The latest dialog after the tap is the wait dialog, which must close, and a
            // REQUEST_FAILED toast must follow.
            final Dialog wait = ShadowDialog.getLatestDialog();
            waitFor(() -> !wait.isShowing());
            assertEquals(Global.REQUEST_FAILED, ShadowToast.getTextOfLatestToast());
        } finally {
            StubBackend.down = false;
        }
    }

    /** The grid's day button at position, as the grid shows it. */
    static Button cell(GridView grid, int position) {
        // Builds a fresh view for the position and reads it through its calendar_day_gridcell
        // button.
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.calendar_day_gridcell);
    }

    static void waitForRows(final ListView list, String... expected) throws Exception {
        try {
            // Polls until the adapter exists and its rows equal the expected rows in order.
            waitFor(() -> list.getAdapter() != null && rows(list).equals(Arrays.asList(expected)));
        } catch (AssertionError e) {
            // If waitFor gives up with an AssertionError, this repeats the comparison with
            // assertEquals, so the failure shows both row lists.
            assertEquals(Arrays.asList(expected), list.getAdapter() == null ? null : rows(list));
        }
    }
}
