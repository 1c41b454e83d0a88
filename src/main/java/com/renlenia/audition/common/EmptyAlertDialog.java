package com.renlenia.audition.common;

import android.app.AlertDialog;
import android.content.Context;

public class EmptyAlertDialog {

	public void showAlertDialog(Context context, String title, String message) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("OK", null)
				.show();
	}
}
