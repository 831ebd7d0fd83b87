/*
 * Presenter that runs the three phone-binding requests through a fresh AccountDepository for each
 * call and turns each result into a view callback. Each success callback casts its data to the
 * matching PhoneBindBean response and treats ret == 0 as success. Any other ret, or a null
 * response, is routed to that request's onFail with the server's error info or a fixed message.
 * The bound-number lookup reports nothing on failure.
 */
package com.tencent.tesly.account.phone;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.tesly.data.AccountDataSource;
import com.tencent.tesly.data.AccountDepository;
import com.tencent.tesly.data.bean.PhoneBindBean;

public class PhoneBindPresenterImpl implements PhoneBindContract.PhoneBindPresenter {
  private Context context;
  private PhoneBindContract.PhoneBindView view;

  public PhoneBindPresenterImpl(Context context, PhoneBindContract.PhoneBindView view) {
    this.context = context;
    this.view = view;
  }

  @Override public void bindPhone(String userId, String phone, String code) {
    new AccountDepository().bindPhone(userId, phone, code, new AccountDataSource.BindPhoneCallback() {
      @Override public void onSuccess(Object data) {
        handleBindResponse((PhoneBindBean.BindPhoneNumResponse) data);
      }

      @Override public void onFail(Object data) {
        if (data == null) {
          view.showError("出错了，返回为空");
        } else {
          view.showError(data.toString());
        }
      }

      // A null response and a nonzero ret both reuse onFail, so every bind failure ends as a
      // showError toast. Success hands over to the view, which starts BindSuccessActivity.
      public void handleBindResponse(PhoneBindBean.BindPhoneNumResponse response) {
        if (response == null) {
          onFail("出错了，返回为空");
        } else if (response.getRet() == 0) {
          view.showBindPhoneSuccess();
        } else {
          onFail(response.getErrorInfo());
        }
      }
    });
  }

  @Override public void start() {

  }

  @Override public void getVerificationCode(String userId, String phone) {
    new AccountDepository().getCode(userId, phone, new AccountDataSource.GetVerificationCodeCallback() {
      @Override public void onSuccess(Object data) {
        handleCodeResponse((PhoneBindBean.GetVerificationCodeResponse) data);
      }

      // Failures go to showGetCodeFail rather than showError so that the view re-enables the
      // get-code control.
      @Override public void onFail(Object data) {
        if (data == null) {
          view.showGetCodeFail("出错了，返回为空");
        } else {
          view.showGetCodeFail(data.toString());
        }
      }

      public void handleCodeResponse(PhoneBindBean.GetVerificationCodeResponse response) {
        if (response == null) {
          onFail("出错了，返回为空");
        } else if (response.getRet() == 0){
          view.showGetCodeSuccess();
        } else {
          onFail(response.getErrorInfo());
        }
      }
    });
  }

  @Override public void getBindPhoneNum(String userId) {
    new AccountDepository().getBindPhoneNum(userId, new AccountDataSource.GetBindPhoneNumCallback() {
      @Override public void onSuccess(Object data) {
        handleBindPhoneNumResponse((PhoneBindBean.GetBindPhoneNumResponse) data);
      }

      // Lookup failures are ignored, and the form simply starts empty.
      @Override public void onFail(Object data) {
        // do nothing
      }

      public void handleBindPhoneNumResponse(PhoneBindBean.GetBindPhoneNumResponse response) {
        // Only ret 0 with non-null data and a non-empty phone number updates the view; every other
        // result is silently dropped.
        if (response.getRet() == 0 && response.getData() != null && !TextUtils.isEmpty(response.getData().getPhoneNum())) {
          view.showBindInfo(response.getData().getPhoneNum());
        }
      }
    });
  }
}
