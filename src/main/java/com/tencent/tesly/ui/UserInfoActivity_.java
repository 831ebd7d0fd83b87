/*
 * Binds the user info detail screen. onCreate registers this activity with its own view-change
 * notifier while the superclass onCreate runs, restores the earlier notifier, then sets the
 * user_info_detail layout. Each setContentView overload notifies, so onViewChanged stores the
 * phone, address and QQ text fields and then calls a().
 */
package com.tencent.tesly.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tencent.tesly.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserInfoActivity_ extends er
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    public UserInfoActivity_()
    {
    }

    private void registerViewChangedListener(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onCreate(Bundle bundle)
    {
        // Replacing the notifier before registering sends the registration to
        // viewChangedNotifier_, and the previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        registerViewChangedListener(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        setContentView(R.layout.user_info_detail);
    }

    public void onViewChanged(HasViews hasviews)
    {
        // There is no null check here, so a view id absent from the current layout leaves its
        // field set to null.
        m = (EditText)hasviews.findViewById(R.id.textPhone);
        n = (EditText)hasviews.findViewById(R.id.textAddress);
        l = (EditText)hasviews.findViewById(R.id.textQQ);
        a();
    }

    public void setContentView(int i)
    {
        super.setContentView(i);
        // Every content change, including repeated calls, rebinds all three fields and runs a()
        // again.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        viewChangedNotifier_.notifyViewChanged(this);
    }
}
