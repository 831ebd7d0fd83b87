/*
 * Hosts a data-collection task screen. activityStart packs a title and task id into the Intent,
 * getFirstFragment passes the id to DataCollectionFragment, and setTitle shows the title. The back
 * key and the toolbar home button both leave at once when a result fragment is visible. Otherwise
 * they show a confirmation dialog warning that answers already submitted still earn points while
 * unsubmitted questions in the current group earn none. Result fragments are looked up by a tag
 * equal to their simple class name, so they must be added under that tag or the warning always
 * appears.
 */
package com.tencent.tesly.datatask;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.tencent.mymvplibrary.base.BaseFragment;
import com.tencent.tesly.base.BaseAppFragmentActivity;

public class DataCollectionActivity extends BaseAppFragmentActivity{

    /**
     * The extra keys written here must match the ones read in getFirstFragment and setTitle. A
     * missing extra reads back as null there.
     */
    public static void activityStart(Context content, String title, String taskId) {
        Intent intent = new Intent(content, DataCollectionActivity.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_task_id", taskId);

        content.startActivity(intent);
    }

    @Override
    protected BaseFragment getFirstFragment() {
        return DataCollectionFragment.newInstance(getIntent().getStringExtra("key_task_id"));
    }

    @Override
    public void setTitle() {
        setTitle(getIntent().getStringExtra("key_title"));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so the superclass never handles it. Leaving then
        // happens only through finish() or the dialog's confirm button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // leave directly from the result page, otherwise ask for confirmation
            Fragment result = getSupportFragmentManager().findFragmentByTag(DataTaskResultFragment.class.getSimpleName());
            // Only DataTaskResultFragment is checked on this path, whereas the home button below
            // also checks ResultFragment.
            if (result != null && result.isVisible()) {
                finish();
            } else {
                showExitWarning();
            }


            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void showExitWarning() {
        String text = "如果退出，已提交成功的题目正常计算积分，未提交的题目（本组），将无法获得积分。";
        showExitConfirm(text);
    }

    private void showExitConfirm(String text) {
        new AlertDialog.Builder(this)
                .setTitle("请确认")
                .setMessage(text)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirm button closes the whole activity, and cancel only closes the
                        // dialog, leaving the task screen as it was.
                        DataCollectionActivity.this.finish();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                // if a result page is showing, leave without confirmation
                Fragment result = getSupportFragmentManager().findFragmentByTag(DataTaskResultFragment.class.getSimpleName());
                if (result != null && result.isVisible()) {
                    finish();
                    return true;
                }
                // The second lookup reuses the same variable for ResultFragment, so finding either
                // result fragment visible skips the warning.
                result = getSupportFragmentManager().findFragmentByTag(ResultFragment.class.getSimpleName());
                if (result != null && result.isVisible()) {
                    finish();
                    return true;
                }

                showExitWarning();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
