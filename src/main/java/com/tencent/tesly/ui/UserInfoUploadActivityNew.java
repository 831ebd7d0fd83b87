/*
 * Loads the signed-in user's personal info from the server into the form and lets the user send an
 * edited copy back. init reads the openId and starts the load; a successful load fills the views,
 * keeps the object in personalInfo and copies the contact fields into the local UserData row. The
 * save menu item opens a confirmation dialog whose positive button calls uploadUserInfo, which
 * builds the info with readForm and sends it. A result of 0 stores the sent info the same way and
 * closes the screen. personalInfo is the state shared by loading and saving.
 */
package com.tencent.tesly.ui;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tencent.tesly.R;
import com.tencent.tesly.api.response.PersonalInformationUpdateResponse;
import com.tencent.tesly.data.PersonalInfoDataSource;
import com.tencent.tesly.data.PersonalInfoDepository;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.UserData;
import com.tencent.tesly.database.table.UserPersonalInfo;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Personal and shipping information (contact QQ, WeChat, phone, address, consignee, zip code,
 * birthday, sex), which the gift exchange uses to deliver prizes. The form is filled from the
 * server through {@link PersonalInfoDepository}; "保存" asks for confirmation and sends it back.
 * The same form as the older {@link UserInfoUploadActivity}, on the newer data layer.
 */
@EActivity(R.layout.user_info_detail)
public class UserInfoUploadActivityNew extends BaseActivity {

    /**
     * Used both to parse the server's birthday and to format the picker's date, so the two stay in
     * one shape; Locale.US keeps the digits ASCII whatever the device locale.
     */
    private static final String BIRTHDAY_FORMAT = "yyyy-MM-dd";
    /** The sex value of "男"; every other value shows as female, as in the older form. */
    private static final int SEX_MALE = 1;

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

    private final PersonalInfoDepository depository = new PersonalInfoDepository();
    /**
     * Empty or null means no login state; both init and uploadUserInfo stop on it.
     */
    private String openId;
    /**
     * The last info from the server or from a successful upload; readForm edits this same object
     * in place, so fields the form does not show keep their server values.
     */
    UserPersonalInfo personalInfo;

    @AfterViews
    void init() {
        setTitleText("个人信息");
        openId = AccountUtil.getOpenId(this);
        // Without an openId nothing is loaded and the form stays empty, but the save menu stays
        // usable.
        if (TextUtils.isEmpty(openId)) {
            ToastUtils.showLongToast(this, "检测登陆态失败，请重新登陆！");
            return;
        }
        loadFromServer();
    }

    private void loadFromServer() {
        // Both callbacks hide this progress before anything else, so it never stays up after an
        // answer.
        showProgress("正在加载...");
        depository.getPersonalInfo(openId, new PersonalInfoDataSource.GetPersonalInfoCallback() {
            @Override
            public void onSuccess(UserPersonalInfo data) {
                hideProgress();
                // A null answer counts as a failure; personalInfo stays null and a later save
                // starts from an empty UserPersonalInfo.
                if (data == null) {
                    ToastUtils.showShortToast(UserInfoUploadActivityNew.this, "个人信息获取失败");
                    return;
                }
                personalInfo = data;
                showAllData(data);
                saveLocal(data);
            }

            @Override
            public void onFail(Object errorMsg) {
                hideProgress();
                // The error text is appended after a full-width colon only when there is one.
                ToastUtils.showShortToast(UserInfoUploadActivityNew.this,
                        "个人信息获取失败" + (errorMsg != null ? "：" + errorMsg : ""));
            }
        });
    }

    void showAllData(UserPersonalInfo info) {
        textQQ.setText(info.getContactQQ());
        textPhone.setText(info.getContactMobilePhone());
        textWeChat.setText(info.getContactWeChat());
        textAddress.setText(info.getContactAddress());
        textConsignee.setText(info.getConsignee());
        textZipCode.setText(info.getZipCode());
        // Any sex value other than 1, including 0, checks the female button.
        if (info.getSex() == SEX_MALE) {
            male.setChecked(true);
        } else {
            female.setChecked(true);
        }
        // The source is stored as the label of its radio (see readForm).
        String source = info.getWechatSource();
        // A null source, or one matching no radio label, leaves the radios as the layout set them.
        if (source != null) {
            if (source.equals(qq.getText().toString())) {
                qq.setChecked(true);
            } else if (source.equals(email.getText().toString())) {
                email.setChecked(true);
            } else if (source.equals(phone.getText().toString())) {
                phone.setChecked(true);
            }
        }
        if (!TextUtils.isEmpty(info.getBirthday())) {
            try {
                Calendar date = Calendar.getInstance();
                // Calendar.MONTH is zero-based like DatePicker's month, so "1990-01-05" becomes
                // updateDate(1990, 0, 5).
                date.setTime(new SimpleDateFormat(BIRTHDAY_FORMAT, Locale.US).parse(info.getBirthday()));
                birthday.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
            } catch (ParseException e) {
                // An unreadable birthday leaves the picker as it is.
                e.printStackTrace();
            }
        }
    }

    /**
     * The form as the info to send; fields the form does not show keep what the server sent.
     * Returns null, with a hint, when the contact QQ (the one required field) is empty.
     */
    UserPersonalInfo readForm() {
        // Only the QQ number is trimmed; the other text fields are sent as typed.
        String qqNumber = textQQ.getText().toString().trim();
        if (TextUtils.isEmpty(qqNumber)) {
            ToastUtils.showLongToast(this, "请先输入QQ号码！");
            return null;
        }
        // Reusing personalInfo changes it even when the upload later fails.
        UserPersonalInfo info = personalInfo != null ? personalInfo : new UserPersonalInfo();
        info.setContactQQ(qqNumber);
        info.setContactWeChat(textWeChat.getText().toString());
        info.setContactMobilePhone(textPhone.getText().toString());
        info.setContactAddress(textAddress.getText().toString());
        info.setConsignee(textConsignee.getText().toString());
        info.setZipCode(textZipCode.getText().toString());

        Calendar date = Calendar.getInstance();
        // The picker's month is zero-based like Calendar's; month 0, day 5 of 1990 formats as
        // "1990-01-05". The current time of day stays in the Calendar but the format drops it.
        date.set(birthday.getYear(), birthday.getMonth(), birthday.getDayOfMonth());
        info.setBirthday(new SimpleDateFormat(BIRTHDAY_FORMAT, Locale.US).format(date.getTime()));

        // With no radio checked the id is -1 (View.NO_ID) and the lookup gives null, so the stored
        // source is left unchanged.
        RadioButton sourceButton = (RadioButton) findViewById(wechatSource.getCheckedRadioButtonId());
        if (sourceButton != null) {
            info.setWechatSource(sourceButton.getText().toString());
        }
        // Only a checked male button gives 1; female or no choice sends 0.
        info.setSex(sexGroup.getCheckedRadioButtonId() == R.id.male ? SEX_MALE : 0);
        return info;
    }

    /**
     * Keeps the contact fields in the user's local row, where the gift exchange looks for the
     * contact QQ; nothing is stored when the user has no local row.
     */
    private void saveLocal(UserPersonalInfo info) {
        // The local row is keyed by openId.
        BaseDaoObject dao = new BaseDaoObject(this, UserData.class);
        // The changed row is handed back to dao.add, so the local copy follows both the last load
        // and the last successful upload.
        UserData userData = (UserData) dao.query(openId);
        if (userData != null) {
            userData.setContactQQ(info.getContactQQ());
            userData.setContactWeChat(info.getContactWeChat());
            userData.setContactMobilePhone(info.getContactMobilePhone());
            userData.setContactAddress(info.getContactAddress());
            userData.setContactConsignee(info.getConsignee());
            userData.setContactZipCode(info.getZipCode());
            dao.add(userData);
        }
    }

    private void showConfirmTip() {
        // Only the positive button has a listener here; "取消" just closes the dialog and nothing is
        // sent.
        showTwoButtonDialog("请确认", "个人信息将会影响奖品发放，确认已填写正确？", "确定", "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        uploadUserInfo();
                    }
                });
    }

    void uploadUserInfo() {
        // Checked again because init may have returned early without an openId while the save menu
        // still works.
        if (TextUtils.isEmpty(openId)) {
            ToastUtils.showLongToast(this, "检测登陆态失败，请重新登陆！");
            return;
        }
        final UserPersonalInfo info = readForm();
        if (info == null) {
            // readForm has already shown why it returned null.
            return;
        }
        showProgress("正在上传中...");
        // The nickname is read at upload time and sent with the info.
        depository.updatePersonalInfo(openId, AccountUtil.getNickname(this), info,
                new PersonalInfoDataSource.UpdatePersonalInfoCallback() {
                    @Override
                    public void onSuccess(PersonalInformationUpdateResponse data) {
                        hideProgress();
                        if (data == null) {
                            ToastUtils.showShortToast(UserInfoUploadActivityNew.this, "提交失败，请稍后再试");
                        } else if (data.getResult() == 0) {
                            // Keeping the sent info makes the next save start from what the server
                            // now holds.
                            personalInfo = info;
                            saveLocal(info);
                            ToastUtils.showShortToast(UserInfoUploadActivityNew.this, "个人信息提交成功");
                            // The screen closes a moment after the success message.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                        } else {
                            ToastUtils.showShortToast(UserInfoUploadActivityNew.this,
                                    "提交失败，错误码是：" + data.getErrorType());
                        }
                    }

                    @Override
                    public void onFail(Object errorMsg) {
                        hideProgress();
                        ToastUtils.showShortToast(UserInfoUploadActivityNew.this,
                                "提交失败" + (errorMsg != null ? "：" + errorMsg : ""));
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu holds the actionSave item handled below.
        getMenuInflater().inflate(R.menu.user_info_detail_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save item only asks for confirmation; nothing is read or sent until the dialog's
        // positive button is pressed.
        if (item.getItemId() == R.id.actionSave) {
            showConfirmTip();
            return true;
        }
        // Every other item, such as the action bar's back arrow, goes to the base class.
        return super.onOptionsItemSelected(item);
    }
}
