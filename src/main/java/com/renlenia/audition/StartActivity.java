package com.renlenia.audition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.renlenia.audition.common.SessionManager;
import com.renlenia.audition.fragments.ArtistSignupFragment;
import com.renlenia.audition.model.UserMaster;

/**
 * The launcher: Home when a session is stored, else the choice of signing in, signing up or
 * signing in with Facebook.
 */
public class StartActivity extends AppCompatActivity implements View.OnClickListener
{
	private static final int REQUEST_FACEBOOK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (new SessionManager(this).isLoggedIn()) {
			startActivity(new Intent(this, HomeActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_start);
		findViewById(R.id.btnsignin).setOnClickListener(this);
		findViewById(R.id.btnsignup).setOnClickListener(this);
		findViewById(R.id.btnfacebook).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnsignin:
			startActivity(new Intent(this, SignInActivity.class));
			break;
		case R.id.btnsignup:
			getSupportFragmentManager().beginTransaction()
					.add(R.id.start_frame, new ArtistSignupFragment()).addToBackStack(null).commit();
			break;
		case R.id.btnfacebook:
			startActivityForResult(new Intent(this, FacebookLoginActivity.class), REQUEST_FACEBOOK);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_FACEBOOK && resultCode == Activity.RESULT_OK) {
			UserMaster user = (UserMaster) data.getSerializableExtra("user");
			// the profile form requires a user name, which Facebook does not give
			if (user.username == null)
				user.username = user.email;
			startActivity(new Intent(this, UpdateActivity.class).putExtra("user", user));
		}
	}
}
