/*
 * Phone-binding screen acting as the view half of PhoneBindContract. setupContent creates a
 * PhoneBindPresenterImpl and asks it for any number already bound. Clicks validate input locally
 * and then call the presenter, which reports back through the show callbacks. A successful code
 * request starts a 60-second main-thread countdown that keeps the resend control disabled, and a
 * successful bind opens BindSuccessActivity and closes this screen.
 */
package com.tencent.tesly.account.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.base.BaseAppSingleActivity;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.ToastUtils;

/**
 * 电话绑定页面
 */

public class PhoneBindActivity extends BaseAppSingleActivity
    implements PhoneBindContract.PhoneBindView {
  private Context context;
  private EditText phoneEdit;
  private EditText codeEdit;
  private TextView getCodeView;
  private Button bindButton;
  private PhoneBindContract.PhoneBindPresenter presenter;
  /**
   * Seconds left before another code may be requested; startCountdown resets it to 60 and each
   * handler tick decrements it by one.
   */
  private int countdownSeconds = 60;
  /**
   * Created lazily on the first countdown and reused afterwards; onDestroy clears its pending
   * messages.
   */
  private Handler handler;
  private String userId;

  public static void activityStart(Context context) {
    context.startActivity(new Intent(context, PhoneBindActivity.class));
  }

  @Override public void setTitle() {
    setTitle("手机号绑定");
  }

  @Override protected int getContentViewId() {
    return R.layout.activity_phone_bind;
  }

  @Override protected void setupContent() {
    context = this;
    userId = AccountUtil.getUserId(context);
    presenter = new PhoneBindPresenterImpl(context, this);
    phoneEdit = (EditText) findViewById(R.id.et_phone);
    codeEdit = (EditText) findViewById(R.id.et_verification_code);
    getCodeView = (TextView) findViewById(R.id.tv_verification_code);
    bindButton = (Button) findViewById(R.id.btn_bind);
    getCodeView.setOnClickListener(this);
    bindButton.setOnClickListener(this);
    // Prefills the phone field if the server already has a bound number; see showBindInfo.
    presenter.getBindPhoneNum(userId);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_verification_code:
        String phoneNum = phoneEdit.getText().toString();
        if (checkPhone(phoneNum)) {
          // Disabled before the request goes out so that repeated taps cannot send several codes.
          // It is enabled again only by showGetCodeFail or when the countdown reaches zero.
          getCodeView.setEnabled(false);
          presenter.getVerificationCode(userId, phoneNum);
        }
        break;
      case R.id.btn_bind:
        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        if (checkPhone(phone) && checkCode(code)) {
          presenter.bindPhone(userId, phone, code);
        }
        break;
      default:
        break;
    }
  }

  private boolean checkPhone(String phone) {
    // Only length is checked. Null, empty or fewer than 11 characters is rejected with a toast, so
    // a 10-character input fails while 11 or more characters of any kind pass.
    if (TextUtils.isEmpty(phone) || phone.length() < 11) {
      showError("请输入正确的手机号码");
      return false;
    }
    return true;
  }

  private boolean checkCode(String code) {
    // The trimmed length must be at least 4, so " 12 " fails while "1234" passes.
    if (TextUtils.isEmpty(code) || code.trim().length() < 4) {
      showError("请输入正确的验证码");
      return false;
    }
    return true;
  }

  @Override public void showLoading() {

  }

  @Override public void hideLoading() {

  }

  @Override public void showError(Object msg) {
    ToastUtils.showShortToast(context, msg.toString());
  }

  @Override public void showEmpty() {

  }

  @Override public Activity getContext() {
    return this;
  }

  @Override public void showGetCodeSuccess() {
    ToastUtils.showShortToast(context, "验证码发送成功");
    getCodeView.setEnabled(false);
    startCountdown();
  }

  @Override public void showGetCodeFail(Object msg) {
    getCodeView.setEnabled(true);
    if (msg != null) {
      ToastUtils.showShortToast(context, msg.toString());
    } else {
      ToastUtils.showShortToast(context, "验证码发送失败，请重试");
    }
  }

  @Override public void showBindPhoneSuccess() {
    BindSuccessActivity.activityStart(context, BindSuccessActivity.BIND_PHONE, phoneEdit.getText().toString());
    finish();
  }

  /**
   * An empty or null phone leaves the form unchanged; otherwise the number is filled in and the
   * button is relabelled for changing the binding.
   */
  @Override public void showBindInfo(String phone) {
    if (!TextUtils.isEmpty(phone)) {
      phoneEdit.setText(phone);
      bindButton.setText("修改绑定手机号");
    }
  }

  private void startCountdown() {
    // Tick trace: after 1 s the count goes from 60 to 59 and the control shows 59 seconds,
    // rescheduling itself each second. The tick that brings the count to 0 stops rescheduling and
    // re-enables the control, so resending opens 60 s after a successful request.
    if (handler == null) {
      handler = new Handler(getMainLooper()) {
        @Override public void handleMessage(Message msg) {
          switch (msg.what) {
            case 1:
              countdownSeconds = countdownSeconds - 1;
              if (countdownSeconds > 0) {
                handler.sendEmptyMessageDelayed(1, 1000);
                getCodeView.setText(String.format("重发（%d秒）", countdownSeconds));
              } else {
                getCodeView.setEnabled(true);
                getCodeView.setText("重新发送");
              }
              break;
            default:
              break;
          }
        }
      };
    }
    countdownSeconds = 60;
    handler.sendEmptyMessageDelayed(1, 1000);
  }

  @Override protected void onDestroy() {
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
    super.onDestroy();
  }

}
