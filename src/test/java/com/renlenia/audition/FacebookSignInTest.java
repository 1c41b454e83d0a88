/*
 * Tests sign-in through FacebookLoginActivity and the UpdateActivity profile form it leads to.
 * Before each test, the Facebook login state is cleared, the stub backend is started and external
 * storage reads as mounted. The first two tests follow StartActivity to the login screen and check
 * the result it hands back. The rest build UpdateActivity directly with openProfileForm, fill
 * either the artist form on the first tab or the media industry form on the second, and use
 * waitForHome to read what the session stored. Form filling and image picking come from
 * SignUpTest's static helpers, with JPEGs written to a per-test temporary folder.
 */
package com.renlenia.audition;

import static com.renlenia.audition.SignUpTest.BLUE;
import static com.renlenia.audition.SignUpTest.GREEN;
import static com.renlenia.audition.SignUpTest.RED;
import static com.renlenia.audition.SignUpTest.alertAfter;
import static com.renlenia.audition.SignUpTest.assertColour;
import static com.renlenia.audition.SignUpTest.jpeg;
import static com.renlenia.audition.SignUpTest.pickImage;
import static com.renlenia.audition.SignUpTest.type;
import static com.renlenia.audition.SignUpTest.uploaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.facebook.login.LoginManager;
import com.renlenia.audition.common.Global;
import com.renlenia.audition.common.SessionManager;
import com.renlenia.audition.model.UserMaster;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.StubBackend;

/** Signing in with Facebook (stand-in), then completing the profile in UpdateActivity. */
@RunWith(RobolectricTestRunner.class)
public class FacebookSignInTest {

    /**
     * Holds the JPEGs that jpeg makes for picking; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void signedOutOfFacebook() {
        // LoginManager is a process-wide singleton, so a login left over from an earlier test is
        // dropped here.
        LoginManager.getInstance().logOut();
        // Started before each test, because the profile tests send their forms to it.
        StubBackend.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a phone
    }

    @Test
    public void facebookSignInHandsTheUserToTheProfileForm() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        start.findViewById(R.id.btnfacebook).performClick();
        Intent toFacebook = shadowOf(start).getNextStartedActivity();
        assertEquals(FacebookLoginActivity.class.getName(), toFacebook.getComponent().getClassName());

        FacebookLoginActivity facebook = Robolectric.buildActivity(FacebookLoginActivity.class, toFacebook).setup().get();
        facebook.findViewById(R.id.login_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The login screen closes itself with RESULT_OK once the button's work on the main looper
        // has run.
        assertTrue(facebook.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(facebook).getResultCode());
        // Relays that result to StartActivity, as the framework would when the login screen
        // returns.
        shadowOf(start).receiveResult(toFacebook, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());

        // StartActivity answers the login result by opening the profile form, with the user in the
        // "user" extra.
        Intent toProfile = shadowOf(start).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), toProfile.getComponent().getClassName());
        UserMaster user = (UserMaster) toProfile.getSerializableExtra("user");
        assertEquals("Priya Sharma", user.name);
        assertEquals("priya.sharma@mail.example", user.email);
        assertEquals("priya.sharma@mail.example", user.username); // Facebook gives no user name
        // Gender 1 matches the value that openProfileForm sets for the same user.
        assertEquals(1, user.gender);
    }

    @Test
    public void failedProfileRequestSaysSoAndReturns() {
        // Changes the profile answer for this test only; the property is cleared in finally so
        // later tests get the normal answer.
        System.setProperty("facebook.id", ""); // Facebook answers the profile request with an error
        try {
            FacebookLoginActivity facebook = Robolectric.setupActivity(FacebookLoginActivity.class);
            facebook.findViewById(R.id.login_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Global.REQUEST_FAILED, ShadowToast.getTextOfLatestToast());
            assertTrue(facebook.isFinishing());
            // RESULT_CANCELED, so StartActivity gets no user to open the profile form with.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(facebook).getResultCode());
        } finally {
            System.clearProperty("facebook.id");
        }
    }

    /** The profile form as StartActivity opens it after Facebook sign-in. */
    private UpdateActivity openProfileForm(String email) throws Exception {
        // The fields are set as StartActivity passes them after sign-in, with the email also used
        // as the user name.
        UserMaster user = new UserMaster();
        user.name = "Priya Sharma";
        user.email = email;
        user.username = email;
        user.gender = 1;
        // setup() takes the activity through create, start and resume, so the form is on screen.
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class).putExtra("user", user)).setup().get();
        return update;
    }

    private UserMaster waitForHome(Activity activity) throws Exception {
        // peekNextStartedActivity doesn't consume the intent, so the poll can wait for it and the
        // next line can still read it.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A new SessionManager over the application reads what the form saved, so the returned
        // user is the stored one rather than the form's copy.
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertTrue(session.isLoggedIn());
        return session.getUserDetails();
    }

    @Test
    public void artistCompletesTheProfileWithThreeImages() throws Exception {
        // nanoTime makes the address new on each run, so sign-up never meets an account left over
        // from an earlier run.
        String email = "priya" + System.nanoTime() + "@mail.example";
        UpdateActivity update = openProfileForm(email);
        // The artist form is the first tab's fragment inside realtabcontent.
        View form = update.findViewById(R.id.realtabcontent);
        // The user name field arrives already filled with the email that was passed in.
        assertEquals(email, ((EditText) form.findViewById(R.id.edit_username)).getText().toString());
        type(form, R.id.edit_age, "27");
        ((RadioButton) form.findViewById(R.id.rd_female)).setChecked(true);
        type(form, R.id.edit_contact, "9876543210");
        type(form, R.id.edit_city, "Pune");
        type(form, R.id.edit_work_exp, "Dance shows");
        // Three sizes and colours, one per slot: landscape red, portrait green and square blue.
        pickImage(update, form.findViewById(R.id.img_portfolio1), jpeg(folder, 640, 480, RED));
        pickImage(update, form.findViewById(R.id.img_portfolio2), jpeg(folder, 480, 640, GREEN));
        pickImage(update, form.findViewById(R.id.img_portfolio3), jpeg(folder, 500, 500, BLUE));
        form.findViewById(R.id.btnsignup).performClick();

        UserMaster user = waitForHome(update);
        assertEquals(email, user.username);
        // The first tab's form is expected to save user_type 0.
        assertEquals(0, user.user_type);
        assertEquals("Pune", user.city);
        String[] names = {user.portfolio_1, user.portfolio_2, user.portfolio_3};
        int[] colours = {RED, GREEN, BLUE};
        // Each stored portfolio name must hold the colour picked for that slot, so swapped or
        // reused files fail.
        for (int i = 0; i < 3; i++) {
            assertColour(colours[i], uploaded("portfolio", names[i]));
        }
    }

    @Test
    public void mediaIndustryFormAsksForEveryFieldThenCompletesTheProfile() throws Exception {
        String email = "priya" + System.nanoTime() + "@mail.example";
        UpdateActivity update = openProfileForm(email);
        FragmentTabHost tabs = (FragmentTabHost) update.findViewById(R.id.tabhost);
        // Index 1 switches to the second tab; idling lets the fragment swap run before the form is
        // looked up.
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View form = update.findViewById(R.id.realtabcontent);
        type(form, R.id.edit_address, "12 Film City Road");
        type(form, R.id.edit_contact, "9876543210");
        type(form, R.id.edit_city, "Mumbai");
        type(form, R.id.edit_work_exp, "Casting for ten years");

        // The alert already on screen is captured before the click and handed to alertAfter, so
        // the check is about an alert that follows the click.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        form.findViewById(R.id.btnsignup).performClick(); // no company
        assertEquals("Please fill all details..!", alertAfter(shown));
        // A refused form starts no activity and saves no session.
        assertNull(shadowOf(update).getNextStartedActivity());
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());

        type(form, R.id.edit_work_company, "Star Casting");
        form.findViewById(R.id.btnsignup).performClick();
        UserMaster user = waitForHome(update);
        assertEquals(email, user.username);
        // The second tab's form saves user_type 1, together with its company and address.
        assertEquals(1, user.user_type);
        assertEquals("Star Casting", user.work_company);
        assertEquals("12 Film City Road", user.address);
    }

    @Test
    public void artistsImagesKeepTheirOwnFilesWithoutExternalStorage() throws Exception {
        // Runs the whole artist scenario again with storage unmounted; the three uploads must
        // still carry their own colours.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        artistCompletesTheProfileWithThreeImages();
    }

    /** Sends the form after the picked image's file is gone, then with the image picked anew. */
    private UserMaster failsThenCompletes(UpdateActivity update, View form, View box, String email) throws Exception {
        // The box's tag holds the picked file's path; deleting that file, which is asserted to
        // succeed, leaves the form pointing at a missing file.
        pickImage(update, box, jpeg(folder, 64, 64, RED));
        assertTrue(new File(box.getTag().toString()).delete());
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        form.findViewById(R.id.btnsignup).performClick();
        // The send must fail with REQUEST_FAILED.
        assertEquals(Global.REQUEST_FAILED, alertAfter(shown));
        // After the failure, no progress dialog may be left showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
        assertNull(shadowOf(update).getNextStartedActivity());

        // Picking the image again gives a file that exists, and the same form then goes through.
        pickImage(update, box, jpeg(folder, 64, 64, RED));
        form.findViewById(R.id.btnsignup).performClick();
        UserMaster user = waitForHome(update);
        assertEquals(email, user.email);
        // The contact comes back with its plus sign and spaces exactly as typed.
        assertEquals("+91 98765 43210", user.contact);
        return user;
    }

    @Test
    public void artistIsToldOfAFailedUpdateThenSendsPlusSignsAsTyped() throws Exception {
        // The '+' in the address must also survive the round trip, since failsThenCompletes
        // compares the stored email.
        String email = "priya+" + System.nanoTime() + "@mail.example";
        UpdateActivity update = openProfileForm(email);
        View form = update.findViewById(R.id.realtabcontent);
        type(form, R.id.edit_age, "27");
        ((RadioButton) form.findViewById(R.id.rd_female)).setChecked(true);
        type(form, R.id.edit_contact, "+91 98765 43210");
        type(form, R.id.edit_city, "Pune");
        type(form, R.id.edit_work_exp, "Dance shows");
        pickImage(update, form.findViewById(R.id.img_portfolio2), jpeg(folder, 64, 64, GREEN));
        pickImage(update, form.findViewById(R.id.img_portfolio3), jpeg(folder, 64, 64, BLUE));
        // The first portfolio slot is the one whose file goes missing; the other two were picked
        // normally.
        assertEquals(0, failsThenCompletes(update, form, form.findViewById(R.id.img_portfolio1), email).user_type);
    }

    @Test
    public void mediaIndustryUserIsToldOfAFailedUpdateThenSendsPlusSignsAsTyped() throws Exception {
        String email = "priya+" + System.nanoTime() + "@mail.example";
        UpdateActivity update = openProfileForm(email);
        ((FragmentTabHost) update.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View form = update.findViewById(R.id.realtabcontent);
        type(form, R.id.edit_address, "12 Film City Road");
        type(form, R.id.edit_contact, "+91 98765 43210");
        type(form, R.id.edit_city, "Mumbai");
        type(form, R.id.edit_work_exp, "Casting for ten years");
        type(form, R.id.edit_work_company, "Star Casting");
        // For the media industry form, the profile image is the slot whose file goes missing.
        assertEquals(1, failsThenCompletes(update, form, form.findViewById(R.id.img_profile), email).user_type);
    }
}
