/*
 * Hosts the two tabs of the tutor screen and a toolbar item that opens the rules page. The int
 * passed to activityStart decides which tab comes first. initAdapter, an override of the base
 * class, reads that extra and builds the pager adapter with the student list first when the value
 * is above zero.
 */
package com.tencent.tesly.operation.tutor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.tencent.tesly.R;
import com.tencent.tesly.ServerConfig;
import com.tencent.tesly.base.BaseTabActivity;
import com.tencent.tesly.util.StatEventUtil;
import com.tencent.tesly.ui.WebViewActivity;

public class TutorListActivity extends BaseTabActivity {
    public static String KEY_HAVE_STUDNET = "key_have_student";
    /**
     * A value above zero puts the student list tab first; zero or less puts the tutor tab first.
     */
    public static void activityStart(Context context, int haveStudent) {
        Intent intent = new Intent(context, TutorListActivity.class);
        intent.putExtra(KEY_HAVE_STUDNET,haveStudent);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatEventUtil.trackCustomEvent(this,"tutor_enter_tutor_list");
    }

    @Override
    public void initAdapter() {
        // The default of 1 applies when the extra is absent, so a plain start puts the student
        // list first.
        int haveStudent = getIntent().getIntExtra(KEY_HAVE_STUDNET,1);
        mPagerAdapter = new TutorListPagerAdapter(getSupportFragmentManager(), this,haveStudent > 0);
    }

    @Override
    public void setTitle() {
        setTitle("我的师徒");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tutor,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.menu_tutor_rule:
                StatEventUtil.trackCustomEvent(this,"tutor_enter_tutor_rule_from_toolbar");
                // Opens the rules URL from ServerConfig in a web view titled with the rules
                // heading.
                WebViewActivity.activityStart(this, ServerConfig.tutorRuleUrl,"导师制度说明");
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
