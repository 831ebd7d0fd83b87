/*
 * A single editing screen that shows one of several input widgets, chosen by an integer type in
 * the launching intent, and hands the edited value back to the caller as a string extra. Callers
 * build the intent through the static factories, which fix the type codes. setupInputType then
 * titles the screen, reveals the matching widget and prefills it from the current value. Tapping
 * the Save menu item runs submitResult, which validates by type: it either shows a toast and keeps
 * the screen open, or sets RESULT_OK with the value and finishes. resultType is shared by both
 * steps, so the same code decides what is shown and what is read back.
 */
package com.tencent.tesly.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tencent.tesly.R;
import com.tencent.tesly.util.DateUtils;
import com.tencent.tesly.util.NumberCheckUtil;
import com.tencent.tesly.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 输入编辑Activity
 */
@EActivity(R.layout.activity_text_input)
public class TextInputActivity extends BaseActivity {
    //编辑输入的类型：文本编辑、选择性别、微信登录类型选择
    public static final String KEY_INPUT_TYPE = "key_result_text";
    /**
     * Carries the caller's current value, which is used only to prefill the widget. If the extra
     * is absent, the value is null.
     */
    public static final String KEY_INPUT_CURRENT_CONTENT = "key_input_current_content";

    /**
     * Holds the same string as KEY_INPUT_TYPE. The type number in the launching intent and the
     * result string in the returned intent therefore travel under one extra name, in different
     * intents.
     */
    public static final String KEY_RESULT = "key_result_text";

    //用来判断当前要填写的内容：0文本、1性别、2微信登录类型、3日期、4QQ号、5手机号
    private int resultType;

    /**
     * Raw prefill value from the intent. It may be null, and the text types treat the placeholder
     * 未填写 (not filled in) as empty.
     */
    private String currentContent;

    @ViewById(R.id.et_text_input)
    EditText inputEdit;

    @ViewById(R.id.rg_sex)
    RadioGroup sexGroup;

    @ViewById(R.id.rb_male)
    RadioButton maleButton;

    @ViewById(R.id.rb_female)
    RadioButton femaleButton;

    @ViewById(R.id.rg_wechat_id_type)
    RadioGroup wechatIdTypeGroup;

    @ViewById(R.id.rb_phone)
    RadioButton phoneButton;

    @ViewById(R.id.rb_qq)
    RadioButton qqButton;

    @ViewById(R.id.rb_wechat)
    RadioButton wechatButton;

    @ViewById(R.id.ll_wechat_id_type)
    LinearLayout wechatIdTypeLayout;

    @ViewById(R.id.dp_birthday)
    DatePicker birthdayPicker;

    @ViewById(R.id.ll_date_picker)
    LinearLayout datePickerLayout;

    private static Intent createIntent(Context context, int type, String currentContent) {
        // Targets the generated TextInputActivity_ subclass, because AndroidAnnotations performs
        // layout inflation and view injection there. Launching TextInputActivity itself would
        // leave the @ViewById fields null.
        Intent intent = new Intent(context, TextInputActivity_.class);
        intent.putExtra(KEY_RESULT, type);
        intent.putExtra(KEY_INPUT_CURRENT_CONTENT, currentContent);
        return intent;
    }

    /**
     * 创建用于填写文本的Intent
     */
    public static Intent createIntentForText(Context context, String currentContent) {
        return createIntent(context, 0, currentContent);
    }

    /**
     * Type 4 is digits-only number entry, which NumberCheckUtil.isInteger checks on save.
     */
    public static Intent createIntentForNum(Context context, String currentContent) {
        return createIntent(context, 4, currentContent);
    }

    /**
     * 电话号码
     */
    public static Intent createIntentForPhone(Context context, String currentContent) {
        return createIntent(context, 5, currentContent);
    }

    /**
     * 创建选择性别的Intent
     */
    public static Intent createIntentForSexInput(Context context, String currentSex) {
        return createIntent(context, 1, currentSex);
    }

    /**
     * 创建“选择微信号登录类型”页面的intent
     */
    public static Intent createIntentForWechatIdTypeInput(Context context, String currentType) {
        return createIntent(context, 2, currentType);
    }

    /**
     * 创建“选择生日”页面的intent
     */
    public static Intent createIntentForBirthdayInput(Context context, String currentBirthday) {
        return createIntent(context, 3, currentBirthday);
    }

    @AfterViews
    void setupInputType() {
        // A missing type extra defaults to 0, the plain text editor.
        if (getIntent() != null) {
            resultType = getIntent().getIntExtra(KEY_RESULT, 0);
            currentContent = getIntent().getStringExtra(KEY_INPUT_CURRENT_CONTENT);
            switch (resultType) {
                case 0:
                    setTitleText("信息填写");
                    inputEdit.setVisibility(View.VISIBLE);
                    // The placeholder 未填写 is not copied into the field, so the user starts from an
                    // empty box rather than having to delete it.
                    if (currentContent != null && !currentContent.equals("未填写")) {
                        inputEdit.setText(currentContent);
                    }
                    break;
                case 4:
                    setTitleText("填写QQ号码");
                    inputEdit.setVisibility(View.VISIBLE);
                    if (currentContent != null && !currentContent.equals("未填写")) {
                        inputEdit.setText(currentContent);
                    }
                    break;
                case 5:
                    setTitleText("填写手机号码");
                    inputEdit.setVisibility(View.VISIBLE);
                    if (currentContent != null && !currentContent.equals("未填写")) {
                        inputEdit.setText(currentContent);
                    }
                    break;
                case 1:
                    setTitleText("性别选择");
                    sexGroup.setVisibility(View.VISIBLE);
                    // Any non-null value other than 男 (male), including an empty string, selects
                    // the female button. Null leaves both buttons unchecked, so save will insist
                    // on a choice.
                    if (currentContent != null) {
                        if (currentContent.equals("男")) {
                            sexGroup.check(R.id.rb_male);
                        } else {
                            sexGroup.check(R.id.rb_female);
                        }
                    }
                    break;
                case 2:
                    setTitleText("微信登录类型选择");
                    wechatIdTypeLayout.setVisibility(View.VISIBLE);
                    // Only the three known labels preselect a button. An unknown value leaves none
                    // checked, and submitResult then refuses to save until one is picked.
                    if (currentContent != null) {
                        if (currentContent.equals("手机号")) {
                            wechatIdTypeGroup.check(R.id.rb_phone);
                        } else if (currentContent.equals("QQ号")) {
                            wechatIdTypeGroup.check(R.id.rb_qq);
                        } else if (currentContent.equals("微信号")) {
                            wechatIdTypeGroup.check(R.id.rb_wechat);
                        }
                    }
                    break;
                case 3:
                    setTitleText("日期选择");
                    datePickerLayout.setVisibility(View.VISIBLE);
                    // setMaxDate exists only from API 11, so on older devices the user can still
                    // pick future dates.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        birthdayPicker.setMaxDate(DateUtils.currentTimeMillis());
                    }
                    if (TextUtils.isEmpty(currentContent)) {
                        // DatePicker months are 0-based, so (2000, 0, 1) is 1 January 2000. This
                        // date is used when there is no current value.
                        birthdayPicker.updateDate(2000, 0, 1);
                    } else {
                        String[] date = currentContent.split("-");
                        if (date.length == 3) {
                            try {
                                // Expects yyyy-MM-dd: 1990-05-20 splits into three parts and
                                // becomes updateDate(1990, 4, 20). A non-numeric part throws
                                // NumberFormatException, which is caught so the picker keeps its
                                // earlier date. A value without exactly three parts is ignored in
                                // the same way.
                                birthdayPicker.updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1,
                                        Integer.parseInt(date[2]));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                default:
                    // Unknown types fall back to the text field but set no title.
                    inputEdit.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionSave:
                submitResult();
                break;
            default:
                break;
        }
        // super still runs after saving, so the base handling also sees every item, including
        // Save.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_info_detail_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    //提交结果
    private void submitResult() {
        Intent intent = new Intent();
        switch (resultType) {
            case 0:
                // The text result is trimmed, and getText is checked for null before use.
                intent.putExtra(KEY_INPUT_TYPE, inputEdit.getText() != null ? inputEdit.getText().toString().trim() : null);
                break;
            case 1:
                if (sexGroup.getCheckedRadioButtonId() == View.NO_ID) {
                    ToastUtils.showShortToast(this, "请选择性别");
                    return;
                }
                // The result is the checked button's displayed text, not its view id.
                intent.putExtra(KEY_INPUT_TYPE, ((RadioButton)findViewById(
                        sexGroup.getCheckedRadioButtonId())).getText().toString());
                break;
            case 2:
                if (wechatIdTypeGroup.getCheckedRadioButtonId() == View.NO_ID) {
                    ToastUtils.showShortToast(this, "请选择登录类型");
                    return;
                }
                intent.putExtra(KEY_INPUT_TYPE, ((RadioButton)findViewById(
                        wechatIdTypeGroup.getCheckedRadioButtonId())).getText().toString());
                break;
            case 3:
                Calendar calendar = Calendar.getInstance();
                // Calendar.set keeps the current time of day, but the pattern prints only the
                // date. The picker's 0-based month goes straight into Calendar, whose months are
                // also 0-based, so picker 1990/4/20 formats as 1990-05-20. That is the same form
                // setupInputType parses back.
                calendar.set(birthdayPicker.getYear(), birthdayPicker.getMonth(), birthdayPicker.getDayOfMonth());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String date = sdf.format(calendar.getTime());
                intent.putExtra(KEY_INPUT_TYPE, date);
                break;
            //QQ号
            case 4:
                // The emptiness and integer checks look at the untrimmed text, while the saved
                // value is trimmed.
                String qq_number = inputEdit.getText().toString();
                if(TextUtils.isEmpty(qq_number)){
                    ToastUtils.showShortToast(this, "QQ号不能为空");
                    return;
                }else if(NumberCheckUtil.isInteger(qq_number)==false){
                    ToastUtils.showShortToast(this,"QQ号只能为数字");
                    return;
                }else {
                    intent.putExtra(KEY_INPUT_TYPE, inputEdit.getText() != null ? inputEdit.getText().toString().trim() : null);
                }
                 break;
            //手机号
            case 5:
                // Unlike type 4, there is no separate empty check, so whether an empty string
                // passes depends on NumberCheckUtil.isInteger. The break sits inside the else and
                // the other branch returns, so neither path falls into default.
                String phone = inputEdit.getText().toString();
                if(NumberCheckUtil.isInteger(phone)==false){
                    ToastUtils.showShortToast(this, "手机号格式有误，请重新输入");
                    return;
                }else{
                    intent.putExtra(KEY_INPUT_TYPE, inputEdit.getText()!=null?inputEdit.getText().toString().trim():null);
                    break;
                }
            default:
                // Unknown types return the text untrimmed.
                intent.putExtra(KEY_INPUT_TYPE, inputEdit.getText() != null ? inputEdit.getText().toString() : null);
        }
        // Reached only when no validation branch returned. RESULT_OK is set just before finish so
        // the caller receives it.
        setResult(RESULT_OK, intent);
        finish();
    }
}
