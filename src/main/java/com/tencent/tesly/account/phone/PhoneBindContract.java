/*
 * Pairs the phone-binding screen with its presenter: the presenter exposes the three server
 * requests, and the view exposes one callback for each outcome it displays.
 */
package com.tencent.tesly.account.phone;

import com.tencent.mymvplibrary.mvp.BasePresenter;
import com.tencent.mymvplibrary.mvp.BaseView;

/**
 * 手机号绑定
 */

public interface PhoneBindContract {
  interface PhoneBindView extends BaseView<PhoneBindPresenter> {
    void showGetCodeSuccess();
    void showGetCodeFail(Object msg);
    void showBindPhoneSuccess();
    void showBindInfo(String phone);
  }
  interface PhoneBindPresenter extends BasePresenter {
    void bindPhone(String userId, String phone, String code);
    void getVerificationCode(String userId, String phone);
    void getBindPhoneNum(String userId);
  }
}
