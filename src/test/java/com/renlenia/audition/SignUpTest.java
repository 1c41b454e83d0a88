package com.renlenia.audition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.renlenia.audition.common.Global;
import com.renlenia.audition.common.SessionManager;
import com.renlenia.audition.fragments.ArtistSignupFragment;
import com.renlenia.audition.model.UserMaster;

import eu.janmuller.android.simplecropimage.CropImage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import backend.StubBackend;

/** Signing up as an artist from the start screen (with its images picked and cropped). */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    static final int RED = 0xd02020, GREEN = 0x20d020, BLUE = 0x2020d0;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void backendAndDeviceStorage() {
        StubBackend.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a phone
    }

    /** A JPEG in the gallery: w x h of one colour. */
    static File jpeg(TemporaryFolder folder, int w, int h, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        File file = folder.newFile();
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** Taps an image box, chooses the gallery, returns the picked file, runs CropImage and returns its result. */
    static void pickImage(FragmentActivity activity, View box, File picked) {
        box.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // "Select from Gallery"
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).create().get();
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** An uploaded image as the backend serves it back. */
    static BufferedImage uploaded(String folder, String name) throws Exception {
        return ImageIO.read(new URL("http://app.example/audition/" + folder + "/" + name));
    }

    static void assertColour(int rgb, BufferedImage image) {
        int got = image.getRGB(image.getWidth() / 2, image.getHeight() / 2);
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals((rgb >> shift) & 0xff, (got >> shift) & 0xff, 24);
        }
    }

    /** The dialog shown after `before` (not the progress dialog), waiting for the server when needed. */
    static String alertAfter(final AlertDialog before) throws Exception {
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private StartActivity start;
    private View form;

    /** The start screen's Sign up button shows the artist sign-up form; fills in its text fields. */
    private void openForm(String uname) throws Exception {
        start = Robolectric.setupActivity(StartActivity.class);
        start.findViewById(R.id.btnsignup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = start.getSupportFragmentManager().findFragmentById(R.id.start_frame);
        assertTrue(fragment instanceof ArtistSignupFragment);
        form = fragment.getView();
        type(form, R.id.edit_name, "Anna Artist");
        type(form, R.id.edit_age, "24");
        type(form, R.id.edit_contact, "9876543210");
        type(form, R.id.edit_email, "anna@mail.example");
        type(form, R.id.edit_username, uname);
        type(form, R.id.edit_password, "pass1");
        type(form, R.id.edit_cpassword, "pass1");
        type(form, R.id.edit_city, "Mumbai");
        type(form, R.id.edit_work_exp, "Two plays");
    }

    private void pickThreeImages() throws Exception {
        pickImage(start, form.findViewById(R.id.img_portfolio1), jpeg(folder, 640, 480, RED));
        pickImage(start, form.findViewById(R.id.img_portfolio2), jpeg(folder, 480, 640, GREEN));
        pickImage(start, form.findViewById(R.id.img_portfolio3), jpeg(folder, 500, 500, BLUE));
    }

    @Test
    public void artistSignsUpWithThreeCroppedImagesAndLandsHome() throws Exception {
        String uname = "anna" + System.nanoTime();
        openForm(uname);
        ((RadioButton) form.findViewById(R.id.rd_female)).setChecked(true);
        pickThreeImages();
        form.findViewById(R.id.btnsignup).performClick();

        TestSupport.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertTrue(session.isLoggedIn());
        UserMaster user = session.getUserDetails();
        assertEquals(uname, user.username);
        assertEquals("Anna Artist", user.name);
        assertEquals(1, user.gender);
        assertEquals(0, user.user_type);
        // each portfolio image reached the backend as its own picture, cropped square and scaled to 300 x 300
        String[] names = {user.portfolio_1, user.portfolio_2, user.portfolio_3};
        int[] colours = {RED, GREEN, BLUE};
        for (int i = 0; i < 3; i++) {
            BufferedImage image = uploaded("portfolio", names[i]);
            assertEquals(300, image.getWidth());
            assertEquals(300, image.getHeight());
            assertColour(colours[i], image);
        }
    }

    @Test
    public void formChecksEachRuleBeforeSigningUp() throws Exception {
        UserMaster taken = TestSupport.newUser(0);
        openForm("anna" + System.nanoTime());
        View signUp = form.findViewById(R.id.btnsignup);

        signUp.performClick(); // no images yet
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please fill all details..!", shadowOf(shown).getMessage().toString());

        pickThreeImages();
        shown = ShadowAlertDialog.getLatestAlertDialog();
        signUp.performClick();
        assertEquals("Select gender..!", alertAfter(shown));

        ((RadioButton) form.findViewById(R.id.rd_male)).setChecked(true);
        type(form, R.id.edit_email, "anna.mail.example");
        shown = ShadowAlertDialog.getLatestAlertDialog();
        signUp.performClick();
        assertEquals("Invalid email address..!", alertAfter(shown));

        type(form, R.id.edit_email, "anna@mail.example");
        type(form, R.id.edit_cpassword, "pass2");
        shown = ShadowAlertDialog.getLatestAlertDialog();
        signUp.performClick();
        assertEquals("Both password does not match..!", alertAfter(shown));

        // all rules kept, but the server refuses: its message is shown
        type(form, R.id.edit_cpassword, "pass1");
        type(form, R.id.edit_username, taken.username);
        shown = ShadowAlertDialog.getLatestAlertDialog();
        signUp.performClick();
        assertEquals("User name already taken", alertAfter(shown));

        assertNull(shadowOf(start).getNextStartedActivity());
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    @Test
    public void failedSignUpRequestSaysSo() throws Exception {
        openForm("anna" + System.nanoTime());
        ((RadioButton) form.findViewById(R.id.rd_female)).setChecked(true);
        pickThreeImages();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        StubBackend.down = true; // the backend can't be reached
        try {
            form.findViewById(R.id.btnsignup).performClick();
            assertEquals(Global.REQUEST_FAILED, alertAfter(shown));
        } finally {
            StubBackend.down = false;
        }
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());
    }
}
