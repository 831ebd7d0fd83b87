/*
 * Shows the signed-in user's gift exchange history as a pull-to-refresh list backed by a local DAO
 * cache. The adapter wraps exchangeRecords, which loadLocalRecords refills from the DAO. Network
 * fetches go through requestRecords, and saveRecords writes the returned deals into the DAO.
 * ActivityHandler then reloads the list from the DAO or shows an error toast. A pull from the top
 * asks for records newer than the newest cached one, and a pull from the bottom asks for older
 * ones.
 */
package com.tencent.tesly.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tesly.R;
import com.tencent.tesly.ServerConfig;
import com.tencent.tesly.api.PullConstant;
import com.tencent.tesly.api.response.ExchangeRecordResponse;
import com.tencent.tesly.api.response.ExchangeRecordResponseListInfo;
import com.tencent.tesly.data.GiftDataSource;
import com.tencent.tesly.data.GiftDepository;
import com.tencent.tesly.database.DataProcessing;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.MyExchangeRecordInfo;
import com.tencent.tesly.desctype.GiftType;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.ImageLoaderHelper;
import com.tencent.tesly.util.RecordComparator;
import com.tencent.tesly.util.StatEventUtil;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 我的兑换
 */

@EActivity(R.layout.activity_my_exchange_list)
public class MyExchangeListActivity extends BaseActivity {
	private static final String TAG = MyExchangeListActivity.class.getSimpleName();

	private static final String[] FIELDS = new String[] { 
		"icon", 
		"giftName", 
		"giftDate", 
		"giftScore"
		};

	/**
	 * Starts the AndroidAnnotations-generated subclass MyExchangeListActivity_, which injects
	 * listView and emptyView and calls initViews; starting this class directly would leave both
	 * views null.
	 */
	public static void activityStart(Context context) {
		Intent intent = new Intent(context, MyExchangeListActivity_.class);
		context.startActivity(intent);
	}
	
	@ViewById(R.id.listView)
	PullToRefreshListView listView;
	
	@ViewById(R.id.tv_empty)
	TextView emptyView;
	private Activity activity;

	// /////////////////////////////////////////////////////////////
	// data fields.
	private List<MyExchangeRecordInfo> exchangeRecords;
	private ArrayAdapter adapter;
	private ExchangeRecordResponse response;
	private ActivityHandler handler;
	private BaseDaoObject dao;
	private String userId;

	// /
	// 生命周期
	@AfterViews
	void initViews() {
		StatEventUtil.trackCustomEvent(this.getBaseContext(),"user_exchange_record" );
		// initData must run first: createAdapter needs activity and exchangeRecords,
		// clearPendingFlag needs activity, and loadLocalRecords calls notifyDataSetChanged on the
		// adapter built by initUi. Cached rows appear before pullUp(true) shows the progress text
		// and asks the server for newer records.
		initData();
		initUi();
		clearPendingFlag();
		loadLocalRecords();
		pullUp(true);	//20条		
		setPageType(16);
	}

	/**
	 * 读取并清除未读标记
	 */

	private void clearPendingFlag() {
		
		if (AccountUtil.hasUnreadExchangeFlag(activity)) {
			AccountUtil.setUnreadExchangeFlag(activity, false);
		}
		
	}


	// /
	// others

	/**
	 * 初始化数据对象
	 */
	protected void initData() {
		activity = this;
		exchangeRecords = new ArrayList<MyExchangeRecordInfo>();
		// Created on the thread running initViews, which is the UI thread, so messages sent from
		// the network callbacks are handled on that thread's looper.
		handler = new ActivityHandler(this);
		dao = new BaseDaoObject(activity, MyExchangeRecordInfo.class);
		userId = AccountUtil.getUserId(activity);
	}

	private void initUi() {
		setPageTitle("我的兑换记录");
		
		createAdapter();
		setupListView();
		
	}
		
	private void setupListView() {

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyExchangeRecordInfo info = (MyExchangeRecordInfo) parent.getItemAtPosition(position);
				info.getDigitSubmenu();
				// GiftType.CASH opens the QQ wallet web page once the deal is done. Every other type
				// opens the detail screen, and only for finished deals. Pending deals only show a
				// toast.
				if (info.getGiftType() == GiftType.CASH) {
					if (info.isDealDone()) {
						WebViewQQWalletActivity.activityStart(activity, info.getExtraInfo(), "QQ红包");
					} else {
						ToastUtils.showLongToast(activity, "兑换正在审核中，记得关注「QQ-QQ钱包」公众号哦");
					}
				} else {
					int dealId = info.getDealId();
					boolean dealDone = info.isDealDone();
					if (dealDone) {
						int giftType = info.getGiftType();
						//启动详情界面
						Intent startIntent = new Intent(MyExchangeListActivity.this, MyExchangeDetailActivity_.class);
						startIntent.putExtra("dealId", dealId);
						startIntent.putExtra(MyExchangeDetailActivity.KEY_IS_DEAL_DONE, dealDone);
						startIntent.putExtra(MyExchangeDetailActivity.KEY_GIFT_TYPE, giftType);
						MyExchangeListActivity.this.startActivity(startIntent);
					} else {
						ToastUtils.showShortToast(activity, "礼品正在审核中...");
					}
				}
			} 
		}); 

		// Mode.BOTH enables pulling from both the top and the bottom; only the end (bottom)
		// loading layout gets the loading label here.
		listView.setMode(Mode.BOTH);
		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setRefreshingLabel(getString(R.string.loading));

		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull from the top, with the header visible, fetches newer records through
				// pullUp; a pull from the bottom fetches older ones through pullDown.
				if (refreshView.isHeaderShown()) {
					pullUp();
				} else {
					pullDown();
				}
			}
		});
	}

	// data operation.

	private void loadLocalRecords() {
		if (dao != null) {

			// With cached rows, the list is replaced by every row for this user, sorted by
			// RecordComparator. With none, the empty view is shown and exchangeRecords is left as
			// it was.
			List<MyExchangeRecordInfo> tmpList= dao.queryForAllEq("userId", userId);
			if (tmpList != null && tmpList.size() > 0) {
				Collections.sort(tmpList, new RecordComparator());
				if(null != emptyView && null != listView){
					emptyView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
				
				// Cleared and refilled rather than reassigned, because the adapter holds this same
				// list object.
				exchangeRecords.clear(); 
				
				for (MyExchangeRecordInfo info : tmpList) {
					exchangeRecords.add(info);
				}
				adapter.notifyDataSetChanged();
			} else {
				if(null != emptyView && null != listView){
					emptyView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}
		}
	}

	private void createAdapter() {
		adapter = new ArrayAdapter<MyExchangeRecordInfo>(
				activity, R.layout.list_view_my_exchange_record, exchangeRecords) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				MyExchangeRecordInfo item = getItem(position);
				ExchangeRecordViewHolder holder = null;
				if (convertView == null) {
					// A row is inflated only when there is no convertView to reuse; the holder
					// stored as its tag spares the findViewById calls when the row is reused.
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_view_my_exchange_record, null);

					holder = new ExchangeRecordViewHolder();
					holder.icon   = (ImageView) convertView.findViewById(R.id.taskIcon);
					holder.giftName      = (TextView)  convertView.findViewById(R.id.giftName);
					holder.dealDate      = (TextView)  convertView.findViewById(R.id.dealDate);
					holder.score= (TextView)  convertView.findViewById(R.id.giftScore);
					holder.submenuIcon = (ImageView) convertView.findViewById(R.id.digitSubmenu);
					holder.dealType = (TextView) convertView.findViewById(R.id.dealType);
					holder.dealDone = (TextView) convertView.findViewById(R.id.dealDone);
					convertView.setTag(holder);
				} else {
					holder = (ExchangeRecordViewHolder) convertView.getTag();
				}

				if (item != null) {
					// bind data.
					ImageLoaderHelper.initImageLoader(activity);
					// The image URL is the gift's image path appended to ServerConfig.httpSiteUrl.
					ImageLoader.getInstance().displayImage(ServerConfig.httpSiteUrl + item.getGiftImage(), holder.icon);
					holder.giftName.setText(item.getGiftName());
					holder.dealDate.setText(item.getDealDate());
					holder.score.setText("积分:"+item.getDealCost());

					String showDealType = "礼品来源:" + item.getDealType();
					holder.dealType.setText(showDealType);

					String showDealDone = "";
					if (item.isDealDone()) {
						showDealDone += "已发放";
					} else {
						showDealDone += "审核中";
					}
					holder.dealDone.setText(showDealDone);

					// The submenu icon shows when getDigitSubmenu is null or true, and hides only
					// for an explicit false.
					if (item.getDigitSubmenu() == null || item.getDigitSubmenu()) {
						holder.submenuIcon.setVisibility(View.VISIBLE); 
					} else {
						holder.submenuIcon.setVisibility(View.GONE); 
					}
				}

				return convertView;
			}

			class ExchangeRecordViewHolder {
				private ImageView icon;
				private TextView giftName;
				private TextView dealDate;
				private TextView score;
				private ImageView submenuIcon;
				private TextView dealType;
				private TextView dealDone;
			}
		};
	}

	/**
	 * Lower bound for a top pull: the updateTime of the row that queryMaxEq returns for dealDate
	 * among this user's rows. A negative value and the no-row case both give 0. For example, a
	 * returned row with updateTime 1500 gives since = 1500, and an empty cache gives 0.
	 */
	public long getSince() {
		long since = 0;
		MyExchangeRecordInfo latestDeal = (MyExchangeRecordInfo) dao.queryMaxEq("dealDate", "userId", userId);
		if (latestDeal != null) {
			since = latestDeal.getUpdateTime();
			if (since <= 0) {
				since = 0;
			}
		}
		return since;
	}

	/**
	 * Upper bound for a bottom pull, taken the same way from the row that queryMinEq returns for
	 * dealDate; 0 when nothing is cached.
	 */
	public long getMax() {
		long max = 0;
		MyExchangeRecordInfo latestDeal = (MyExchangeRecordInfo) dao.queryMinEq("dealDate", "userId", userId);
		if (latestDeal != null) {
			max = latestDeal.getUpdateTime();
			if (max <= 0) {
				max = 0;
			}
		}
		return max;
	}

	public String pullUp() {
		return pullUp(false);
	}

	/**
	 * showNotice is true only for the first load from initViews; refresh gestures call pullUp()
	 * without the progress text. Always returns null.
	 */
	public String pullUp(boolean showNotice) {
		// pull up to refresh.
		if (showNotice) {
			showProgress("玩命加载中...");
		}
		requestRecords(PullConstant.OPERATION_UP);
		return null;
	}

	public String pullDown() {
		// pull down to refresh.
		requestRecords(PullConstant.OPERATION_DOWN);
		return null;
	}

	private void requestRecords(String mode) {
		long since = getSince();
		long max;

		boolean isUp;
		// Each direction sends one bound and marks the other with INVALID_VALUE_LONG: a top pull
		// sends since, a bottom pull sends max. Both request MY_EXCHANGE_LIST_COUNT records.
		if (mode.equals(PullConstant.OPERATION_UP)) {
			isUp = true;
			max = PullConstant.INVALID_VALUE_LONG;
		} else {
			max = getMax();
			isUp = false;
			since = PullConstant.INVALID_VALUE_LONG;
		}

		GiftDepository repo = new GiftDepository();
		final boolean up = isUp;
		repo.getExchangeList(userId, since, max, PullConstant.MY_EXCHANGE_LIST_COUNT, new GiftDataSource.GetExchangeListCallback() {

			@Override
			public void onSuccess(Object obj) {
				handleResponse((ExchangeRecordResponse) obj);
			}

			@Override
			public void onFail(Object obj) {
				// Message 0 hides the progress and shows the network error toast on the handler's
				// thread.
				handler.sendEmptyMessage(0);
				onRequestFinished();
			}
			
			public void handleResponse(final ExchangeRecordResponse response) {
				if (response != null) {
					// Stored on the activity because saveRecords iterates this.response and
					// handler message 2 reads its error fields.
					MyExchangeListActivity.this.response = response;
					String newCount = saveRecords(MyExchangeListActivity.this.response, up);
					if (newCount == null) {
						// network or other failure.
						handler.sendEmptyMessage(0);
					} else {
						// Message 1 reloads from the DAO only when at least one deal was saved; a
						// "0" result leaves the list untouched.
						if (!newCount.equals("0")) {
							// update view.
							handler.sendEmptyMessage(1);
						}
						onRequestFinished();
					}
				} else {
					this.onFail(null);
				}
			}
		});
	}

	private void onRequestFinished() {
		hideProgress();
		// listView.onRefreshComplete runs 1000 ms later, so the refresh header or footer stays
		// visible for at least that long.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				listView.onRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * Returns the number of deals written, as a string: null when response is null, "0" for a
	 * missing or empty deal list, otherwise for example "5" for five deals.
	 */
	private String saveRecords(ExchangeRecordResponse response, boolean up) {

		String result = null;

		if (response != null) {

			TeslyLog.debugLogAlt(TAG, response.toString());
			// Only a top pull can wipe the cache. When the server's total exceeds
			// MY_EXCHANGE_LIST_COUNT, deleteAll runs before the new page is added; a bottom pull
			// only appends.
			if (up){
				if (response.getTotal() > PullConstant.MY_EXCHANGE_LIST_COUNT) {// 总数超过20条时清空本地记录
					dao.deleteAll();
				}
			}

			List<ExchangeRecordResponseListInfo> datas = response.getDealList();
			if (datas != null && datas.size() > 0) {
				// Loops over this.response, which handleResponse set to the same object as the
				// parameter. Each item is converted with the user's id by
				// DataProcessing.parseMyExchangeInfo before it is added.
				for (ExchangeRecordResponseListInfo item : this.response.getDealList()) {
					MyExchangeRecordInfo giftItem = new MyExchangeRecordInfo();
					giftItem = DataProcessing.parseMyExchangeInfo(userId, item, giftItem);
					dao.add(giftItem);
				}
				result = "" + response.getDealList().size();
			} else {
				result = "0";
			}

		}

		return result;
	}

	/**
	 * Holds the activity through a WeakReference so queued messages don't keep a finished activity
	 * alive; once the activity has been collected, messages are ignored.
	 */
	static class ActivityHandler extends Handler {

		WeakReference<MyExchangeListActivity> activityRef;

		public ActivityHandler(MyExchangeListActivity activity) {
			activityRef = new WeakReference<MyExchangeListActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (activityRef.get() != null) {
				// Every message hides the progress first. Then what 0 shows the network toast, 1
				// reloads from the DAO, and 2 shows the stored response's errorType and errorInfo.
				activityRef.get().hideProgress();
				switch (msg.what) {
				case 0:
					ToastUtils.showShortToast(activityRef.get(), "sorry，网络好像出了点问题");
					break;
				case 1:
					activityRef.get().loadLocalRecords();
					break;
				case 2:
					if (activityRef.get().response != null) {
						ToastUtils.showLongToast(activityRef.get(), "errorType:" + 
								activityRef.get().response.getErrorType()+ ", errorInfo:" 
								+ activityRef.get().response.getErrorInfo()); 
					}
					break;
				}
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Calls deleteAll on the DAO when the screen is destroyed, so the cache only serves the
		// current visit.
		if (dao != null) {
			dao.deleteAll();
		}
	}
}
