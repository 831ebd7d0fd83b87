/*
 * Lists the user's usable tasks by name in a single-choice list. loadTasks queries the
 * PersonalTaskInfo rows stored for the current openid and drops those in state new or died. The
 * same tasks list supplies both the names shown and the task a tap picks, so a row's position
 * indexes the task. The stored current task id pre-selects its row when the screen opens.
 */
package com.tencent.tesly.ui.view.post;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tencent.tesly.R;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.PersonalTaskInfo;
import com.tencent.tesly.ui.BaseActivity;
import com.tencent.tesly.ui.adapter.StringSingleChoiceAdapter;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the task a bug is reported for, among the user's own tasks that can take bugs (every
 * state but "new" and "died", the states the bug screen refuses). Tapping one stores its name and
 * id as the current task and closes the screen; the bug screen reads them when it resumes.
 */
public class BugPostTaskActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bug_post_listview);
        setTitleText("选择任务");

        // Final so the click listener can use it; names is built in the same order, keeping
        // positions aligned.
        final List<PersonalTaskInfo> tasks = loadTasks();
        List<String> names = new ArrayList<String>();
        for (PersonalTaskInfo task : tasks) {
            names.add(task.getName());
        }
        final StringSingleChoiceAdapter adapter = new StringSingleChoiceAdapter(this, names);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is marked before the settings are written and the screen finishes.
                adapter.selectPosition(position);
                PersonalTaskInfo task = tasks.get(position);
                // Both name and id are stored, so later screens need no database lookup for the
                // name.
                SettingUtil.setSettingCurrentTask(BugPostTaskActivity.this, task.getName());
                SettingUtil.setSettingCurrentTaskId(BugPostTaskActivity.this, task.getTaskid());
                finish();
            }
        });

        // Only the first task with a matching id is selected; a null or unknown stored id selects
        // no row.
        String currentTaskId = SettingUtil.getSettingCurrentTaskId(this);
        for (int i = 0; i < tasks.size(); i++) {
            // A task with a null id is skipped instead of calling equals on it.
            if (tasks.get(i).getTaskid() != null && tasks.get(i).getTaskid().equals(currentTaskId)) {
                adapter.selectPosition(i);
                break;
            }
        }
        // With no task the list stays empty and the screen stays open; only the toast explains
        // why.
        if (tasks.isEmpty()) {
            ToastUtil.showShortToast(this, "还没有可以提交问题的任务，请先去任务广场领取任务");
        }
    }

    private List<PersonalTaskInfo> loadTasks() {
        List<PersonalTaskInfo> result = new ArrayList<PersonalTaskInfo>();
        BaseDaoObject<PersonalTaskInfo, String> dao = new BaseDaoObject<PersonalTaskInfo, String>(this, PersonalTaskInfo.class);
        // A null query result is treated the same as no rows.
        List<PersonalTaskInfo> all = dao.queryForAllEq("openid", AccountUtil.getOpenId(this));
        if (all != null) {
            for (PersonalTaskInfo task : all) {
                // Constant-first equals keeps a task whose state is null.
                if (!"new".equals(task.getState()) && !"died".equals(task.getState())) {
                    result.add(task);
                }
            }
        }
        return result;
    }
}
