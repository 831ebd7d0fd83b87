/*
 * Shows the signed-in user's own tasks by reusing the task list fragment, but sends refresh and
 * load-more to the presenter's personal task call instead of the general one. It also adds an
 * options menu whose draft item records a click event and opens the bug list screen.
 */
package com.tencent.tesly.main.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.tencent.mymvplibrary.base.BaseFragment;
import com.tencent.tesly.R;
import com.tencent.tesly.ui.ListBugActivity_;
import com.tencent.tesly.util.StatEventUtil;

public class PersonalTaskFragment extends TaskListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected callbacks
        // are not invoked.
        setHasOptionsMenu(true);
    }

    public static BaseFragment newInstance() {
        return new PersonalTaskFragment();
    }

    @Override
    protected void onPreLoad() {
        super.onPreLoad();
        // The parent's initView calls this before it builds the presenter, so the flag is already
        // set when the first load starts.
        hasLoadedOnce = true;
    }

    @Override
    public void onLoadMore() {
        isLoadingMore = true;
        presenter.loadPersonalTasks(isLoadingMore);

    }

    @Override
    public void onRefresh() {
        isLoadingMore = false;
        presenter.loadPersonalTasks(isLoadingMore);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            // Clearing first keeps items added earlier by the host activity or another fragment
            // out of this menu.
            menu.clear();
        }
        inflater.inflate(R.menu.menu_task_fragment, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_draft:
                StatEventUtil.trackCustomEvent(getActivity(), "click_personal_draft");
                Intent intent = new Intent(getActivity(), ListBugActivity_.class);
                startActivity(intent);
                break;
        }
        // Every item, including the handled draft item, still goes on to the parent, and the
        // parent's result is returned.
        return super.onOptionsItemSelected(item);
    }
}
