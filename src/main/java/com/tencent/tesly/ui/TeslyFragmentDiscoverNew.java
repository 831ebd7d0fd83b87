/*
 * Runs the Discover tab: a banner plus a set of entry items, each of which tracks an analytics
 * event and starts its activity. After view injection, init creates local DAOs for bulletins,
 * gifts and golden bugs, then fills the banner with two built-in entries. On every resume, a
 * background task reads the newest timestamp in each local table and asks the server for counts of
 * newer items. On the main thread, the task compares those counts with stored counts to set item
 * badges and the mHaveNewNotification flag. Changing the flag invalidates the options menu, and
 * onPrepareOptionsMenu then swaps the plain and "new" notification icons.
 */
package com.tencent.tesly.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.tencent.tesly.R;
import com.tencent.tesly.api.newhttp.Api;
import com.tencent.tesly.api.newhttp.HttpCallBack;
import com.tencent.tesly.api.newhttp.HttpRequest;
import com.tencent.tesly.api.params.GetBannerListParams;
import com.tencent.tesly.api.response.GetBannerListResponse;
import com.tencent.tesly.database.DataProcessing;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.BulletinData;
import com.tencent.tesly.database.table.GiftBaseInfo;
import com.tencent.tesly.database.table.GoldenBugsData;
import com.tencent.tesly.database.table.NewNotificator;
import com.tencent.tesly.manager.HttpManager;
import com.tencent.tesly.operation.goldbug.GoldenBugActivity;
import com.tencent.tesly.survey.SurveyActivity;
import com.tencent.tesly.survey.models.BaseQuestion;
import com.tencent.tesly.survey.models.OptionItem;
import com.tencent.tesly.util.ComparatorObject;
import com.tencent.tesly.util.LogU;
import com.tencent.tesly.util.Md5Helper;
import com.tencent.tesly.util.MtaUtils;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.ToastUtil;
import com.tencent.tesly.widget.CommonItemView;
import com.tencent.tesly.widget.banner.BannerEntity;
import com.tencent.tesly.widget.banner.BannerView;
import com.tencent.tesly.widget.banner.OnBannerClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_discover)
public class TeslyFragmentDiscoverNew extends Fragment {

    private static final String LOG_TAG = TeslyFragmentDiscoverNew.class.getSimpleName();

    @ViewById(R.id.banner_view)
    BannerView mBannerView;

    @ViewById(R.id.item_discover_score_exchange)
    CommonItemView mScoreExchange;

    @ViewById(R.id.item_discover_score_lucky_draw)
    CommonItemView mScoreLuckyDraw;

    @ViewById(R.id.item_discover_excellent_person)
    CommonItemView mExcellentPerson; //优秀用户

    @ViewById(R.id.item_discover_golden_bug)
    CommonItemView mGoldBug; //黄金bug

    @ViewById(R.id.item_discover_bulletin_board)
    CommonItemView mBulltinBoard;

    @ViewById(R.id.item_discover_activity)
    CommonItemView mActivityOperation; //活动

    @ViewById(R.id.item_discover_organization)
    CommonItemView mOrganization; //技术组织

    @ViewById(R.id.item_discover_user_guide)
    CommonItemView mUserGuide;

    /**
     * Created in initData; the background task dereferences these, so it relies on init having run
     * before onResume.
     */
    private BaseDaoObject mGoldenBugDao = null;
    private BaseDaoObject mGiftBaseInfoDao = null;
    private BaseDaoObject mBulletinDataDao = null;
    private String mUserId;

    /**
     * Network and database work that must stay off the main thread; the result is applied in
     * onPostExecute on the main thread.
     */
    private class GetNewAnnouncementsTask extends AsyncTask<Void, Void, NewNotificator>{

        @Override
        protected NewNotificator doInBackground(Void... params) {
            try{
                NewNotificator newNotificator = new NewNotificator();

                BulletinData bulletinData = (BulletinData) mBulletinDataDao.queryMax("create_time");
                // "-1" is sent when the table has no row or the newest row has no create_time.
                String maxCreateStr = "-1";
                if(null != bulletinData){
                    maxCreateStr = bulletinData.getCreate_time();
                    if(null == maxCreateStr){
                        maxCreateStr = "-1";
                    }
                }
                newNotificator.setAnnouncement_last_time(maxCreateStr);

                // maxCreateStr is reassigned in both branches, so a value from the bulletin lookup
                // never carries over into the gift or golden-bug timestamp.
                GiftBaseInfo giftBaseInfo = (GiftBaseInfo) mGiftBaseInfoDao.queryMax("giftupdatedate");
                if(null != giftBaseInfo){
                    maxCreateStr = giftBaseInfo.getGiftupdatedate();
                    if(null == maxCreateStr){
                        maxCreateStr = "-1";
                    }
                }else{
                    maxCreateStr = "-1";
                }
                newNotificator.setGift_last_time(maxCreateStr);

                GoldenBugsData goldenBugsData = (GoldenBugsData) mGoldenBugDao.queryMax("create_time");
                if(null != goldenBugsData){
                    maxCreateStr = goldenBugsData.getCreate_time();
                    if(null == maxCreateStr){
                        maxCreateStr = "-1";
                    }
                }else{
                    maxCreateStr = "-1";
                }
                newNotificator.setGolden_bug_last_time(maxCreateStr);

                // Blocking request whose returned object carries the server-side counts that
                // showNewAnnoucementsTip compares.
                return HttpManager.getInstance().getHttpHelper().getNewNotification(SettingUtil.getQqOpenID(getActivity()), newNotificator);
            }catch (Exception e){
                e.printStackTrace();
                try {
                    return null;
                }catch (Exception e1){
                    e1.printStackTrace();
                }


            }

            return null;
        }

        @Override
        protected void onPostExecute(NewNotificator newNotificator) {
            super.onPostExecute(newNotificator);
            if(null != newNotificator){
                showNewAnnoucementsTip(newNotificator);
            }
        }
    }

    /**
     * initData must come before the listeners and before onResume starts the task, because it
     * creates the DAOs and the banner.
     */
    @AfterViews
    void init(){
        initRedPoint();
        initData();

        mScoreExchange.setItemViewClickListener(new CommonItemView.ItemViewClickListener() {

            @Override
            public void onCLick() {
                MtaUtils.trackCustomEvent(getActivity(), "click_score_point_mall");
                startActivity(new Intent(getActivity(), PointMallActivityNew_.class));
            }
        });

        mScoreLuckyDraw.setItemViewClickListener(new CommonItemView.ItemViewClickListener() {

            @Override
            public void onCLick() {
                MtaUtils.trackCustomEvent(getActivity(), "click_score_lucky_draw");
                LuckyDrawActivityNew.activityStart(getActivity());
            }
        });

        mExcellentPerson.setItemViewClickListener(new CommonItemView.ItemViewClickListener() {

            @Override
            public void onCLick() {
                MtaUtils.trackCustomEvent(getActivity(), "click_discover_find_excellent_user");
                ExcellentRankActivity.activityStart(getActivity());
            }
        });

        mGoldBug.setItemViewClickListener(new CommonItemView.ItemViewClickListener() {

            @Override
            public void onCLick() {
                MtaUtils.trackCustomEvent(getActivity(), "click_discover_golden_bug");
                GoldenBugActivity.activityStart(getActivity());
            }
        });

        mBulltinBoard.setItemViewClickListener(new CommonItemView.ItemViewClickListener() {

            @Override
            public void onCLick() {
                NotificationActivity.activityStart(getActivity());
                MtaUtils.trackCustomEvent(getActivity(), "click_discover_announcement");
            }
        });

        mActivityOperation.setItemViewClickListener(new CommonItemView.ItemViewClickListener() {

            @Override
            public void onCLick() {
                MtaUtils.trackCustomEvent(getActivity(), "click_discover_operation");
                OperationActivityNew.activityStart(getActivity());
            }
        });

        mOrganization.setItemViewClickListener(new CommonItemView.ItemViewClickListener() {

            @Override
            public void onCLick() {
                MtaUtils.trackCustomEvent(getActivity(), "click_discover_organization");
                OrganizationActivity.activityStart(getActivity());
            }
        });

        // The stored flag is set to 1 by the guide click below, so "New" appears only until the
        // guide is opened once.
        if(SettingUtil.getShowNewGuideRedPoint(getActivity())<=0){
            mUserGuide.setBadgeText("New");
        }

        mUserGuide.setItemViewClickListener(new CommonItemView.ItemViewClickListener() {

            @Override
            public void onCLick() {
                mUserGuide.hideBadge();
                SettingUtil.setShowNewGuideRedPoint(getActivity(),1);
                MtaUtils.trackCustomEvent(getActivity(), "click_discover_new_guide");
                // The page is opened in the in-app web view with the given title.
                WebViewActivity.activityStart(getActivity(), "http://app.example/user/guide?plg_nld=1&plg_uin=1&plg_auth=1&plg_nld=1&plg_usr=1&plg_vkey=1&plg_dev=1", "常见问题", false);
            }
        });
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public TeslyFragmentDiscoverNew(){

    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces onPrepareOptionsMenu to run again, so the icon matches the current
        // mHaveNewNotification.
        getActivity().supportInvalidateOptionsMenu();
        // Runs on every resume, so badges are refreshed each time the tab returns to the
        // foreground.
        checkIfHasNewAnnouncement();
    }

    private void initRedPoint(){

    }

    private void initData(){
        mUserId = SettingUtil.getQqOpenID(getActivity());
        mGoldenBugDao = new BaseDaoObject(getActivity(), GoldenBugsData.class);
        mGiftBaseInfoDao = new BaseDaoObject(getActivity(), GiftBaseInfo.class);
        mBulletinDataDao = new BaseDaoObject(getActivity(), BulletinData.class);

        // The banner starts with the built-in entries; getBannerForServer can replace them.
        updateBanner(testBanner());
    }

    /**
     * Each badge shows the server count minus the locally stored count. For example, server 7
     * against local 5 gives a badge of 2; an equal or lower server count hides the badge.
     */
    private void showNewAnnoucementsTip(NewNotificator newNotificator){
        if(getActivity() == null || newNotificator == null){
            return;
        }

        LogU.d(LOG_TAG, newNotificator.toString());

        // This method only reads these stored counts; they are updated elsewhere.
        int locAnnouncementNum = SettingUtil.getCurrentAnnouncementNum(getActivity());
        int locGiftInfoNum = SettingUtil.getCurrentGiftNum(getActivity());
        int locGoldenBugNum = SettingUtil.getCurrentGoldenBugNum(getActivity());


        //公告
        if(newNotificator.getAnnouncement_count() > locAnnouncementNum){
            mBulltinBoard.setBadgeCount(newNotificator.getAnnouncement_count() - locAnnouncementNum);

            //标题栏提示新内容
            showNewNotification();
        }else{
            mBulltinBoard.hideBadge();

            //标题栏隐藏新内容提示
            hideNewNotificaiton();
        }

        //礼物
        if(newNotificator.getGift_count() > locGiftInfoNum){
            mScoreExchange.setBadgeCount(newNotificator.getGift_count() - locGiftInfoNum);
        }else{
            mScoreExchange.hideBadge();
        }

        //黄金bug
        if(newNotificator.getGolden_bug_count() > locGoldenBugNum){
            mGoldBug.setBadgeCount(newNotificator.getGolden_bug_count() - locGoldenBugNum);
        }else{
            mGoldBug.hideBadge();
        }
    }

    public void checkIfHasNewAnnouncement(){
        if(getActivity()!=null) {
            // The "click_discover" event is tracked on every call, including each resume.
            MtaUtils.trackCustomEvent(getActivity(), "click_discover");
            GetNewAnnouncementsTask getNewAnnouncementsTask = new GetNewAnnouncementsTask();
            getNewAnnouncementsTask.execute();
        }

    }


    /**
     * Sorts the caller's list in place with ComparatorObject. The click listener captures that
     * same sorted list, so a banner index maps to the sorted order. A null list leaves the banner
     * unchanged.
     */
    private void updateBanner(final List<BannerEntity> entities) {
        if(entities != null) {
            ComparatorObject comparator = new ComparatorObject();
            Collections.sort(entities, comparator);

            mBannerView.setEntities(entities);
            mBannerView.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void onClick(int index) {
                    // An index outside the list shows an error toast instead of throwing.
                    if(entities == null || entities.size() <=  index){
                        ToastUtil.showShortToast(getActivity(), "哎呀，数据出错了~");
                    }else{
                        BannerEntity entity = entities.get(index);
                        WebViewActivity.activityStart(getActivity(), entity.getContentUrl(), "");
                    }
                }
            });
        }
    }

    /**
     * The content URLs here are activity class names, passed as-is to
     * WebViewActivity.activityStart when the banner is tapped.
     */
    private List<BannerEntity> testBanner(){
        List<BannerEntity> entities = new ArrayList<BannerEntity>();

        BannerEntity entity = new BannerEntity();
        entity.setImageUrl(R.drawable.iv_banner_lucky_draw_1);
        entity.setContentUrl(LuckyDrawActivityNew_.class.getName());
        entities.add(entity);

        BannerEntity entity1 = new BannerEntity();
        entity1.setContentUrl(JoinQQGroupActivity.class.getName());
        entity1.setImageUrl(R.drawable.iv_banner_add_group);
        entities.add(entity1);

        return entities;
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, none of the options-menu callbacks below are called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if(menu != null) {
            // Clears items added by the host so only this fragment's menu is shown; the "new" icon
            // starts hidden until onPrepareOptionsMenu decides.
            menu.clear();
            inflater.inflate(R.menu.menu_discover_fragment, menu);
            menu.findItem(R.id.action_notification_new).setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        final MenuItem itemOld = menu.findItem(R.id.action_notification);
        final MenuItem itemNew = menu.findItem(R.id.action_notification_new);
        // Exactly one of the two notification items is visible, chosen by mHaveNewNotification.
        if(itemOld!=null&&itemNew!=null) {
            if (mHaveNewNotification) {
                itemOld.setVisible(false);
                itemNew.setVisible(true);
            } else {
                itemOld.setVisible(true);
                itemNew.setVisible(false);
            }
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both icons lead to the same screen and clear the indicator first; the result always
        // comes from the superclass.
        switch (item.getItemId()){
            case R.id.action_notification:
            case R.id.action_notification_new:
                hideNewNotificaiton();
                NotificationActivity.activityStart(getActivity());
                MtaUtils.trackCustomEvent(getActivity(), "click_discover_announcement");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Written only by showNewNotification and hideNewNotificaiton, and read when the menu is
     * prepared.
     */
    private boolean mHaveNewNotification= false;

    private void showNewNotification(){
        mHaveNewNotification = true;
        // Invalidating the panel menu makes the window prepare the menu again, which applies the
        // new flag.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActivity().getWindow().invalidatePanelMenu(0);
        }
    }

    private void hideNewNotificaiton(){
        mHaveNewNotification = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActivity().getWindow().invalidatePanelMenu(0);
        }
    }

    /**
     * The token is the MD5 of Md5Helper.MD5_KEY. A response with code 0 and a non-empty list
     * replaces the banner. An empty list keeps the current banner, and a null response or non-zero
     * code goes to onFail, which only logs.
     */
    private void getBannerForServer(){
        GetBannerListParams params = new GetBannerListParams();
        params.setToken(Md5Helper.getMd5(Md5Helper.MD5_KEY));
        HttpRequest.getInstance().executorAsyncGetReq(getActivity(), Api.GET_BANNER_LIST.url,
                params.getRequestParams(), new HttpCallBack<GetBannerListResponse>(GetBannerListResponse.class) {
                    @Override
                    public void onSuccess(GetBannerListResponse obj) {
                        if(obj == null){
                            onFail("数据返回为空");
                        }else{
                            if(obj.getCode() == 0){
                                if(obj.getData().getBannerList() != null && obj.getData().getBannerList().size() > 0){
                                    List<BannerEntity> list = new ArrayList<BannerEntity>();
                                    for(GetBannerListResponse.BannerList bannerResponse:obj.getData().getBannerList()){
                                        BannerEntity bannerEntity = new BannerEntity();
                                        DataProcessing.parseBannerData(bannerResponse, bannerEntity);
                                        list.add(bannerEntity);
                                    }
                                    updateBanner(list);
                                }
                            }else{
                                onFail(String.format("Banner返回错误[%d]", obj.getCode()));
                            }
                        }
                    }

                    @Override
                    public void onFail(Object obj) {
                        onFailLog(getActivity(), obj);
                    }
                });

    }

    /**
     * Fetches only while attached, since the request and its callback need the activity.
     */
    public void initBanner(){
        if(getActivity()!=null){
            getBannerForServer();
        }
    }

    /**
     * Builds four sample questions, one each of input, radio, checkbox and textarea. The radio and
     * checkbox questions share one option list instance, so changing it affects both. The result
     * opens in SurveyActivity.
     */
    public void testSurvey(){
        ArrayList<BaseQuestion> mBqList = new ArrayList<BaseQuestion>();

        BaseQuestion bq1 = new BaseQuestion();
        bq1.setTitle("问题一");
        bq1.setItemType("input");
        bq1.setNecessary(true);
        mBqList.add(bq1);

        BaseQuestion bq2 = new BaseQuestion();
        bq2.setTitle("问题二");
        bq2.setItemType("radio");
        bq2.setNecessary(false);
        ArrayList<OptionItem> optionItems = new ArrayList<OptionItem>();
        optionItems.add(new OptionItem("选项一", 1));
        optionItems.add(new OptionItem("选项二", 2));
        bq2.setQuestionOptions(optionItems);
        mBqList.add(bq2);

        BaseQuestion bq3 = new BaseQuestion();
        bq3.setTitle("问题三");
        bq3.setItemType("checkbox");
        bq3.setNecessary(true);
        bq3.setQuestionOptions(optionItems);
        mBqList.add(bq3);

        BaseQuestion bq4 = new BaseQuestion();
        bq4.setTitle("问题四");
        bq4.setItemType("textarea");
        bq4.setNecessary(true);
        mBqList.add(bq4);

        startActivity(SurveyActivity.createIntent(getActivity(), mBqList, null));
    }

}
