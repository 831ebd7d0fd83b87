/*
 * Lists the general task feed in a pull-to-refresh recycler and opens a task's detail screen when
 * its row is tapped. initView calls the onPreLoad hook, builds the presenter and reads the account
 * id. onResume, refresh and load-more ask the presenter for tasks, and the presenter answers
 * through showTasks. showTasks replaces the whole adapter content and then requests join counts,
 * which return through showJoinLimits. The join counts are written into the same TaskInfo objects
 * held in preLoad, so the rows update in place.
 */
package com.tencent.tesly.main.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.tencent.mymvplibrary.base.BaseFragment;
import com.tencent.tesly.R;
import com.tencent.tesly.ServerConfig;
import com.tencent.tesly.api.response.JoinLimitResponse;
import com.tencent.tesly.base.BaseRecyclerFragment;
import com.tencent.tesly.database.table.TaskInfo;
import com.tencent.tesly.model.constants.TaskType;
import com.tencent.tesly.ui.TaskDetailActivity_new;
import com.tencent.tesly.ui.WebViewActivity;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.DensityUtil;
import com.tencent.tesly.util.DialogHelper;
import com.tencent.tesly.util.StatEventUtil;
import com.tencent.tesly.util.TaskTextFormatter;
import com.tencent.tesly.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务列表页面
 */

public class TaskListFragment extends BaseRecyclerFragment implements TaskContract.TaskView {
    /**
     * Created in initView; refresh and load-more dereference it, so neither may run before
     * initView.
     */
    protected TaskContract.Presenter presenter;
    protected boolean hasLoadedOnce = false;
    /**
     * Same list the adapter was last filled from, so a clicked position indexes it directly.
     */
    protected List<TaskInfo> preLoad = new ArrayList<>();
    /**
     * Read once in initView and passed with each join-count request.
     */
    protected String openId;
    /**
     * Read by showTasks to decide whether to show the no-more footer, so it must be set before the
     * presenter is called.
     */
    protected boolean isLoadingMore = false;

    public static BaseFragment newInstance() {
        return new TaskListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_recycle_padding_top;
    }

    @Override
    protected void initView(View view, Bundle savedBundle) {
        super.initView(view, savedBundle);

        // Runs before the presenter exists, so subclasses can set state the first load depends on.
        onPreLoad();
        presenter = new TaskPresenter(this);
        openId = AccountUtil.getOpenId(getHoldingActivity());
    }

    // Hook called before the presenter is created; subclasses may override it.
    protected void onPreLoad() {

    }

    @Override
    protected void initAdapter() {
        mAdapter = new TaskListAdapter(getHoldingActivity());
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Rejects the adapter's -1 position and any position past the list, for example
                // position 5 when preLoad holds 5 items.
                if (preLoad == null || preLoad.size() <= position || position == -1) {
                    ToastUtils.showShortToast(getHoldingActivity(), "解析任务数据失败，请退出重试");
                    return;
                }
                TaskInfo taskInfo = preLoad.get(position);
                if (taskInfo.isAvailable()) {
                    String taskType = TaskTextFormatter.taskTypeText(taskInfo.getTask_type());
                    String taskId = taskInfo.getTaskId();
                    String url = taskInfo.getMda_task_url();
                    // The detail intent is built from the readable type text, the task URL and the
                    // service type, and the task id is added as the "id" extra.
                    Intent intent = TaskDetailActivity_new.getTaskDetailIntent(getActivity(), taskType, url, taskInfo.getServiceType());
                    intent.putExtra("id", taskId);
                    startActivity(intent);
                } else {
                    // Tasks the user may not take show the VIP dialog only when their tip equals
                    // the VIP constant; any other tip is named in a toast.
                    if (!TextUtils.isEmpty(taskInfo.getTaskAvailableTip())&&TaskType.TEXT_VIP_TASK.equals(taskInfo.getTaskAvailableTip())) {
                        showVipDialog(TaskType.TEXT_VIP_TASK);
                    } else {
                        ToastUtils.showShortToast(getActivity(), "此任务是" +
                                taskInfo.getTaskAvailableTip() + "，您没有资格领取");
                    }
                }
            }
        });

        // This fragment is the load-more listener, so reaching the footer calls onLoadMore.
        mAdapter.setMore(R.layout.load_more_layout, this);
        mAdapter.setNoMore(R.layout.no_more_layout, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
            }

            @Override
            public void onNoMoreClick() {
                // Tapping the no-more footer re-enables loading, so the user can try again.
                mAdapter.resumeMore();
            }
        });

        mAdapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
                // Showing the error footer re-arms loading at once, so the next scroll to the end
                // retries without a tap.
                mAdapter.resumeMore();
            }

            @Override
            public void onErrorClick() {
                mAdapter.resumeMore();
            }
        });
    }

    @Override
    public void onLoadMore() {
        isLoadingMore = true;
        presenter.loadTasks(isLoadingMore);

    }

    @Override
    public void onRefresh() {
        isLoadingMore = false;
        presenter.loadTasks(isLoadingMore);
    }

    @Override
    public void showTasks(List<TaskInfo> data, boolean hasMore) {
        if (data != null) {
            // The presenter passes every cached task for the user, not just the new page, so the
            // adapter is cleared and refilled instead of appended to.
            preLoad = data;
            mAdapter.clear();
            mAdapter.addAll(data);
            mAdapter.notifyDataSetChanged();
            // After a load-more that returned nothing, an empty addAll tells the adapter no data
            // arrived, so it can show its no-more footer.
            if (isLoadingMore && !hasMore) {
                mAdapter.addAll(new ArrayList());
                mAdapter.notifyDataSetChanged();
            }
            // Join counts are fetched for the list just shown; the reply patches these same
            // objects in showJoinLimits.
            presenter.updateJoinNum(preLoad, openId);
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }


    @Override
    public void showError(Object err) {
        // A null error still shows the generic toast, and any other object is shown through its
        // toString.
        mRecyclerView.showError();
        if (err == null) {
            ToastUtils.showLongToast(getHoldingActivity(), "出错啦~");
        } else {
            ToastUtils.showLongToast(getHoldingActivity(), err.toString());
        }

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public Activity getContext() {
        return getHoldingActivity();
    }

    public void showVipDialog(String tip){
        DialogHelper dialogHelper = new DialogHelper();
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        DialogInterface.OnClickListener onClickListenerConfirm = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openVipFaq();
                dialog.dismiss();
            }
        };

        // The confirm button opens the VIP FAQ and the other button only dismisses the dialog.
        dialogHelper.showCustomDialog(getActivity(), "任务提示", "此任务是"+tip+"，您还不是VIP，没有资格领取", "如何成为VIP", "好的", onClickListenerConfirm, onClickListener);
    }
    public void openVipFaq(){
        StatEventUtil.trackCustomEvent(getActivity(), "user_click_vip_tip");
        WebViewActivity.activityStart(getActivity(), ServerConfig.userGuideUrl, "常见问题", false);
    }

    @Override
    protected void initEasyRecyclerViewDivider() {
        // Puts a transparent 10dp gap between items, with no padding, and draws none after the
        // last item.
        DividerDecoration line = new DividerDecoration(getResources().getColor(R.color.transparency), DensityUtil.dip2px(getHoldingActivity(), 10), DensityUtil.dip2px(getHoldingActivity(), 0), 0);
        line.setDrawLastItem(false);
        line.setDrawHeaderFooter(true);
        mRecyclerView.addItemDecoration(line);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, page one is reloaded, so the list reflects changes made
        // on other screens.
        onRefresh();

    }

    @Override
    public void showJoinLimits(ArrayList<JoinLimitResponse> data) {
        // Does nothing unless both the shown list and the reply have entries; otherwise the rows
        // keep their old counts.
        if (preLoad != null && preLoad.size() > 0 && data != null && data.size() > 0) {
            for (TaskInfo taskInfo : preLoad) {
                for (JoinLimitResponse joinLimit : data) {
                    // Matches by task id and stops at the first matching reply entry; a task with
                    // no match keeps its values.
                    if (taskInfo != null && joinLimit != null && taskInfo.getTaskId().equals(joinLimit.getTaskId())) {
                        taskInfo.setActualNo(joinLimit.getActualNo());
                        taskInfo.setLimitNo(joinLimit.getLimitNo());
                        taskInfo.setMy_finished(joinLimit.getMy_finished());
                        taskInfo.setTask_finished(joinLimit.getTask_finished());
                        taskInfo.setTask_total(joinLimit.getTask_total());
                        break;
                    }

                }
            }
            // One redraw after all tasks are patched, rather than one per change.
            mAdapter.notifyDataSetChanged();
        }
    }
}
