/*
 * Shows an event leaderboard and an event notice. Once the views are injected, it reads the user
 * id and wraps an in-memory list in a list adapter. It then sends two repository requests: one for
 * the ranking and one for the notice. The ranking callback shows the user's own rank, adds each
 * returned row to the shared list and refreshes the adapter. The notice callback counts how often
 * each notice id has been shown in a local table, then shows a card toast; when a detail URL is
 * present, the toast's button opens a web page or an in-app screen.
 */
package com.tencent.tesly.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.SuperCardToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.github.johnpersano.supertoasts.util.OnClickWrapper;
import com.github.johnpersano.supertoasts.util.Style;
import com.tencent.tesly.R;
import com.tencent.tesly.ServerConfig;
import com.tencent.tesly.api.response.GetOperatingResultResponse;
import com.tencent.tesly.api.response.GetOperationNotifyResponse;
import com.tencent.tesly.data.ExcitationDataSource;
import com.tencent.tesly.data.ExcitationDepository;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.OperationTipInfo;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.DialogHelper;
import com.tencent.tesly.util.StatEventUtil;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.model.bean.OperationResultInfo;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_operation_detail_new)
public class OperationDetailActivity extends BaseActivity {

    public static final String HELP_PAGE = "http://bbs.forum.example/mobile/thread-54933-1-1.html?fid=142";
    /**
     * Built from ServerConfig.baseUrl once, when the class is initialised, so a later change to
     * baseUrl is not picked up here.
     */
    public static final String RULE_PAGE = ServerConfig.baseUrl + "/task/get_double_11_activity";

    /**
     * Holds this activity. It is set in initData and read by the adapter, the toasts, the
     * repository callbacks and the click handlers.
     */
    protected Context context;

    protected String userId;

    @ViewById(R.id.lv_operation_result)
    ListView resultListView;
    protected ArrayAdapter resultAdapter;
    /**
     * Backs resultAdapter. Rows are only ever appended, by the ranking callback, and the list
     * shows them only after notifyDataSetChanged is called.
     */
    protected ArrayList<OperationResultInfo> resultList;

    @ViewById(R.id.tv_my_rank)
    TextView myRankView;
    
    /** 点击查看活动规则 */
    @ViewById(R.id.rl_operation_rule)
    RelativeLayout ruleLayout;

    private DialogHelper loadingDialog = new DialogHelper();
    /**
     * Persists one OperationTipInfo per notice id, so display counts survive across visits to this
     * screen.
     */
    private BaseDaoObject tipDao;

    /**
     * 活动详情界面 启动方法
     *
     * @param context
     */
    public static void activityStart(Context context) {
        // Targets the generated OperationDetailActivity_ subclass, which AndroidAnnotations builds
        // from @EActivity to inflate the layout and inject the @ViewById fields.
        Intent intent = new Intent(context, OperationDetailActivity_.class);
        context.startActivity(intent);
    }

    @AfterViews
    void initViews() {
        // initData must run first, because the adapter, loadRanking and the notice callback all
        // read context, userId, resultList or tipDao.
        initData();
        initAdapter();
        // 加载排名
        loadRanking(userId);
        loadOperationNotify();
	}
    
    protected void initData() {
    	context = this;
    	userId = AccountUtil.getUserId(context);
    	resultList = new ArrayList<OperationResultInfo>();
    	tipDao = new BaseDaoObject(context, OperationTipInfo.class);
    }

    private void initAdapter() {
        createAdapter();
        bindAdapter();
    }

    private void createAdapter() {
        resultAdapter = new ArrayAdapter<OperationResultInfo>(context, R.layout.listview_operation_result,
                resultList) {

            // Reuses recycled rows through a holder stored in the view tag. The rank label comes
            // from the list position, not from the data: position 0 shows 第1名 and position 4 shows
            // 第5名, so the order in the list is the order received from the server.
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                OperationResultInfo info = getItem(position);
                ResultViewHolder viewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_operation_result, null);
                    viewHolder = new ResultViewHolder();
                    viewHolder.nicknameView = ((TextView) convertView.findViewById(R.id.tv_nickname));
                    viewHolder.totalPointView = ((TextView) convertView.findViewById(R.id.tv_all_point));
                    viewHolder.dateTimeView = ((TextView) convertView.findViewById(R.id.tv_date_time));
                    viewHolder.studentPointView = ((TextView) convertView.findViewById(R.id.tv_student_point));
                    viewHolder.rankNumView = (TextView) convertView.findViewById(R.id.tv_rank_num);
                    viewHolder.studentNumView = (TextView) convertView.findViewById(R.id.tv_student_num);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ResultViewHolder) convertView.getTag();
                }
                // A null item leaves a recycled row showing the texts of whatever row it last
                // displayed.
                if (info != null) {
                    viewHolder.nicknameView.setText(info.getNickname());
                    viewHolder.totalPointView.setText("活动期间总积分:" + info.getAllPonit());
                    viewHolder.dateTimeView.setText(String.format("自己贡献%d积分，", info.getMinePoint()));
                    viewHolder.studentPointView.setText(String.format("徒弟贡献%d积分", info.getStudentPoint()));
                    viewHolder.studentNumView.setText("总徒弟:" + info.getStudentNum());
                    viewHolder.rankNumView.setText(String.format("第%d名", position + 1));
                }
                return convertView;
            }

            class ResultViewHolder {
                
            	protected TextView nicknameView;// 昵称

            	protected TextView totalPointView;// 活动期间总积分
            
            	protected TextView dateTimeView;// 自己贡献积分
            
            	protected TextView studentPointView;// 徒弟积分一起
            
            	protected TextView rankNumView;// 排名

            	protected TextView studentNumView;// 收徒数量
            }
        };
    }

    private void bindAdapter() {
        resultListView.setAdapter(resultAdapter);
    }

    // 查看活动规则
    @Click(R.id.rl_operation_rule)
    public void onRuleClick() {
        StatEventUtil.trackCustomEvent(context, "operation_enter_rule");
        WebViewActivity.activityStart(this, RULE_PAGE, "活动规则");
    }

    private void loadRanking(String userId) {
        // Every path through onResult and onFail dismisses this dialog.
        loadingDialog.showProgressDialog(context, "请稍等", "正在拉取实时排名数据");
        ExcitationDepository depository = new ExcitationDepository();
        depository.getOperatingResult(userId,
                new ExcitationDataSource.GetOperatingResultCallback() {

                    @Override
                    public void onSuccess(Object res) {
                        onResult((GetOperatingResultResponse) res);
                    }


                    public void onResult(GetOperatingResultResponse getOperatingResultResponse) {
                        loadingDialog.dismissProgressDialog();

                        // Only code 0 with non-null data counts as success. Anything else,
                        // including a null response, goes to onFail, which shows a network message
                        // for null and otherwise shows the response's toString.
                        if (getOperatingResultResponse != null && getOperatingResultResponse.getCode() == 0
                                && getOperatingResultResponse.getData() != null) {
							myRankView.setText(getRankString(getOperatingResultResponse.getData().getRank()));
                            // A null rank list leaves the table unchanged and shows no toast,
                            // while the user's own rank has still been set above.
                            if (getOperatingResultResponse.getData().getRank_list() != null) {
                                for (GetOperatingResultResponse.GetOperatingResultResponseDataInfo info : getOperatingResultResponse
                                        .getData().getRank_list()) {
                                	// Null rows are skipped, so the list can end up shorter than
                                	// the server's list, and ranks shown by position then shift
                                	// up.
                                	if (info == null) {
										continue;
									}
                                    OperationResultInfo resultInfo = new OperationResultInfo();
                                    resultInfo.setNickname(info.getNickname());
                                    resultInfo.setAllPonit(info.getTotal_point());
                                    resultInfo.setMinePoint(info.getTotal_mine_point());
                                    resultInfo.setStudentPoint(info.getTotal_student_point());
                                    resultInfo.setStudentNum(info.getTotal_num());
                                    resultInfo.setNickname(info.getNickname());
                                    resultList.add(resultInfo);
                                }
                                // If no rows were added, for example because every row was null, a
                                // "no data" toast is shown instead of a refresh.
                                if (resultList != null && resultList.size() > 0) {
                                    resultAdapter.notifyDataSetChanged();
                                } else {
                                    ToastUtils.showShortToast(context, "木有数据哦");
                                }
                            }
                        } else {
                            onFail(getOperatingResultResponse);
                        }
                    }

                    @Override
                    public void onFail(Object errMsg) {
                        loadingDialog.dismissProgressDialog();
                        if (errMsg == null) {
                            ToastUtils.showShortToast(context, "请求失败，请检查网络");
                        } else {
                            ToastUtils.showShortToast(context, "" + errMsg.toString());
                        }
                    }

                });
    }

    /** 加入 收徒行列 */
    @Click(R.id.rl_join)
    public void join() {
        ToastUtils.showShortToast(context, "收徒弟，参与活动抢礼品");
        StatEventUtil.trackCustomEvent(context, "operation_result_join");
       
        Intent intent = new Intent(context, ShareActivity_.class);
        intent.putExtra("activity_share_type_key", ShareActivity.SHARE_TYPE_TESLY);
        intent.putExtra("activity_share_url_key", ServerConfig.inviteFriendsUrl);
        startActivity(intent);
    }

    /** 抽奖 */
    @Click(R.id.rl_luck_draw)
    public void luckyDraw() {
        StatEventUtil.trackCustomEvent(context, "operation_result_lucky_draw");
        LuckyDrawActivityNew.activityStart(context);
    }

    /**
     * Only ranks from 1 to 100 are shown as a place: 37 gives 我的排名:第37名, while 0, a negative rank
     * or 150 give 未上榜.
     */
    public String getRankString(int rank) {
        String rankstr = "我的排名:未上榜";
        if (rank > 0 && rank <= 100)
        	rankstr = String.format("我的排名:第%d名", rank);
        return rankstr;
    }
    
    
    /***
     * 展示活动提示语
     * 
     */
	private void showNotify(final GetOperationNotifyResponse getOperationTipResponse) {

		// The button click looks at the detail URL. A value starting with http opens the web view,
		// titled with the notice text. A value starting with com.tencent.tesly is used as an
		// activity class name in an explicit intent; if starting it throws, for example because no
		// such activity exists, a failure toast is shown. Any other value does nothing.
		OnClickWrapper onClickWrapper = new OnClickWrapper("supercardtoast", new SuperToast.OnClickListener() {

			@Override
			public void onClick(View view, Parcelable token) {
				String detailUrl = getOperationTipResponse.getData().getDetail_url();
				if (!TextUtils.isEmpty(detailUrl) && detailUrl.startsWith("http")) {
					/** 打开 动态 WebView活动展示页面 */
					WebViewActivity.activityStart(context, detailUrl, getOperationTipResponse.getData().getNotify());
				} else if (!TextUtils.isEmpty(detailUrl) &&detailUrl.startsWith("com.tencent.tesly") ) {
					try {
						Intent intent = new Intent();
						intent.setClassName(context, detailUrl);
						startActivity(intent);
					} catch (Exception e) {
						ToastUtils.showShortToast(context, "跳转失败");
						e.printStackTrace();
					}
				}
			}
		});
	
		
		// A BUTTON-type card toast that stays for 3500 ms and carries the wrapper above as its
		// click handler.
		SuperCardToast superCardToast = new SuperCardToast(this, SuperToast.Type.BUTTON);
		superCardToast.setDuration(3500);
		superCardToast.setText(getOperationTipResponse.getData().getNotify());
		superCardToast.setButtonIcon(SuperToast.Icon.Dark.INFO, "去看看");
		superCardToast.setOnClickWrapper(onClickWrapper);
		superCardToast.show();
		

	}

    private void showCardToast(String tip) {

		// Used for notices without a detail URL, so this card has no button and nothing to open.
		SuperCardToast.create(this, tip, 3500, Style.getStyle(2, SuperToast.Animations.POPUP)).show();

	}
    
   

	/**
	 * 获取活动提示内容
	 */
	private void loadOperationNotify() {
		ExcitationDepository excitationDepository = new ExcitationDepository();
		excitationDepository.getOperatingNotify(new ExcitationDataSource.GetOperationNotifyCallback() {

			@Override
			public void onSuccess(Object object) {
				onNotifyResponse((GetOperationNotifyResponse) object);
			}

			public void onNotifyResponse(GetOperationNotifyResponse getOperationTipResponse) {
				// A null response is reported as a network problem. Unlike the ranking callback,
				// no dialog is involved here.
				if (getOperationTipResponse != null) {
					if (getOperationTipResponse.getCode() == 0 && getOperationTipResponse.getData() != null) {
						TeslyLog.debugLogAlt("getOperationTip", getOperationTipResponse.toString());
						if (getOperationTipResponse.getData().getNotify() != null) {
							// 判断操作提示次数是否超过
							OperationTipInfo tipInfo = (OperationTipInfo) tipDao.query(getOperationTipResponse.getData().getId());
							if (tipInfo == null) {
								tipInfo = new OperationTipInfo();
								tipInfo.setId(getOperationTipResponse.getData().getId());
								tipInfo.setDetail_url(getOperationTipResponse.getData().getDetail_url());
								tipInfo.setNotify(getOperationTipResponse.getData().getNotify());
								tipInfo.setShow_times(getOperationTipResponse.getData().getShow_times());
								tipInfo.setCurrent_show_times(1);
								tipDao.add(tipInfo);
							} else {
								int curtimes = tipInfo.getCurrent_show_times();
								if (curtimes > tipInfo.getShow_times()) {
									return;
								}
								tipInfo.setCurrent_show_times(++curtimes);
								tipDao.add(tipInfo);
							}

							// The detail URL picks between the card with a button and the plain
							// card.
							if (!TextUtils.isEmpty(getOperationTipResponse.getData().getDetail_url())) {
								showNotify(getOperationTipResponse);
							} else {
								showCardToast(getOperationTipResponse.getData().getNotify());
							}
						} else {
							// Data without notice text is treated as a failure, and the toast
							// shows the response's toString.
							onFail(getOperationTipResponse);
						}
					} else {
						onFail(getOperationTipResponse);
					}
				} else {
					onFail("请检查网络");
				}

			}

			@Override
			public void onFail(Object errMsg) {
				if (errMsg == null) {
					ToastUtils.showShortToast(context, "请求失败，请检查网络");
				} else {
					ToastUtils.showShortToast(context, "" + errMsg.toString());
				}
			}
		});
	}
}
