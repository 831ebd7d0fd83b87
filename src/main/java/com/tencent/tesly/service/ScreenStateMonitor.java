/*
 * Owns at most one receiver registered on the given context. The first setScreenStateListener call
 * registers it, later calls only swap the listener, and destroy unregisters it and clears both,
 * after which the monitor can be set up again. Each broadcast is passed to whichever listener is
 * current when it arrives.
 */
package com.tencent.tesly.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports screen on, screen off and unlock (user present) to one listener. The receiver is
 * registered when the listener is set and unregistered by destroy().
 */
public class ScreenStateMonitor {

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    private final Context context;
    private ScreenStateListener listener;
    private BroadcastReceiver receiver;

    public ScreenStateMonitor(Context context) {
        this.context = context;
    }

    public void setScreenStateListener(ScreenStateListener listener) {
        this.listener = listener;
        // Registering only once keeps a second listener call from adding another receiver, which
        // would deliver each broadcast twice.
        if (receiver == null) {
            receiver = new ScreenBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            // Screen on and off broadcasts reach only receivers registered in code like this, not
            // ones declared in the manifest.
            context.registerReceiver(receiver, filter);
        }
    }

    public void destroy() {
        if (receiver != null) {
            try {
                // The platform throws IllegalArgumentException for a receiver that is not
                // registered on this context.
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // already unregistered
                e.printStackTrace();
            }
            receiver = null;
        }
        listener = null;
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that are still queued after destroy() find no listener and are dropped.
            if (listener == null || intent == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                listener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                listener.onUserPresent();
            }
        }
    }
}
