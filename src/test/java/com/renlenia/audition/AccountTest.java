package com.renlenia.audition;

import static com.renlenia.audition.SettingsTest.openMenu;
import static com.renlenia.audition.SettingsTest.openSettings;
import static com.renlenia.audition.SettingsTest.text;
import static com.renlenia.audition.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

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

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;

import backend.StubBackend;
import eu.janmuller.android.simplecropimage.CropImage;

/** Settings > Account: the profile shown, its update through editProfile, and the password change through cpass. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    static HomeActivity openAccount() throws Exception {
        HomeActivity home = openSettings();
        openMenu(home, 0);
        return home;
    }

    static void type(HomeActivity home, int id, String text) {
        ((EditText) home.findViewById(id)).setText(text);
    }

    static String latestAlert() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null ? null : String.valueOf(shadowOf(alert).getMessage());
    }

    static UserMaster stored() {
        return new SessionManager(RuntimeEnvironment.getApplication()).getUserDetails();
    }

    @Test
    public void artistSeesTheProfileAndUpdatesItWithANewPicture() throws Exception {
        UserMaster user = TestSupport.signedIn(0);
        HomeActivity home = openAccount();

        assertEquals("TEST USER", text(home, R.id.name));
        assertEquals(user.username.toUpperCase(), text(home, R.id.uname));
        assertEquals(user.email, text(home, R.id.email));
        assertEquals("25", text(home, R.id.age));
        assertTrue(((RadioButton) home.findViewById(R.id.rd_female)).isChecked());
        assertEquals("9876543210", text(home, R.id.contact));
        assertEquals("Pune", text(home, R.id.city));
        assertEquals(View.GONE, home.findViewById(R.id.company).getVisibility());

        home.findViewById(R.id.btnedit).performClick();
        type(home, R.id.contact, "9123456780");
        type(home, R.id.city, "Mumbai");
        home.findViewById(R.id.img_port1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Select from Gallery
        Intent gallery = shadowOf(home).getNextStartedActivity();
        File picked = File.createTempFile("picked", ".png");
        Files.write(picked.toPath(), SettingsTest.squarePng());
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(home).getNextStartedActivity();
        CropImage cropped = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        shadowOf(home).receiveResult(crop, shadowOf(cropped).getResultCode(), shadowOf(cropped).getResultIntent());
        home.findViewById(R.id.btnupdate).performClick();

        waitFor(() -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        UserMaster now = stored();
        assertEquals("9123456780", now.contact);
        assertEquals("Mumbai", now.city);
        assertEquals(1, now.gender);
        assertNotEquals(user.portfolio_1, now.portfolio_1);
        try (InputStream in = new URL("http://server.example/audition/portfolio/" + now.portfolio_1).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(in);
            assertEquals(300, uploaded.getWidth()); // the cropped picture
        }
        assertNotNull(home.findViewById(R.id.list_settings)); // back on the profile page
    }

    @Test
    public void mediaIndustryUserUpdatesCompanyAndAddressWithoutTheHiddenAge() throws Exception {
        TestSupport.signedIn(1);
        HomeActivity home = openAccount();
        assertEquals(View.GONE, home.findViewById(R.id.age).getVisibility());

        home.findViewById(R.id.btnedit).performClick();
        type(home, R.id.company, "Star Films");
        type(home, R.id.address, "MG Road, Pune");
        home.findViewById(R.id.btnupdate).performClick();

        waitFor(() -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Star Films", stored().work_company);
        assertEquals("MG Road, Pune", stored().address);
        assertEquals(1, stored().user_type);
    }

    @Test
    public void changesThePasswordThroughCpass() throws Exception {
        UserMaster user = TestSupport.signedIn(0);
        HomeActivity home = openAccount();

        home.findViewById(R.id.txtchange_pwd).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_change_pwd).getVisibility());
        type(home, R.id.edit_old, "secret");
        type(home, R.id.edit_new, "new pass&1");
        type(home, R.id.edit_cnew, "new pass&1");
        home.findViewById(R.id.btnchange).performClick();

        waitFor(() -> "Password changed successfully".equals(ShadowToast.getTextOfLatestToast()));
        String signin = TestSupport.api("signin&uname=" + user.username + "&password=" + TestSupport.enc("new pass&1"));
        try (InputStreamReader in = new InputStreamReader(new URL(signin).openStream())) {
            assertEquals(1, new Gson().fromJson(in, UserParse.class).success);
        }
    }

    @Test
    public void accountFormRefusals() throws Exception {
        TestSupport.signedIn(0);
        HomeActivity home = openAccount();

        home.findViewById(R.id.btnedit).performClick();
        type(home, R.id.city, "");
        home.findViewById(R.id.btnupdate).performClick();
        assertEquals("Please fill all details..!", latestAlert());

        home.findViewById(R.id.txtchange_pwd).performClick();
        type(home, R.id.edit_old, "secret");
        type(home, R.id.edit_new, "one");
        type(home, R.id.edit_cnew, "two");
        home.findViewById(R.id.btnchange).performClick();
        assertEquals("Both password does not match..!", latestAlert());

        type(home, R.id.edit_old, "not-the-password");
        type(home, R.id.edit_cnew, "one");
        home.findViewById(R.id.btnchange).performClick();
        waitFor(() -> "Old password does not match".equals(latestAlert()));
    }

    @Test
    public void failedPasswordChangeSaysSo() throws Exception {
        TestSupport.signedIn(0);
        HomeActivity home = openAccount();
        home.findViewById(R.id.txtchange_pwd).performClick();
        type(home, R.id.edit_old, "secret");
        type(home, R.id.edit_new, "one");
        type(home, R.id.edit_cnew, "one");
        StubBackend.down = true; // the backend can't be reached
        try {
            home.findViewById(R.id.btnchange).performClick();
            waitFor(() -> Global.REQUEST_FAILED.equals(latestAlert()));
        } finally {
            StubBackend.down = false;
        }
    }
}
