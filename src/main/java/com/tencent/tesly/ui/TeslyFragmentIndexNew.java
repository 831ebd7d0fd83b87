/*
 * Shows the signed-in user's task list in a pull-to-refresh list, reading rows from a local task
 * table and refreshing that table from the server. A header pull calls pullUp and a footer pull
 * calls pullDown; each starts a GetDataTask that fetches with a cursor from getSince or getMax,
 * stores the rows through dealWithResponse, and then has onPostExecute redraw from the database.
 * updateListView reorders stored rows with sortListView into mContents, the list the adapter
 * holds, and a delayed request then writes joined and limit counts into those same objects. When
 * the fragment resumes, resumeState copies the last opened task's state into the task tables and
 * redraws. initData must run before any database method, since the DAO fields start null.
 */
package com.tencent.tesly.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.johnpersano.supertoasts.SuperCardToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.sdk.helper.DeviceHelper;
import com.tencent.library.tag.TagGroup;
import com.tencent.tesly.Constant;
import com.tencent.tesly.R;
import com.tencent.tesly.api.IIncrementalPull;
import com.tencent.tesly.api.PullConstant;
import com.tencent.tesly.api.newhttp.Api;
import com.tencent.tesly.api.newhttp.HttpCallBack;
import com.tencent.tesly.api.newhttp.HttpRequest;
import com.tencent.tesly.api.params.GetJoinLimitParams;
import com.tencent.tesly.api.response.BaseResponse;
import com.tencent.tesly.api.response.GetJoinLimitResponse;
import com.tencent.tesly.api.response.JoinLimitResponse;
import com.tencent.tesly.api.response.TaskBaseInfo;
import com.tencent.tesly.api.response.TaskBaseInfoRespose;
import com.tencent.tesly.controller.TimeController;
import com.tencent.tesly.database.DataProcessing;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.PersonalTaskInfo;
import com.tencent.tesly.database.table.TaskInfo;
import com.tencent.tesly.database.table.TaskStateData;
import com.tencent.tesly.manager.HttpManager;
import com.tencent.tesly.model.constants.TaskType;
import com.tencent.tesly.util.ComparatorObject;
import com.tencent.tesly.util.DescConverter;
import com.tencent.tesly.util.DialogUtils;
import com.tencent.tesly.util.LogU;
import com.tencent.tesly.util.LoginUtil;
import com.tencent.tesly.util.Md5Helper;
import com.tencent.tesly.util.MtaUtils;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.ToastUtil;
import com.tencent.tesly.util.Utils;
import com.tencent.tesly.widget.newguide.NewGuideUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.base_fragment_main)
public class TeslyFragmentIndexNew extends Fragment implements IIncrementalPull {
    private final static String LOG_TAG = TeslyFragmentIndexNew.class.getSimpleName();
    /**
     * Static, so it is shared by every instance in the process; it is set to true below and is
     * never reset in this file.
     */
    public static boolean FirstStepTeslyFragmentIndex = false;

    @ViewById
    PullToRefreshListView listView;
    /**
     * Built by initAdapterNew around mContents, so the list shows changes to mContents only after
     * notifyDataSetChanged.
     */
    protected ArrayAdapter mAdapter;        // 界面数据适配器
    /**
     * Rows in display order as built by sortListView; a null entry is the separator row placed
     * before died tasks.
     */
    protected ArrayList<TaskInfo> mContents;
    /**
     * Written by dealWithResponse on the worker thread and read in onPostExecute; it stays null
     * when the fetch returned no response.
     */
    BaseResponse mBr;

    /**
     * All three DAOs are created in initData and are null before it runs, which is why resumeState
     * checks them.
     */
    private BaseDaoObject mTaskInfoDao = null;
    private BaseDaoObject mTaskStateDataDao = null;
    private BaseDaoObject mPersonalTaskInfoDao = null;
    /**
     * Filters which stored rows belong to this user; it is also appended to a task id to build the
     * row keys used in resumeState.
     */
    private String mOpenId = null;
    /**
     * Id of the task last opened from the list; resumeState uses it when the user comes back from
     * the detail screen.
     */
    private String mTaskId = null;

    /**
     * Lets showProgressToast show the loading toast only once per instance.
     */
    private boolean isShowTip = true;
    private SuperCardToast progressToast = null;

    /**
     * Last list of counts returned by the join-limit request.
     */
    ArrayList<JoinLimitResponse> mUpdateJoinNumList;

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the task detail screen comes through here, so a state change made there
        // shows up in the list.
        resumeState();
    }

    @AfterViews
    public void initPullRefresh() {
        // With no attached activity nothing is built and the call is only logged.
        if (getActivity() != null) {
            // The flag is static and set before loading. An instance whose list is not set up yet
            // loads regardless of it.
            if (mContents == null || (!FirstStepTeslyFragmentIndex) || TimeController.checkIsOverRefreshTime(getActivity(), TimeController.RefreshType.TeslyFragmentIndex)) {
                // Set before loading so other instances see the flag even if this load fails.
                FirstStepTeslyFragmentIndex = true;
                initData();
                initView();
                showAllData();// 从数据库抽取数据并展示
                // The loading toast is shown only on the first call, because showProgressToast
                // clears isShowTip.
                showProgressToast(getActivity(), "玩命加载中...");
                // 表示拉取更新的网络数据
                pullUp();
            }

            // Runs on every view build, whether or not the data was reloaded above.
            showNewGuide(1);
        } else {
            Utils.logGetActivityIsNull(LOG_TAG);
        }

    }

    private void initData() {
        mContents = new ArrayList<>();
        mOpenId = SettingUtil.getQqOpenID(getActivity());
        mTaskInfoDao = new BaseDaoObject(getActivity(), TaskInfo.class);
        mTaskStateDataDao = new BaseDaoObject(getActivity(), TaskStateData.class);
        mPersonalTaskInfoDao = new BaseDaoObject(getActivity(), PersonalTaskInfo.class);
    }

	private void initView() {
		initAdapterNew();
		listView.setAdapter(mAdapter);
		// The pull-event callback is registered but does nothing.
		listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
									PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
			}
		});

		// BOTH enables the header pull (newer rows) and the footer pull (older rows) handled
		// below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// The arguments false, true select only the footer loading labels, so just the footer
		// shows this refreshing text.
		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setRefreshingLabel(getString(R.string.loading));

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Header pulls fetch rows newer than the newest stored one; footer pulls fetch
				// rows older than the oldest one.
				if (refreshView.isHeaderShown()) {
					pullUp();

				} else {
					pullDown();

				}
			}

		});
	}

	/**
	 * Two view types: a null item gets the separator layout and a task gets the full row. Because
	 * getViewTypeCount returns 2, the ListView only recycles a convertView of the same type, so
	 * the getTag cast below always gets a ViewHolder for NORMAL rows.
	 */
	private void initAdapterNew() {
		mAdapter = new ArrayAdapter<TaskInfo>(getActivity(), R.layout.base_item_task, mContents) {
			private static final int NORMAL = 0;
			private static final int EXPIRED_INTERVAL = 1;

			@Override
			public int getItemViewType(int position) {
				return getItem(position) == null ? EXPIRED_INTERVAL : NORMAL;
			}

			@Override
			public int getViewTypeCount() {
				// noinspection ConstantConditions
				return 2;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final TaskInfo item = getItem(position);
				int viewType = getItemViewType(position);
				ViewHolder viewHolder = null;
				View v = null;
				// 给ViewHolder内各个成员赋值
				if (convertView == null) {
					switch (viewType) {
						case NORMAL:
							v = LayoutInflater.from(getContext()).inflate(R.layout.base_item_task, null);
							viewHolder = new ViewHolder();
							viewHolder.iv_icon = (ImageView) v.findViewById(R.id.ic_task);
							viewHolder.tv_task_name = (TextView) v.findViewById(R.id.tv_title);
							viewHolder.tv_task_extra_score = (TextView) v.findViewById(R.id.tv_content_2);
							viewHolder.tv_task_expired = (TextView) v.findViewById(R.id.tv_task_deadline);
							viewHolder.tv_task_expired_tip = (TextView) v.findViewById(R.id.tv_task_expired_tip);
							viewHolder.tv_task_receive_count = (TextView) v.findViewById(R.id.tv_task_receive_count);
							viewHolder.ll_task_info = (LinearLayout) v.findViewById(R.id.ll_root_task_info);
							viewHolder.tag_group_task = (TagGroup) v.findViewById(R.id.tag_task);
							v.setTag(viewHolder);
							break;
						case EXPIRED_INTERVAL:
							v = LayoutInflater.from(getContext()).inflate(R.layout.base_item_task_expired, null);
							break;
					}
				} else {
					switch (viewType) {
						case NORMAL:
							v = convertView;
							viewHolder = (ViewHolder) v.getTag();
							break;
						case EXPIRED_INTERVAL:
							v = convertView;
							break;
					}
				}

				switch (viewType) {
					case NORMAL:
						// Every field is set on every bind, because a recycled row still holds the
						// values from its last task.
						if (item != null && viewHolder != null) {
							viewHolder.tv_task_name.setText(item.getName());
							// An empty extra score hides the field, so a recycled row does not
							// show the previous task's score.
							if(TextUtils.isEmpty(item.getTaskExtraScore())){
								viewHolder.tv_task_extra_score.setVisibility(View.GONE);
							}else{
								viewHolder.tv_task_extra_score.setVisibility(View.VISIBLE);
								viewHolder.tv_task_extra_score.setText(DescConverter.convertTaskExtraScore(item.getTaskExtraScore()));
							}


							// 显示倒计时或者注明是长期任务
							String expireTime = DescConverter.convertExpiredTime(item.getExpire());
							// Three cases: an empty converted time means expired and hides the
							// countdown; the long-term marker string hides the countdown and shows
							// the marker; any other text is a countdown shown next to the
							// expiring-after label.
							if (TextUtils.isEmpty(expireTime)) {
								// 显示已过期
                                viewHolder.tv_task_expired.setVisibility(View.GONE);
                                viewHolder.tv_task_expired_tip.setText("已过期");
                            } else if (expireTime.equals("长期任务")) {
                                // 显示长期任务
                                viewHolder.tv_task_expired.setVisibility(View.GONE);
                                viewHolder.tv_task_expired_tip.setText(expireTime);
                            } else {
                                // 显示倒计时
                                viewHolder.tv_task_expired.setText(expireTime);
                                viewHolder.tv_task_expired.setVisibility(View.VISIBLE);
                                viewHolder.tv_task_expired_tip.setText("后过期");
                            }

                            // Tags are rebuilt for each bind; with no tags the group is hidden, so
                            // old tags never carry over.
                            ArrayList<String> tagList = new ArrayList<>();
                            // 分别判断是否vip以及限领限填信息
                            if (!TextUtils.isEmpty(item.getTaskAvailableTip()) && !TaskType.TEXT_NORMAL_TASK.equals(item.getTaskAvailableTip())) {
                                tagList.add("VIP专享");
                            }
                            // Reward type 1 adds the submit-once tag.
                            if (item.getTask_reward_type() == 1) {
                                tagList.add("限提交一次");
                            }
                            if (tagList.size() > 0) {
                                viewHolder.tag_group_task.setVisibility(View.VISIBLE);
                                viewHolder.tag_group_task.setTags(tagList);
                            } else {
                                viewHolder.tag_group_task.setVisibility(View.GONE);
                            }



							// The counts start from the stored row and are replaced in place by
							// showJoinNum once the join-limit request returns.
							viewHolder.tv_task_receive_count.setText(DescConverter.convertReceiveCount(item.getActualNo(), item.getLimitNo()));
							// 显示icon图
							Glide.with(getActivity())
									.load(getIconUrl(item.getIcon_url()))
									.placeholder(R.drawable.ic_launcher)
									.error(R.drawable.ic_launcher)
									.crossFade()
									.into(viewHolder.iv_icon);
							// 点击进入详情
							viewHolder.ll_task_info.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Available tasks open the detail screen; mTaskId is stored
									// first so resumeState can refresh that task when the user
									// returns.
									if (item.isAvailable()) {
										String taskType = DescConverter.converTaskTypeString(item.getTask_type());
										mTaskId = item.getTaskId();
										String mdaUrl = item.getMda_task_url();
										Intent intent = TaskDetailActivity_new.getTaskDetailIntent(getActivity(), taskType, mdaUrl, item.getServiceType());
										intent.putExtra("id", mTaskId);
										startActivity(intent);
										LogUtils.d(mTaskId);
									} else {
										// A VIP-only task gets a dialog that offers the help page;
										// any other unavailable task gets a toast quoting its tip.
										if (!TextUtils.isEmpty(item.getTaskAvailableTip())
												&& TaskType.TEXT_VIP_TASK.equals(item.getTaskAvailableTip())) {
											onShowVipTip(TaskType.TEXT_VIP_TASK);
										} else {
											ToastUtil.showShortToast(getActivity(), "此任务是" + item.getTaskAvailableTip() + "，您没有资格领取");
										}
									}
								}
							});
						}
						break;
				}

				return v;
			}

			class ViewHolder {
				protected ImageView iv_icon;
				protected TextView tv_task_name;
				protected TextView tv_task_expired;
				protected TextView tv_task_expired_tip;
				protected TextView tv_task_extra_score;
				protected TextView tv_task_receive_count;
				protected TagGroup tag_group_task;
				protected LinearLayout ll_task_info;
			}
		};
	}

    /**
     * 作用是原始数据分析成视图显示的Adapter
     */
    private void initAdapter() {
        // Single-type adapter over the item_task layout: it shows points, state text and state
        // image, and a VIP icon instead of tags, and it skips binding for null items.
        mAdapter = new ArrayAdapter<TaskInfo>(getActivity(), R.layout.item_task, mContents) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final TaskInfo item = getItem(position);
                ViewHolder viewHolder = null;
                View v = null;
                // 给ViewHolder内各个成员赋值
                if (convertView == null) {
                    v = LayoutInflater.from(getContext()).inflate(R.layout.item_task, null);
                    viewHolder = new ViewHolder();
                    viewHolder.iv_icon = (ImageView) v.findViewById(R.id.ic_task);
                    viewHolder.tv_task_name = (TextView) v.findViewById(R.id.tv_title);
                    viewHolder.tv_task_score = (TextView) v.findViewById(R.id.tv_content_1);
                    viewHolder.tv_task_extra_score = (TextView) v.findViewById(R.id.tv_content_2);
                    viewHolder.tv_task_expired = (TextView) v.findViewById(R.id.tv_task_deadline);
                    viewHolder.tv_feedback_limit_tip = (TextView) v.findViewById(R.id.tv_feedback_limit_tip);
                    viewHolder.tv_task_receive_count = (TextView) v.findViewById(R.id.tv_task_receive_count);
                    viewHolder.ll_task_info = (LinearLayout) v.findViewById(R.id.ll_root_task_info);

                    viewHolder.tv_task_status = (TextView) v.findViewById(R.id.tv_task_status);
                    viewHolder.iv_task_status = (ImageView) v.findViewById(R.id.iv_task_status);
                    viewHolder.iv_task_vip = (ImageView) v.findViewById(R.id.iv_vip_limit_tip);

                    viewHolder.tv_task_id = (TextView) v.findViewById(R.id.taskId);
                    viewHolder.tv_task_type = (TextView) v.findViewById(R.id.taskType);
                    v.setTag(viewHolder);
                } else {
                    v = convertView;
                    viewHolder = (ViewHolder) v.getTag();
                }

                if (item != null) {
                    viewHolder.tv_task_name.setText(item.getName());
                    viewHolder.tv_task_score.setText(DescConverter.convertTaskScore(null, item.getTaskPoint()));
                    if(TextUtils.isEmpty(item.getTaskExtraScore())){
                        viewHolder.tv_task_extra_score.setVisibility(View.GONE);
                    }else{
                        viewHolder.tv_task_extra_score.setVisibility(View.VISIBLE);
                        viewHolder.tv_task_extra_score.setText(DescConverter.convertTaskExtraScore(item.getTaskExtraScore()));
                    }
                    // The raw expire value is shown with the expire-time suffix string appended,
                    // without the conversion the other adapter uses.
                    viewHolder.tv_task_expired.setText(item.getExpire() + getResources().getString(R.string.expire_time));
                    viewHolder.tv_task_status.setText(DescConverter.converTaskStateString(item.getState()));
                    if (item.getTask_reward_type() == 1) {
                        viewHolder.tv_feedback_limit_tip.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.tv_feedback_limit_tip.setVisibility(View.GONE);
                    }


                    // Same rule as the VIP tag in the other adapter: a non-empty tip that is not
                    // the normal-task text.
                    if (!TextUtils.isEmpty(item.getTaskAvailableTip()) && !TaskType.TEXT_NORMAL_TASK.equals(item.getTaskAvailableTip())) {
                        // 非普通任务统一展示vip标识
                        viewHolder.iv_task_vip.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.iv_task_vip.setVisibility(View.GONE);
                    }

                    // 更新人数显示
                    viewHolder.tv_task_receive_count.setText(DescConverter.convertReceiveCount(item.getActualNo(), item.getLimitNo()));
                    // 显示icon图
                    Glide.with(getActivity())
                            .load(getIconUrl(item.getIcon_url()))
                            .placeholder(R.drawable.ic_launcher)
                            .error(R.drawable.ic_launcher)
                            .crossFade()
                            .into(viewHolder.iv_icon);
                    // 显示状态图
                    viewHolder.iv_task_status.setImageResource(DescConverter.convertTaskStateImage(item.getState()));
                    // 跳转任务详情
                    viewHolder.ll_task_info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.isAvailable()) {
                                String taskType = DescConverter.converTaskTypeString(item.getTask_type());
                                mTaskId = item.getTaskId();
                                String mdaUrl = item.getMda_task_url();
                                Intent intent = TaskDetailActivity_new.getTaskDetailIntent(getActivity(), taskType, mdaUrl, item.getServiceType());
                                intent.putExtra("id", mTaskId);
                                startActivity(intent);
                                LogUtils.d(mTaskId);
                            } else {
                                if (!TextUtils.isEmpty(item.getTaskAvailableTip())
                                        && TaskType.TEXT_VIP_TASK.equals(item.getTaskAvailableTip())) {
                                    onShowVipTip(TaskType.TEXT_VIP_TASK);
                                } else {
                                    ToastUtil.showShortToast(getActivity(), "此任务是" + item.getTaskAvailableTip() + "，您没有资格领取");
                                }
                            }
                        }
                    });
                }

                return v;
            }

            class ViewHolder {
                protected ImageView iv_icon;
                protected TextView tv_task_name;
                protected TextView tv_task_score;
                protected TextView tv_task_expired;
                protected TextView tv_task_status;
                protected ImageView iv_task_status;
                protected TextView tv_feedback_limit_tip;
                protected ImageView iv_task_vip;

                protected TextView tv_task_type;
                protected TextView tv_task_id;
                protected TextView tv_task_extra_score;
                protected TextView tv_task_receive_count;
                protected LinearLayout ll_task_info;
            }
        };
    }

    /**
     * 作用是把数据显示在界面上
     */
    private void showAllData() {
        // Returns every stored row for this openid; the display order comes from sortListView, not
        // from the query.
        List<TaskInfo> taskInfoList = mTaskInfoDao.queryForAllEq("openid", mOpenId);

        updateListView(taskInfoList);
    }

    /**
     * @param taskInfoList 表示需要从数据库抽取的并且显示到界面上的数据
     */
    private void updateListView(List<TaskInfo> taskInfoList) {
        // A null list means nothing new to show, so only the counts are refreshed and the rows
        // stay as they are.
        if (taskInfoList == null) {
            // 表示下拉更新无新数据
            // 获取最新的人数信息, 因为有可能下拉更新了人数，所以需要刷新一下数据
            updateJoinNum(mContents);// 通过网络获取并显示人数
            return;
        } else {
            // mContents is cleared and refilled rather than replaced, because the adapter holds a
            // reference to this same list object.
            if (!mContents.isEmpty()) {
                mContents.clear();
            }
            List<TaskInfo> mTempList = sortListView(taskInfoList);
            for (TaskInfo mTempInfo : mTempList) {
                mContents.add(mTempInfo);
            }
            // mContents与服务器同步在线任务人数
            updateJoinNum(mContents);// 通过网络获取并显示人数
            // The adapter is notified at once; the counts arrive later and trigger their own
            // notify in showJoinNum.
            mAdapter.notifyDataSetChanged();
        }

    }

    // 更新任务在线接任务人数
    private void updateJoinNum(final ArrayList<TaskInfo> contents) {
        // The Handler is bound to the calling thread's looper; the callers shown here run on the
        // main thread. The list is passed by reference, so the request reads mContents as it is
        // 500 ms later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                updateJoinNumWithDelay(contents);
            }

        }, 500);
    }

    /**
     * 每次更新在线任务人数
     */
    private void updateJoinNumWithDelay(ArrayList<TaskInfo> contents) {

        // With nothing on screen no request is sent.
        if (contents == null || contents.size() <= 0) {
            return;
        }
        ArrayList<String> taskIdList = new ArrayList<String>();
        if (contents != null && contents.size() > 0) {
            for (TaskInfo mTaskInfo : contents) {
                if (mTaskInfo != null) {
                    // Null entries are the separator row and have no task id.
                    taskIdList.add(mTaskInfo.getTaskId());
                }
            }
        }
        GetJoinLimitParams params = new GetJoinLimitParams();
        taskIdList.toString();
        // ArrayList.toString gives the bracketed, comma-space form, e.g. ids a and b become "[a,
        // b]", which is sent as one parameter.
        params.setTaskidList(taskIdList.toString());
        params.setToken(Md5Helper.getMd5(Md5Helper.MD5_KEY));// 数据安全校验机制

        String url = Api.GET_RECEIVE_LIMIT.url;
        HttpRequest.getInstance().executorAsyncGetReq(getActivity(), url, params.getRequestParams(),
                new HttpCallBack<GetJoinLimitResponse>(GetJoinLimitResponse.class) {
                    @Override
                    public void onSuccess(GetJoinLimitResponse obj) {
                        // Only ret 0 counts as success; any other result leaves the counts
                        // unchanged.
                        if (obj != null && obj.getRet() == 0) {
                            mUpdateJoinNumList = obj.getData();
                            showJoinNum(mUpdateJoinNumList); // 更新ui

                        }
                    }

                    @Override
                    public void onFail(Object obj) {
                        LogU.e(LOG_TAG, "fail in updateJoinNum");
                    }
                });
    }

    /**
     * 把指定的任务显示人数界面上，并且更新适配器
     */
    private void showJoinNum(ArrayList<JoinLimitResponse> list) {
        // Matches each shown task against the server list by task id and copies the two counts.
        // With 3 shown rows and 2 server entries that is at most 6 comparisons, and the inner loop
        // stops at the first match.
        if (mContents == null || mContents.size() <= 0 || list == null || list.size() <= 0) {
            return;
        }
        for (TaskInfo mClientArray : mContents) {

            // 更新人数信息
            for (JoinLimitResponse mServerArray : list) {
                // The null separator row in mContents is skipped here.
                if (mClientArray != null && mServerArray != null) {
                    if (mClientArray.getTaskId().equals(mServerArray.getTaskId())) {
                        mClientArray.setActualNo(mServerArray.getActualNo());
                        mClientArray.setLimitNo(mServerArray.getLimitNo());

                        break;
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged();

    }

    // 解析响应并存入数据库
    private String dealWithResponse(TaskBaseInfoRespose response, boolean isUp) {
        // Runs on the worker thread. It returns null when there is no response, which
        // onPostExecute treats as a network error. It returns "0" when nothing came back, and
        // otherwise the number of rows stored, as a string.
        mBr = response;
        String mTaskInfo = null;
        if (response == null) return mTaskInfo;
        LogU.d(LOG_TAG, response.toString());
        if (response.getSize() <= 0) {
            mTaskInfo = "0";
        } else {
            // On a header refresh, if the server reports more tasks in total than one page
            // requests, the local table is cleared first, so the stored rows are only the fresh
            // page.
            if (isUp && response.getTotal() > PullConstant.TASK_COUNT) {
                mTaskInfoDao.deleteAll();
            }
            if (response.getTaskDataList() != null) {
                for (TaskBaseInfo taskBaseInfo : response.getTaskDataList()) {
                    TaskInfo taskInfo = new TaskInfo();
                    // Each row is tagged with mOpenId, so showAllData's openid query finds it.
                    DataProcessing.parseTaskInfo(mOpenId, taskInfo, taskBaseInfo, false);
                    mTaskInfoDao.add(taskInfo);
                    if (Constant.IS_DEBUG_SERVER) {
                        Log.d(LOG_TAG, ", updateTime is:" + taskInfo.getUpdateTime());
                    }
                }
                // Becomes a non-"0" string, which makes onPostExecute redraw from the database.
                mTaskInfo = response.getTaskDataList().size() + "";
            } else {
                mTaskInfo = "0";
            }
        }

        return mTaskInfo;
    }

    // 获取当前时间点最早的一条数据
    @Override
    public String getMax() {
        // Returns the smallest stored updateTime, the oldest row, which pullDown sends as its
        // cursor for older rows. It returns "0" when there is no openid, no row, or a null
        // updateTime.
        String value = null;

        if (mOpenId == null) {
            value = "0";
        } else {
            TaskInfo data = (TaskInfo) mTaskInfoDao.queryMinEq(("updateTime"), "openid", mOpenId);
            value = data == null ? "0" : (data.getUpdateTime() == null) ? "0" : data.getUpdateTime();
        }

        return value;
    }

    // 获取当前时间点最新的一条数据
    @Override
    public String getSince() {
        // Returns the largest stored updateTime, the newest row, which pullUp sends as its since
        // cursor. It falls back to "0" in the same cases as getMax.
        String value = null;

        if (mOpenId == null) {
            value = "0";
        } else {
            TaskInfo data = (TaskInfo) mTaskInfoDao.queryMaxEq(("updateTime"), "openid", mOpenId);
            value = data == null ? "0" : (data.getUpdateTime() == null) ? "0" : data.getUpdateTime();
        }

        return value;
    }

    @Override
    // 表示界面做上拉方法的时候  更新操作
    public String pullUp() {
        // Asynchronous, so the return value carries no result; the outcome is handled in
        // GetDataTask.onPostExecute.
        new GetDataTask().execute(PullConstant.OPERATION_UP);
        return null;
    }

    @Override
    public String pullDown() {
        new GetDataTask().execute(PullConstant.OPERATION_DOWN);
        return null;
    }

    // 获取icon的图标url
    private String getIconUrl(ArrayList<String> iconUrlList) {
        // Only the first URL of the list is used; a null or empty list gives the default task
        // icon.
        return iconUrlList != null && iconUrlList.size() > 0 ? iconUrlList.get(0) : Constant.TASK_ICON_URL;
    }

    /**
     * sortListView:(整理显示item的顺序，按照new、working、closed、died的顺序排列，closed与died之间插入一个null作为过期分隔项；
     * 新手任务在new或working状态时放在排序的第一位)
     *
     * @param taskInfoList
     * @return List<TaskInfo>
     */
    protected List<TaskInfo> sortListView(List<TaskInfo> taskInfoList) {
        // Sorts the input in place with ComparatorObject, then builds a new list. First comes the
        // first new or working task with the newbie-task name, then new and working tasks, then
        // closed ones, then a null separator, then died ones. Rows in any other state are dropped.
        // For example, sorted input [new B, died A, closed C] gives [B, C, null, A].
        if (taskInfoList != null) {
            List<TaskInfo> taskInfoListTemp = new ArrayList<TaskInfo>();
            ComparatorObject comparator = new ComparatorObject();

            Collections.sort(taskInfoList, comparator);


            // 把新手任务提出到第一位
            for (TaskInfo taskInfo : taskInfoList) {
                if (taskInfo.getName().equals("新手任务") && (taskInfo.getState().equals("new") || taskInfo.getState().equals("working"))) {
                    taskInfoListTemp.add(0, taskInfo);
                    // Removing while iterating is only possible because the loop breaks right
                    // after, so the iterator is never advanced again. Removal keeps the task from
                    // appearing twice.
                    taskInfoList.remove(taskInfo);
                    break;
                }
            }

            for (TaskInfo taskInfo : taskInfoList) {
                String state = taskInfo.getState();
                if ("new".equals(state) || "working".equals(state)) {
                    taskInfoListTemp.add(taskInfo);
                }
            }

            for (TaskInfo taskInfo : taskInfoList) {
                String state = taskInfo.getState();
                if ("closed".equals(state)) {
                    taskInfoListTemp.add(taskInfo);
                }
            }


            // The separator is added whenever rows remain, even with no died tasks. If the only
            // row was the newbie task it has been removed, so the result is just that task with no
            // separator.
            if(taskInfoList.size() != 0){
            	taskInfoListTemp.add(null);
            }
        
            for (TaskInfo taskInfo : taskInfoList) {
                String state = taskInfo.getState();
                if ("died".equals(state)) {
                    taskInfoListTemp.add(taskInfo);
                }
            }
            
            
            return taskInfoListTemp;
        }
        return null;
    }


    /**
     * 作用是抽取任务详情恢复最新的任务状态
     */
    private void resumeState() {
        // Does nothing until initData has run and a task has been opened from the list.
        if (mTaskId == null || mOpenId == null || mTaskStateDataDao == null) return;
        // Rows are keyed by task id followed by openid, for example task "t1" and openid "u" give
        // "t1u".
        TaskStateData taskStateData = (TaskStateData) mTaskStateDataDao.query(mTaskId + mOpenId);
        // Only a state other than "new" is copied, so an opened but untouched task keeps its
        // listed state.
        if (taskStateData != null && !taskStateData.getCurrentTaskState().equals("new")) {
            if (mTaskInfoDao != null) {
                TaskInfo taskInfo = (TaskInfo) mTaskInfoDao.query(mTaskId + mOpenId);
                if (taskInfo != null) {
                    taskInfo.setState(taskStateData.getCurrentTaskState());
                    mTaskInfoDao.add(taskInfo);
                }
            }

            if (mPersonalTaskInfoDao != null) {
                PersonalTaskInfo personalTaskInfo = (PersonalTaskInfo) mPersonalTaskInfoDao.query(mTaskId + mOpenId);
                if (personalTaskInfo != null) {
                    personalTaskInfo.setState(taskStateData.getCurrentTaskState());
                    mPersonalTaskInfoDao.add(personalTaskInfo);
                }
            }

            // Re-reads the table and re-sorts, so a changed state can move the task to another
            // section.
            if (mTaskInfoDao != null || mPersonalTaskInfoDao != null) {
                showAllData();
            }
        }
    }



    /**
     * doInBackground runs the blocking request and the database writes off the main thread;
     * onPostExecute runs on the main thread and updates the UI.
     */
    private class GetDataTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            // With no operation argument it returns null, which onPostExecute reports as a network
            // error.
            if (strings.length < 1) {
                return null;
            }
            String imei = "";
            String serial_num = "";
            Map telephonyinfo;
            Map buildinfo;
            // If reading device info fails, the id and serial stay empty strings and the request
            // is still sent.
            try {
                telephonyinfo = DeviceHelper.getTelephonyInfo(getActivity());
                imei = (String) telephonyinfo.get("telephony_device_id");
                buildinfo = DeviceHelper.getBuildInfo();
                serial_num = (String) buildinfo.get("build_serial");
            } catch (Exception e) {
                e.printStackTrace();
            }

            String taskStatesStr = null;
            // Up requests send the newest updateTime as since and no max; down requests send the
            // oldest updateTime as max and no since.
            if (strings[0].equals(PullConstant.OPERATION_UP)) {
                // 获取新数据
                TaskBaseInfoRespose resposne = HttpManager.getInstance().getHttpHelper().taskBaseInfoGet(getActivity(),
                        mOpenId, PullConstant.TASK_COUNT, PullConstant.PAGE, getSince(), PullConstant.INVALID_VALUE, imei, serial_num);
                taskStatesStr = dealWithResponse(resposne, true);
            } else {
                // 获取旧数据
                TaskBaseInfoRespose resposne = HttpManager.getInstance().getHttpHelper().taskBaseInfoGet(getActivity(),
                        mOpenId, PullConstant.TASK_COUNT, PullConstant.PAGE, PullConstant.INVALID_VALUE, getMax(), imei, serial_num);
                taskStatesStr = dealWithResponse(resposne, false);
            }

            return taskStatesStr;
        }

        @Override
        protected void onPostExecute(String s) {
            // The toast is hidden before any branch, so it closes even when the activity is gone.
            hideProgressToast();
            if (getActivity() != null) {
                // Branches are checked in order. A null result gives the network error toast.
                // Return codes -14 or -1 give a dialog about the phone clock. A failed login check
                // is only logged. A non-"0" count redraws from the database, and "0" refreshes
                // only the counts.
                if (s == null) {
                    ToastUtil.showShortToast(getActivity(),
                            getResources().getString(R.string.network_error_tip));
                } else if (mBr != null
                        && (mBr.getRet() == -14 || mBr.getRet() == -1)) {
                    String timeInvalidTip = "数据拉取失败，可能是手机系统时间错误引起，请检查后尝试刷新";
                    // Two specific server messages switch the dialog to the text that asks for
                    // automatic system time.
                    if (mBr.getMsg() != null
                            && (mBr.getMsg().equals("miss req_time para")
                            || mBr.getMsg().equals("UTC timestamp is invalid"))) {
                        timeInvalidTip = "数据拉取失败，请将手机系统时间设置为【自动当前时间】后，尝试刷新页面重试";
                    }
                    AlertDialog dialog = new AlertDialog.Builder(getActivity())
                            .setTitle("提示")
                            .setMessage(timeInvalidTip)
                            .setPositiveButton("好的",
                                    new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface paramDialogInterface,
                                        int paramInt) {
                                    paramDialogInterface.dismiss();
                                }
                            }).create();
                    dialog.show();
                } else if (mBr != null && !LoginUtil.checkValidLogic(getActivity(), mBr.getRet())) {
                    LogU.e("用户信息校验失败，需重新登录！在任务广场页");
                } else if (!s.equals("0")) {
                    showAllData();
                } else if (s.equals("0")) {
                    // 表示下拉更新无新数据
                    // 获取最新的人数信息, 因为有可能下拉更新了人数，所以需要刷新一下数据
                    updateJoinNum(mContents);
                }
                // 统一在此处结束刷新状态
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        listView.onRefreshComplete();
                    }

                }, 1000);
            } else {
                Utils.logGetActivityIsNull(LOG_TAG);
            }

            super.onPostExecute(s);
        }
    }

    /**
     * Shows at most one loading toast per instance; an open one is closed before the new one is
     * made. It can return null when the context is null or the toast was already used.
     */
    public SuperCardToast showProgressToast(Activity context, String tip) {
        if (isShowTip) {
            if (progressToast != null && progressToast.isShowing()) {
                progressToast.dismissImmediately();
                progressToast = null;
            }
            if (context != null) {
                progressToast = new SuperCardToast(context, SuperToast.Type.PROGRESS);
                progressToast.setText(tip);
                progressToast.setIndeterminate(true);
                progressToast.show();
            }

            isShowTip = false; // 表示显示过一次就不再显示了
        }
        return progressToast;
    }

    public void hideProgressToast() {
        // Calls only dismiss, and only while showing, so repeated calls are harmless.
        if (progressToast != null && progressToast.isShowing()) progressToast.dismiss();
    }

    // 提示用户该任务是普通vip/白金vip
    public void onShowVipTip(String taskavailableTip) {
        new DialogUtils();
        DialogInterface.OnClickListener onNegClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        DialogInterface.OnClickListener onPasClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 跳转帮助界面
                onShowVipTip();
                dialog.dismiss();
            }
        };
        DialogUtils.showAlertDialog(getActivity(), "任务提示", "此任务是" + taskavailableTip + "，您还不是VIP，没有资格领取", "如何成为VIP", "好的", onPasClickListener, onNegClickListener);
    }

    /**
     * Records an analytics event and then opens the help page in the app's web view.
     */
    public void onShowVipTip() {
        MtaUtils.trackCustomEvent(getActivity(), "user_click_vip_tip");
        String url = "http://service.example/app/user/guide?plg_nld=1&plg_uin=1&plg_auth=1&plg_nld=1&plg_usr=1&plg_vkey=1&plg_dev=1";
        WebViewActivity.activityStart(getActivity(), url, "常见问题", false);
    }

    // 如果开始该页 第一次展示提示
    private void showNewGuide(int newGuideId) {
        // Expects an attached activity; the only call shown is inside initPullRefresh's non-null
        // activity branch.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        NewGuideUtil.showNewGuide(getActivity(),fm,newGuideId);
    }
}
