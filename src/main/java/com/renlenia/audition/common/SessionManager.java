/*
 * Keeps the logged-in user's profile in one private SharedPreferences file so it outlives the app
 * process. createLoginSession copies each UserMaster field into the file under the key constants
 * and commits. getUserDetails builds a fresh UserMaster from those keys, using defaults where a
 * key is absent. logoutUser empties the whole file, after which isLoggedIn and getUserDetails fall
 * back to their defaults. Every method works through the single preferences object and editor set
 * up in the constructor.
 */
package com.renlenia.audition.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.renlenia.audition.model.UserMaster;

public class SessionManager {
    SharedPreferences pref;


    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "clothing_pref";

    // All Shared Preferences Keys
    private static final String IS_LOGIN = "IsLoggedIn";

    /**
     * Writes and reads both use these public key strings, so renaming one leaves any value stored
     * under the old name unreadable.
     */
    public static final String KEY_USERID = "userid";
    public static final String KEY_NAME = "name";
    public static final String KEY_AGE = "age";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_CONTACT = "phone_no";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_UNAME = "username";
    public static final String KEY_PORTFOLIO1 = "portfolio_1";
    public static final String KEY_PORTFOLIO2 = "portfolio_2";
    public static final String KEY_PORTFOLIO3 = "portfolio_3";
    public static final String KEY_CITY = "city";
    public static final String KEY_WORK_EXP = "work_experience";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_USERTYPE = "user_type";
    public static final String KEY_WORK_COMPANY = "work_company";
    public static final String KEY_ADDRESS = "address";
    /**
     * Holds UserMaster.login_type as an int, despite the key name.
     */
    public static final String KEY_SIGNUP = "signup_via";

    // Constructor
    public SessionManager(Context context) {
        this._context = context;
        // The file is readable only by this app.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One editor is reused for every write; anything put on it stays pending until the next
        // commit.
        editor = pref.edit();
    }

    //Create login session
    public void createLoginSession(UserMaster objuser) {
        // Storing login state
        editor.putBoolean(IS_LOGIN, objuser.isLogin);

        // Storing user details in pref
        editor.putString(KEY_USERID, objuser.user_id);
        editor.putString(KEY_NAME, objuser.name);
        // Age and gender are stored as ints; getUserDetails reads them back with -1 when the key
        // is missing.
        editor.putInt(KEY_AGE, objuser.age);
        editor.putInt(KEY_GENDER, objuser.gender);
        editor.putString(KEY_CONTACT, objuser.contact);
        editor.putString(KEY_EMAIL, objuser.email);
        editor.putString(KEY_UNAME, objuser.username);
        editor.putString(KEY_PORTFOLIO1, objuser.portfolio_1);
        editor.putString(KEY_PORTFOLIO2, objuser.portfolio_2);
        editor.putString(KEY_PORTFOLIO3, objuser.portfolio_3);
        editor.putString(KEY_CITY, objuser.city);
        editor.putString(KEY_WORK_EXP, objuser.work_exp);
        editor.putString(KEY_IMAGE, objuser.image);
        editor.putString(KEY_ADDRESS, objuser.address);
        editor.putString(KEY_WORK_COMPANY, objuser.work_company);
        editor.putInt(KEY_SIGNUP, objuser.login_type);
        editor.putInt(KEY_USERTYPE, objuser.user_type);
        // commit changes
        editor.commit();

    }



    /**
     * Get stored session data
     */
    public UserMaster getUserDetails() {
        // A new object is built on each call, so changing it does not change the stored session
        // until it is passed to createLoginSession again.
        UserMaster user=new UserMaster();
        user.isLogin = pref.getBoolean(IS_LOGIN, false);
        user.user_id = pref.getString(KEY_USERID, null);
        user.name = pref.getString(KEY_NAME, null);
        user.age = pref.getInt(KEY_AGE, -1);
        user.gender = pref.getInt(KEY_GENDER, -1);
        user.contact = pref.getString(KEY_CONTACT, null);
        user.email = pref.getString(KEY_EMAIL, null);
        user.username = pref.getString(KEY_UNAME, null);
        user.portfolio_1 = pref.getString(KEY_PORTFOLIO1, null);
        user.portfolio_2 = pref.getString(KEY_PORTFOLIO2, null);
        user.portfolio_3 = pref.getString(KEY_PORTFOLIO3, null);
        user.city = pref.getString(KEY_CITY, null);
        user.work_exp = pref.getString(KEY_WORK_EXP, null);
        user.image = pref.getString(KEY_IMAGE, null);
        user.address = pref.getString(KEY_ADDRESS, null);
        user.work_company = pref.getString(KEY_WORK_COMPANY, null);
        user.login_type = pref.getInt(KEY_SIGNUP, -1);
        // Unlike the other int fields, user_type falls back to 0 rather than -1 when nothing is
        // stored.
        user.user_type = pref.getInt(KEY_USERTYPE, 0);

        return user;
    }

    /**
     * Clear session details
     */
    public void logoutUser() {
        // Clearing all data from Shared Preferences
        editor.clear();
        // commit writes synchronously, so the cleared state is on disk before logoutUser returns;
        // clear removes every key in the file, not only the keys listed above.
        editor.commit();


    }

    /**
     * Quick check for login
     **/
    // Get Login State
    public boolean isLoggedIn() {
        // Returns false both before any session is created and after logoutUser.
        return pref.getBoolean(IS_LOGIN, false);
    }

}
