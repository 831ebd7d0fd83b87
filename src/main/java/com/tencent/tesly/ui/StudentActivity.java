package com.tencent.tesly.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tencent.tesly.Constant;
import com.tencent.tesly.api.response.StudentInfoResponse;
import com.tencent.tesly.data.InviteDataSource;
import com.tencent.tesly.data.InviteDepository;
import com.tencent.tesly.database.DataProcessing;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.UserStudentInfo;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.ToastUtil;

/**
 * My friends: how many friends the user invited, the gold coins they brought in, the user's rank
 * in both, and the invite plan. The stored figures show at once and are replaced by the server's.
 * "My friends" opens the list of invited friends, "Invite" shares the invite link.
 * <p>
 * Base of the checked-in StudentActivity_, which sets the layout, binds the views, wires the two
 * buttons to {@link #showMyInfo()} and {@link #showInvite()} and then calls {@link #setupViews()}.
 */
public class StudentActivity extends BaseActivity {
    private static final String LOG_TAG = StudentActivity.class.getSimpleName();

    TextView goldCoinView;
    TextView planView;
    TextView studentNumView;
    TextView goldCoinRankView;
    TextView studentNumRankView;

    private String userId;
    private BaseDaoObject<UserStudentInfo, String> dao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("我的好友");
    }

    void setupViews() {
        userId = AccountUtil.getUserId(this);
        dao = new BaseDaoObject<UserStudentInfo, String>(this, UserStudentInfo.class);
        UserStudentInfo stored = dao.query(userId);
        if (stored != null) {
            showInfo(stored);
        }
        loadFromServer();
    }

    private void loadFromServer() {
        new InviteDepository().getInviteInfo(userId, new InviteDataSource.GetInviteInfoCallback() {
            @Override
            public void onSuccess(StudentInfoResponse response) {
                if (isFinishing()) {
                    return;
                }
                if (response == null) {
                    onFail(null);
                    return;
                }
                // 200 is the only code that carries the figures; 500 means the account is not
                // known, 501 a rejected token.
                if (response.getError_type() == 200) {
                    UserStudentInfo info = new UserStudentInfo();
                    DataProcessing.parseUserStudentInfo(userId, info, response);
                    dao.add(info);
                    showInfo(info);
                } else if (response.getError_type() == 500) {
                    ToastUtil.showShortToast(StudentActivity.this, "比较悲剧，你的账号好像不存在");
                } else if (response.getError_type() == 501) {
                    ToastUtil.showHttpTokenInvalid(StudentActivity.this, LOG_TAG);
                } else {
                    ToastUtil.showUnknownError(StudentActivity.this);
                }
            }

            @Override
            public void onFail(Object errorMsg) {
                if (isFinishing()) {
                    return;
                }
                ToastUtil.showHttpReqFailToast(StudentActivity.this, LOG_TAG);
            }
        });
    }

    private void showInfo(UserStudentInfo info) {
        studentNumView.setText("邀请好友：" + info.getStudentNum() + "人");
        goldCoinView.setText("好友贡献积分：" + info.getStudentGoldCoin());
        studentNumRankView.setText("邀请人数排名：第" + info.getStudentNumRank() + "名");
        goldCoinRankView.setText("贡献积分排名：第" + info.getStudentGoldCoinRank() + "名");
        if (info.getStudentPlan() != null) {
            planView.setText(info.getStudentPlan());
        }
    }

    void showMyInfo() {
        startActivity(new Intent(this, MyStudentsListActivity_.class));
    }

    void showInvite() {
        Intent intent = new Intent(this, ShareActivity_.class);
        intent.putExtra("activity_share_type_key", ShareActivity.SHARE_TYPE_TESLY);
        intent.putExtra("activity_share_url_key", Constant.SHARE_URL_TESLY);
        startActivity(intent);
    }
}
