/*
 * Creates the app's alert dialogs: the missing-storage exit, the update prompt, save and clear
 * confirmations, and two forms of the rating prompt. Builder-style dialogs are returned unshown,
 * so the caller must call show(). Custom-layout dialogs are shown here first and their window
 * content is then replaced. What a button does depends on the runtime type of the Context passed
 * in, such as SplashActivity, EditActivity or FreeEditActivity. Update and rating choices are
 * written to the "UpdateInfo" and "EvaluationInfo" SharedPreferences files.
 */
package com.lanteza.photocollage.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanteza.photocollage.SplashActivity;
import com.lanteza.photocollage.edit.EditActivity;
import com.lanteza.photocollage.edit.FreeEditActivity;
import com.nordetix.apps.update.ApplicationUpdate;
import com.nordetix.mirroreffect.R;
import com.nordetix.moreapp.util.RCAppUtils;

public class DialogUtil {

	public static AlertDialog noSdcardDialog(Context context) {
		// The only button ends the whole process with System.exit(0) rather than just closing the
		// dialog.
		AlertDialog dialog = new AlertDialog.Builder(context).setMessage(R.string.no_sdcard_dialog_string).setPositiveButton(R.string.dialog_exit_string, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				System.exit(0);
			}
		}).create();
		// Only outside touches are blocked here; setCancelable is never called, so the back key
		// can still cancel the dialog.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	// version update
	public static AlertDialog showUpdateDialog(final Context context, ApplicationUpdate updateInfo) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(false);
		// show() has to come before setContentView. AlertDialog installs its own content while it
		// is being shown, so a layout set earlier would be replaced.
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.update_dialog);
		TextView content = (TextView) window.findViewById(R.id.content);
		// When updateInfo is null, the layout's own text stays in the content view.
		if (updateInfo != null) {
			content.setText(updateInfo.getNewVersionName());
		}
		TextView waiting_after = (TextView) window.findViewById(R.id.waiting_after);
		waiting_after.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saves the click time under "time" in "UpdateInfo"; commit() writes synchronously
				// before the method returns.
				SharedPreferences preferences = context.getSharedPreferences("UpdateInfo", Context.MODE_PRIVATE);
				Editor editor = preferences.edit();
				editor.putLong("time", System.currentTimeMillis());
				editor.commit();
				// The app only moves on to the main screen when the dialog was opened from
				// SplashActivity; from any other context this click just records the time.
				if (context instanceof SplashActivity) {
					((SplashActivity) context).goToMain();
				}
			}
		});
		TextView update_now = (TextView) window.findViewById(R.id.update_now);
		update_now.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The main screen is started before the store listing for this package is opened,
				// so returning from the store lands there.
				if (context instanceof SplashActivity) {
					((SplashActivity) context).goToMain();
				}
				RCAppUtils.searchAppInGooglePlay(context, context.getPackageName());
			}
		});
		return dialog;
	}

	// save dialog with custom layout
	public static AlertDialog showSaveDialog(final Context context) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.save_dialog);
		TextView content = (TextView) window.findViewById(R.id.content);
		TextView confirm = (TextView) window.findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an EditActivity is dismissed and finished here; from any other context,
				// confirm leaves the dialog open.
				if (context instanceof EditActivity) {
					dialog.dismiss();
					((EditActivity) context).finish();
				}
			}
		});
		TextView cancel = (TextView) window.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	// save dialog
	public static AlertDialog saveDialog(final Context context) {
		// Confirm finishes whichever editor activity opened the dialog. Standard AlertDialog
		// buttons dismiss the dialog themselves, so the empty cancel listener is enough to close
		// it.
		AlertDialog dialog = new AlertDialog.Builder(context).setMessage(R.string.save_content).setPositiveButton(R.string.dialog_sure, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if (context instanceof EditActivity) {
					((EditActivity) context).finish();
				} else if (context instanceof FreeEditActivity) {
					((FreeEditActivity) context).finish();
				}
			}
		}).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
			}
		}).create();
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	// clear all dialog
	public static AlertDialog clearAllDialog(final Context context) {
		AlertDialog dialog = new AlertDialog.Builder(context).setMessage(R.string.clear_all_content).setPositiveButton(R.string.dialog_sure, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Clearing only happens when the dialog belongs to an EditActivity; from other
				// contexts, confirm just closes the dialog.
				if (context instanceof EditActivity) {
					((EditActivity) context).clearAll();
				}
			}
		}).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
			}
		}).create();
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	// evaluation dialog
	public static AlertDialog evaluationDialog(final Context context) {
		// Each button writes the int key "type" in "EvaluationInfo": 1 for no longer remind, 0 for
		// remind later, and 1 for rating. The rate action sits in the negative-button slot and
		// also opens this package's store listing.
		AlertDialog dialog = new AlertDialog.Builder(context).setMessage(R.string.evaluation_content).setPositiveButton(R.string.noLongerRemind_btn_string, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences preferences = context.getSharedPreferences("EvaluationInfo", Context.MODE_PRIVATE);
				Editor editor = preferences.edit();
				editor.putInt("type", 1);
				editor.commit();
			}
		}).setNeutralButton(R.string.waiting_after_btn_string, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences preferences = context.getSharedPreferences("EvaluationInfo", Context.MODE_PRIVATE);
				Editor editor = preferences.edit();
				editor.putInt("type", 0);
				editor.commit();
			}
		}).setNegativeButton(R.string.assess_btn_string, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences preferences = context.getSharedPreferences("EvaluationInfo", Context.MODE_PRIVATE);
				Editor editor = preferences.edit();
				editor.putInt("type", 1);
				editor.commit();
				RCAppUtils.searchAppInGooglePlay(context, context.getPackageName());
			}
		}).create();
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	// evaluation dialog with custom layout
	public static AlertDialog showEvaluationDialog(final Context context) {
		final AlertDialog evaluationDialog = new AlertDialog.Builder(context).create();
		evaluationDialog.setCanceledOnTouchOutside(false);
		// This uses the same show-then-replace-content order as showUpdateDialog. Because the
		// layout's TextViews are not dialog buttons, each handler below must call dismiss()
		// itself.
		evaluationDialog.show();

		Window window = evaluationDialog.getWindow();
		window.setContentView(R.layout.evaluation_dialog);
		TextView content = (TextView) window.findViewById(R.id.content);
		TextView waiting_after = (TextView) window.findViewById(R.id.waiting_after);
		waiting_after.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences preferences = context.getSharedPreferences("EvaluationInfo", Context.MODE_PRIVATE);
				Editor editor = preferences.edit();
				// "Later" writes 0 and the other two choices write 1, the same codes
				// evaluationDialog uses, so either dialog variant can set the stored value.
				editor.putInt("type", 0);
				editor.commit();
				evaluationDialog.dismiss();
			}
		});
		TextView noLongerRemind = (TextView) window.findViewById(R.id.noLongerRemind);
		noLongerRemind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences preferences = context.getSharedPreferences("EvaluationInfo", Context.MODE_PRIVATE);
				Editor editor = preferences.edit();
				editor.putInt("type", 1);
				editor.commit();
				evaluationDialog.dismiss();
			}
		});
		TextView assess = (TextView) window.findViewById(R.id.assess);
		assess.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences preferences = context.getSharedPreferences("EvaluationInfo", Context.MODE_PRIVATE);
				Editor editor = preferences.edit();
				editor.putInt("type", 1);
				editor.commit();
				// The dialog is dismissed before the store is opened, so it is closed when the
				// user comes back.
				evaluationDialog.dismiss();
				RCAppUtils.searchAppInGooglePlay(context, context.getPackageName());
			}
		});
		return evaluationDialog;
	}
}
