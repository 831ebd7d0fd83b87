/*
 * Loads an achievement page in two steps from start(isMine). The first step is a synchronous
 * header built from locally stored user data, for the user's own page only. The second is a remote
 * request whose result fills the whole page. The context is taken from the view at construction.
 */
package com.tencent.tesly.achievement;

import android.content.Context;

import com.tencent.tesly.achievement.data.AchievementResult;
import com.tencent.tesly.achievement.data.IAchievementDataSource;
import com.tencent.tesly.achievement.data.RemoteAchievementDataSource;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.UserData;
import com.tencent.tesly.util.AccountUtil;

public class AchievementPresenter implements AchievementContract.Presenter {

    private Context mContext;
    private AchievementContract.View mView;
    private String mUserId;
    public AchievementPresenter(AchievementContract.View view,String userId){
        this.mView = view;
        this.mContext = view.getContext();
        this.mUserId = userId;
    }

    @Override
    public void start(boolean isMine) {
        // Base info goes first so the header appears before the remote reply, which then
        // overwrites it through showData.
        getBaseInfo(isMine);
        getAchievement();
    }

    private void getAchievement() {
        RemoteAchievementDataSource remote  = new RemoteAchievementDataSource();

        remote.getAchievementData(mContext,mUserId,new IAchievementDataSource.GetAchievementCallback(){
            @Override
            public void onSuccess(AchievementResult result) {
                if(result!=null){
                    mView.showData(result);
                }else{
                    // A null result reaches onFail with null, which shows the empty state rather
                    // than an error.
                    onFail(result);
                }
            }

            @Override
            public void onFail(Object message) {
                if(message!=null){
                    mView.showError(message);
                }else{
                    mView.showEmpty();
                }
            }
        });
    }

    private void getBaseInfo(boolean isMine) {
        if(!isMine){//不是该人员，暂时没有基本信息

            return;
        }
        // The stored user row supplies the level fields, while avatar and nickname come from
        // AccountUtil even when no row exists.
        BaseDaoObject dao = new BaseDaoObject(mContext,UserData.class);
        UserData bean = (UserData) dao.query(mUserId);
        AchievementResult baseInfo = new AchievementResult();

            String avatar = AccountUtil.getAvatar(mContext);
            String nickname = AccountUtil.getNickname(mContext);
            baseInfo.setAvater(avatar);
            baseInfo.setNickname(nickname);
            baseInfo.setUserId(mUserId);

        // Without a row the level fields are not set here, so the progress bar uses
        // AchievementResult's initial values.
        if (bean != null) {
            baseInfo.setVipLevel(bean.getVipLevel());
            baseInfo.setLevelPoint(bean.getLevelPoint());
            baseInfo.setNextLevelPoint(bean.getNextLevelPoint());
            baseInfo.setExperience(bean.getExperience());
        }
        mView.showBaseInfo(baseInfo);
    }

    @Override
    public void start() {

    }
}
