/*
 * Fills one task row from a TaskInfo record: the title, the icon, the extra score, the deadline
 * text, a VIP marker, a finished count and a join progress line. The adapter calls setData, which
 * casts the record and passes it to bind.
 */
package com.tencent.tesly.main.task;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.tencent.tesly.R;
import com.tencent.tesly.ServerConfig;
import com.tencent.tesly.database.table.TaskInfo;
import com.tencent.tesly.model.constants.TaskType;
import com.tencent.tesly.util.TaskTextFormatter;

import java.util.ArrayList;

public class TaskViewHolder extends BaseViewHolder {
    /**
     * Field initializers run after the superclass constructor has inflated the row layout, so
     * these lookups find their views.
     */
    protected ImageView icon = (ImageView) $(R.id.ic_task);
    protected ImageView vipTip = (ImageView) $(R.id.iv_vip_tip);
    protected TextView title = (TextView) $(R.id.tv_title);
    protected TextView content = (TextView) $(R.id.tv_content_2);
    protected TextView deadline = (TextView) $(R.id.tv_task_deadline);
    protected TextView expiredTip = (TextView) $(R.id.tv_task_expired_tip);
    protected TextView receiveCount = (TextView) $(R.id.tv_task_receive_count);
    protected TextView myFinished = (TextView) $(R.id.tv_my_finished);

    @Override
    public void setData(Object data) {
        // Any object other than a TaskInfo fails the cast here.
        bind((TaskInfo) data);
    }

    public TaskViewHolder(ViewGroup parent) {
        super(parent, R.layout.base_item_task_list);
    }

    public void bind(TaskInfo taskInfo) {
        // Keeps the base class's own handling of the data before the fields are filled.
        super.setData(taskInfo);

        title.setText(taskInfo.getName());

        //Update Icon
        Glide.with(getContext()).load(firstOrDefault(taskInfo.getIcon_url())).
                placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).crossFade().into(icon);

        //Update Content
        if (TextUtils.isEmpty(taskInfo.getTaskExtraScore())) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            content.setText(TaskTextFormatter.removePointsWord(taskInfo.getTaskExtraScore()));
        }

        // The formatter's text chooses one of three layouts below.
        String deadlineText = TaskTextFormatter.taskDeadlineText(taskInfo.getExpire());

        // Empty text means the task has expired; "长期任务" means it has no deadline, and that text
        // goes in the tip; any other text is shown as the time left, followed by "后过期".
        if (TextUtils.isEmpty(deadlineText)) {
            deadline.setVisibility(View.GONE);
            expiredTip.setText("已过期");
        } else if (deadlineText.equals("长期任务")) {
            deadline.setVisibility(View.GONE);
            expiredTip.setText(deadlineText);
        } else {
            deadline.setText(deadlineText);
            deadline.setVisibility(View.VISIBLE);
            expiredTip.setText("后过期");
        }

        //VIP类型任务，添加VIP文字提示
        if (!TextUtils.isEmpty(taskInfo.getTaskAvailableTip())&&!TaskType.TEXT_NORMAL_TASK.equals(taskInfo.getTaskAvailableTip())) {
            // The marker shows for any non-empty tip other than the normal-task constant.
            vipTip.setVisibility(View.VISIBLE);
        } else {
            vipTip.setVisibility(View.GONE);
        }

        // The count of finished groups is shown only for service type 4; other rows hide it.
        if (taskInfo.getServiceType() == 4) {
            myFinished.setText(String.format("我已完成%d组题", taskInfo.getMy_finished()));
            myFinished.setVisibility(View.VISIBLE);
        } else {
            myFinished.setVisibility(View.GONE);
        }

        // Uses the join counts that showJoinLimits may have updated, so the text changes after the
        // next redraw.
        receiveCount.setText(TaskTextFormatter.progressText(taskInfo.getActualNo(), taskInfo.getLimitNo()));
    }

    private String firstOrDefault(ArrayList<String> url) {
        // Uses only the first URL; a null or empty list falls back to the configured default
        // image.
        return (url != null && url.size() > 0) ? url.get(0) : ServerConfig.qqBrowserImageUrl;
    }

}
