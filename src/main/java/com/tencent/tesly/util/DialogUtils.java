/*
 * Shows progress and alert dialogs through AlertDialog.Builder and ProgressDialog. An instance
 * owns at most one progress dialog in a field: each show dismisses the previous one before
 * creating a new one, and hideProgressDialog closes it; the alert overloads keep no state.
 * Overloads without listeners fall back to dismissing on the positive button.
 */
package com.tencent.tesly.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.text.TextUtils;

public class DialogUtils{


	/**
	 * The one progress dialog this instance tracks; replaced on each show, so it must be hidden
	 * through the same instance.
	 */
	ProgressDialog mProgressDialog = null;

	/**
	 * Defaults to a non-cancelable dialog, so the user cannot dismiss it with back and the caller
	 * must call hideProgressDialog.
	 */
	public void showProgressDialog(Context ctx ,String title ,String content){
		showProgressDialog(ctx, title, content, false);
	}

    public void showProgressDialog(Context ctx ,String title ,String content,boolean cancelable){
        // Dismissing the earlier dialog first prevents stacked spinners, whose references would be
        // lost when the field is overwritten.
        if(mProgressDialog!=null){
            mProgressDialog.dismiss();
        }
        mProgressDialog = new ProgressDialog(ctx);
        // Empty title or message is left unset rather than set to an empty string.
        if(!TextUtils.isEmpty(title))
            mProgressDialog.setTitle(title);

        if (!TextUtils.isEmpty(content))
            mProgressDialog.setMessage(content);

        mProgressDialog.setCancelable(cancelable);

        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        mProgressDialog.show();
    }

	public void hideProgressDialog(){
		// Safe to call repeatedly or before any show; the field is kept after dismissal, so a
		// later show dismisses it again.
		if(mProgressDialog!=null&&mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}
	
	public void showAlertDialog(Context ctx , String title, String content,boolean cancelable ){

        showAlertDialog(ctx,title,content,cancelable,new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
    }
	
	public void showAlertDialog(Context ctx , String title, String content) {
		showAlertDialog(ctx, title, content, false);
	}

    public void showAlertDialog(Context ctx , String title, String content,boolean cancelable,OnClickListener ok) {
        // Positive-button-only alert; the given listener decides what happens on click.
        AlertDialog progressDialog =  new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(cancelable)
                .setPositiveButton("好的",ok)
                .create();
        progressDialog.show();
    }


	
	public void showAlertDialog(Context ctx , String title, String content,OnClickListener ok,OnClickListener cancel) {
		// Two-button alert that cannot be dismissed by back or an outside tap, so one of the two
		// listeners handles the close.
		AlertDialog progressDialog =  new AlertDialog.Builder(ctx)
		.setTitle(title)
		.setMessage(content)
		.setCancelable(false)
		.setPositiveButton("知道了",ok)
		.setNegativeButton("下次再说", cancel)
		.create();
		progressDialog.show();
	}

	/**
	 * The only static overload: the caller supplies both button labels and the dialog is
	 * cancelable.
	 */
	public static void showAlertDialog(Context ctx , String title, String content,String btnPas,
                                       String btnNeg,OnClickListener ok, OnClickListener cancel){
		AlertDialog progressDialog =  new AlertDialog.Builder(ctx)
		.setTitle(title)
		.setMessage(content)
		.setCancelable(true)
		.setPositiveButton(btnPas,ok)
		.setNegativeButton(btnNeg, cancel)
		.create();
		progressDialog.show();
	}
	
	
	public void showAlertDialog(Context ctx , String title, String content,boolean cancelable, final DialogCallBack callBack) {
		AlertDialog progressDialog =  new AlertDialog.Builder(ctx)
		.setTitle(title)
		.setMessage(content)
		.setCancelable(cancelable)
		.setPositiveButton("好的",new OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				// The dialog is dismissed before the callback runs, and a null callback just
				// closes it.
				dialogInterface.dismiss();
				if(callBack!=null)
					callBack.onDialogCallBack();
			}
		})
		.create();
		progressDialog.show();
	}
	
	public interface DialogCallBack{
		public void onDialogCallBack();
	}
}
