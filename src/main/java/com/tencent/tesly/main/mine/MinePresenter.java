/*
 * Loads the personal page's data and pushes it into a MineContract.MineView. Account data and sign
 * state come back through separate repository callbacks, and updateUserData merges each into the
 * UserData record stored under the user's open id and shows it again. A sign-in request instead
 * rebuilds or patches that record and reports success, already signed or failure. The constructor
 * reads the stored record once, so showUserData can render it before any request returns.
 */
package com.tencent.tesly.main.mine;

import android.content.Context;

import com.tencent.tesly.api.response.AttendInfoResponse;
import com.tencent.tesly.data.AccountDataSource;
import com.tencent.tesly.data.AccountDepository;
import com.tencent.tesly.data.ExcitationDataSource;
import com.tencent.tesly.data.ExcitationDepository;
import com.tencent.tesly.data.TutorDataSource;
import com.tencent.tesly.data.TutorResponsitory;
import com.tencent.tesly.data.bean.AccountBean;
import com.tencent.tesly.data.bean.TutorBean;
import com.tencent.tesly.database.DataProcessing;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.UserData;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.DateUtils;
import com.tencent.tesly.util.StatEventUtil;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.util.TeslyLog;

public class MinePresenter implements MineContract.Presenter {

  private MineContract.MineView view;
  private Context context;

  /**
   * Database access for UserData records, which query looks up by open id.
   */
  BaseDaoObject dao = null;
  /**
   * The presenter's current copy of the record; each merge and each successful sign-in replaces
   * it.
   */
  UserData userData;
  private String openId;

  public MinePresenter(Context context, MineContract.MineView view, String openId) {
    this.context = context;
    this.view = view;
    this.openId = openId;
    dao = new BaseDaoObject(context, UserData.class);
    userData = (UserData) dao.query(this.openId);
  }

  public void loadTutorInfo(String openId) {
    TutorResponsitory responsitory = new TutorResponsitory();
    // Queries with the open id stored for the account, not the method argument.
    responsitory.getHaveTutorStudent(AccountUtil.getOpenId(context), new TutorDataSource.HaveTutorStudentCallback() {
      @Override
      public void onSuccess(TutorBean.HaveTutorStudentResponse object) {
        handleTutorInfo(object);
      }

      @Override
      public void onFail(Object object) {
        TeslyLog.errorLog("师徒信息获取失败：" + object);
      }

      public void handleTutorInfo(TutorBean.HaveTutorStudentResponse response) {
        // A nonzero ret or missing data goes to onFail, which only logs, so the view's tutor data
        // stays as it was.
        if(response.getRet() == 0 && response.getData() != null) {
          view.showTutorInfo(response.getData());
        } else {
          onFail(response.getErrorInfo());
        }
      }

    });
  }

  public void loadMineData(String openId) {
    AccountDepository depository = new AccountDepository();
    depository.getMineData(openId, new AccountDataSource.GetMineDataCallback() {
      @Override
      public void onSuccess(Object object) {
        handleMineData((AccountBean.GetMineDataResponse) object);
      }

      @Override
      public void onFail(Object object) {
        ToastUtils.showShortToast(context, "个人信息获取出错：" + object.toString());
      }

      public void handleMineData(AccountBean.GetMineDataResponse response) {
        if(response != null) {
          if(response.getRet() == 0) {
            if(response.getData() != null) {
              // Merges the account fields into the stored record, then the view decides from the
              // two flags whether to prompt for phone binding.
              updateUserData(response.getData(), null);
              view.showBindPhoneDialog(response.getData().is_need_bind_phone(), response.getData().is_force_bind_phone());
            } else {
              onFail("解析数据失败");
            }
          } else {
            onFail(response.getErrorInfo());
          }
        } else {
          onFail("返回为空");
        }
      }

    });
  }

  public void loadSignState(String openId) {
    AccountDepository depository = new AccountDepository();
    depository.getIsSigned(openId, new AccountDataSource.GetIsSignedCallback() {
      @Override
      public void onSuccess(Object object) {
        handleSignState((AccountBean.GetIsSignedResponse) object);
      }

      @Override
      public void onFail(Object object) {
        TeslyLog.errorLog("签到信息获取出错：" + object);
      }

      public void handleSignState(AccountBean.GetIsSignedResponse response) {
        if(response != null) {
          if(response.getRet() == 0) {
            if(response.getData() != null) {
              // Only the sign fields are merged; the account fields keep their stored values.
              updateUserData(null, response.getData());
            } else {
              onFail("返回data为空");
            }
          } else {
            onFail(response.getErrorInfo());
          }
        } else {
          onFail("返回为空");
        }
      }

    });
  }

  @Override public void start() {

  }

  public void showUserData(String openId) {
    if(userData != null) {
      view.showUserData(userData);
    }
  }

  public void signIn(String userId) {
    StatEventUtil.trackCustomEvent(context, "click_sign");

    ExcitationDepository depository = new ExcitationDepository();
    // Signs in with the open id given to the constructor.
    depository.signIn(this.openId, new ExcitationDataSource.SignInCallback() {
      @Override
      public void onSuccess(Object object) {
        handleSignIn((AttendInfoResponse) object);
      }

      @Override
      public void onFail(Object object) {
        // A null reason, as passed when the response or context is missing, becomes the generic
        // network-failure message.
        String errorMsg = object != null ? object.toString() : "网络异常，签到失败，请稍后再尝试";
        view.showSignError(errorMsg);
      }

      public void handleSignIn(AttendInfoResponse attendInfoResponse) {
        if(attendInfoResponse != null && context != null) {
          // Error code 0 means signed now, 2 means already signed today, and any other code is
          // treated as a failure.
          if(Integer.parseInt(attendInfoResponse.getErrorCode()) == 0) {
            // Rebuilds the record from the response on top of the stored one, then forces the
            // signed flag before saving.
            UserData oldData = (UserData) dao.query(MinePresenter.this.openId);
            userData = DataProcessing.parseUserData(openId, attendInfoResponse, oldData);
            userData.setSignedToday(true);
            dao.add(userData);
            view.showSignSuccess(attendInfoResponse);
          } else if(Integer.parseInt(attendInfoResponse.getErrorCode()) == 2) {
            // Patches the cached record so a later render shows today as signed without waiting
            // for loadSignState. If no record is held, nothing is saved, but the view still
            // disables the button.
            if(userData != null && dao != null) {
              userData.setSignedToday(true);
              userData.setLastSignDate(DateUtils.currentDate());
              dao.add(userData);
            }
            view.showAlreadySigned();
          } else {
            onFail("签到失败，请您稍后再尝试!");
          }
        } else {
          onFail(null);
        }
      }

    });
  }

  /**
   * Synchronized so the account-data and sign-state callbacks do not merge at the same time.
   * Re-reading the stored record first lets each merge keep the fields the other one wrote.
   */
  private synchronized void updateUserData(AccountBean.GetMineDataResponseData resData, AccountBean.GetIsSignedResponseData signData) {
    userData = (UserData) dao.query(openId);
    if(resData != null) {
      if(userData == null) {
        userData = new UserData();
      }
      userData.setOpenid(openId);
      // An account-data merge overwrites all of these fields; the sign fields change only when
      // signData is passed.
      userData.setReSRC(AccountUtil.getReSRC(context));
      userData.setPointRecord(resData.getLeft_point());
      userData.setRank(resData.getRank());
      userData.setLevelPoint(resData.getLevel_point());
      userData.setNextLevelPoint(resData.getNext_level_point());
      userData.setExperience(resData.getExperience());
      userData.setVipLevel(resData.getPrivilege());
      userData.setDoneTask(resData.getClose_task());
      userData.setWorkingTask(resData.getWorking_task());
    }
    if(signData != null) {
      // A record created from sign data alone has only the open id and sign fields set until
      // account data arrives.
      if(userData == null) {
        userData = new UserData();
        userData.setOpenid(openId);
      }
      userData.setLastSignDate(signData.getLastSignDate());
      userData.setSignedToday(signData.isSign());
    }
    // Saves and shows the record after every merge, so one refresh can update the page once for
    // account data and once for sign state.
    dao.add(userData);
      view.showUserData(userData);
  }

}
