/*
 * Keeps at most one progress dialog per controller: createDialog dismisses any earlier one before
 * showing a new one.
 */
package com.lanteza.photocollage.view;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The one "please wait" dialog of a screen.
 */
public class ProgressDialogController {
	private ProgressDialog mDialog;

	public void createDialog(Activity activity, boolean cancelable) {
		destroyDialog();
		mDialog = new ProgressDialog(activity);
		mDialog.setCancelable(cancelable);
		mDialog.show();
	}

	public void destroyDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
