/*
 * Renders the user's personal page: points, task count, VIP progress, a daily sign-in button, a
 * tutor entry and links to other screens. initView finds the widgets, builds a MinePresenter with
 * the stored open id and shows any locally cached UserData at once. Each onResume then asks the
 * presenter to fetch account data, tutor status and sign state, and the results come back through
 * the MineView show methods. The sign button is disabled on tap, and the sign-in outcome decides
 * whether it is enabled again. tutorData is kept from showTutorInfo so the tutor item's click can
 * route without another request.
 */
package com.tencent.tesly.main.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.mymvplibrary.base.BaseFragment;
import com.tencent.tesly.R;
import com.tencent.tesly.ServerConfig;
import com.tencent.tesly.account.phone.PhoneBindActivity;
import com.tencent.tesly.account.score.ScoreDetailActivity;
import com.tencent.tesly.achievement.AchievementActivity;
import com.tencent.tesly.api.response.AttendInfoResponse;
import com.tencent.tesly.data.bean.TutorBean;
import com.tencent.tesly.database.table.UserData;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.DateUtils;
import com.tencent.tesly.util.StatEventUtil;
import com.tencent.tesly.util.TaskTextFormatter;
import com.tencent.tesly.util.ToastUtils;
import com.tencent.tesly.util.TypefaceHelper;
import com.tencent.tesly.util.UpdateManager;
import com.tencent.tesly.operation.tutor.ChooseTutorActivity;
import com.tencent.tesly.operation.tutor.TutorListActivity;
import com.tencent.tesly.ui.DebugActivity;
import com.tencent.tesly.ui.MyExchangeListActivity_;
import com.tencent.tesly.ui.MySettingsActivity;
import com.tencent.tesly.ui.ShareActivity;
import com.tencent.tesly.ui.ShareActivity_;
import com.tencent.tesly.ui.StudentActivity_;
import com.tencent.tesly.ui.UserAllBugActivityNew_;
import com.tencent.tesly.widget.CommonItemView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MineFragment extends BaseFragment implements MineContract.MineView {
  private static final String TAG = MineFragment.class.getSimpleName();
  ImageView avatarView;
  TextView nicknameView;
  ProgressBar vipProgress;
  ImageButton signButton;
  TextView scoreRestView;
  TextView rankHistoryView;
  CommonItemView historyFeedbackItem;
  CommonItemView accountDetailItem;
  CommonItemView myGiftItem;
  CommonItemView myFriendsItem;
  CommonItemView shareItem;
  CommonItemView settingsItem;
  CommonItemView tutorItem;
  LinearLayout tutorLayout;
  LinearLayout achievementLayout;
  TextView vipLevelView;
  TextView vipPercentView;

  private Context context;
  private MinePresenter presenter;
  /**
   * Most recent record passed to showUserData; a null record never replaces it.
   */
  private UserData userData;
  /**
   * Captured once in initView; refreshData loads nothing while it is empty.
   */
  private String openId;
  /**
   * Last tutor status pushed by the presenter; it stays null until showTutorInfo runs, and the
   * tutor click treats null as a data error.
   */
  private TutorBean.HaveTutorStudentResponse.HaveTutorStudentResponseData tutorData = null;

  public static MineFragment newInstance() {
    return new MineFragment();
  }

  @Override protected void initView(View view, Bundle savedInstanceState) {
    context = getHoldingActivity();
    openId = AccountUtil.getOpenId(context);
    // The constructor reads the cached UserData for this open id, so the showUserData call below
    // can fill the page before any network request returns.
    presenter = new MinePresenter(context, this, openId);

    avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
    nicknameView = (TextView) view.findViewById(R.id.tv_nickname);
    vipProgress = (ProgressBar) view.findViewById(R.id.pb_vip_level);
    signButton = (ImageButton) view.findViewById(R.id.btn_sign);
    scoreRestView = (TextView) view.findViewById(R.id.tv_score_rest);
    rankHistoryView = (TextView) view.findViewById(R.id.tv_rank_history);
    vipLevelView = (TextView) view.findViewById(R.id.tv_vip_level);
    vipPercentView = (TextView) view.findViewById(R.id.tv_vip_percent);
    accountDetailItem = (CommonItemView) view.findViewById(R.id.item_my_tab_account_detail);
    myGiftItem = (CommonItemView) view.findViewById(R.id.item_my_tab_my_gift);
    myFriendsItem = (CommonItemView) view.findViewById(R.id.item_my_tab_my_friends);
    shareItem = (CommonItemView) view.findViewById(R.id.item_my_tab_share_to_friends);
    historyFeedbackItem = (CommonItemView) view.findViewById(R.id.item_my_tab_history_feedback);
    settingsItem = (CommonItemView) view.findViewById(R.id.item_my_tab_settings);
    tutorItem = (CommonItemView) view.findViewById(R.id.item_my_tab_tutor);
    tutorLayout = (LinearLayout) view.findViewById(R.id.line_tutor_vertical);
    achievementLayout = (LinearLayout) view.findViewById(R.id.ll_mine_achievement);

    // The achievement strip and the avatar both open the same achievement screen and are tracked
    // under the same event name.
    achievementLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        StatEventUtil.trackCustomEvent(getActivity(), "click_mine_achievement_detail");
        AchievementActivity.activityStart(getActivity(), AccountUtil.getOpenId(getHoldingActivity()), true);
      }
    });

    // Renders only if a cached record exists; otherwise the page stays empty until the onResume
    // refresh delivers data.
    presenter.showUserData(openId);

    initTypefaces();
    bindAchievementClicks();
    bindItemClicks();

    nicknameView.setText(TaskTextFormatter.displayName(AccountUtil.getNickname(getActivity())));
    String avatarUrl = AccountUtil.getAvatarUrl(getActivity());
    // The launcher icon is shown both while the avatar loads and when loading fails.
    Glide.with(context).load(avatarUrl).placeholder(R.mipmap.ic_launcher).
      error(R.mipmap.ic_launcher).into(avatarView);

    signButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Disabled at once so repeated taps start no further sign-in requests; the presenter's
        // callback decides whether it is enabled again.
        signButton.setEnabled(false);
        presenter.signIn(openId);
      }
    });
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_mine;
  }

  private void initTypefaces() {
    TypefaceHelper.TYPEFACE.applyTypeface(nicknameView);
    TypefaceHelper.TYPEFACE.applyTypeface(vipLevelView);
    TypefaceHelper.TYPEFACE.applyTypeface(scoreRestView);

    TypefaceHelper.TYPEFACE.applyTypeface(rankHistoryView);
  }

  private void bindAchievementClicks() {
    avatarView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        StatEventUtil.trackCustomEvent(getActivity(), "click_mine_achievement_detail");
        AchievementActivity.activityStart(getActivity(), AccountUtil.getOpenId(getHoldingActivity()), true);
      }
    });
    // Opens the debug screen only on a free Wi-Fi network or for a whitelisted open id; returning
    // false leaves the long press unconsumed, so the regular click can still fire on release.
    avatarView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View v) {
        if (UpdateManager.isFreeWifi(getActivity())
          || UpdateManager.isWhitelistedId(AccountUtil.getOpenId(getActivity()))) {
          DebugActivity.activityStart(getActivity());
        }
        return false;
      }
    });
  }

  private void bindItemClicks() {
    historyFeedbackItem.setItemViewClickListener(new CommonItemView.ItemClickListener() {
      @Override public void onItemClick() {
        StatEventUtil.trackCustomEvent(getActivity(), "click_personal_my_bug");
        startActivity(new Intent(getActivity(), UserAllBugActivityNew_.class));
      }
    });

    accountDetailItem.setItemViewClickListener(new CommonItemView.ItemClickListener() {
      @Override public void onItemClick() {
        ScoreDetailActivity.activityStart(getHoldingActivity());
      }
    });

    myGiftItem.setItemViewClickListener(new CommonItemView.ItemClickListener() {
      @Override public void onItemClick() {
        startActivity(new Intent(getActivity(), MyExchangeListActivity_.class));
      }
    });

    myFriendsItem.setItemViewClickListener(new CommonItemView.ItemClickListener() {
      @Override public void onItemClick() {
        startActivity(new Intent(getActivity(), StudentActivity_.class));
      }
    });

    tutorItem.setItemViewClickListener(new CommonItemView.ItemClickListener() {
      @Override public void onItemClick() {
        // 标记已点击
        AccountUtil.setTutorItemClicked(getHoldingActivity(), 1);
        // Null means no successful tutor response has reached the view yet, for example because
        // the request failed or returned a nonzero ret.
        if (tutorData != null) {
          // Any existing tutor or student opens the list with the student flag; otherwise a
          // student quota opens tutor selection; otherwise a toast says the feature is limited.
          // For example, hasTutor 0, hasStudent 0 and hasStudentQualify 1 opens tutor selection.
          if (tutorData.getHasTutor() > 0 || tutorData.getHasStudent() > 0) {
            TutorListActivity.activityStart(getActivity(), tutorData.getHasStudent());
          } else if (tutorData.getHasStudentQualify() > 0) {
            // 师徒名额
            ChooseTutorActivity.activityStart(getActivity());
          } else {
            ToastUtils.showShortToast(getActivity(), "该功能只对部分人员开放");
          }
        } else {
          ToastUtils.showShortToast(getActivity(), "数据出错，请稍后重试");
        }
      }
    });

    shareItem.setItemViewClickListener(new CommonItemView.ItemClickListener() {
      @Override public void onItemClick() {
        StatEventUtil.trackCustomEvent(context, "user_share_from_action_bar");
        Intent intent = new Intent(context, ShareActivity_.class);
        intent.putExtra("activity_share_type_key", ShareActivity.SHARE_TYPE_TESLY);
        intent.putExtra("activity_share_url_key", ServerConfig.inviteFriendsUrl);
        startActivity(intent);
      }
    });

    settingsItem.setItemViewClickListener(new CommonItemView.ItemClickListener() {
      @Override public void onItemClick() {
        MySettingsActivity.activityStart(context);
      }
    });
  }

  /**
   * Ignores null, so an empty result never clears the page; rendering is done by renderUserData.
   */
  @Override public void showUserData(UserData userData) {
    if(userData != null) {
      this.userData = userData;
      renderUserData(userData);
    }
  }

  @Override
  public void showBindPhoneDialog(boolean isNeedBind, boolean isForceBind) {
    // Does nothing when binding is not needed. A forced prompt uses a stricter title and message
    // and gets no "later" button, so with setCancelable(false) the only way out of the dialog is
    // the bind button.
    if(isNeedBind) {
      String title = "温馨提醒";
      String content = "为了保障你的账户安全，强烈建议你绑定手机号";
      if(isForceBind) {
        title = "请注意";
        content = "为了保障你的账户安全，请先绑定手机号哦";
      }
      AlertDialog.Builder dialog = new AlertDialog.Builder(getHoldingActivity())
              .setTitle(title)
              .setMessage(content)
              .setCancelable(false)
              .setPositiveButton("立刻绑定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  PhoneBindActivity.activityStart(getHoldingActivity());
                  dialog.dismiss();
                }
              });
      if(!isForceBind) {
        dialog.setNegativeButton("晚点再说", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
      }
      // The builder is made even when the dialog is then not shown.
      if(shouldShowBindDialog(isForceBind)) {
        dialog.create().show();
      }
    }
  }

  /**
   * 强制绑定每次都显示，非强制每天仅显示一次
   * @param isForceBind 强制绑定
   * @return true显示，false不显示
   */
  private boolean shouldShowBindDialog(boolean isForceBind) {
    boolean isLastDate = true;
    // A forced prompt always returns true; only the non-forced case reads or writes the stored tip
    // date.
    if(!isForceBind) {
      String lastdate = AccountUtil.getBindPhoneTipDate(getHoldingActivity());
      // 非强制绑定每天只显示一次
      if(!TextUtils.isEmpty(lastdate) && DateUtils.currentDate().equals(lastdate)) {
        isLastDate = false;
      } else {
        // Today's date is saved when true is decided, not when the user answers. A second
        // non-forced call on the same day therefore stays silent, even if the first dialog was
        // dismissed at once.
        AccountUtil.setBindPhoneTipDate(getHoldingActivity(), DateUtils.currentDate());
      }
    }
    return isLastDate;
  }

  private void renderUserData(UserData userData) {
    if(userData != null) {
      // The task count is working plus done tasks, so 3 working and 12 done shows 15.
      scoreRestView.setText("" + userData.getPointRecord());
      rankHistoryView.setText("" + (userData.getWorkingTask() + userData.getDoneTask()));

      // Progress is measured inside the current level. With levelPoint 100, nextLevelPoint 300 and
      // experience 160, the bar gets max 200 and progress 60, and the label reads 160/300.
      vipProgress.setMax(userData.getNextLevelPoint() - userData.getLevelPoint());
      vipProgress.setProgress(userData.getExperience() - userData.getLevelPoint());
      setVipPercent(userData.getLevelPoint(), userData.getNextLevelPoint(), userData.getExperience());

      // The button is disabled only when the stored last sign date equals today and the
      // signed-today flag is also true; either signal saying "not signed" enables it.
      if(isNotSignedToday(userData.getLastSignDate()) || !(userData.isSignedToday())) {
        signButton.setEnabled(true);
      } else {
        signButton.setEnabled(false);
      }
      vipLevelView.setText(TaskTextFormatter.vipLevelText(userData.getVipLevel()));
    }
  }

  @Override public void showTutorInfo(TutorBean.HaveTutorStudentResponse.HaveTutorStudentResponseData tutorData) {
    this.tutorData = tutorData;
    // If any of hasStudent, hasTutor or hasStudentQualify is above zero, the tutor entry and its
    // layout are shown; otherwise, including for null, both are hidden. The recommendation badge
    // is set only while the stored clicked flag is not positive, and nothing here clears a badge
    // already set.
    if(hasTutorRelation(tutorData)) {
      // 显示师徒列表
      tutorItem.setVisibility(View.VISIBLE);
      tutorLayout.setVisibility(View.VISIBLE);
      // 显示新功能提示
      if (AccountUtil.getTutorItemClicked(getHoldingActivity()) <= 0) {
        // 设置标记
        tutorItem.setBadgeText("推荐");
      }
    } else {
      tutorItem.setVisibility(View.GONE);
      tutorLayout.setVisibility(View.GONE);
    }
  }

  @Override public void showSignSuccess(AttendInfoResponse attendInfoResponse) {
    // Disabled first; renderAttendInfo then enables it again only if the response's last sign date
    // is not today.
    signButton.setEnabled(false);
    renderAttendInfo(attendInfoResponse);
    // Skips the dialog when the fragment has no activity, because the builder needs one.
    if (getActivity() != null) {
      new AlertDialog.Builder(getActivity())
        .setTitle("签到成功")
        .setMessage("恭喜您签到成功，获取" + attendInfoResponse.getAddPoint() + "积分!连续签到更多惊喜")
        .setPositiveButton("确定", null)
        .show();
    }
  }

  @Override public void showSignError(String errorMsg) {
    // Enables the button that was disabled on tap, so the user can retry.
    signButton.setEnabled(true);
    ToastUtils.showShortToast(context, errorMsg);
  }

  @Override public void showAlreadySigned() {
    this.signButton.setEnabled(false);
    ToastUtils.showShortToast(getActivity(), "您今日已经签到，明天再来吧!");
  }

  private boolean hasTutorRelation(TutorBean.HaveTutorStudentResponse.HaveTutorStudentResponseData tutorData) {
    return tutorData != null && (tutorData.getHasStudent() > 0 || tutorData.getHasTutor() > 0 || tutorData.getHasStudentQualify() > 0);
  }

  /**
   * The loading, error and empty callbacks do nothing; this page has no such states.
   */
  @Override public void showLoading() {

  }

  @Override public void hideLoading() {

  }

  @Override public void showError(Object error) {

  }

  @Override public void showEmpty() {

  }

  @Override public Activity getContext() {
    return getHoldingActivity();
  }

  /**
   * True for null, blank, or any string that differs from today's date formatted as yyyy-MM-dd in
   * the default time zone; a date stored in any other format always counts as not signed.
   */
  private boolean isNotSignedToday(String lastSignedDate) {
    return (lastSignedDate == null ||
      lastSignedDate.trim().equals("")
      || !new SimpleDateFormat("yyyy-MM-dd").format(new Date()).equals(lastSignedDate));
  }

  @Override public void onResume() {
    super.onResume();
    // Reloads on every resume, so coming back from sign-in, tutor or phone-binding screens shows
    // fresh values.
    refreshData();
  }

  public void refreshData(){
    // Loads nothing until initView has created the presenter, and nothing when no open id is
    // stored.
    if(presenter != null && !TextUtils.isEmpty(openId)) {
      presenter.loadMineData(openId);
      presenter.loadTutorInfo(openId);
      presenter.loadSignState(openId);
    }
  }

  private void renderAttendInfo(AttendInfoResponse attendInfoResponse) {
    if(attendInfoResponse != null) {
      // The button is enabled only if the returned last sign date is not today.
      if(isNotSignedToday(attendInfoResponse.getLastSignDate())) {
        signButton.setEnabled(true);
      } else {
        signButton.setEnabled(false);
      }
      scoreRestView.setText("" + attendInfoResponse.getPointRecord());

      // The attend response carries level values as strings. If any parse fails, the stack trace
      // is printed and the bar and label keep their previous values, because every setter runs
      // after all three parses.
      try {
        // Here levelPoint holds the next level's threshold and vipLevel the current level's, so
        // the bar math matches renderUserData.
        int levelPoint = Integer.parseInt(attendInfoResponse.getNextLevelPoint());
        int vipLevel = Integer.parseInt(attendInfoResponse.getLevelPoint());
        int experience = Integer.parseInt(attendInfoResponse.getExperience());
        vipProgress.setMax(levelPoint - vipLevel);
        vipProgress.setProgress(experience - vipLevel);
        setVipPercent(vipLevel, levelPoint, experience);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this call the fragment's onCreateOptionsMenu is not invoked.
    setHasOptionsMenu(true);
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    if (menu != null) {
      // Clears items already in the menu before inflating, so this page's menu replaces them.
      menu.clear();
    }
    inflater.inflate(R.menu.menu_user_fragment, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_user_setting:
        MySettingsActivity.activityStart(context);
        break;
    }
    // The settings action is not reported as handled here; the return value comes from super.
    return super.onOptionsItemSelected(item);
  }

  /**
   * Writes experience over the second argument, so 160 and 300 give 160/300. The null check covers
   * a layout without the label view.
   */
  private void setVipPercent(int vipLevel, int levelPoint, int experience) {
    if(vipPercentView != null) {
      vipPercentView.setText(String.format("%d/%d", experience, levelPoint));
    }
  }

}
