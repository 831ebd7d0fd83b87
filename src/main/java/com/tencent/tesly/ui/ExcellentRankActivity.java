/*
 * Menu screen with two items; each one records a statistics event and opens either the score
 * ranking or the excellent-user screen.
 */
package com.tencent.tesly.ui;

import android.content.Context;
import android.content.Intent;

import com.tencent.tesly.R;
import com.tencent.tesly.util.StatEventUtil;
import com.tencent.tesly.operation.scorerank.ScoreRankActivity;
import com.tencent.tesly.widget.CommonItemView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_excellent)
public class ExcellentRankActivity extends BaseActivity {

    @ViewById(R.id.item_excellent_person_rank)
    CommonItemView personRankItem;
    @ViewById(R.id.item_excellent_user)
    CommonItemView userItem;

    /**
     * A null context is ignored, and nothing is started.
     */
    public static void activityStart(Context context) {
        if(context==null){
            return;
        }
        context.startActivity(new Intent(context, ExcellentRankActivity_.class));
    }

    @AfterViews
    void initViews() {
        setTitleText("众测达人");
        // The context must be set before the listeners fire, because they use it for both tracking
        // and building the intent.
        initContext();
        bindItemClicks();
    }

    private void bindItemClicks() {

        personRankItem.setItemViewClickListener(new CommonItemView.ItemClickListener() {
            @Override
            public void onItemClick() {
                StatEventUtil.trackCustomEvent(context, "click_excellent_person_rank");
                startActivity(new Intent(context, ScoreRankActivity.class));
            }
        });

        userItem.setItemViewClickListener(new CommonItemView.ItemClickListener() {
            @Override
            public void onItemClick() {
                StatEventUtil.trackCustomEvent(context, "click_excellent_user");
                startActivity(new Intent(context, ExcellentUserActivity_.class));
            }
        });

    }

    private Context context;

    private void initContext() {
        this.context = this;
    }
}
