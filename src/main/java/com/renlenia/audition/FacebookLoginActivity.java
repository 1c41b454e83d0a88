/*
 * Signs the user in with Facebook and returns a UserMaster built from their profile to the calling
 * activity. updateUI ties the flow together. It runs on resume, after each login callback and on
 * each profile change. When both an access token and a profile exist, it fills the greeting and
 * picture and sends a Graph "me" request. That request's callback copies name, email and gender
 * into objuser and posts what 0 to mainHandler. mainHandler calls goNext, which stops profile
 * tracking and finishes with the user as the "user" extra and RESULT_OK.
 */
package com.renlenia.audition;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.login.widget.ProfilePictureView;
import com.renlenia.audition.common.Global;
import com.renlenia.audition.common.SessionManager;
import com.renlenia.audition.model.UserMaster;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class FacebookLoginActivity extends FragmentActivity {

    private CallbackManager callbackManager;
    private ProfilePictureView profilePictureView;
    private TextView greeting;
    private ProfileTracker profileTracker;
    LoginButton loginBtn;
    /**
     * Bundle key under which pendingAction's name is saved and restored across recreation.
     */
    private final String PENDING_ACTION_BUNDLE_KEY = "com.renlenia.audition:PendingAction";
    private String[] permissions = {"email", "user_about_me", "user_status", "public_profile"};
    private enum PendingAction {
        NONE
    }

    private PendingAction pendingAction = PendingAction.NONE;
    ProgressDialog pd;
    SessionManager session;

    UserMaster objuser;

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is initialized before the CallbackManager and login callback are set up below.
        FacebookSdk.sdkInitialize(getApplicationContext());
        session = new SessionManager(FacebookLoginActivity.this);

        pd = new ProgressDialog(this);
        pd.setMessage("Loading..");

        callbackManager = CallbackManager.Factory.create();

        loginBtn = (LoginButton) findViewById(R.id.login_btn);

        // Login outcomes reach this callback only because onActivityResult forwards results to
        // callbackManager; every outcome ends in updateUI.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // After callback refresh the UI.
                        updateUI();
                    }

                    @Override
                    public void onCancel() {
                        // The alert appears only when an action was pending; the state is then
                        // reset so the alert shows once.
                        if (pendingAction != PendingAction.NONE) {
                            showAlert();
                            pendingAction = PendingAction.NONE;
                        }
                        updateUI();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        if (pendingAction != PendingAction.NONE
                                && exception instanceof FacebookAuthorizationException) {
                            showAlert();
                            pendingAction = PendingAction.NONE;
                        }
                        updateUI();
                    }

                    private void showAlert() {
                        new AlertDialog.Builder(FacebookLoginActivity.this)
                                .setTitle(R.string.cancelled)
                                .setMessage(R.string.permission_not_granted)
                                .setPositiveButton("Ok", null)
                                .show();
                    }
                });

        // Restores the value saved in onSaveInstanceState; the stored string must match an enum
        // constant name for valueOf to succeed.
        if (savedInstanceState != null) {
            String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
            pendingAction = PendingAction.valueOf(name);
        }
        setContentView(R.layout.activity_fblogin);

        // Calls updateUI whenever the current profile changes, so a profile that becomes available
        // after login still triggers the Graph request.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                updateUI();
            }
        };

        profilePictureView = (ProfilePictureView) findViewById(R.id.profile);
        greeting = (TextView) findViewById(R.id.txtname);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with deactivateApp in onPause for app event logging.
        AppEventsLogger.activateApp(this);
        updateUI();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        callbackManager.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops profile updates so the tracker no longer calls updateUI once the activity is gone.
        profileTracker.stopTracking();
    }

    private void updateUI() {
        // Proceeds only when both a token and a profile exist; each such call sends its own Graph
        // request, so resume, login and profile changes can each start one.
        boolean enableButtons = AccessToken.getCurrentAccessToken() != null;

        final Profile profile = Profile.getCurrentProfile();

        if (enableButtons && profile != null) {
            profilePictureView.setProfileId(profile.getId());
            greeting.setText(getString(R.string.hello_user, profile.getFirstName()));

            // login_type 0 marks the returned user as coming from this Facebook sign-in.
            objuser = new UserMaster();
            objuser.name = profile.getName();
            objuser.login_type = 0;

            GraphRequest request = GraphRequest.newMeRequest(
                    AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            try{
                                Log.i("response", response.toString());

                                // When the reply has no email, the profile name is stored in the
                                // email field.
                                if (object.has("email")) {

                                    objuser.email = response.getJSONObject().getString("email");
                                }
                                else {
                                    objuser.email = profile.getName() ;
                                }

                                // Gender maps to 0 for "male" in any letter case, to 1 for any
                                // other given value such as "female", and to -1 when the field is
                                // absent.
                                if(object.has("gender"))
                                {
                                    String gender = response.getJSONObject().getString("gender");
                                    if(gender.equalsIgnoreCase("Male")){
                                        objuser.gender = 0;
                                    }
                                    else {
                                        objuser.gender = 1;
                                    }

                                }
                                else{
                                    objuser.gender = -1;
                                }

                                // What 0 makes the handler call goNext, which hands the user back
                                // to the caller.
                                mainHandler.sendMessage(mainHandler.obtainMessage(0));
                            }
                            catch(Exception e){
                                e.printStackTrace();
                                Toast.makeText(FacebookLoginActivity.this, Global.REQUEST_FAILED, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }

                    });
            Bundle parameters = new Bundle();
            // Only email and gender are read from the reply, although id, name and birthday are
            // requested too.
            parameters.putString("fields", "id,name,email,gender, birthday");
            request.setParameters(parameters);
            request.executeAsync();
        } else {
            // With no token or no profile, the picture and greeting are cleared.
            profilePictureView.setProfileId(null);
            greeting.setText(null);


        }
    }

    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    pd.dismiss();
                    goNext();
                    break;
                default:
                    break;
            }
        }

        public void DisplayToast() {
            pd.dismiss();
        }
    };

    /**
     * Stops tracking first so no profile change starts another request, then returns objuser as
     * the "user" extra with RESULT_OK; this putExtra overload needs UserMaster to be Serializable
     * or Parcelable.
     */
    public void goNext() {
        profileTracker.stopTracking();
        Intent i = new Intent();
        i.putExtra("user", objuser);
        setResult(Activity.RESULT_OK, i);

        finish();
    }
}
