/*
 * Retries posting stored bugs to a forum for the signed-in account when started with the resend
 * flag. onHandleIntent runs on the IntentService worker thread, loads every ReSendToBBSTable row
 * matching the stored openId, calls the HTTP helper once per row, and deletes a row only when the
 * server reports success.
 */
package com.tencent.tesly.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.tencent.tesly.api.response.ReSendBugResponse;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.ReSendToBBSTable;
import com.tencent.tesly.manager.HttpManager;
import com.tencent.tesly.util.SettingUtil;

import java.util.ArrayList;

public class ReSendBugToBBSService extends IntentService {

    private static final String LOG_TAG = ReSendBugToBBSService.class.getSimpleName();

    public static String KEY_RESEND = "key_resend";
    public static String FLAG_RESEND = "resend";
    private BaseDaoObject mReSendDao = null;

    public ReSendBugToBBSService() {
        super(ReSendBugToBBSService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // The extra must equal "resend" exactly; any other or missing value does nothing.
        if (intent != null && intent.getStringExtra(KEY_RESEND)!= null &&
                intent.getStringExtra(KEY_RESEND).equals(FLAG_RESEND)){

            String openId = SettingUtil.getQqOpenID(this);
            String lskey  = SettingUtil.getLSkey(this);
            // Without both credentials nothing is queried, and all pending rows are kept.
            if (openId == null || lskey == null) {
                return;
            }

            mReSendDao = new BaseDaoObject(ReSendBugToBBSService.this, ReSendToBBSTable.class);
            ArrayList<ReSendToBBSTable> lst = (ArrayList<ReSendToBBSTable>) mReSendDao
                    .queryForAllEq("openId", openId);

            for (ReSendToBBSTable reSendToBBSTable : lst) {

                ReSendBugResponse response = HttpManager.getInstance().getHttpHelper().reSendBugToBBS(
                            reSendToBBSTable.getOpenId(), lskey, reSendToBBSTable.getBugId());

                // A null response is taken as a network failure; the row stays, so a later resend
                // can try it again.
                if (response == null) {
                    Log.e(LOG_TAG, "重新发贴的时候，网络连接不上， resonse 为null");
                    continue;
                }

                // Only result 0 removes the row, by bug id; -1 and any other code keep the row and
                // just log the message.
                if (response.getResult() == 0){
                    mReSendDao.delete(reSendToBBSTable.getBugId());
                    Log.d(LOG_TAG, "重新发帖成功！");
                } else if (response.getResult() == -1){
                    Log.d(LOG_TAG, "重新发帖失败, result为-1：" + response.getMsg());
                } else {
                    Log.d(LOG_TAG, String.format("发帖失败，返回值为：%s, msg为：%s", response.getResult(), response.getMsg()));

                }
            }

        }

    }
}
