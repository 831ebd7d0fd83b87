/*
 * Lets the user choose one project from the list returned by TapdUtil, with the project currently
 * saved in settings shown as selected. Tapping a row marks it, saves its id and name as the
 * current project and closes the screen.
 */
package com.tencent.tesly.ui.view.post;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tencent.tesly.R;
import com.tencent.tesly.database.table.Project;
import com.tencent.tesly.ui.BaseActivity;
import com.tencent.tesly.ui.adapter.CheckboxTapdSingleAdapter;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.TapdUtil;

public class BugPostTapdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bug_post_listview);
        setTitle(R.string.bug_post_tapd);
        ListView listView = (ListView) findViewById(R.id.listView);
        final CheckboxTapdSingleAdapter adapter = new CheckboxTapdSingleAdapter(TapdUtil.getProjects(), this);
        // 设置适配器
        listView.setAdapter(adapter);
        // 设置菜单选项监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1,
                    int position, long arg3) {
                adapter.setSelectItem(position);// 更改状态
                Project project = (Project) parent.getItemAtPosition(position);
                // The id and name are saved as a pair, so other screens can read the chosen
                // project's name without looking it up again.
                SettingUtil.setSettingCurrentTapdId(BugPostTapdActivity.this, project.getId());
                SettingUtil.setSettingCurrentTapdName(BugPostTapdActivity.this, project.getName());
                BugPostTapdActivity.this.finish();
            }
        });
        // Preselects the saved project by finding the first row whose id equals the stored id. If
        // no id is stored, or none matches, no row is marked.
        String projectId = SettingUtil.getSettingCurrentTapdId(this);
        if (projectId != null) {
            int size = adapter.getCount();
            for (int i = 0; i < size; i++) {
                Project project = (Project) adapter.getItem(i);
                if (project.getId().equals(projectId)) {
                    adapter.setSelectItem(i);
                    break;
                }
            }
        }
    }
}
