/*
 * Edits the signed-in user's contact details: QQ, WeChat, phone, address, consignee, zip code,
 * birthday, sex and WeChat source. init first reads the local UserData record keyed by the QQ open
 * ID and shows it, then fetches fresh data on a worker thread. The worker hands the result to
 * mUserInfoGetHandler, which updates the views and the local record on the main thread. The save
 * menu item opens a confirmation dialog that leads to uploadUserInfo, whose worker thread reports
 * to mUpdateHandler. The handlers are created in init, so both network paths must only start after
 * init has run past the open ID check.
 */
package com.tencent.tesly.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tencent.tesly.R;
import com.tencent.tesly.api.response.PersonalInformationUpdateResponse;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.UserData;
import com.tencent.tesly.database.table.UserPersonalInfo;
import com.tencent.tesly.manager.HttpManager;
import com.tencent.tesly.util.DialogUtils;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.user_info_detail)
public class UserInfoUploadActivity extends BaseActivity {

    private static final String LOG_TAG = UserInfoUploadActivity.class
            .getSimpleName();
    public static final String QQ = "qq";
    public static final String EMAIL = "email";
    public static final String PHONE = "phone";

    @ViewById
    EditText textQQ;
    @ViewById
    EditText textWeChat;
    @ViewById
    EditText textAddress;
    @ViewById
    EditText textZipCode;
    @ViewById
    EditText textConsignee;
    @ViewById
    EditText textPhone;
    @ViewById
    DatePicker birthday;

    @ViewById
    RadioGroup sexGroup;
    @ViewById
    RadioButton male;
    @ViewById
    RadioButton female;
    @ViewById
    RadioGroup wechatSource;
    @ViewById
    RadioButton qq;
    @ViewById
    RadioButton phone;
    @ViewById
    RadioButton email;

    /**
     * Stays null until an upload starts, so a non-null value also means the user has already
     * submitted edits.
     */
    private DialogUtils mDu;

    Handler mUpdateHandler;


    private Context mContext;

    private BaseDaoObject mUserDataDao = null;
    private UserData mUserData = null;
    private String mOpenId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setTitle("个人信息");
    }

    /**
     * Runs after view binding. If no open ID is stored, it returns before the handlers are
     * created; uploadUserInfo relies on that null handler to refuse submitting.
     */
    @AfterViews
    void init() {

        initData();
        if (mOpenId == null) {
            ToastUtil.showLongToast(mContext, "检测登陆态失败，请重新登陆！");
            return;
        }

        initHandler();
        // Shows the locally cached values first, so the form is filled even if the server request
        // fails.
        showAllData(mUserPersonalInfo);
        getDataFromServer();
    }


    /**
     * Builds mUserPersonalInfo only when a local record exists, and copies just the six contact
     * fields; birthday, sex and WeChat source stay at their defaults until the server replies.
     */
    protected void initData() {
        mContext = this;
        mOpenId = SettingUtil.getQqOpenID(mContext);
        mUserDataDao = new BaseDaoObject(mContext, UserData.class);
        mUserData = (UserData) mUserDataDao.query(mOpenId);
        if (mUserData != null) {
            mUserPersonalInfo = new UserPersonalInfo();
            mUserPersonalInfo.setContactQQ(mUserData.getContactQQ());
            mUserPersonalInfo.setContactWeChat(mUserData.getContactWeChat());
            mUserPersonalInfo.setContactMobilePhone(mUserData
                    .getContactMobilePhone());
            mUserPersonalInfo.setContactAddress(mUserData.getContactAddress());
            mUserPersonalInfo.setConsignee(mUserData.getContactConsignee());
            mUserPersonalInfo.setZipCode(mUserData.getContactZipCode());
        }
    }


    /**
     * Runs the blocking request off the main thread and reports through mUserInfoGetHandler, using
     * what 0 for a null result and what 1 with the info as obj.
     */
    private void getDataFromServer() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The result travels in the message, and the handler stores it in the field on the
                // main thread.
                UserPersonalInfo info = HttpManager.getInstance().getHttpHelper()
                        .userPersonalInfoGet(mContext, mOpenId);
                if (info == null) {
                    mUserInfoGetHandler.sendEmptyMessage(0);
                } else {
                    mUserInfoGetHandler.obtainMessage(1, info).sendToTarget();
                }
            }
        }).start();
    }

    UserPersonalInfo mUserPersonalInfo = null;
    Handler mUserInfoGetHandler = null;

    /**
     * Both handlers are created here on the main thread, so their handleMessage runs on the main
     * thread and can touch views.
     */
    private void initHandler() {
        mUserInfoGetHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        ToastUtil.showHttpReqFailToast(mContext, LOG_TAG);
                        break;

                    case 1:
                        // Once an upload has begun, a late server reply is dropped so it does not
                        // overwrite the user's edits in the form or in the local record.
                        if (mDu != null) {
                            break;
                        }
                        mUserPersonalInfo = (UserPersonalInfo) msg.obj;
                        showAllData(mUserPersonalInfo);
                        saveAllData(mUserPersonalInfo);
                        break;

                    default:
                        break;
                }
            }
        };

        mUpdateHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                // Hides the progress dialog for both outcomes before reporting, but mDu stays
                // non-null, so later fetch replies are still ignored.
                if (null != mDu) {
                    mDu.hideProgressDialog();
                }

                switch (msg.what) {
                    case 0:
                        ToastUtil.showHttpReqFailToast(mContext, LOG_TAG);
                        break;
                    case 1:
                        // Reads the response that the worker thread stored in the field before
                        // sending message 1. A result of 0 counts as success, and any other value
                        // shows its error type.
                        if (mPersonalInformationUpdateResponse.getResult() == 0) {
                            ToastUtil.showShortToast(mContext, "个人信息提交成功");
                            showAllData(mUserPersonalInfo);
                            saveAllData(mUserPersonalInfo);

                            // Waits one second so the success toast can be seen before the screen
                            // closes.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    finish();
                                }

                            }, 1000);

                        } else {
                            ToastUtil.showShortToast(mContext, "提交失败，错误码是："
                                    + mPersonalInformationUpdateResponse.getErrorType());
                        }

                    default:
                        break;
                }
            }
        };
    }

    /**
     * A null argument leaves the views unchanged. Any sex value other than 1 checks female.
     */
    private void showAllData(UserPersonalInfo userPersonalInfo) {
        if (userPersonalInfo != null) {
            textQQ.setText(userPersonalInfo.getContactQQ());
            textPhone.setText(userPersonalInfo.getContactMobilePhone());
            textWeChat.setText(userPersonalInfo.getContactWeChat());
            textAddress.setText(userPersonalInfo.getContactAddress());
            textConsignee.setText(userPersonalInfo.getConsignee());
            textZipCode.setText(userPersonalInfo.getZipCode());
            if (userPersonalInfo.getSex() == 1) {
                male.setChecked(true);
            } else {
                female.setChecked(true);
            }
            // The stored source is matched against the radio buttons' visible labels. Any non-null
            // value that matches neither QQ nor email checks phone, and null leaves the group
            // unchanged.
            if (userPersonalInfo.getWechatSource() != null) {
                if (userPersonalInfo.getWechatSource().equals(qq.getText())) {
                    qq.setChecked(true);
                } else if (userPersonalInfo.getWechatSource().equals(email.getText())) {
                    email.setChecked(true);
                } else {
                    phone.setChecked(true);
                }
            }
        }
    }

    /**
     * Writes back only when a local record was loaded in initData. It updates the six contact
     * fields of that same object and passes it to the DAO's add. Exceptions are printed and
     * swallowed, so the screen continues.
     */
    private void saveAllData(UserPersonalInfo userPersonalInfo) {
        if (userPersonalInfo != null && mUserData != null && mUserDataDao != null) {
            try {
                mUserData.setContactQQ(userPersonalInfo.getContactQQ());
                mUserData.setContactWeChat(userPersonalInfo.getContactWeChat());
                mUserData.setContactMobilePhone(userPersonalInfo
                        .getContactMobilePhone());
                mUserData.setContactAddress(userPersonalInfo.getContactAddress());
                mUserData.setContactConsignee(userPersonalInfo.getConsignee());
                mUserData.setContactZipCode(userPersonalInfo.getZipCode());

                mUserDataDao.add(mUserData);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Uploads only on the positive button. Cancel just closes the dialog and leaves the form as it
     * is.
     */
    private void showConfirmTip() {
        new AlertDialog.Builder(this)
                .setTitle("请确认")
                .setMessage("个人信息将会影响奖品发放，确认已填写正确？")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                uploadUserInfo();
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    PersonalInformationUpdateResponse mPersonalInformationUpdateResponse = null;

    /**
     * Copies the form into mUserPersonalInfo, creating it if no cached or fetched data exists. It
     * then posts the update on a worker thread.
     */
    private void uploadUserInfo() {
        // A null handler means init stopped because no open ID was found.
        if (mUpdateHandler == null) {
            ToastUtil.showLongToast(mContext, "检测登陆态失败，请重新登陆！");
            return;
        }
        String qqNumber = textQQ.getText().toString();
        // QQ is the only required field; an empty entry stops the upload before anything is
        // changed.
        if (qqNumber == null || "".equals(qqNumber)) {
            ToastUtil.showLongToast(mContext, "请先输入QQ号码！");
            return;
        }

        if (mUserPersonalInfo == null) {
            mUserPersonalInfo = new UserPersonalInfo();
        }
        mUserPersonalInfo.setContactQQ(qqNumber);
        mUserPersonalInfo.setContactWeChat(textWeChat.getText().toString());
        mUserPersonalInfo.setContactMobilePhone(textPhone.getText().toString());
        mUserPersonalInfo.setContactAddress(textAddress.getText().toString());
        mUserPersonalInfo.setConsignee(textConsignee.getText().toString());
        mUserPersonalInfo.setZipCode(textZipCode.getText().toString());

        // DatePicker months are zero-based like Calendar's, so they pass straight through. Year
        // 1990, month 4, day 7 formats as "1990-05-07". The time of day set on the Calendar is
        // dropped by the pattern.
        Calendar ca = Calendar.getInstance();
        ca.set(birthday.getYear(), birthday.getMonth(),
                birthday.getDayOfMonth());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = sdf.format(ca.getTime());
        mUserPersonalInfo.setBirthday(dateStr);

        // If no source button is checked, the id is -1, findViewById returns null and the previous
        // source value is kept.
        RadioButton checkButton = (RadioButton) findViewById(
                wechatSource.getCheckedRadioButtonId());
        if (checkButton != null) {
            mUserPersonalInfo.setWechatSource(checkButton.getText().toString());
        }

        RadioButton sexButton = (RadioButton) findViewById(
                sexGroup.getCheckedRadioButtonId());
        // Sex is 1 only when the checked button's label is "男"; an unchecked group or any other
        // label sends 0.
        short sexNumber = 0;
        if (sexButton != null && sexButton.getText().toString().equals("男")) {
            sexNumber = 1;
        }
        mUserPersonalInfo.setSex(sexNumber);

        // Setting mDu here also makes mUserInfoGetHandler ignore any fetch result that has not
        // arrived yet.
        mDu = new DialogUtils();
        mDu.showProgressDialog(mContext, "请稍等", "正在上传中...");

        new Thread(new Runnable() {

            @Override
            public void run() {
                // The response is kept in a field rather than in the message, so mUpdateHandler
                // reads it after message 1 arrives.
                mPersonalInformationUpdateResponse = HttpManager.getInstance().getHttpHelper()
                        .personalInformationUpdate(mContext, mOpenId,
                                SettingUtil.getLoginNickname(mContext), mUserPersonalInfo);
                if (mPersonalInformationUpdateResponse == null) {
                    mUpdateHandler.sendEmptyMessage(0);
                } else {
                    mUpdateHandler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionSave:
                showConfirmTip();
                break;
            default:
                break;
        }
        // Save is handled here, but the superclass result is still returned for every item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.user_info_detail_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

}
