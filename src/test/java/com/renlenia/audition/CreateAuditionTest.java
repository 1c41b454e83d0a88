/*
 * Drives the Create tab of HomeActivity through Robolectric and checks what reaches the backend.
 * openCreate must run first: it builds Home, taps the third tab and keeps that fragment's view in
 * form, which type and click then act on. The first test fills every field through its pickers and
 * the image chooser and crop screens, then reads the saved audition back with myAuditions and
 * fetches its thumbnail. The second walks through the validation messages one at a time, and the
 * third picks a content URI and sends with the backend marked down.
 */
package com.renlenia.audition;

import static com.renlenia.audition.TestSupport.api;
import static com.renlenia.audition.TestSupport.signedIn;
import static com.renlenia.audition.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renlenia.audition.common.Global;
import com.renlenia.audition.model.AuditionMaster;
import com.renlenia.audition.model.AuditionParse;
import com.renlenia.audition.model.UserMaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;

import backend.StubBackend;
import eu.janmuller.android.simplecropimage.CropImage;

@RunWith(RobolectricTestRunner.class)
public class CreateAuditionTest {

    /**
     * Set by openCreate, and also the activity that receives the shadowed activity results in the
     * image flow.
     */
    HomeActivity home;
    /**
     * Root view of the Create fragment; it stays null until openCreate runs, so type and click
     * need that call first.
     */
    View form;

    /** Opens Home and taps the Create tab. */
    void openCreate() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // mTabHost is a static field of HomeActivity; index 2 is the third tab, whose fragment is
        // registered under the tag "tab3".
        HomeActivity.mTabHost.getTabWidget().getChildTabViewAt(2).performClick();
        // Runs the tab's fragment transaction now, so that findFragmentByTag finds the fragment
        // with its view already made.
        home.getSupportFragmentManager().executePendingTransactions();
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("tab3");
        form = tab.getView();
    }

    void type(int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    void click(int id) {
        form.findViewById(id).performClick();
        // Idles the main looper so that dialogs and listener work posted by the click have run
        // before the test looks for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<AuditionMaster> myAuditions(UserMaster user) throws Exception {
        // Asks the backend for the user's auditions and parses the JSON into AuditionParse;
        // try-with-resources closes the reader.
        try (InputStreamReader in = new InputStreamReader(new URL(api("myAudition&uid=" + user.user_id)).openStream())) {
            return new Gson().fromJson(in, AuditionParse.class).list;
        }
    }

    @Test
    public void createsTheAuditionWithItsCroppedThumbAndGoesHome() throws Exception {
        UserMaster user = signedIn(1);
        openCreate();

        type(R.id.edit_audition_title, "Hamlet");
        type(R.id.edit_role, "Ophelia");
        type(R.id.edit_audition_venue, "Prithvi Theatre");
        ((Spinner) form.findViewById(R.id.spin_audition_for)).setSelection(3);
        ((Spinner) form.findViewById(R.id.spin_age)).setSelection(1);

        click(R.id.edit_date);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 2 means March, which gives the "2027-03-09" checked
        // below.
        date.updateDate(2027, 2, 9);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(R.id.edit_time);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 14:30 on the 24-hour clock is expected back as "02:30PM" in the time field.
        time.updateTime(14, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(R.id.tvSelectAge);
        // The third entry of the age list is expected to fill the field with "21-30years".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        click(R.id.rBtnFemale);
        type(R.id.edit_details, "Bring a monologue");
        type(R.id.edit_name, "Ravi");
        type(R.id.edit_phone, "9876543210");
        assertEquals("2027-03-09", ((TextView) form.findViewById(R.id.edit_date)).getText().toString());
        assertEquals("02:30PM", ((TextView) form.findViewById(R.id.edit_time)).getText().toString());
        assertEquals("21-30years", ((TextView) form.findViewById(R.id.tvSelectAge)).getText().toString());

        // the thumb: gallery -> the picked JPEG -> CropImage -> its file on the form
        click(R.id.img_icon);
        // The second option of the image dialog must open a chooser, as the next assertion checks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        IntentForResult gallery = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        // A 900x300 JPEG written to the cache directory serves as the picked image and is returned
        // as a file URI.
        File picked = new File(home.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(900, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        // Only create() runs on the crop screen, and whatever result it holds at that point is
        // handed back to Home as if it had finished.
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).create().get();
        shadowOf(home).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        click(R.id.btncreate);
        // Waits for the success toast instead of asserting at once, because the send finishes
        // after the click returns.
        waitFor(() -> "Added Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // No log line may carry the contact number.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("9876543210")));
        // After saving, Home starts HomeActivity again.
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        List<AuditionMaster> mine = myAuditions(user);
        assertEquals(1, mine.size());
        AuditionMaster a = mine.get(0);
        // The stored fields are joined with "|" so that one assertion shows the whole record when
        // it fails; spinner selections 3 and 1 come back as "Theatre" and "Supporting Role", and
        // the female button comes back as gender 1.
        assertEquals("Hamlet|Prithvi Theatre|2027-03-09|02:30PM|21-30years|1|Supporting Role|Theatre|Bring a monologue|Ravi|9876543210",
                a.title + "|" + a.venue + "|" + a.date + "|" + a.time + "|" + a.age + "|" + a.gender + "|" + a.applied_for
                        + "|" + a.audition_for + "|" + a.details + "|" + a.contact_name + "|" + a.contact_number);
        // Fetches the thumbnail from the backend by the image name stored in the record.
        try (InputStream in = new URL("http://audition.example/audition/thumbs/" + a.image).openStream()) {
            Bitmap thumb = BitmapFactory.decodeStream(in);
            // The picked image was 900x300, so a 300x200 thumbnail shows that the server received
            // the cropped output and not the original.
            assertEquals(300 + "x" + 200, thumb.getWidth() + "x" + thumb.getHeight());
        }
    }

    @Test
    public void refusesMissingFieldsAShortPhoneAndNoImage() throws Exception {
        UserMaster user = signedIn(1);
        openCreate();

        // With an empty form, the first check answers with a toast and sets an error on the title
        // field.
        click(R.id.btncreate);
        assertEquals("Please fill all details..!", ShadowToast.getTextOfLatestToast());
        assertEquals("Enter Title", ((EditText) form.findViewById(R.id.edit_audition_title)).getError().toString());

        // Each step below fills only what the last message asked for, which pins the order of the
        // checks: title, date, age, gender, phone, then image.
        type(R.id.edit_audition_title, "Hamlet");
        type(R.id.edit_role, "Ophelia");
        type(R.id.edit_audition_venue, "Prithvi Theatre");
        click(R.id.btncreate);
        assertEquals("Select date", ((TextView) form.findViewById(R.id.edit_date)).getError().toString());

        // Typing the date and time text without using the pickers is enough to get past the date
        // check.
        type(R.id.edit_date, "2027-03-09");
        type(R.id.edit_time, "02:30PM");
        type(R.id.edit_details, "Bring a monologue");
        type(R.id.edit_name, "Ravi");
        // Five digits, so the phone check fails once age and gender are set.
        type(R.id.edit_phone, "98765");
        click(R.id.btncreate);
        assertAlert("Please select Age..!");

        type(R.id.tvSelectAge, "21-30years");
        click(R.id.btncreate);
        assertAlert("Please select Gender..!");

        click(R.id.rBtnMale);
        click(R.id.btncreate);
        assertAlert("Enter valid phone number..!");
        assertEquals("Invalid Number", ((EditText) form.findViewById(R.id.edit_phone)).getError().toString());

        type(R.id.edit_phone, "9876543210");
        click(R.id.btncreate);
        assertAlert("Select image then proceed");

        // None of the refused attempts may have stored an audition.
        assertEquals(0, myAuditions(user).size());
    }

    @Test
    public void takesAPhotoFromACloudProviderAndTellsAFailedUpload() throws Exception {
        signedIn(1);
        openCreate();
        type(R.id.edit_audition_title, "Hamlet");
        type(R.id.edit_role, "Ophelia");
        type(R.id.edit_audition_venue, "Prithvi Theatre");
        type(R.id.edit_date, "2027-03-09");
        type(R.id.edit_time, "02:30PM");
        type(R.id.tvSelectAge, "21-30years");
        click(R.id.rBtnMale);
        type(R.id.edit_details, "Bring a monologue");
        type(R.id.edit_name, "Ravi");
        type(R.id.edit_phone, "9876543210");

        click(R.id.img_icon);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        IntentForResult gallery = shadowOf(home).getNextStartedActivityForResult();
        // A content URI with no file behind it; the shadow content resolver only serves a stream
        // of three bytes for it.
        Uri cloud = Uri.parse("content://com.google.android.apps.photos.contentprovider/0/1/picked.jpg");
        shadowOf(home.getContentResolver()).registerInputStreamSupplier(cloud, () -> new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(cloud));
        // The crop screen is still launched for this URI, but the test doesn't finish the crop.
        assertEquals(CropImage.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());

        StubBackend.down = true; // the backend can't be reached
        try {
            click(R.id.btncreate);
            // String.valueOf turns the alert's message into a String, so equals compares the text.
            waitFor(() -> Global.REQUEST_FAILED.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        } finally {
            // Reset in finally so the static flag can't leave later tests with an unreachable
            // backend.
            StubBackend.down = false;
        }
    }

    /**
     * Checks the latest alert's message and dismisses it, so it doesn't stay open over the form
     * while the next step runs.
     */
    static void assertAlert(String message) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(alert).getMessage().toString());
        alert.dismiss();
    }
}
