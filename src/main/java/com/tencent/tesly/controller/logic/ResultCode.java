/*
 * Plain int codes, 0 through 39, that name outcomes and UI actions; each value is distinct and
 * they run without gaps. Because they are ints rather than an enum, any int can arrive where a
 * code is expected, so code that switches on them needs a default branch.
 */
package com.tencent.tesly.controller.logic;

public class ResultCode {
	public static final int ADJUST_STATE_UI = 0;// 界面状态调整
	/**
	 * Codes 1 to 4 come in fail/success pairs: the odd value fails and the even one succeeds,
	 * first for fetching the state and then for switching it.
	 */
	public static final int GET_STATE_FAIL = 1; // 获取初始状态失败
	public static final int GET_STATE_SUCCESS = 2; // 获取初始状态成功
	public static final int CHANGE_STATE_FAIL = 3; // 切换状态失败
	public static final int CHANGE_STATE_SUCCESS = 4;// 切换状态成功
	public static final int INSTALL_ALL_APK_FINISH = 5;// 安装所有apk完成
	public static final int START_MANUAL_TEST = 6;// 开始手动测试
	public static final int SHOW_REINSTALL_TIP = 7;// 展示重新安装提示
	public static final int SHOW_DOWNLOAD_PROGRESS = 8; // 展示下载进度
	public static final int SHOW_CONTINUE_OR_STOP_TIP = 9;// 展示继续或者停止下载等提示
	public static final int NETWORK_NOT_AVAILABLE = 10;// 网络不可用
	public static final int SHOW_DOWNLOAD_FAIL_TIP = 11;// 展示下载apk失败提示
	public static final int SHOW_PREPARE_APK_TIP = 12;// 展示准备安装apk提示
	public static final int SHOW_TASK_CLOSED_TIP = 13;// 展示当前任务关闭提示
	public static final int DISMISS_UPDATE_PROGRESS_TIP = 14;// 关闭更新apk进度条提示
	public static final int SHOW_IS_DOWNLOADING_TIP = 15;// 展示正在下载提示
	public static final int ADJUST_DOWNLOADING_UI = 16;// 调整正在更新的界面
	public static final int ADJUST_UNDOWNLOAD_UI = 17;// 仍然有任务处于未下载状态的界面状态
	public static final int SHOW_DOWNLOAD_ALL_FINISH_WHEN_ENTER_DETAIL_TIP = 18;// 展示所有任务已经下载完成
	public static final int SHOW_CHECK_ENVIRONMENT_INVALID_TIP = 19;// 展示环境检测无效的apk提示
	public static final int SHOW_TIME_NOT_ENOUGH_TIP = 20;// 展示时间已经不够的提示
	public static final int CONTINUE_TEST_IN_CLOSED_STATE = 21;// 当前状态处于关闭状态开始测试的继续提示
	public static final int SHOW_UPDATE_APK_TIP = 22;// 展示更新apk提示
	public static final int SHOW_TASK_DIED_TIP = 23;// 展示任务被终止了
	public static final int SHOW_START_TEST_TIP = 24;
	public static final int CANCLE_DONT_OPERATE_TIP = 25;// 自动化测试时，关闭“自动化测试过程中请勿操作”提示
	public static final int SHOW_Q_LAUNCHER_DESKTOP_TIP = 26;// 展示桌面退回的提示
	public static final int SHOW_REDOWNLOAD_APK_TIP = 27;// 展示重新下载apk的提示
	public static final int SHOW_STATE_ERROR_TIP = 28;// 展示状态错误
	public static final int SHOW_INNER_DATA_ERROR = 29;// 内部数据异常
	/**
	 * 30 and 31 are an opposite pair that toggles whether the start button can be clicked.
	 */
	public static final int ENABLE_BTN_START = 30;// 开始按钮可以点击
	public static final int DISABLE_BTN_START = 31;// 开始按钮不可点击
	public static final int START_AUTO_TEST = 32;// 开始自动化测试
	public static final int SHOW_DONT_OPERATE_AUTO_TIP = 33;// 展示自动化测试过程中请勿操作提示
	public static final int CHANGE_STATE_SUCCESS_NOT_FINISH_AUTO = 34;// 切换状态成功，但是处于非完全自动模式下进行的自动模式切换
	public static final int SHOW_TIP_WITHOUT_OPEN_TESTED_APP = 35;// 未打开被测app的提示
	public static final int SHOW_TIP_TASK_FULL = 36;// 显示任务排队已满了
	public static final int SHOW_CONTINUE_TEST_TIP = 37;// 显示继续测试tip
	public static final int ERROR_RETRY = 38;// 错误重试
	/**
	 * The highest code is 39; a new code should take 40 to keep the values unique.
	 */
	public static final int SHOW_AUTO_START_FAIL_TIP = 39;// 显示自动化启动失败，请打开测试app
}
