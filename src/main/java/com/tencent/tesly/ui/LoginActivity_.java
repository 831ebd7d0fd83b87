/*
 * Binds the login screen's views once its layout is set. onCreate puts in place a view-change
 * notifier owned by this instance while the superclass onCreate runs. It then inflates the login
 * layout. Each setContentView overload fires that notifier, so onViewChanged looks up the image
 * and both login buttons, attaches click listeners, and then calls a().
 */
package com.tencent.tesly.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.tesly.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_ extends aj
    implements HasViews, OnViewChangedListener
{

    /**
     * This activity becomes the notifier's listener during onCreate, and every setContentView
     * override fires it.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    public LoginActivity_()
    {
    }

    private void registerViewChangedListener(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onCreate(Bundle bundle)
    {
        // The swap must come first so that registerViewChangedListener adds this activity to this
        // instance's notifier; the earlier notifier is returned and put back after super.onCreate.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        registerViewChangedListener(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        setContentView(R.layout.login);
    }

    public void onViewChanged(HasViews hasviews)
    {
        // The image is cast and stored even if the lookup returns null, while a missing button is
        // skipped so it simply gets no listener.
        d = (ImageView)hasviews.findViewById(R.id.imageView);
        View view = hasviews.findViewById(R.id.btnLoginWX);
        if (view != null)
        {
            view.setOnClickListener(new as(this));
        }
        View view1 = hasviews.findViewById(R.id.btnLoginQQ);
        if (view1 != null)
        {
            view1.setOnClickListener(new at(this));
        }
        // a() runs after every lookup and listener assignment, each time the content view changes.
        a();
    }

    public void setContentView(int i)
    {
        super.setContentView(i);
        // The notifier fires only after the superclass has installed the layout, so findViewById
        // in onViewChanged can reach the new views.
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
