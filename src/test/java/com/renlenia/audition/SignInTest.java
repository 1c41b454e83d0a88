package com.renlenia.audition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.renlenia.audition.common.Global;
import com.renlenia.audition.common.SessionManager;
import com.renlenia.audition.model.UserMaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import backend.StubBackend;

/** Signing in from the start screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /** The start screen's Sign in button opens SignInActivity; filling it in and signing in. */
    private SignInActivity openSignIn(String uname, String password) {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        start.findViewById(R.id.btnsignin).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, next).setup().get();
        ((EditText) signIn.findViewById(R.id.edit_username)).setText(uname);
        ((EditText) signIn.findViewById(R.id.edit_password)).setText(password);
        signIn.findViewById(R.id.btnsignin).performClick();
        return signIn;
    }

    @Test
    public void rightPasswordStoresTheSessionAndOpensHome() throws Exception {
        UserMaster user = TestSupport.newUser(0);
        // a password with a plus and a percent sign (cpass decodes it once more)
        new URL(TestSupport.api("cpass&uid=" + user.user_id + "&opass=secret&npass=" + TestSupport.enc(TestSupport.enc("1+1=2 100%")))).openStream().close();
        final SignInActivity signIn = openSignIn(user.username, "1+1=2 100%");

        TestSupport.waitFor(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertTrue(session.isLoggedIn());
        assertEquals(user.user_id, session.getUserDetails().user_id);
        assertEquals(user.username, session.getUserDetails().username);
    }

    @Test
    public void emptyFieldShowsAToastAndWrongPasswordTheServersMessage() throws Exception {
        UserMaster user = TestSupport.newUser(0);

        openSignIn(user.username, "");
        assertEquals("Username or password missing.!!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        final SignInActivity wrong = openSignIn(user.username, "not-the-password");
        TestSupport.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid user name or password", shadowOf(alert).getMessage().toString());
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    @Test
    public void failedRequestSaysSo() throws Exception {
        StubBackend.start();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        StubBackend.down = true; // the backend can't be reached
        try {
            openSignIn("someone", "secret");
            assertEquals(Global.REQUEST_FAILED, SignUpTest.alertAfter(shown));
        } finally {
            StubBackend.down = false;
        }
    }
}
