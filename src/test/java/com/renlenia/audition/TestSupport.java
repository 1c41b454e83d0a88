package com.renlenia.audition;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renlenia.audition.common.SessionManager;
import com.renlenia.audition.model.AuditionMaster;
import com.renlenia.audition.model.AuditionParse;
import com.renlenia.audition.model.UserMaster;
import com.renlenia.audition.model.UserParse;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.StubBackend;

/** Shared by the tests: the running stub backend, data put in through its API, and waiting. */
public class TestSupport {

    static int users;

    /** Runs the main looper until the condition holds (the app works on background threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /** The titles of the list's rows that hold the word (all with ""); none before it has an adapter. */
    public static List<String> rows(ListView list, String word) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            String title = ((TextView) adapter.getView(i, null, list).findViewById(R.id.title)).getText().toString();
            if (title.contains(word.toUpperCase())) {
                titles.add(title);
            }
        }
        return titles;
    }

    static String api(String query) throws Exception {
        StubBackend.start();
        return "http://app.example/audition/api.php?api=" + query;
    }

    static String enc(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8");
    }

    /** A new artist (user type 0) or media-industry user (1) on the backend, with password "secret". */
    public static UserMaster newUser(int userType) throws Exception {
        String uname = "user" + System.nanoTime() + (++users);
        String url = api("signup&utype=" + userType + "&stype=3&name=Test+User&age=25&gender=1&contact=9876543210"
                + "&email=" + uname + "%40mail.example&uname=" + uname + "&password=secret&city=Pune&wexp=2");
        try (InputStreamReader in = new InputStreamReader(new URL(url).openStream())) {
            return new Gson().fromJson(in, UserParse.class).users.get(0);
        }
    }

    /** A new user whose session is stored, as after signing in. */
    public static UserMaster signedIn(int userType) throws Exception {
        UserMaster user = newUser(userType);
        user.isLogin = true;
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession(user);
        return user;
    }

    /** An audition created by uid on the backend. */
    public static AuditionMaster newAudition(String uid, String title, String venue, String date, String time)
            throws Exception {
        String url = api("new_audition&uid=" + uid + "&title=" + enc(title) + "&venue=" + enc(venue) + "&date=" + enc(date)
                + "&time=" + enc(time) + "&details=Bring+a+monologue&cname=Ravi&cnumber=9876543210&age=21-30years"
                + "&gender=1&app_for=Lead+Role&aud_for=Film");
        try (InputStreamReader in = new InputStreamReader(new URL(url).openStream())) {
            return new Gson().fromJson(in, AuditionParse.class).list.get(0);
        }
    }
}
