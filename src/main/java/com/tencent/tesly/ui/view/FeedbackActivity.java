/*
 * Activity built with the annotation framework: @EActivity binds the list layout and @ViewById
 * injects listView by id. onCreate opens a DbUtils database handle for this context.
 */
package com.tencent.tesly.ui.view;

import android.os.Bundle;
import android.widget.ListView;

import com.lidroid.xutils.DbUtils;
import com.tencent.tesly.R;
import com.tencent.tesly.ui.BaseActivity;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.bug_post_listview)
public class FeedbackActivity extends BaseActivity {

    // 数据库
    private DbUtils dbUtils;

    @ViewById
    ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        dbUtils = DbUtils.create(this);

    }

}
