/*
 * Builds a themed dialog that acts as a toast. The nested Builder gathers a message and an
 * optional button (text, icon, listener), and nothing is read until create(). create() inflates
 * the layout, writes those values into it, makes the window a system alert and shifts it
 * vertically by half the screen height minus 100 dp.
 */
package com.tencent.tesly.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.util.DensityUtil;

public class DialogToast extends Dialog {

	public DialogToast(Context context, int theme) {
		super(context, theme);
	}

	public DialogToast(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String message;
		private String buttonText;
		private int buttonIcon;
		private DialogInterface.OnClickListener buttonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * All three values take effect only if text is non-null when create() runs.
		 */
		public Builder setButton(String text, int icon, DialogInterface.OnClickListener listener) {
			this.buttonText = text;
			this.buttonIcon = icon;
			this.buttonClickListener = listener;
			return this;
		}

		public DialogToast create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final DialogToast dialog = new DialogToast(context,
					R.style.Theme_Bugly_Dialog_Toast);
			View layout = inflater.inflate(R.layout.dialog_toast, null);
			dialog.addContentView(layout, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			// Without button text the layout's button is left as inflated, so any listener or icon
			// set through setButton is ignored.
			if (buttonText != null) {
				Button button = (Button) layout.findViewById(R.id.button);
				button.setText(buttonText);
				if (buttonClickListener != null)
					button.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The wrapper passes the dialog itself and BUTTON_POSITIVE, matching
							// the usual DialogInterface button callback.
							buttonClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});
				// Passing icon_dark_info keeps the button's drawable from the layout; any other
				// resource id replaces its left drawable.
				if(buttonIcon != R.drawable.icon_dark_info)
					button.setCompoundDrawablesWithIntrinsicBounds(dialog.getContext().getResources().getDrawable(buttonIcon), null, null, null);
			}

			if (message != null)
				((TextView) layout.findViewById(R.id.message_textview))
						.setText(message);

			// A system alert window type lets the dialog be shown outside an activity's own
			// window.
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			Window dialogBaseActivity = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogBaseActivity.getAttributes();
			// Example: if the screen is 1920 px high and 100 dp converts to 300 px, y = 960 - 300
			// = 660.
			int y = dialog.getContext().getResources().getDisplayMetrics().heightPixels/2 - DensityUtil.dip2px(dialog.getContext(), 100);
			lp.y = y;
			dialogBaseActivity.setAttributes(lp);

			dialog.setContentView(layout);
			return dialog;
		}
	}

}
