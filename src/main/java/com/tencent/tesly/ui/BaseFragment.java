/*
 * Builds the Discover screen: a list of entry rows that each open their own screen and log an
 * analytics event, a toolbar notification icon and a banner carousel. After view injection,
 * initViews creates the DAOs and click listeners. Each onResume calls refresh, which reads the
 * newest local timestamps from three tables, sends them to the repository and turns the returned
 * counts into row badges. The hasNewNotification flag links the badge logic to the options-menu
 * callbacks, which show either the plain or the "new" notification icon. Banners are fetched only
 * through refreshBanners.
 */
package com.tencent.tesly.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.tencent.tesly.R;
import com.tencent.tesly.ServerConfig;
import com.tencent.tesly.api.params.GetBannerListParams;
import com.tencent.tesly.api.response.GetBannerListResponse;
import com.tencent.tesly.data.DiscoverDataSource;
import com.tencent.tesly.data.DiscoverDepository;
import com.tencent.tesly.database.DataProcessing;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.BulletinData;
import com.tencent.tesly.database.table.GiftBaseInfo;
import com.tencent.tesly.database.table.GoldenBugsData;
import com.tencent.tesly.database.table.NewNotificator;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.RecordComparator;
import com.tencent.tesly.util.StatEventUtil;
import com.tencent.tesly.util.TeslyLog;
import com.tencent.tesly.util.TokenUtils;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.operation.goldbug.GoldenBugActivity;
import com.tencent.tesly.widget.CommonItemView;
import com.tencent.tesly.widget.banner.BannerClickListener;
import com.tencent.tesly.widget.banner.BannerEntity;
import com.tencent.tesly.widget.banner.BannerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 描述:发现 - { 积分兑换 积分抽奖 优秀员工 黄金bug 公示榜 开发者活动 组织架构 新人指南  }
 * 
 */
@EFragment(R.layout.fragment_discover)
public class BaseFragment extends Fragment {
	
	/**
	 * Log tag used when dumping the notification response.
	 */
	private static final String TAG = BaseFragment.class.getSimpleName();

	@ViewById(R.id.item_discover_score_exchange)
	CommonItemView scoreExchangeItem;

	@ViewById(R.id.item_discover_score_lucky_draw)
	CommonItemView luckyDrawItem;

	@ViewById(R.id.item_discover_excellent_person)
	CommonItemView excellentPersonItem;

	@ViewById(R.id.item_discover_golden_bug)
	CommonItemView goldenBugItem;

	@ViewById(R.id.item_discover_bulletin_board)
	CommonItemView bulletinBoardItem;

	@ViewById(R.id.item_discover_activity)
	CommonItemView activityItem;

	@ViewById(R.id.item_discover_organization)
	CommonItemView organizationItem;

	@ViewById(R.id.item_discover_user_guide)
	CommonItemView userGuideItem;

	@ViewById(R.id.banner_view)
	BannerView bannerView;

	private String userId;

	private BaseDaoObject goldenBugDao = null;

	private BaseDaoObject giftDao = null;

	private BaseDaoObject bulletinDao = null;
	
	/**
	 * True while the server reports more announcements than are counted locally;
	 * onPrepareOptionsMenu reads it to choose which toolbar icon is visible.
	 */
	private boolean hasNewNotification = false;

	@AfterViews
	void initViews() {
		setupItems();
		// initDaos must run before onResume's refresh, because fetchNewNotification queries the
		// DAOs it creates; @AfterViews runs during view creation, which comes before onResume.
		initDaos();
		// Each row listener logs a custom analytics event and starts the matching screen, using
		// the host activity as context.
		luckyDrawItem.setItemViewClickListener(new CommonItemView.ItemClickListener() {
			@Override
			public void onItemClick() {
				StatEventUtil.trackCustomEvent(getActivity(),
						"click_score_lucky_draw");
				LuckyDrawActivityNew.activityStart(getActivity());
			}
		});

		excellentPersonItem.setItemViewClickListener(new CommonItemView.ItemClickListener() {
			@Override
			public void onItemClick() {
				StatEventUtil.trackCustomEvent(getActivity(),
						"click_discover_find_excellent_user");
				ExcellentRankActivity.activityStart(getActivity());
			}
		});

		goldenBugItem.setItemViewClickListener(new CommonItemView.ItemClickListener() {
			@Override
			public void onItemClick() {
				StatEventUtil.trackCustomEvent(getActivity(),
						"click_discover_golden_bug");
				GoldenBugActivity.activityStart(getActivity());
			}
		});

		bulletinBoardItem.setItemViewClickListener(new CommonItemView.ItemClickListener() {
			@Override
			public void onItemClick() {
				// Unlike the toolbar item, this row leaves hasNewNotification unchanged.
				NotificationActivity.activityStart(getActivity());
				StatEventUtil.trackCustomEvent(getActivity(),
						"click_discover_announcement");
			}
		});

		activityItem.setItemViewClickListener(new CommonItemView.ItemClickListener() {
			@Override
			public void onItemClick() {
			}
		});

		organizationItem.setItemViewClickListener(new CommonItemView.ItemClickListener() {
			@Override
			public void onItemClick() {
				StatEventUtil.trackCustomEvent(getActivity(),
						"click_discover_organization");
				OrganizationActivity.activityStart(getActivity());
			}
		});
		// 未查看过常见问题列表，默认显示new
		if (AccountUtil.getUserGuideViewed(getActivity()) <= 0) {
			// A stored viewed value of zero or less means the guide was never opened, so the row
			// starts with a "New" badge.
			userGuideItem.setBadgeText("New");
		}
		userGuideItem.setItemViewClickListener(new CommonItemView.ItemClickListener() {
			@Override
			public void onItemClick() {
				// Hiding the badge and storing 1 keeps the badge off for this view and for later
				// initViews calls, which read the stored value.
				userGuideItem.hideBadge();
				AccountUtil.setUserGuideViewed(getActivity(), 1);
				StatEventUtil.trackCustomEvent(getActivity(),
						"click_discover_new_guide");
				WebViewActivity.activityStart(getActivity(), ServerConfig.userGuideUrl,"常见问题", false);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 刷新顶部title栏
		getActivity().supportInvalidateOptionsMenu();
		// supportInvalidateOptionsMenu makes the host re-run onPrepareOptionsMenu with the current
		// flag; refresh then asks the server for fresh counts, which may flip the flag again.
		refresh();
	}

	private void setupItems() {
	}

	private void initDaos() {
		userId = AccountUtil.getUserId(getActivity());

		// Each BaseDaoObject is bound to one table class; fetchNewNotification calls queryMax on
		// it to find the newest stored row.
		goldenBugDao = new BaseDaoObject(getActivity(), GoldenBugsData.class);

		giftDao = new BaseDaoObject(getActivity(), GiftBaseInfo.class);

		bulletinDao = new BaseDaoObject(getActivity(), BulletinData.class);

	}

	private void fetchNewNotification() {
		try {
			NewNotificator request = new NewNotificator();
			// For each of the three tables the request carries the newest stored timestamp. "-1"
			// is sent when queryMax finds no row or the row has no timestamp; for example, an
			// empty bulletin table gives announcement_last_time "-1".
			String time = "-1";
			BulletinData bulletinRequest = (BulletinData) bulletinDao
					.queryMax("create_time");
			time = bulletinRequest != null ? bulletinRequest.getCreate_time() : "-1";
			time = time == null ? "-1" : time;
			request.setAnnouncement_last_time(time);

			time = "-1";
			GiftBaseInfo gifts = (GiftBaseInfo) giftDao
					.queryMax("giftupdatedate");
			time = gifts != null ? gifts.getGiftupdatedate() : "-1";
			time = time == null ? "-1" : time;
			request.setGift_last_time(time);

			time = "-1";
			GoldenBugsData bug = (GoldenBugsData) goldenBugDao
					.queryMax("create_time");
			time = bug != null ? bug.getCreate_time() : "-1";
			time = time == null ? "-1" : time;
			request.setGolden_bug_last_time(time);

			// The repository answers through this callback. onSuccess casts the payload to
			// NewNotificator, and both failure overloads leave the badges as they are.
			DiscoverDepository repo = new DiscoverDepository();
			repo.getNewNotification(AccountUtil.getUserId(getActivity()),
					request,
					new DiscoverDataSource.GetNewNotificationCallback() {

						@Override
						public void onSuccess(Object data) {
							handleNotification((NewNotificator) data);
						}

						@Override
						public void onFail(Object data, NewNotificator request) {

						}

						@Override
						public void onFail(Object message) {
							// 更新获取数据失败
						}

						public void handleNotification(
								NewNotificator notificator) {
							if (notificator != null) {
								showNewNotifications(notificator);
							}
						}
					});

		} catch (Exception e) {
			// Any exception while reading the DAOs or sending the request is only printed, so the
			// badges keep their previous state.
			e.printStackTrace();
		}

	}

	private void showNewNotifications(NewNotificator data) {
		// The callback may fire after the fragment has left its activity; without an activity
		// nothing is shown.
		if (getActivity() != null && data != null) {
			TeslyLog.debugLogAlt(TAG, data.toString());
			// Server counts are compared with counts stored locally through AccountUtil, and each
			// row badge shows only the surplus.
			int local_an_count = AccountUtil.getLocalAnnouncementCount(getActivity());
			int local_gi_count = AccountUtil.getLocalGiftCount(getActivity());
			int local_gb_count = AccountUtil.getLocalGoldenBugCount(getActivity());
			
			// 公告栏
			if (data.getAnnouncement_count() > local_an_count) {
				// Example: the server reports 5 announcements and 3 are stored locally, so the
				// badge shows 2 and the toolbar switches to the "new" icon. An equal or lower
				// server count hides both.
				bulletinBoardItem.setBadgeCount(data.getAnnouncement_count() - local_an_count);
				showNewMarker();
			} else {
				bulletinBoardItem.hideBadge();
				hideNewMarker();
			}
			
			// 兑换礼包
			if(data.getGift_count() > local_gi_count){
				// Gift and golden-bug badges use the same rule but never touch the toolbar marker.
				scoreExchangeItem.setBadgeCount(data.getGift_count() - local_gi_count);
			}else{
				scoreExchangeItem.hideBadge();
			}
			
			// 黄金bug
			if(data.getGolden_bug_count() > local_gb_count){
				goldenBugItem.setBadgeCount(data.getGolden_bug_count() - local_gb_count);
			}else{
				goldenBugItem.hideBadge();
			}
			
		}
	}

	public void refresh() {
		if (getActivity() != null) {
			// Each refresh logs "click_discover", so every onResume counts as one event; an
			// attached activity is needed for the DAO queries and the callbacks.
			StatEventUtil.trackCustomEvent(getActivity(), "click_discover");
			// 获取数据
			fetchNewNotification();

		}
	}

	private void showBanners(final List<BannerEntity> banners) {
		if (banners != null) {
			// Sorts the caller's list in place with RecordComparator; the click listener below
			// reads from this same list, so click indices match the displayed order.
			Collections.sort(banners, new RecordComparator());
			bannerView.setEntities(banners);
			bannerView
					.setOnBannerClickListener(new BannerClickListener() {
						@Override
						public void onClick(int index) {
							// The index is checked against the list size; an out-of-range index
							// shows an error toast instead of throwing.
							if (banners != null && banners.size() > index) {
								BannerEntity entity = banners.get(index);
								// Opens WebViewActivity with the tapped entity's subtitle as the
								// first string argument and an empty second one.
								WebViewActivity.activityStart(getActivity(), entity
												.getSubtitle(), "");
							} else {
								ToastUtils.showShortToast(getActivity(),
										"哎呀，数据出错了~");
							}
						}
					});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without setHasOptionsMenu(true) the host would never call the menu callbacks below.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (menu != null) {
			menu.clear();
			// Clearing first drops items the host has already placed, so the discover menu is not
			// duplicated; the "new" icon starts hidden until onPrepareOptionsMenu checks the flag.
			inflater.inflate(R.menu.menu_discover_fragment, menu);
			// 默认显示无消息小icon
			menu.findItem(R.id.action_notification_new).setVisible(false);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem noti = menu.findItem(R.id.action_notification);
		MenuItem noti_new = menu.findItem(R.id.action_notification_new);
		// One of the two icons is visible: "new" while hasNewNotification is true, plain
		// otherwise; if the inflated menu lacks either item, nothing changes.
		if (noti != null && noti_new != null) {
			if (hasNewNotification) {
				noti.setVisible(false);
				noti_new.setVisible(true);
			} else {
				noti.setVisible(true);
				noti_new.setVisible(false);
			}
		}
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_notification:
		case R.id.action_notification_new:
			// Both icons clear the marker before opening the notification screen. The local counts
			// in AccountUtil are not touched here, so the next refresh can set the marker again.
			hideNewMarker();
			NotificationActivity.activityStart(getActivity());
			StatEventUtil.trackCustomEvent(getActivity(),
					"click_discover_announcement");
			break;
		default:
			break;
		}
		// The superclass result is returned, so the click is not reported as consumed here.
		return super.onOptionsItemSelected(item);
	}
	
	private void showNewMarker(){
		hasNewNotification = true;
		// invalidatePanelMenu(0) targets the options panel and makes the window prepare the menu
		// again so the icon matches the new flag. Below Honeycomb the call is skipped and the flag
		// is read the next time the menu is prepared.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActivity().getWindow().invalidatePanelMenu(0);				
		}
	}

	private void hideNewMarker(){
		hasNewNotification = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActivity().getWindow().invalidatePanelMenu(0);				
		}
	}
	
	private void loadBanners() {
		GetBannerListParams param = new GetBannerListParams();
		param.setToken(TokenUtils.md5(TokenUtils.salt));

		DiscoverDepository repo = new DiscoverDepository();
		repo.getBannerList(param.getParamMap(),
				new DiscoverDataSource.GetBannerListCallback() {

					@Override
					public void onSuccess(Object data) {
						handleBannerResponse((GetBannerListResponse) data);
					}

					public void handleBannerResponse(
							GetBannerListResponse response) {
						// Cases: a null response goes to onFail with a message; code 0 with a
						// non-empty list is converted and shown; code 0 with a null or empty list
						// changes nothing; any other code is reported, e.g. code 3 gives the toast
						// "Banner返回错误[3]".
						if (response == null) {
							onFail("数据返回为空");
						} else if (response.getCode() == 0) {
							if(response.getData().getBannerList() != null && response.getData().getBannerList().size() > 0){
								// 解析数据
								List<BannerEntity> bannerList = new ArrayList<BannerEntity>();
								for (GetBannerListResponse.BannerList each : response
										.getData().getBannerList()) {
									BannerEntity item = new BannerEntity();
									// DataProcessing.parseBannerData fills each fresh BannerEntity
									// from one server item; display order is set later by the sort
									// in showBanners.
									DataProcessing.parseBannerData(each, item);
									bannerList.add(item);
								}
								showBanners(bannerList);
							}
						} else {
							onFail(String.format("Banner返回错误[%d]", response.getCode()));
						}
					}

					@Override
					public void onFail(Object message) {
						// A null message falls back to the generic network-failure text.
						if (message != null)
							ToastUtils.showShortToast(getActivity(), ""
									+ message.toString());
						else
							ToastUtils
									.showShortToast(getActivity(), "请求失败，请检查网络");
					}
				});
	}

	public void refreshBanners() {
		// Guarded because loadBanners and its callbacks need an attached activity for toasts and
		// the banner view.
		if (getActivity() != null) {
			loadBanners();
		}
	}
	
}
