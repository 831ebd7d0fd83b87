/*
 * Drives the Discover tab: it wires each list item to log a stat event and open its screen,
 * fetches a banner list from DiscoverDepository and shows it sorted, and on every resume asks the
 * repository for new-item counts to badge the bulletin and golden-bug items. Local DAOs supply the
 * newest stored timestamps sent with that request, so initDao, run from initView, must come before
 * refresh. The hasNewNotification flag carries the result to the options menu:
 * updateNotificationState sets it, and onPrepareOptionsMenu reads it to show either the plain or
 * the "new" notification icon.
 */
package com.tencent.tesly.main.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.tencent.mymvplibrary.base.BaseFragment;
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
import com.tencent.tesly.operation.gift.GiftActivity;
import com.tencent.tesly.operation.goldbug.GoldenBugActivity;
import com.tencent.tesly.ui.ExcellentRankActivity;
import com.tencent.tesly.ui.LuckyDrawActivityNew;
import com.tencent.tesly.ui.NotificationActivity;
import com.tencent.tesly.ui.OrganizationActivity;
import com.tencent.tesly.ui.WebViewActivity;
import com.tencent.tesly.widget.CommonItemView;
import com.tencent.tesly.widget.banner.BannerClickListener;
import com.tencent.tesly.widget.banner.BannerEntity;
import com.tencent.tesly.widget.banner.BannerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <br> ClassName:   DiscoverFragment
 * <br> Description: 发现
 */
public class DiscoverFragment extends BaseFragment {

    private static final String TAG = DiscoverFragment.class.getSimpleName();

    /**
     * Created in initDao; checkNewNotification reads from each the record queryMax returns, to get
     * the latest local timestamp for its table.
     */
    private BaseDaoObject goldenBugDao = null;
    private BaseDaoObject giftDao = null;
    private BaseDaoObject bulletinDao = null;
    private String userId;
    /**
     * Set only by showNewNotificationMenu and hideNewNotificationMenu, read in
     * onPrepareOptionsMenu to choose which notification icon is visible.
     */
    private boolean hasNewNotification = false;

    CommonItemView scoreExchangeItem;

    CommonItemView luckyDrawItem;

    CommonItemView excellentPersonItem;

    CommonItemView goldenBugItem;

    CommonItemView bulletinBoardItem;

    CommonItemView activityItem;

    CommonItemView organizationItem;

    CommonItemView userGuideItem;

    BannerView bannerView;

    /**
     * 返回当前Fragment的实例
     *
     * @return 返回当前Fragment
     */
    public static BaseFragment newInstance() {
        return new DiscoverFragment();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        scoreExchangeItem = (CommonItemView) view.findViewById(R.id.item_discover_score_exchange);
        luckyDrawItem = (CommonItemView) view.findViewById(R.id.item_discover_score_lucky_draw);
        excellentPersonItem = (CommonItemView) view.findViewById(R.id.item_discover_excellent_person);
        goldenBugItem = (CommonItemView) view.findViewById(R.id.item_discover_golden_bug);
        bulletinBoardItem = (CommonItemView) view.findViewById(R.id.item_discover_bulletin_board);
        activityItem = (CommonItemView) view.findViewById(R.id.item_discover_activity);
        organizationItem = (CommonItemView) view.findViewById(R.id.item_discover_organization);
        userGuideItem = (CommonItemView) view.findViewById(R.id.item_discover_user_guide);
        bannerView = (BannerView) view.findViewById(R.id.banner_view);

        // The DAOs must exist before onResume runs refresh, because checkNewNotification queries
        // them; if they were null, that call's catch block would swallow the failure and no badges
        // would update.
        initDao();

        // Each item listener below logs its stat event name and then launches the matching screen
        // with the holding activity as context.
        scoreExchangeItem.setItemViewClickListener(new CommonItemView.ItemClickListener() {
            @Override
            public void onItemClick() {
                StatEventUtil.trackCustomEvent(getHoldingActivity(), "click_score_point_mall");
                Intent intent = new Intent(getHoldingActivity(), GiftActivity.class);
                startActivity(intent);
            }
        });

        luckyDrawItem.setItemViewClickListener(new CommonItemView.ItemClickListener() {
            @Override
            public void onItemClick() {
                StatEventUtil.trackCustomEvent(getHoldingActivity(), "click_score_lucky_draw");
                LuckyDrawActivityNew.activityStart(getHoldingActivity());
            }
        });

        excellentPersonItem.setItemViewClickListener(new CommonItemView.ItemClickListener() {
            @Override
            public void onItemClick() {
                StatEventUtil.trackCustomEvent(getHoldingActivity(), "click_discover_find_excellent_user");
                ExcellentRankActivity.activityStart(getHoldingActivity());
            }
        });

        goldenBugItem.setItemViewClickListener(new CommonItemView.ItemClickListener() {
            @Override
            public void onItemClick() {
                StatEventUtil.trackCustomEvent(getHoldingActivity(), "click_discover_golden_bug");
                GoldenBugActivity.activityStart(getHoldingActivity());
            }
        });

        bulletinBoardItem.setItemViewClickListener(new CommonItemView.ItemClickListener() {
            @Override
            public void onItemClick() {
                NotificationActivity.activityStart(getHoldingActivity());
                StatEventUtil.trackCustomEvent(getHoldingActivity(), "click_discover_announcement");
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
                StatEventUtil.trackCustomEvent(getHoldingActivity(), "click_discover_organization");
                OrganizationActivity.activityStart(getHoldingActivity());
            }
        });

        // The "New" badge shows while the stored guide state is zero or below; the click handler
        // stores 1, so after one visit the badge no longer appears on later view creations.
        if (AccountUtil.getUserGuideState(getHoldingActivity()) <= 0) {
            userGuideItem.setBadgeText("New");
        }

        userGuideItem.setItemViewClickListener(new CommonItemView.ItemClickListener() {
            @Override
            public void onItemClick() {
                // The badge is hidden here right away because the stored state is only checked
                // when the view is built, not on resume.
                userGuideItem.hideBadge();
                AccountUtil.setUserGuideState(getHoldingActivity(), 1);
                StatEventUtil.trackCustomEvent(getHoldingActivity(), "click_discover_new_guide");
                WebViewActivity.activityStart(getHoldingActivity(), ServerConfig.userGuideUrl, "常见问题", false);
            }
        });

        // Banners load once per view creation; refreshBanners lets the host trigger another load
        // later.
        loadBanners();
    }

    // 初始化数据库插入类
    private void initDao() {
        userId = AccountUtil.getUserId(getHoldingActivity());

        goldenBugDao = new BaseDaoObject(getHoldingActivity(), GoldenBugsData.class);
        giftDao = new BaseDaoObject(getHoldingActivity(), GiftBaseInfo.class);
        bulletinDao = new BaseDaoObject(getHoldingActivity(), BulletinData.class);
    }

    /**
     * Does nothing on a null list, so the banner view keeps whatever it showed before. The list is
     * sorted in place, so the click positions below index into the same order the view displays.
     */
    private void showBanners(final List<BannerEntity> banners) {
        if (banners != null) {
            Collections.sort(banners, new RecordComparator());
            bannerView.setEntities(banners);
            bannerView.setOnBannerClickListener(new BannerClickListener() {
                @Override
                public void onClick(int position) {
                    // Guards against a position beyond the captured list and shows an error toast
                    // instead. For a valid position, the entity's subtitle is opened as the
                    // WebView URL with an empty title.
                    if (banners != null && banners.size() > position) {
                        BannerEntity entity = banners.get(position);
                        WebViewActivity.activityStart(getHoldingActivity(), entity.getSubtitle(), "");
                    } else {
                        ToastUtils.showShortToast(getHoldingActivity(), "哎呀，数据出错了~");
                    }
                }
            });
        }
    }

    /**
     * 加载Banner
     */
    private void loadBanners() {
        GetBannerListParams params = new GetBannerListParams();
        // The token is the md5 of TokenUtils.salt, computed on each request.
        params.setToken(TokenUtils.md5(TokenUtils.salt));
        new DiscoverDepository().getBannerList(params.getParamMap(), new DiscoverDataSource.GetBannerListCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleBannerResponse((GetBannerListResponse) obj);
            }

            // A null response routes to onFail with a fixed message. A zero code with a non-empty
            // list converts each item through DataProcessing into a BannerEntity. A zero code with
            // an empty list does nothing and shows no toast. Any other code, or a zero code with
            // missing data, reports the code, e.g. code 0 with null data gives "Banner返回错误[0]".
            public void handleBannerResponse(GetBannerListResponse response) {
                if (response == null) {
                    this.onFail("数据返回为空");
                } else if (response.getCode() == 0 && response.getData() != null && response.getData().getBannerList() != null) {
                    if (response.getData().getBannerList() != null && response.getData().getBannerList().size() > 0) {
                        List<BannerEntity> banners = new ArrayList<>();
                        for (GetBannerListResponse.BannerList list : response.getData().getBannerList()) {
                            BannerEntity entity = new BannerEntity();
                            DataProcessing.parseBannerData(list, entity);
                            banners.add(entity);
                        }
                        showBanners(banners);
                    }
                } else {
                    this.onFail(String.format("Banner返回错误[%d]", response.getCode()));
                }
            }

            @Override
            public void onFail(Object obj) {
                // A null failure object is treated as a network failure; otherwise its toString is
                // shown as the toast text.
                if (obj == null) {
                    ToastUtils.showShortToast(getHoldingActivity(), "请求失败，请检查网络");
                } else {
                    ToastUtils.showShortToast(getHoldingActivity(), obj.toString());
                }
            }
        });
    }

    /**
     * 刷新banner
     */
    public void refreshBanners() {
        // Skips the request when the fragment has no holding activity, since the callbacks use it
        // for toasts and launches.
        if (getHoldingActivity() != null) {
            loadBanners();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces the menu to be rebuilt so the notification icon matches hasNewNotification after
        // returning from another screen.
        getHoldingActivity().supportInvalidateOptionsMenu();
        refresh();
    }

    /**
     * 检测新消息
     */
    private void checkNewNotification() {
        try {
            NewNotificator notificator = new NewNotificator();
            // Each timestamp falls back to "-1" when the table gives no record or the record's
            // field is null, so an empty table still sends a value for that type.
            BulletinData bulletinData = (BulletinData) bulletinDao.queryMax("create_time");
            notificator.setAnnouncement_last_time(bulletinData == null ? "-1" : (bulletinData.getCreate_time() == null ? "-1" : bulletinData.getCreate_time()));

            GiftBaseInfo giftBaseInfo = (GiftBaseInfo) giftDao.queryMax("giftupdatedate");
            notificator.setGift_last_time(giftBaseInfo == null ? "-1" : (giftBaseInfo.getGiftupdatedate() == null ? "-1" : giftBaseInfo.getGiftupdatedate()));

            GoldenBugsData goldenBugsData = (GoldenBugsData) goldenBugDao.queryMax("create_time");
            notificator.setGolden_bug_last_time(goldenBugsData == null ? "-1" : (goldenBugsData.getCreate_time() == null ? "-1" : goldenBugsData.getCreate_time()));

            DiscoverDepository repository = new DiscoverDepository();
            // The user id is read fresh from AccountUtil here rather than from the userId field.
            // Both failure callbacks are empty, so on failure the badges and menu keep their
            // previous state.
            repository.getNewNotification(AccountUtil.getUserId(getHoldingActivity()), notificator, new DiscoverDataSource.GetNewNotificationCallback() {
                @Override
                public void onSuccess(Object object) {
                    handleNotificator((NewNotificator) object);
                }

                @Override
                public void onFail(Object object, NewNotificator notificator) {

                }

                public void handleNotificator(NewNotificator notificator) {
                    if (notificator != null) {
                        updateNotificationState(notificator);
                    }
                }

                @Override
                public void onFail(Object object) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares server counts with the last counts stored in AccountUtil and badges only the
     * difference.
     */
    private void updateNotificationState(NewNotificator notificator) {
        if ((getHoldingActivity() != null) && (notificator != null)) {
            TeslyLog.debugLogAlt(TAG, notificator.toString());

            int lastAnnouncementCount = AccountUtil.getLastAnnouncementCount(getHoldingActivity());
            AccountUtil.getLastGiftCount(getHoldingActivity());
            int lastGoldenBugCount = AccountUtil.getLastGoldenBugCount(getHoldingActivity());

            // Example: a server announcement count of 7 against a stored 4 shows a badge of 3 and
            // switches to the "new" menu icon; an equal or lower count hides the badge and
            // restores the plain icon. Only announcements drive the menu icon; golden bugs affect
            // their badge alone.
            if (notificator.getAnnouncement_count() > lastAnnouncementCount) {
                bulletinBoardItem.setBadgeCount(notificator.getAnnouncement_count() - lastAnnouncementCount);
                showNewNotificationMenu();
            } else {
                bulletinBoardItem.hideBadge();
                hideNewNotificationMenu();
            }

            // Same rule for golden bugs: a server count of 5 against a stored 5 hides the badge,
            // while 6 shows 1.
            if (notificator.getGolden_bug_count() > lastGoldenBugCount) {
                goldenBugItem.setBadgeCount(notificator.getGolden_bug_count() - lastGoldenBugCount);
            } else {
                goldenBugItem.hideBadge();
            }
        }
    }

    /**
     * 开始刷新
     */
    public void refresh() {
        if (getHoldingActivity() != null) {
            // Logged on every refresh, including each onResume, not only on user taps.
            StatEventUtil.trackCustomEvent(getHoldingActivity(), "click_discover");
            checkNewNotification();
        }
    }

    private void showNewNotificationMenu() {
        hasNewNotification = true;
        // invalidatePanelMenu exists only from API 11; below that the flag alone changes, and the
        // icon updates when the menu is next prepared.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            getHoldingActivity().getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
        }
    }

    private void hideNewNotificationMenu() {
        hasNewNotification = false;
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            getHoldingActivity().getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's menu callbacks below would not be called.
        setHasOptionsMenu(true);
    }

    // 创建Menu
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            // Clearing first drops items already in the menu before this fragment's menu is
            // inflated, so they are not duplicated; the "new" icon starts hidden until
            // onPrepareOptionsMenu consults the flag.
            menu.clear();
            inflater.inflate(R.menu.menu_discover_fragment, menu);
            MenuItem newNotification = menu.findItem(R.id.action_notification_new);
            newNotification.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem notification = menu.findItem(R.id.action_notification);
        MenuItem newNotification = menu.findItem(R.id.action_notification_new);
        // Both items are looked up by id and only toggled when both are present, so a menu without
        // them is left unchanged.
        if ((notification != null) && (newNotification != null)) {
            if (hasNewNotification) {
                notification.setVisible(false);
                newNotification.setVisible(true);
            } else {
                notification.setVisible(true);
                newNotification.setVisible(false);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Either icon opens the notification list; resetting the flag first returns the menu
            // to the plain icon. Both cases then fall through to the superclass result.
            case R.id.action_notification:
            case R.id.action_notification_new:
                hideNewNotificationMenu();
                NotificationActivity.activityStart(getHoldingActivity());
                StatEventUtil.trackCustomEvent(getHoldingActivity(), "click_discover_announcement");
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
