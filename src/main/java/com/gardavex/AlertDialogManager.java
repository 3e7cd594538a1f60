/*
 * Builds an alert dialog on the given context with the caller's title and message and a single OK
 * button whose handler only dismisses it, then shows it at once; nothing is returned or kept.
 */
package com.gardavex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogManager {

	/**
	 * Shows a titled message with an OK button that closes it. status is accepted as the callers
	 * pass it; it does not change the dialog.
	 */
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog.Builder dia = new AlertDialog.Builder(context);
		dia.setTitle(title);
		dia.setMessage(message);
		dia.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dia.create().show();
	}
}
