package com.renlenia.audition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.renlenia.audition.common.SessionManager;
import com.renlenia.audition.model.UserMaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void withoutSessionOffersTheThreeWaysIn() {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        assertEquals("Sign in", ((Button) activity.findViewById(R.id.btnsignin)).getText().toString());
        assertEquals("Sign up", ((Button) activity.findViewById(R.id.btnsignup)).getText().toString());
        assertEquals("Facebook", ((Button) activity.findViewById(R.id.btnfacebook)).getText().toString());
    }

    @Test
    public void withSessionOpensHomeWithFourTabs() {
        UserMaster user = new UserMaster();
        user.isLogin = true;
        user.user_id = "1";
        user.username = "anna";
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession(user);

        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertNotNull(home);
        assertEquals(4, HomeActivity.mTabHost.getTabWidget().getTabCount());
    }

    @Test
    public void homeComesBackOnEveryTabAfterBeingMadeAnew() throws Exception {
        TestSupport.signedIn(0);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        for (int tab = 0; tab < 4; tab++) {
            HomeActivity.mTabHost.setCurrentTab(tab);
            TestSupport.waitFor(() -> true);
            home.recreate(); // as after a rotation: threw for the tabs' inner fragments
            assertEquals(tab, HomeActivity.mTabHost.getCurrentTab());
        }
    }
}
