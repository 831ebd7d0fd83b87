/*
 * Shows the points-exchange menu with two entries. The store entry opens GiftActivity, and the
 * lucky-draw entry opens LuckyDrawActivityNew. Each click first records a tracking event under its
 * own name.
 */
package com.tencent.tesly.ui;

import android.content.Context;
import android.content.Intent;

import com.tencent.tesly.R;
import com.tencent.tesly.operation.gift.GiftActivity;
import com.tencent.tesly.util.StatEventUtil;
import com.tencent.tesly.widget.CommonItemView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_score_exchange)
public class ScoreExchangeActivity extends BaseActivity {

    @ViewById(R.id.item_score_store)
    CommonItemView storeItem;

    @ViewById(R.id.item_score_lucky_draw)
    CommonItemView luckyDrawItem;

    private Context context;

    /**
     * Starts the screen through ScoreExchangeActivity_. A null context is ignored.
     */
    public static void activityStart(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, ScoreExchangeActivity_.class));
        }
    }

    @AfterViews
    void setupViews() {
        setActivityTitle("积分兑换");
        // Must run before the click listeners are set, because they use context for
        // tracking and to start the next screen.
        initContext();

        // Each entry logs a different event name, so store clicks and lucky-draw clicks are
        // counted separately.
        storeItem.setItemViewClickListener(new CommonItemView.ItemClickListener() {
            @Override
            public void onItemClick() {
                StatEventUtil.trackCustomEvent(context, "click_score_point_mall");
                startActivity(new Intent(context, GiftActivity.class));
            }
        });

        luckyDrawItem.setItemViewClickListener(new CommonItemView.ItemClickListener() {
            @Override
            public void onItemClick() {
                StatEventUtil.trackCustomEvent(context, "click_score_lucky_draw");

                LuckyDrawActivityNew.activityStart(context);
            }
        });
    }

    private void initContext() {
        context = this;
    }
}
