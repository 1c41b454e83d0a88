/*
 * Checks the stored session and two stream helpers. Signing in saves the backend's user record,
 * and a separate SessionManager must read every field back; after logoutUser, StartActivity stays
 * on its sign-in screen and the session has no user id. The second test feeds Global.getJSONObject
 * and Utils.CopyStream a stream that fails after a few bytes. The first must return null, and the
 * second must pass the IOException on to its caller.
 */
package com.renlenia.audition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.renlenia.audition.common.Global;
import com.renlenia.audition.common.SessionManager;
import com.renlenia.audition.imageloader.Utils;
import com.renlenia.audition.model.UserMaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void storedProfileIsReadBackAndLogoutReturnsTheLauncherToItsFirstScreen() throws Exception {
        UserMaster user = TestSupport.signedIn(1); // the backend's reply, stored as signing in does

        // A new SessionManager instance is used, so the values come from what signing in stored,
        // not from the object signedIn returned.
        UserMaster read = new SessionManager(RuntimeEnvironment.getApplication()).getUserDetails();
        assertEquals(true, read.isLogin);
        assertEquals(user.user_id, read.user_id);
        assertEquals(user.username, read.username);
        assertEquals("Test User", read.name);
        assertEquals(user.email, read.email);
        assertEquals("Pune", read.city);
        assertEquals("9876543210", read.contact);
        assertEquals(25, read.age);
        assertEquals(1, read.gender);
        assertEquals(3, read.login_type);
        assertEquals(1, read.user_type);

        new SessionManager(RuntimeEnvironment.getApplication()).logoutUser();
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        // No started activity means StartActivity did not move on, as happens when nobody is
        // signed in.
        assertNull(shadowOf(start).getNextStartedActivity());
        assertNotNull(start.findViewById(R.id.btnsignin));
        assertNull(new SessionManager(start).getUserDetails().user_id);
    }

    @Test
    public void helpersPassOnAStreamThatFailsPartway() throws Exception {
        // Every read throws; SequenceInputStream first serves the JSON prefix, so the failure
        // comes partway through the data.
        InputStream reset = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        };
        byte[] start = "{\"success\":".getBytes();
        assertNull(Global.getJSONObject(new SequenceInputStream(new ByteArrayInputStream(start), reset))); // threw
        try {
            Utils.CopyStream(new SequenceInputStream(new ByteArrayInputStream(start), reset), new ByteArrayOutputStream());
            // Reached only if CopyStream returned normally instead of throwing.
            throw new AssertionError("the failed read was dropped, and the image cache kept the truncated file");
        } catch (IOException expected) {
        }
    }
}
