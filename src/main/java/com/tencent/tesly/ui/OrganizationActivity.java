/*
 * Shows a "find friends" menu with three items. Each item logs a stat event and then opens a
 * different screen: a community web page, a group-join screen or the student screen.
 */
package com.tencent.tesly.ui;

import android.content.Context;
import android.content.Intent;

import com.tencent.tesly.R;
import com.tencent.tesly.util.StatEventUtil;
import com.tencent.tesly.widget.CommonItemView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_organization)
public class OrganizationActivity extends BaseActivity {
    @ViewById(R.id.item_organization_bbs)
    CommonItemView bbsItem;
    @ViewById(R.id.item_organization_add_qq_group)
    CommonItemView qqGroupItem;
    @ViewById(R.id.item_organization_invite_friends)
    CommonItemView inviteItem;

    private Context context;

    public static void activityStart(Context context) {
        // A null context is ignored, so no intent is built and nothing starts.
        if (context != null) {
            Intent intent = new Intent(context, OrganizationActivity_.class);
            context.startActivity(intent);
        }
    }

    @AfterViews
    void initViews() {
        setActivityTitle("寻找小伙伴");
        // Sets the context field that the click listeners below read when they run.
        initContext();
        // The community page opens in the in-app web view with a fixed URL and a fixed title.
        bbsItem.setItemViewClickListener(new CommonItemView.ItemClickListener() {
            @Override
            public void onItemClick() {
                StatEventUtil.trackCustomEvent(context, "click_organization_bbs");
                WebViewActivity.activityStart(context, "https://tribe.community.example/mobile/barindex.html?_bid=128&_wv=1027&bid=367980", "兴趣部落");
            }
        });

        qqGroupItem.setItemViewClickListener(new CommonItemView.ItemClickListener() {
            @Override
            public void onItemClick() {
                StatEventUtil.trackCustomEvent(context, "click_organization_qq_group");
                JoinQQGroupActivity.activityStart(context);
            }
        });

        inviteItem.setItemViewClickListener(new CommonItemView.ItemClickListener() {
            @Override
            public void onItemClick() {
                StatEventUtil.trackCustomEvent(context, "click_organization_invite_friends");
                // Starts the generated StudentActivity_ directly rather than through a static
                // start helper like the other two items.
                Intent intent = new Intent(context, StudentActivity_.class);
                startActivity(intent);
            }
        });
    }

    private void initContext() {
        context = this;
    }


}
