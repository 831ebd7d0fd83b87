/*
 * Pairs the main screen's view, a loading view with an extra tutor-prompt callback, with a
 * presenter that can be started.
 */
package com.tencent.tesly.main;

import com.tencent.mymvplibrary.view.LoadingView;
import com.tencent.mymvplibrary.view.Startable;

public interface MainContract {

    interface MainView extends LoadingView<MainPresenter> {

        void showNeedTutor();

    }

    interface MainPresenter extends Startable {

    }

}
