/*
 * Extends FunctionActivity to fill its checkbox and icon fields from the settings_function layout
 * and to send each checkbox's state change to a handler method on the superclass. onCreate
 * installs this instance's notifier, registers the activity as its listener, runs the superclass
 * onCreate, restores the previous notifier and then sets the layout. Each setContentView variant
 * then fires the notifier, which calls onViewChanged to look up the views and attach the
 * listeners. A nested builder makes intents that start this activity from a Context, a framework
 * Fragment or a support Fragment.
 */
package com.tencent.tesly.ui.view.menu;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.tencent.tesly.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FunctionActivity_ extends FunctionActivity implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The notifier must be installed before the next line, because the static registration
		// goes to whichever notifier is current; restoring the previous one afterwards leaves that
		// static slot as it was.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		registerViewChangedListener(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// The layout is set only after super.onCreate, so the view fields are still null while the
		// superclass onCreate runs.
		setContentView(R.layout.settings_function);
	}

	private void registerViewChangedListener(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Notifying after super.setContentView means findViewById in onViewChanged searches the
		// layout that was just set.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	/**
	 * Returns a new builder each time; the caller adds extras and starts the activity from it.
	 */
	public static FunctionActivityIntentBuilder intent(Context context) {
		return new FunctionActivityIntentBuilder(context);
	}

	public static FunctionActivityIntentBuilder intent(Fragment fragment) {
		return new FunctionActivityIntentBuilder(fragment);
	}

	public static FunctionActivityIntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
		return new FunctionActivityIntentBuilder(supportFragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Below SDK 5 the back key is handled by hand, only on its first press (repeat count 0);
		// the event is still passed to super either way.
		if (SdkVersionHelper.getSdkInt() < 5) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// An id missing from the layout gives null, so each listener below is attached only when
		// its view was found; the two arrow icons get no listener here.
		shareAlertBox = ((CheckBox) hasViews.findViewById(R.id.cbShareAlert));
		screencastBox = ((CheckBox) hasViews.findViewById(R.id.cbScreencast));
		voiceInputBox = ((CheckBox) hasViews.findViewById(R.id.cbVoiceInput));
		logcatSettingsIcon = ((ImageView) hasViews.findViewById(R.id.arrowLogcat));
		logcatBox = ((CheckBox) hasViews.findViewById(R.id.cbLogcat));
		startUpBox = ((CheckBox) hasViews.findViewById(R.id.cbStartUp));
		captureBox = ((CheckBox) hasViews.findViewById(R.id.cbCapture));
		tcpdumpBox = ((CheckBox) hasViews.findViewById(R.id.cbTcpdump));
		captureSettingsIcon = ((ImageView) hasViews.findViewById(R.id.arrowCapture));
		if (voiceInputBox != null) {
			voiceInputBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					onVoiceInputChanged(compoundButton, b);
				}
			});
		}
		if (screencastBox != null) {
			screencastBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					onScreencastChanged(compoundButton, b);
				}
			});
		}
		if (shareAlertBox != null) {
			shareAlertBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					onShareAlertChanged(compoundButton, b);
				}
			});
		}
		if (startUpBox != null) {
			startUpBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					onStartUpChanged(compoundButton, b);
				}
			});
		}
		if (tcpdumpBox != null) {
			tcpdumpBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					onTcpdumpChanged(compoundButton, b);
				}
			});
		}
		if (logcatBox != null) {
			logcatBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					onLogcatChanged(compoundButton, b);
				}
			});
		}
		if (captureBox != null) {
			captureBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					onCaptureChanged(compoundButton, b);
				}
			});
		}
	}

	/**
	 * Remembers which kind of source built it, so startForResult can deliver the result to that
	 * fragment rather than to its activity.
	 */
	public static class FunctionActivityIntentBuilder extends ActivityIntentBuilder<FunctionActivityIntentBuilder> {

		private Fragment fragment_;
		private android.support.v4.app.Fragment supportFragment_;

		public FunctionActivityIntentBuilder(Context context) {
			super(context, FunctionActivity_.class);
		}

		public FunctionActivityIntentBuilder(Fragment fragment) {
			// getActivity() returns null for a detached fragment, so the fragment must be attached
			// when the builder is made.
			super(fragment.getActivity(), FunctionActivity_.class);
			fragment_ = fragment;
		}

		public FunctionActivityIntentBuilder(android.support.v4.app.Fragment supportFragment) {
			super(supportFragment.getActivity(), FunctionActivity_.class);
			supportFragment_ = supportFragment;
		}

		@Override
		public void startForResult(int requestCode) {
			// A support fragment is tried first, then a framework fragment, then the plain
			// context; lastOptions is passed only on SDK 16 and up, where the overloads that take
			// an options Bundle exist.
			if (supportFragment_ != null) {
				supportFragment_.startActivityForResult(intent, requestCode);
			} else if (fragment_ != null) {
				if (Build.VERSION.SDK_INT >= 16) {
					fragment_.startActivityForResult(intent, requestCode, lastOptions);
				} else {
					fragment_.startActivityForResult(intent, requestCode);
				}
			} else {
				if (context instanceof Activity) {
					ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
				} else {
					if (Build.VERSION.SDK_INT >= 16) {
						context.startActivity(intent, lastOptions);
					} else {
						context.startActivity(intent);
					}
				}
			}
		}
	}
}
