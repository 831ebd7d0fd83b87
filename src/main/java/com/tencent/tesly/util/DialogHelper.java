/*
 * Shows Android progress, confirm, choice and custom dialogs on a caller-supplied Context. Each
 * instance tracks a single progress dialog in a field, so showing a new one first dismisses the
 * previous one, and dismissProgressDialog closes whichever is current. The confirm variants go
 * through showDialog with a listener that dismisses the dialog, and showDialogWithCallback then
 * calls DialogCallback.onConfirm.
 */
package com.tencent.tesly.util;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.text.TextUtils;

public class DialogHelper {

	/**
	 * Holds the latest progress dialog shown by this instance; a new one replaces it after the old
	 * one is dismissed.
	 */
	ProgressDialog progressDialog = null;

	public void showProgressDialog(Context context, String title, String message) {

		showProgressDialog(context, title, message, false);

	}

	public void showProgressDialog(Context context, String title, String message, boolean cancelable) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(context);

		// An empty title or message is left unset instead of being shown blank.
		if (!TextUtils.isEmpty(title))
			progressDialog.setTitle(title);
		if (!TextUtils.isEmpty(message))
			progressDialog.setMessage(message);
		progressDialog.setCancelable(cancelable);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
	}

	/**
	 * Skips dialogs that are already closed, so calling this twice or before any show does
	 * nothing.
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showConfirmDialog(Context context, String title, String message, boolean cancelable) {

		showDialog(context, title, message, cancelable, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	public void showConfirmDialog(Context context, String title, String message) {

		showConfirmDialog(context, title, message, false);
	}

	public void showDialog(Context context, String title, String message, boolean cancelable, OnClickListener confirmCallback) {
		Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable).setPositiveButton("好的", confirmCallback);
		builder.create().show();
	}


	/**
	 * The dialog is not cancelable, so the user must press one of the two buttons. Either listener
	 * can be null, in which case that button just closes the dialog.
	 */
	public void showChoiceDialog(Context context, String title, String message, OnClickListener positive, OnClickListener negative) {
		Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false).setPositiveButton("知道了", positive)
				.setNegativeButton("下次再说", negative);
		builder.create().show();
	}


	/**
	 * Static and cancelable, with button labels chosen by the caller.
	 */
	public static void showCustomDialog(Context context, String title, String message, String positiveText, String negativeText, OnClickListener positive, OnClickListener negative) {
		Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(true).setPositiveButton(positiveText, positive)
				.setNegativeButton(negativeText, negative);
		builder.create().show();
	}

	/**
	 * Dismisses the dialog before calling onConfirm. A null callback just closes the dialog.
	 */
	public void showDialogWithCallback(Context context, String title, String message, boolean cancelable, DialogCallback callback) {

		showDialog(context, title, message, cancelable, new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (callback != null) {
					callback.onConfirm();
				}
			}
		});
	}

	public static interface DialogCallback {
		void onConfirm();
	}
}
