/*
 * Discover screen fragment that routes taps to feature screens and shows red count badges for new
 * announcements, gifts and golden bugs. Each onResume builds the three DAOs if they are missing,
 * creates the badge views, then starts GetNewAnnouncementsTask. That task reads the newest local
 * timestamp of each kind and sends them to the server. Back on the UI thread, it compares the
 * returned counts with counts stored in SettingUtil. A separate "New!" badge on the forum entry is
 * limited to once per day and stops once the forum has been entered SHOW_BBS_TIP_TIME times, a
 * count that startBbs increments.
 */
package com.tencent.tesly.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.tencent.tesly.Constant;
import com.tencent.tesly.R;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.BulletinData;
import com.tencent.tesly.database.table.GiftBaseInfo;
import com.tencent.tesly.database.table.GoldenBugsData;
import com.tencent.tesly.database.table.NewNotificator;
import com.tencent.tesly.manager.HttpManager;
import com.tencent.tesly.util.LogU;
import com.tencent.tesly.util.MtaUtils;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.TimeStampUtil;
import com.tencent.tesly.util.ToastUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 发现界面
 */
@EFragment(R.layout.discover_info)
public class TeslyFragmentDiscover extends Fragment {

	private static final String LOG_TAG = TeslyFragmentDiscover.class
			.getSimpleName();
	/**
	 * Limit on forum visits for the "New!" tip: after ten entries through startBbs the stored
	 * count is 10, and 10 < 10 fails, so the tip never shows again.
	 */
	private static final int SHOW_BBS_TIP_TIME = 10;
	@ViewById
	ImageView imageViewShareTeslyTip, imageViewBbsTip;
	@ViewById
	RelativeLayout layBulletinBoard;
	@ViewById
	FrameLayout newAnnouncementTip, newGoldenBugTip, newScoreTip;
	@ViewById
	TextView newAnnouncementCount, newGoldenBugCount, newScoreCount;
	/**
	 * Created lazily in initBadgeView and left null if no activity was attached then, which is why
	 * the click handlers test them for null.
	 */
	private BadgeView mPointsMallBv, mAnnounceBv, mGoldBugBv;

	/**
	 * Stay null until initData runs with an attached activity. A null mGoldenBugDao makes onResume
	 * retry initData and makes the background task skip its query.
	 */
	private BaseDaoObject<GoldenBugsData, Integer> mGoldenBugDao = null;
	private BaseDaoObject<GiftBaseInfo, Integer> mGiftBaseInfoDao = null;
	private BaseDaoObject<BulletinData, Integer> mBulletinDataDao = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// initData also runs after view injection. This retry covers the case where no activity
		// was attached at that time, so the DAOs were never built.
		if (mGoldenBugDao == null) {
			initData();
		}
		if (layBulletinBoard != null) {
			layBulletinBoard.setClickable(true);
		}
		// Badges are built before the task starts, so they exist by the time onPostExecute hands
		// them to showBadge.
		initBadgeView();
		checkIfHasNewAnnouncement();
	}

	@AfterViews
	void initData() {
		if (getActivity() != null) {
			mGoldenBugDao = new BaseDaoObject<GoldenBugsData, Integer>(
					getActivity(), GoldenBugsData.class);
			mGiftBaseInfoDao = new BaseDaoObject<GiftBaseInfo, Integer>(
					getActivity(), GiftBaseInfo.class);
			mBulletinDataDao = new BaseDaoObject<BulletinData, Integer>(
					getActivity(), BulletinData.class);
		}
		initView();
	}

	private void initView() {

	}

	/**
	 * Forum "New!" badge attached to imageViewBbsTip; it is created once and reused on every
	 * resume.
	 */
	BadgeView bv = null;

	private void initBadgeView() {
		if (getActivity() != null) {
			if (bv == null) {
				bv = new BadgeView(getActivity(), imageViewBbsTip);
			}

			// 论坛"New!"提示：进入论坛次数未达上限且当天尚未显示过
			int showBbsTipTime = SettingUtil.getBbsNewTipTime(getActivity());
			// Shows only while visits are below the limit and the tip has not been shown today.
			// Today's date is saved right after showing, so a second resume on the same day sees a
			// matching date, fails checkShowBbsTip and hides the badge.
			if (imageViewBbsTip != null && showBbsTipTime < SHOW_BBS_TIP_TIME
					&& checkShowBbsTip(SettingUtil.getLastShowBbsTipDate(getActivity()))) {
				bv.setBadgeBackgroundColor(Color.RED);
				bv.setText("New!");
				bv.setBadgePosition(BadgeView.POSITION_CENTER);
				bv.show();
				SettingUtil.setLastShowBbsTipDate(getActivity(), TimeStampUtil.getTimeStampOnlyDate());
			} else {
				if (bv != null) {
					bv.hide();
				}
			}

			if (mPointsMallBv == null) {
				mPointsMallBv = new BadgeView(getActivity(), newScoreTip);
			}
			if (mAnnounceBv == null) {
				mAnnounceBv = new BadgeView(getActivity(), newAnnouncementTip);
			}
			if (mGoldBugBv == null) {
				mGoldBugBv = new BadgeView(getActivity(), newGoldenBugTip);
			}
		}
	}

	@Click
	public void layShare() {
		if (getActivity() != null) {
			MtaUtils.trackCustomEvent(getActivity(), "click_discover_golden_bug");
			// Both the frame tip and its badge are hidden before leaving, so the screen has no
			// marker for this item when the user returns.
			if (newGoldenBugTip.getVisibility() == View.VISIBLE) {
				newGoldenBugTip.setVisibility(View.GONE);
			}
			if (mGoldBugBv != null && mGoldBugBv.isShown()) {
				mGoldBugBv.hide();
			}
			Intent goldIntent = new Intent(getActivity(),
					ListGoldenBugActivity_.class);
			startActivity(goldIntent);
		}
	}

	@Click
	public void layShop() {
		if (getActivity() != null) {
			MtaUtils.trackCustomEvent(getActivity(), "click_discover_score_exchange");
			if (newScoreTip.getVisibility() == View.VISIBLE) {
				newScoreTip.setVisibility(View.GONE);
			}
			if (mPointsMallBv != null && mPointsMallBv.isShown()) {
				mPointsMallBv.hide();
			} else if (mPointsMallBv == null) {
				ToastUtil.showLongToast(getActivity(), "mPointsMallBv == null");
			}
			Intent intentShop = new Intent(getActivity(),
					PointMallActivityNew_.class);
			startActivity(intentShop);
		}
	}

	@Click
	public void layFriend() {
		if (getActivity() != null) {
			MtaUtils.trackCustomEvent(getActivity(), "click_personal_score_rank");
			Intent layFriendIntent = new Intent(getActivity(),
					ListFriendActivityNew_.class);
			startActivity(layFriendIntent);
		}
	}

	@Click
	public void layExcellentUser() {
		if (getActivity() != null) {
			startActivity(new Intent(getActivity(), ExcellentUserActivity_.class));
		}
	}

	@Click
	public void layBulletinBoard() {
		if (getActivity() != null) {
			// Stays unclickable until onResume sets it clickable again, so repeated taps before
			// the new screen appears start it only once.
			layBulletinBoard.setClickable(false);
			startActivity(new Intent(getActivity(),
					BulletinBoardActivityNew_.class));
			MtaUtils.trackCustomEvent(getActivity(), "click_discover_announcement");
			if (newAnnouncementTip.getVisibility() == View.VISIBLE) {
				newAnnouncementTip.setVisibility(View.GONE);
			}
			if (mAnnounceBv != null && mAnnounceBv.isShown()) {
				mAnnounceBv.hide();
			} else if (mAnnounceBv == null) {
				ToastUtil.showLongToast(getActivity(), "mAnnounceBv is null");
			}
		}
	}

	@Click
	public void layShareTesly() {
		if (getActivity() != null) {
			MtaUtils.trackCustomEvent(getActivity(), "click_discover_operation");
			OperationActivity.activityStart(getActivity());
		} else {
			if (Constant.IS_DEBUG_SERVER) {
				LogU.e(LOG_TAG, "悲剧，getActivity == null in layShareTesly");
			}
		}
	}

	@Click
	public void layBBS() {
		if (getActivity() != null) {
			startBbs();
		}
	}

	@Click
	public void layLuckyDraw() {
		LuckyDrawActivityNew.activityStart(getActivity());
	}

	private boolean hasDefaultBrowser() {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(Uri.parse("http://www.baidu.com"));
		return hasPreferredApplication(getActivity(), intent);
	}

	/**
	 * 判断系统是否已有的默认的处理URL的程序
	 * 
	 * @param context
	 *            上下文
	 * @param intent
	 *            打开URL的Intent
	 * @return true:有默认的处理，false：无默认的处理
	 */
	private boolean hasPreferredApplication(Context context, Intent intent) {
		boolean hasPreferred = false;
		try {
			// If nothing resolves, info is null and the NullPointerException is caught, giving
			// false.
			PackageManager pm = context.getPackageManager();
			ResolveInfo info = pm.resolveActivity(intent,
					PackageManager.MATCH_DEFAULT_ONLY);
			String packageName = info.activityInfo.packageName;
			// When no default handler is chosen, resolveActivity returns the system chooser, whose
			// package is "android". Any other package means a default app is set.
			if (!"android".equals(packageName)) {
				hasPreferred = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasPreferred;
	}

	private void startBbs() {
		MtaUtils.trackCustomEvent(getActivity(), "enter_bbs_from_tesly");
		int showBbsTipTime = SettingUtil.getBbsNewTipTime(getActivity());
		// Every forum entry raises the visit count that caps the "New!" tip in initBadgeView.
		SettingUtil.setBbsNewTipTime(getActivity(), showBbsTipTime + 1);

		Intent entIntent = new Intent(getActivity(), WebViewActivity_.class);
		entIntent.putExtra("url_key", "http://bbs.forum.example/mobile/index.html");
		startActivity(entIntent);
	}

	/**
	 * 检测新的公告、礼品、金bug
	 */
	public void checkIfHasNewAnnouncement() {
		if (getActivity() != null) {
			MtaUtils.trackCustomEvent(getActivity(), "click_discover");
			new GetNewAnnouncementsTask().execute();
		}
	}

	private class GetNewAnnouncementsTask extends
			AsyncTask<Void, Void, NewNotificator> {

		@Override
		protected NewNotificator doInBackground(Void... params) {
			NewNotificator result = null;
			try {
				// Detached fragment or unbuilt DAOs leave result null, so onPostExecute changes
				// nothing.
				if (getActivity() != null && mGoldenBugDao != null) {
					NewNotificator request = new NewNotificator();
					// "-1" is sent for a kind whose table is empty or whose newest row has no
					// timestamp.
					String maxTimeAnnouncement = "-1", maxTimeGift = "-1", maxTimeGoldBug = "-1";
					BulletinData bulletinData = mBulletinDataDao
							.queryMax("create_time");
					if (bulletinData != null) {
						maxTimeAnnouncement = bulletinData.getCreate_time();
						if (maxTimeAnnouncement == null) {
							maxTimeAnnouncement = "-1";
						}
					}
					request.setAnnouncement_last_time(maxTimeAnnouncement);

					GiftBaseInfo giftBaseInfo = mGiftBaseInfoDao
							.queryMax("giftupdatedate");
					if (giftBaseInfo != null) {
						maxTimeGift = giftBaseInfo.getGiftupdatedate();
						if (maxTimeGift == null) {
							maxTimeGift = "-1";
						}
					}
					request.setGift_last_time(maxTimeGift);

					GoldenBugsData goldenBugsData = mGoldenBugDao
							.queryMax("create_time");
					if (goldenBugsData != null) {
						maxTimeGoldBug = goldenBugsData.getCreate_time();
						if (maxTimeGoldBug == null) {
							maxTimeGoldBug = "-1";
						}
					}
					request.setGolden_bug_last_time(maxTimeGoldBug);

					// The network call runs on the background thread; any exception here is
					// printed and leaves result null.
					result = HttpManager.getInstance().getHttpHelper()
							.getNewNotification(SettingUtil.getQqOpenID(getActivity()), request);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(NewNotificator result) {
			super.onPostExecute(result);
			// Null covers both the skipped request and a failed one; existing badges are left
			// untouched.
			if (result != null) {
				showNewAnnoucementsTip(result);
			}
		}

	}

	/**
	 * 显示各个红点
	 */
	private void showNewAnnoucementsTip(NewNotificator result) {
		if (getActivity() != null) {
			if (result != null && Constant.IS_DEBUG_SERVER) {
				Log.d(LOG_TAG, ", " + result.toString());
			}
			// Stored counts act as the already-seen baseline, and a badge shows only the excess.
			// For example, a server count of 7 against a stored 4 shows "3". This method only ever
			// shows tips; hiding happens in the click handlers.
			int currentAnnouncementNum = SettingUtil
					.getCurrentAnnouncementNum(getActivity());
			int currentGiftNum = SettingUtil.getCurrentGiftNum(getActivity());
			int currentGoldBugNum = SettingUtil
					.getCurrentGoldenBugNum(getActivity());
			// 如果有新的公告
			if (result != null
					&& result.getAnnouncement_count() > currentAnnouncementNum) {
				newAnnouncementTip.setVisibility(View.VISIBLE);
				showBadge(mAnnounceBv, result.getAnnouncement_count()
						- currentAnnouncementNum);
			}
			// 如果有新的礼品
			if (result != null && result.getGift_count() > currentGiftNum) {
				newScoreTip.setVisibility(View.VISIBLE);
				showBadge(mPointsMallBv, result.getGift_count() - currentGiftNum);
			}
			// 如果有新的金bug
			if (result != null
					&& result.getGolden_bug_count() > currentGoldBugNum) {
				newGoldenBugTip.setVisibility(View.VISIBLE);
				showBadge(mGoldBugBv, result.getGolden_bug_count()
						- currentGoldBugNum);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Turns the count into text, e.g. 3 becomes "3", for the String overload.
	 */
	private void showBadge(BadgeView bv, int num) {
		showBadge(bv, num + "");
	}

	/**
	 * bv must be non-null; the callers pass the badges created in initBadgeView.
	 */
	private void showBadge(BadgeView bv, String num) {
		bv.setBadgeBackgroundColor(Color.RED);
		bv.setText(num);
		bv.setBadgePosition(BadgeView.POSITION_CENTER);
		bv.show();
	}

	private boolean checkShowBbsTip(String lastShowDate) {
		boolean result = true;
		// A null or blank date means the tip was never shown, so it may show. Otherwise it is
		// hidden only on an exact string match with today, in the same format that initBadgeView
		// stores.
		if (lastShowDate != null && !lastShowDate.trim().equals("")) {
			String strNow = TimeStampUtil.getTimeStampOnlyDate();
			if (strNow.equals(lastShowDate)) {
				result = false;
			}
		}
		return result;
	}
}
