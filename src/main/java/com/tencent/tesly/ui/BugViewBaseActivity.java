/*
 * Builds the screen for composing a feedback report. It shows the report folder's screenshots and
 * collected files, lets the user add images, pick a task, fill a survey or tags, and then writes a
 * bug.properties file and an Upload database row before starting an upload or save service.
 * onCreate binds views and DAOs, onResume reloads task data and thumbnails, and onActivityResult
 * feeds picked images, survey answers and tags back into shared fields such as bugPath, mQa,
 * mTagsList and bugTagsChoosedKeys. bugPath names the report folder that nearly every method
 * reads. Subclasses supply initButton, and save(boolean, boolean) waits one second, writes the
 * report and finishes the screen.
 */
package com.tencent.tesly.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.johnpersano.supertoasts.SuperCardToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.google.gson.Gson;
import com.haarman.supertooltips.ToolTip;
import com.haarman.supertooltips.ToolTipRelativeLayout;
import com.haarman.supertooltips.ToolTipView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.bitmap.core.BitmapDecoder;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pizidea.imagepicker.AndroidImagePicker;
import com.pizidea.imagepicker.bean.ImageItem;
import com.qq.wx.voice.recognizer.VoiceRecognizer;
import com.qq.wx.voice.recognizer.VoiceRecognizerListener;
import com.qq.wx.voice.recognizer.VoiceRecognizerResult;
import com.qq.wx.voice.recognizer.VoiceRecordState;
import com.readystatesoftware.viewbadger.BadgeView;
import com.tencent.bugly.sdk.helper.DeviceHelper;
import com.tencent.bugly.sdk.helper.PackageHelper;
import com.tencent.bugly.sdk.utils.FileUtils;
import com.tencent.bugly.sdk.utils.SettingsUtils;
import com.tencent.library.tag.TagGroup;
import com.tencent.stat.StatService;
import com.tencent.tesly.Constant;
import com.tencent.tesly.R;
import com.tencent.tesly.coverage.CoverageAsyncTask;
import com.tencent.tesly.coverage.CoverageInfo;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.Program;
import com.tencent.tesly.database.table.TaskDetailInfo;
import com.tencent.tesly.database.table.TaskInfo;
import com.tencent.tesly.database.table.Upload;
import com.tencent.tesly.imagepicker.ImagesGridActivity;
import com.tencent.tesly.plugin.PluginManager;
import com.tencent.tesly.plugins.applog.AppLogUtil;
import com.tencent.tesly.plugins.sdk.SdkDataReport;
import com.tencent.tesly.plugins.sdk.TeslySdkPlugin;
import com.tencent.tesly.service.SaveService;
import com.tencent.tesly.service.UploadFeedbackService;
import com.tencent.tesly.survey.SurveyActivity;
import com.tencent.tesly.survey.models.QuestionAnswer;
import com.tencent.tesly.ui.view.VoiceView;
import com.tencent.tesly.ui.view.post.BugPostAttachmentActivity;
import com.tencent.tesly.ui.view.post.BugPostCaptureActivity;
import com.tencent.tesly.ui.view.post.BugPostDeviceActivity;
import com.tencent.tesly.ui.view.post.BugPostFileListActivity;
import com.tencent.tesly.ui.view.post.BugPostScreencastActivity;
import com.tencent.tesly.ui.view.post.BugPostTapdActivity;
import com.tencent.tesly.ui.view.post.BugPostTaskActivity;
import com.tencent.tesly.util.BlackListUtil;
import com.tencent.tesly.util.DisplayImageUtil;
import com.tencent.tesly.util.FileUtil;
import com.tencent.tesly.util.ImageUtil;
import com.tencent.tesly.util.LogU;
import com.tencent.tesly.util.NetworkUtil;
import com.tencent.tesly.util.ProgramUtil;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.ShellUtil;
import com.tencent.tesly.util.Sort;
import com.tencent.tesly.util.TOSParser;
import com.tencent.tesly.util.TimeStampUtil;
import com.tencent.tesly.util.ToastUtil;
import com.tencent.tesly.util.UserGuideUtil;
import com.tencent.tesly.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Abstract base for the report screen. It is its own click, touch, voice-recognizer and
 * image-picker listener, so every callback shares the fields below. The picker callbacks are
 * empty, and picked images are read back in onActivityResult instead.
 */
public abstract class BugViewBaseActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
		VoiceRecognizerListener, AndroidImagePicker.OnPictureTakeCompleteListener,
		AndroidImagePicker.OnImageCropCompleteListener, AndroidImagePicker.OnImagePickCompleteListener {
	/**
	 * Tag used by every LogU call in this class.
	 */
	private static final String LOG_TAG = BugViewBaseActivity.class.getSimpleName();
	/**
	 * Title that save writes into bug_desc and the Upload row whenever the description box is
	 * empty.
	 */
	public static final String BUG_DEFAULT_TITLE = "未填写";

	// 更新bug截屏
	private static final int HANDLER_RELOAD_SCREENSHOTS = 0;

	/**
	 * Press-and-hold voice button; instanceUi hides it on every branch, but its touch listener
	 * stays registered.
	 */
	protected ImageButton btnVoice;

	/**
	 * The add-image tile that loadScreenShots creates; it stays null until the first load, and
	 * showToolTip anchors to it and does nothing while it is null.
	 */
	protected ImageButton imageButton;
	protected LinearLayout layBugImage;
	protected RelativeLayout layBugCapture;
	protected View layLogcat;
	protected RelativeLayout layBugTask, layBugDesc, layBugDetail, layBugDetailSurvey, layBugTags;
	protected EditText bugDesc, bugDetail;
	protected TextView tvBugTagsTip;
	protected TextView tvBugTagsUnchoosed;
	protected TagGroup tgBugTags;
	private TextView tvTaskSurvey;
	protected EditText bugNotify;
	protected VoiceView viewVoice;
	protected BadgeView badgeView;
	/**
	 * Bound in instanceUi, but save always writes bug_frequency as "-1", whatever radio is
	 * checked.
	 */
	protected RadioButton radioBugAlways, radioBugOccasional, radioBugSuggest;

	private ImageView appImg;
	private TextView appName;
	/**
	 * Static, so it is shared by every instance; onDestroy releases the recognizer only when it is
	 * true.
	 */
	public static boolean isVoiceInit = false; // 是否初始化语音识别
	/**
	 * Static guard against repeated ACTION_DOWN events starting a second recording while one is
	 * running.
	 */
	public static boolean voiceStarted = false; // 是否启动语音识别

	/**
	 * Main-thread handler built in initHandler; the image workers' barrier action posts
	 * HANDLER_RELOAD_SCREENSHOTS to it, so the thumbnail refresh runs on the UI thread.
	 */
	protected Handler mBugViewHandler;
	/**
	 * Indeterminate progress card; showProgressToast replaces it, and showInfoToast dismisses it
	 * before showing an info card.
	 */
	private SuperCardToast progressToast;
	/**
	 * Info card; showProgressToast dismisses it immediately so the two cards are never shown
	 * together.
	 */
	private SuperCardToast infoToast;
	private TextView tapdName, taskName;
	private TextView deviceName;
	private View layTcpdump;
	private View layScreencast;

	// 是否为反馈企鹅众测任务
	protected boolean mIsTeslyTask = false;
	/**
	 * Single-image request from ACTION_PICK, handled in onActivityResult together with
	 * REQUEST_CODE_IMAGE_FILE.
	 */
	protected final int REQUEST_CODE_IMAGE = 0;
	/**
	 * Multi-image request; the selection is read from the picker singleton, not from the result
	 * Intent.
	 */
	protected final int REQUEST_CODE_IMAGE_MULTI = 2;
	/**
	 * Request from the GET_CONTENT chooser, used only when both earlier image pickers fail to
	 * start.
	 */
	protected final int REQUEST_CODE_IMAGE_FILE = 1;
	/**
	 * Survey request; the answers come back as the serializable extra key_survey_result.
	 */
	protected final int REQUEST_CODE_BUG_DETAIL_SURVEY = 3;

	/**
	 * Id of an existing Upload row; on submit, save marks that row as processing before the report
	 * is rewritten.
	 */
	protected String id;
	protected Context mContext;

	/**
	 * Survey answers; stamped with the task id when they arrive and dropped by loadAppInfo once
	 * the current task id differs.
	 */
	protected QuestionAnswer mQa;
	protected TaskInfo mTaskInfo = null; // 当前bug对应的任务信息
	protected TaskDetailInfo mTaskDetailInfo = null; // 当前bug对应的任务详情信息
	/**
	 * Database handle used only to mark the Upload row identified by id; the static-style save
	 * method opens its own handle.
	 */
	protected DbUtils dbUtils;
	/**
	 * Folder holding this report's screenshots, logs and bug.properties.
	 */
	protected String bugPath;
	/**
	 * Chosen tag keys as a sorted, semicolon-terminated string such as "2;5;"; written as
	 * tags_choosed and read back by updateTagsUi.
	 */
	protected String bugTagsChoosedKeys;
	/**
	 * DAO for TaskInfo, queried with the task id concatenated with the open id; the detail DAO
	 * below is queried with the task id alone.
	 */
	private BaseDaoObject mTaskInfoDao = null;
	private BaseDaoObject mTaskDetailDao = null;

	/**
	 * Order matters: initView runs the subclass's initButton first, the handler is made before any
	 * worker can post, and both DAOs exist before onResume calls loadAppInfo.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede every findViewById call in initView and instanceUi.
		setContentView(R.layout.bug_post);
		mContext = this;
		setTitle("提交反馈");
		initView();
		SdkDataReport.getInstance().upload(getApplicationContext(), SettingUtil.getQqOpenID(this));
		// 初始化handler
		initHandler();
		mTaskInfoDao = new BaseDaoObject(BugViewBaseActivity.this, TaskInfo.class);
		mTaskDetailDao = new BaseDaoObject(BugViewBaseActivity.this, TaskDetailInfo.class);
		UserGuideUtil.showGuideBug(this); // 加入新手引导
		// Binds all the form views; loadScreenShots and loadAppInfo in onResume depend on these
		// references.
		instanceUi();
		dbUtils = DbUtils.create(this);
		DisplayImageUtil.init(this);

		this.showNewGuide(4);

	}


	/**
	 * Runs on every return to the screen, so thumbnails and task data are refreshed after the
	 * capture, task or attachment screens change them.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		LogU.d(LOG_TAG, "onresume");
		// Hides the keyboard through the description box's window token, so bugDesc must already
		// be bound.
		hideInputMethod();
		loadAppInfo();
		loadScreenShots();

	}

	/**
	 * Dismisses both cards so they do not stay on screen while the activity is in the background.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		hideInfoToast();
		hideProgressToast();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A recognizer failure on teardown is only logged, so destroying the activity never throws
		// from here.
		if (isVoiceInit) {
			try {
				VoiceRecognizer.shareInstance().destroy();
			} catch (Exception e) {
				LogUtils.e(Log.getStackTraceString(e));
			}
		}
	}

	/**
	 * 实例化各个页面
	 */
	private void instanceUi() {
		// Starts binding the form views from the layout set in onCreate.
		layBugTask = (RelativeLayout) findViewById(R.id.layBugTask);
		layBugDesc = (RelativeLayout) findViewById(R.id.layBugDesc);
		bugDesc = (EditText) findViewById(R.id.bugDesc);
		btnVoice = (ImageButton) findViewById(R.id.btnVoice);
		// "按住说话"
		btnVoice.setOnTouchListener(this);
		// 问题描述
		bugDesc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideToolTip();
			}
		});

		// 复现以及建议
		layBugDetail = (RelativeLayout) findViewById(R.id.layBugDetail);
		bugDetail = (EditText) findViewById(R.id.bugDetail);

		layBugDetailSurvey = (RelativeLayout) findViewById(R.id.layBugDetailSurvey);
		tvTaskSurvey = (TextView) findViewById(R.id.tv_task_survey);

		layBugTags = (RelativeLayout) findViewById(R.id.layBugTags);
		tvBugTagsUnchoosed = (TextView) findViewById(R.id.tv_bug_tags_unchoosed);
		tvBugTagsTip = (TextView) findViewById(R.id.tv_bug_tags);
		tgBugTags = (TagGroup) findViewById(R.id.tg_bug_base);
		

		radioBugAlways = (RadioButton) findViewById(R.id.radioBugAlways);
		radioBugOccasional = (RadioButton) findViewById(R.id.radioBugOccasional);
		radioBugSuggest = (RadioButton) findViewById(R.id.radioSuggest);

		// Assigns the field declared further down; fields in Java can be used before their textual
		// declaration.
		radioGroupBugDetail = (RadioGroup) findViewById(R.id.radioGroupDetailType);

		taskName = (TextView) findViewById(R.id.taskName);
		appImg = (ImageView) findViewById(R.id.appImg);
		appName = (TextView) findViewById(R.id.appName);
		tapdName = (TextView) findViewById(R.id.tapdName);
		deviceName = (TextView) findViewById(R.id.deviceName);
		// The device row always shows the platform model string.
		deviceName.setText(Build.MODEL);
		// 选择截屏
		layBugImage = (LinearLayout) findViewById(R.id.layBugImage);
		layBugCapture = (RelativeLayout) findViewById(R.id.layBugCapture);
		layLogcat = findViewById(R.id.layBugLogcat);
		layTcpdump = findViewById(R.id.layBugTcpdump);
		layScreencast = findViewById(R.id.layBugScreencast);
		bugNotify = (EditText) findViewById(R.id.bugNotify);
		// The notifier box is filled from settings and then hidden, but save still reads its text
		// and stores it as the current notifier.
		bugNotify.setText(SettingUtil.getSettingCurrentNotify(this));
		bugNotify.setVisibility(View.GONE);
		findViewById(R.id.layBugNotify).setVisibility(View.GONE); // 去掉通知人
		findViewById(R.id.layBugTapd).setVisibility(View.GONE);// 去掉tapd

		toolTipRelativeLayout = (ToolTipRelativeLayout) findViewById(R.id.toolTipRelativeLayout);

		// Every branch of this check, including the exception path, leaves the voice button
		// hidden.
		if (SettingUtil.getSettingVoiceinputStatus(this)) {
			try {
				if (Build.VERSION.SDK_INT >= 19) {
					btnVoice.setVisibility(View.GONE); // 先隐藏掉语音识别按钮
				} else {
					btnVoice.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				btnVoice.setVisibility(View.GONE);
				e.printStackTrace();
			}
		} else {
			btnVoice.setVisibility(View.GONE);
		}
		// The app row is hidden, although loadAppInfo still fills its icon and name.
		findViewById(R.id.layBugApp).setVisibility(View.GONE);

	}

	/**
	 * Hides the logcat and capture rows when the folder holds no files with those extensions; the
	 * rows stay visible otherwise.
	 */
	protected void adjustUi() {
		// 修正已存在文件的辅助呈现
		if (!FileUtil.hasExtFiles(bugPath, ".tesly.log")) {
			layLogcat.setVisibility(View.GONE);
		}
		if (!FileUtil.hasExtFiles(bugPath, ".pcap")) {
			layTcpdump.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds the thumbnail strip into five equal slots: up to four images, then one add tile,
	 * then blank views. Example: with 2 images, slots 0 and 1 show images, slot 2 is the add tile
	 * and slots 3 and 4 are empty ImageViews. With 7 images, slots 0 to 3 show images, slot 4
	 * holds a path but fails the i < 4 test and becomes the add tile, and the badge reads 7.
	 */
	protected void loadScreenShots() {

		// Clears the old views first, since this runs on every resume and after each batch of
		// picked images.
		layBugImage.removeAllViews();
		// Width 1 with weight 1 makes all five slots share the row equally; the same params object
		// is reused for every slot.
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		layout.gravity = Gravity.LEFT;
		layout.leftMargin = 10;
		List<String> images = FileUtils.getInstance().getFilePathByExt(bugPath, ".jpg", true);
		int size = images.size();

		// 显示badgeView，超过4张提醒
		if (size > 4) {
			if (badgeView == null) {
				badgeView = new BadgeView(this, findViewById(R.id.textCapture));
			}
			badgeView.setText(String.valueOf(size));
			badgeView.setBadgeBackgroundColor(getResources().getColor(R.color.btn_style_red_normal));
			badgeView.show();
		} else {
			if (null != badgeView) {
				badgeView.hide();
			}
		}

		// Five slots: the fifth one always ends up as the add tile or as a blank view.
		String[] files = new String[5];
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				if (i < 5) {
					files[i] = images.get(i);
				}
			}
		}
		// Ensures only the first empty or overflow slot becomes the add tile; later ones become
		// blank views.
		boolean addBtn = false;
		layBugCapture.setVisibility(View.VISIBLE);

		for (int i = 0; i < files.length; i++) {

			if (files[i] != null && i < 4) {
				final String path = files[i];
				ImageView imageView = new ImageView(this);
				if (!TextUtils.isEmpty(path)) {

					// Both caches are skipped, so each load decodes the file again and a file
					// rewritten under the same path shows its new content.
					Glide.with(mContext).load("file://" + path).override(200, 200).error(R.drawable.iv_default_flash)
							.skipMemoryCache(true) // 不使用内存缓存
							.diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
				}
				// The path is kept on the view as its tag.
				imageView.setTag(path);
				imageView.setLayoutParams(layout);
				layBugImage.addView(imageView);

			} else {
				if (!addBtn) {
					imageButton = new ImageButton(this);
					imageButton.setBackgroundResource(R.drawable.btn_style_silver);
					imageButton.setImageResource(R.drawable.ab_add);
					imageButton.setLayoutParams(layout);
					// 添加截屏并去掉提醒
					imageButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							hideToolTip(); // 去掉tips

							if (mIsImageProcessing) {
								ToastUtil.showShortToast(mContext, "图片处理中，请稍后追加");
							} else {
								try {
									Intent intent = new Intent();
									int requestCode = REQUEST_CODE_IMAGE_MULTI;

									// 多选
									AndroidImagePicker.getInstance().setSelectMode(1);
									AndroidImagePicker.getInstance().setShouldShowCamera(false);
									AndroidImagePicker.getInstance().setSelectLimit(20);
									intent.setClass(BugViewBaseActivity.this, ImagesGridActivity.class);

									startActivityForResult(intent, requestCode);
								} catch (Exception e) {
									LogU.e(LOG_TAG, "start multi-pic fail, now start single-pic mode:"
											+ Log.getStackTraceString(e));
									try {
										// 单选
										Intent intent = new Intent(Intent.ACTION_PICK);
										intent.setType("image/*");
										startActivityForResult(intent, REQUEST_CODE_IMAGE);
									} catch (Exception e2) {
										LogUtils.e(Log.getStackTraceString(e2));
										// 选择其他文件
										Intent intent = new Intent();
										intent.setAction(Intent.ACTION_GET_CONTENT);
										intent.setType("image/*");
										intent.addCategory(Intent.CATEGORY_OPENABLE);
										Intent intent2 = Intent.createChooser(intent, "选择文件"); // 设置标题
										startActivityForResult(intent2, REQUEST_CODE_IMAGE_FILE);
									}
								}

								// The statistics event is tracked on every path, whichever picker
								// opened.
								StatService.trackCustomEvent(BugViewBaseActivity.this, "capture_manual");
							}
						}
					});
					layBugImage.addView(imageButton);
					addBtn = true;
				} else {
					ImageView imageView = new ImageView(this);
					if (!TextUtils.isEmpty(files[i])) {
						ImageLoader.getInstance().displayImage("file://" + files[i], imageView);
					}
					imageView.setLayoutParams(layout);
					layBugImage.addView(imageView);

				}
			}
		}

	}

	/**
	 * resultCode is not checked; each branch decides from the data it finds, such as a non-null
	 * Intent or a non-empty picker selection.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_IMAGE_FILE:
		case REQUEST_CODE_IMAGE:
			// Single image: resolves the Uri to a file path, decodes it sampled to fit 480x800 and
			// saves it as a new .jpg in bugPath. On any failure it toasts and returns, which skips
			// the super call at the end.
			if (data != null) {
				Uri uri = data.getData();
				String path = "";
				try {
					// 获取真实路径并转换为bitmap
					path = FileUtil.getFilePathFromURI(this, uri);
					BitmapSize size = new BitmapSize(480, 800);
					Bitmap bmp = BitmapDecoder.decodeSampledBitmapFromFile(path, size, null);

					// 保存到指定目录
					ImageUtil.save(bmp, FileUtil.getStoreBugFile(bugPath, ".jpg"));
				} catch (Exception e) {
					ToastUtil.showShortToast(this, "添加失败");
					LogUtils.e(Log.getStackTraceString(e));
					return;
				}
				ToastUtil.showShortToast(this, "添加成功");

			}
			break;
		case REQUEST_CODE_IMAGE_MULTI:
			// The selection comes from the picker singleton, so it reflects the grid screen's last
			// pick even when the result Intent is null.
			List<ImageItem> imageList = AndroidImagePicker.getInstance().getSelectedImages();
			if (imageList != null && imageList.size() > 0) {

				// Each pick gets a new prefix so file names from earlier picks are not reused. The
				// time holds the pick count in its high 32 bits and the index in its low 32 bits.
				// Example: on the third pick, index 12 becomes (3 << 32) + 12.
				mSelectCount++;
				for (int i = 0; i < imageList.size(); i++) {
					imageList.get(i).time = ((long) mSelectCount << 32) + i;
				}
				// Blocks the add tile until the barrier action clears the flag.
				mIsImageProcessing = true;
				showProgressToast("图片处理中...");

				// 使用多线程处理（动态线程数量）
				int threadNum;
				if (imageList.size() > MAX_THREAD_NUM) {
					threadNum = MAX_THREAD_NUM;
				} else {
					threadNum = imageList.size();
				}
				ExecutorService service = Executors.newFixedThreadPool(threadNum);

				// 所有线程全部执行完后执行任务
				final CyclicBarrier cb = new CyclicBarrier(threadNum, new Runnable() {
					public void run() {
						if (mBugViewHandler != null) {
							mIsImageProcessing = false;
							LogU.e(LOG_TAG, "HANDLER_RELOAD_SCREENSHOTS");
							mBugViewHandler.sendEmptyMessage(HANDLER_RELOAD_SCREENSHOTS);
						}
					}
				});

				// 对图片集合按线程数量进行平均切分，生成多个小集合
				ArrayList<ArrayList<ImageItem>> imagesList = new ArrayList<ArrayList<ImageItem>>();
				int subListSize;
				// 平均切分的每个集合的长度
				if (imageList.size() % threadNum == 0) {
					subListSize = imageList.size() / threadNum;
				} else {
					subListSize = imageList.size() / threadNum + 1;
				}
				int start;
				for (int i = 0; i < threadNum; i++) {
					// 子集合的结束位置
					int end = (i + 1) * subListSize;
					// The clamps keep subList inside bounds. Example: 5 images on 4 threads gives
					// chunk size 2; the last chunk would be [6,8) and clamps to [5,5), an empty
					// list.
					if (end > imageList.size()) {
						end = imageList.size();
					}
					// 子集合的开始位置
					start = i * subListSize;
					if (start > imageList.size()) {
						start = imageList.size();
					}
					// 取出子集合，放入总集合中
					List<ImageItem> temp = imageList.subList(start, end);
					// Each chunk is copied into its own ArrayList, so workers never iterate a view
					// backed by the picker's shared list.
					imagesList.add(new ArrayList<ImageItem>(temp));
				}

				// 开启对多个线程处理切分的小集合
				for (int i = 0; i < threadNum; i++) {
					final List<ImageItem> subList = imagesList.get(i);
					final Runnable runnable = new Runnable() {
						@Override
						public void run() {
							// Compresses each image of the chunk into bugPath, passing the time
							// value assigned above.
							if (subList != null && subList.size() > 0) {
								for (int j = 0; j < subList.size(); j++) {
									ImageUtil.compress(mContext, subList.get(j).path, bugPath, subList.get(j).time);
								}
							}
							try {
								// Every worker must reach await, including one with an empty
								// chunk; otherwise the barrier never trips and the reload message
								// is never sent.
								cb.await();
							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (BrokenBarrierException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
					service.execute(runnable);
				}
				// Lets the pool's threads end once the queued chunks finish; it does not wait for
				// them.
				service.shutdown();
			}
			break;
		// With answers present, they are stored and stamped with the current task id; without
		// them, the label still reflects any answers kept from before.
		case REQUEST_CODE_BUG_DETAIL_SURVEY:
			if (data != null && data.getSerializableExtra("key_survey_result") != null) {
				mQa = (QuestionAnswer) data.getSerializableExtra("key_survey_result");
				mQa.setTaskId(SettingUtil.getSettingCurrentTaskId(mContext));
				tvTaskSurvey.setText(getString(R.string.bug_upload_survey_done));
			} else {
				if (mQa != null) {
					tvTaskSurvey.setText(getString(R.string.bug_upload_survey_done));
				} else {
					tvTaskSurvey.setText(getString(R.string.bug_upload_survey));
				}
			}
			break;
		// Tags: the chosen values are turned into a sorted key string using the task detail's map.
		// With no task detail or an empty choice, the keys and chips are cleared and both hint
		// labels shown again.
		case REQUEST_CODE_TAGS:
			if (data != null) {
				mTagsList = (ArrayList<String>) data.getSerializableExtra("key_tags_choosed");
				if (mTaskDetailInfo!=null && mTagsList != null && mTagsList.size() > 0) {
					tvBugTagsUnchoosed.setVisibility(View.GONE);
					tvBugTagsTip.setVisibility(View.GONE);
					bugTagsChoosedKeys = convertTagsValueToKeyStr(mTaskDetailInfo.getTagsMap(), mTagsList);
					tgBugTags.setTags(mTagsList);
					// Records that the tags changed, which getHadEdited then reports.
					setHadEdited();
				} else {
					bugTagsChoosedKeys = "";
					tgBugTags.setTags(new ArrayList<String>());
					tvBugTagsUnchoosed.setVisibility(View.VISIBLE);
					tvBugTagsTip.setVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs on every resume. A non-default task restores any draft task first, then reloads
	 * TaskInfo and TaskDetailInfo for the current task id.
	 */
	protected void loadAppInfo() {
		if (mIsTeslyTask) {
			taskName.setText("反馈企鹅众测");
			layBugTask.setClickable(false);
		} else {
			// Must run before the queries below so they use the draft's task id on the first load.
			updateDraft();
			layBugTask.setClickable(true);
			mTaskInfo = (TaskInfo) mTaskInfoDao.query(SettingUtil.getSettingCurrentTaskId(this)
					+ SettingUtil.getQqOpenID(this));
			mTaskDetailInfo = (TaskDetailInfo) mTaskDetailDao.query(SettingUtil.getSettingCurrentTaskId(this));
			// An invalid task clears the stored task name and id, so the label is set to the now
			// empty name.
			if (checkIsTaskVaild()) {
				taskName.setText(SettingUtil.getSettingCurrentTask(this));
			} else {
				SettingUtil.setSettingCurrentTask(this, "");
				SettingUtil.setSettingCurrentTaskId(this, "");
				taskName.setText(SettingUtil.getSettingCurrentTask(this));

			}
		}
		appImg.setImageDrawable(Utils.getCurrentProgram(this).getIcon());
		appName.setText(Utils.getCurrentProgram(this).getName());
		tapdName.setText(SettingUtil.getSettingCurrentTapdName(this));

		// The flag starts true and is set again when the task row is clicked, so the task's
		// template overwrites the detail box once for each task choice.
		if (isUpdateBugTemplate) {
			isUpdateBugTemplate = false;
			// 此处按照整个任务的模版为准
			if (mTaskInfo != null && !TextUtils.isEmpty(mTaskInfo.getBugTemplate()) && bugDetail != null) {
				bugDetail.setText(mTaskInfo.getBugTemplate());
			}
		}
		// 如果taskId发生变化 重置mQa
		if (mQa != null && !SettingUtil.getSettingCurrentTaskId(this).equals(mQa.getTaskId())) {
			mQa = null;
		}
	}

	/**
	 * Shows the survey row when the task has new_bug_template entries and the free-text box
	 * otherwise. The tags row appears only when tags are required (value 1) and a map exists, and
	 * saved keys are turned back into chips.
	 */
	protected void updateTagsUi() {
		// 任务问卷判断
		if (mTaskInfo != null) {
			if (mTaskInfo.getNew_bug_template() != null && mTaskInfo.getNew_bug_template().size() > 0) {
				showBugDetailSurvey();
			} else {
				showBugDetailText();
			}
		} else {
			showBugDetailText();
		}
		
		// 标签判断
		if (mTaskDetailInfo != null && mTaskDetailInfo.getIsNeedTags() == 1 && mTaskDetailInfo.getTagsMap() != null) {
			layBugTags.setVisibility(View.VISIBLE);
			
			if (bugTagsChoosedKeys != null && !"".equals(bugTagsChoosedKeys)) {
				mTagsList = convertTagsStrToList(mTaskDetailInfo.getTagsMap(), bugTagsChoosedKeys);
				if (mTagsList != null && mTagsList.size() > 0 && tgBugTags != null) {
					tgBugTags.setTags(mTagsList);
					if (tvBugTagsTip != null) {
						tvBugTagsTip.setVisibility(View.GONE);
					}
					if (tvBugTagsUnchoosed != null) {
						tvBugTagsUnchoosed.setVisibility(View.GONE);
					}
				}
			}
		} else {
			layBugTags.setVisibility(View.GONE);
		}
	
	}
	
	/**
	 * When set, the next loadAppInfo restores the task from the draft's bug.properties once and
	 * then clears this flag.
	 */
	protected boolean isDraftFirstUpdate = false;

	/**
	 * Writes the draft's task name and id into settings, so the queries in loadAppInfo that follow
	 * load that task.
	 */
	private void updateDraft() {
		if (isDraftFirstUpdate) {
			isDraftFirstUpdate = false;
			// The path string is built before the null check, but it is only used after bugPath is
			// confirmed non-null.
			String configFile = bugPath + File.separator + "bug.properties";
			if (bugPath != null && FileUtils.getInstance().exists(configFile)) {
				Properties props = FileUtils.getInstance().loadPropertiesFromFile(configFile);
				String appTaskName = props.getProperty("app_task_name");
				String appTaskId = props.getProperty("app_task_id");
				taskName.setText(appTaskName);
				SettingUtil.setSettingCurrentTask(mContext, appTaskName);
				SettingUtil.setSettingCurrentTaskId(mContext, appTaskId);
			}
		}
	}

	/**
	 * Restores a saved draft from bug.properties: task, description, survey JSON, tags, notifier
	 * and app. Nothing happens when bugPath is null or the file is absent.
	 */
	protected void loadInfoFromFileOnce() {

		String configFile = bugPath + File.separator + "bug.properties";
		if (bugPath != null && FileUtils.getInstance().exists(configFile)) {
			Properties props = FileUtils.getInstance().loadPropertiesFromFile(configFile);
			String app = props.getProperty("app_name");
			String appTaskName = props.getProperty("app_task_name");
			String appTaskId = props.getProperty("app_task_id");
			taskName.setText(appTaskName);
			SettingUtil.setSettingCurrentTask(mContext, appTaskName);
			SettingUtil.setSettingCurrentTaskId(mContext, appTaskId);

			String desc = props.getProperty("bug_desc");
			bugDesc.setText(desc);
			String detail = props.getProperty("bug_detail");

			String detailSurveyJson = props.getProperty("bug_detail_survey");
			if (!TextUtils.isEmpty(detailSurveyJson)) {
				try {
					// Unparsable survey JSON is logged and leaves mQa unchanged.
					mQa = new Gson().fromJson(detailSurveyJson, QuestionAnswer.class);
				} catch (Exception e) {
					LogU.e(LOG_TAG, Log.getStackTraceString(e));
				}
			}

			props.getProperty("bug_frequency");
			String pkg = props.getProperty("app_pkg");

			// The keys must be set before updateTagsUi, which reads them to rebuild the chips.
			bugTagsChoosedKeys = props.getProperty("tags_choosed");
			updateTagsUi();
			String notifier;
			// The notifier key depends on login type, matching the keys save writes.
			if (("qq").equals(SettingUtil.getLoginType(this))) {
				notifier = props.getProperty("bug_creator_qq", "");
			} else {
				notifier = props.getProperty("bug_notifier", "");
			}
			// The program found from the saved name and package becomes the current program, so a
			// later save records the same app.
			Program program = ProgramUtil.getProgramByName(this, app, pkg);
			Utils.setCurrentProgram(program);

			bugNotify.setText(notifier);
			// 详情为空时按照模版进行填充
			if (mTaskInfo != null && !TextUtils.isEmpty(mTaskInfo.getBugTemplate()) && TextUtils.isEmpty(detail)) {
				bugDetail.setText(mTaskInfo.getBugTemplate());
			} else {
				bugDetail.setText(detail);
			}

			appImg.setImageDrawable(program.getIcon());
			appName.setText(program.getName());
		}
	}
	protected RadioGroup radioGroupBugDetail;
	protected int mSelectCount = 0; // 用于多次选择图片后不形成覆盖
	protected boolean mIsImageProcessing = false; // 是否正在多图处理
	/**
	 * Upper bound on compression threads for a multi-image batch.
	 */
	static final int MAX_THREAD_NUM = 4;
	/**
	 * Intent extra key read by checkIsTeslyTask; only the value below marks the default task.
	 */
	public static final String TASK_TYPE_FLAG_KEY = "tesly_task_flag";
	public static final String TASK_TYPE_FLAG_VALUE_TESLY = "tesly_task";
	/**
	 * Tag picker request code, kept apart from the image and survey codes 0 to 3.
	 */
	public final int REQUEST_CODE_TAGS = 100;
	/**
	 * Currently chosen tag values; passed to the tag screen as the preselection and replaced by
	 * its result.
	 */
	protected ArrayList<String> mTagsList = new ArrayList<String>();

	/**
	 * Each case opens a sub-screen for one part of the report, usually passing bugPath as the
	 * "path" extra; rows with nothing to show give a toast instead.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layBugCapture:
			if (FileUtil.hasExtFiles(bugPath, ".jpg")) {
				// The image loader's disk cache is cleared before the capture screen opens.
				ImageLoader.getInstance().clearDiskCache(); // 从图片采集进入时，清除缓存
				Intent intentCapture = new Intent(this, BugPostCaptureActivity.class);

				// When the action bar title equals the bug_post string, the capture screen is
				// opened with editable set to false.
				if (actionBar.getTitle().equals(getString(R.string.bug_post))) {
					intentCapture.putExtra("editable", false);
				}
				intentCapture.putExtra("path", bugPath);
				startActivity(intentCapture);
			} else {
				ToastUtil.showShortToast(this, "没有任何屏幕截图");
			}
			break;

		case R.id.layBugAttachment:
			Intent intentAttachment = new Intent(this, BugPostAttachmentActivity.class);
			intentAttachment.putExtra("path", bugPath);
			startActivity(intentAttachment);
			break;

		case R.id.layBugTask:
			// Marks that the next loadAppInfo should copy the chosen task's template into the
			// detail box.
			isUpdateBugTemplate = true;
			startActivity(new Intent(this, BugPostTaskActivity.class));
			break;
		case R.id.layBugDetailSurvey:
			// The survey screen needs the task's template list and gets any earlier answers as the
			// starting state.
			if (mTaskInfo != null && mTaskInfo.getNew_bug_template() != null && mTaskInfo.getNew_bug_template().size() > 0) {
				startActivityForResult(SurveyActivity.createIntent(mContext, mTaskInfo.getNew_bug_template(),
						mQa == null ? null : mQa.getNew_bug_template_result()), REQUEST_CODE_BUG_DETAIL_SURVEY);
			} else {
				ToastUtil.showShortToast(mContext, "数据出错，请重启后再试");
			}
			break;
		case R.id.layBugTags:
			if (mTaskDetailInfo != null) {
				// Passes every tag value of the task, in map iteration order, together with the
				// current selection.
				ArrayList<String> tagsAll = convertTagsMapToList(mTaskDetailInfo.getTagsMap());
				Intent taskTagsIntent = TextTagsActivity.createIntent(this, tagsAll, mTagsList);
				startActivityForResult(taskTagsIntent, REQUEST_CODE_TAGS);
			} else {
				ToastUtil.showShortToast(this, "标签解析失败");
			}
			break;
		case R.id.layBugTapd:
			startActivity(new Intent(this, BugPostTapdActivity.class));
			break;
		case R.id.layBugDevice:
			Intent intentDevice = new Intent(this, BugPostDeviceActivity.class);
			intentDevice.putExtra("path", bugPath);
			startActivity(intentDevice);
			break;
		case R.id.layBugTcpdump:
			if (FileUtil.hasExtFiles(bugPath, ".pcap")) {
				Intent intentTcpdump = new Intent(this, BugPostFileListActivity.class);
				intentTcpdump.putExtra("title", getString(R.string.settings_tcpdump_home));
				intentTcpdump.putExtra("ext", ".pcap");
				intentTcpdump.putExtra("path", bugPath);
				startActivity(intentTcpdump);
			} else {
				ToastUtil.showShortToast(this, "没有任何抓包信息");
			}
			break;
		case R.id.layBugScreencast:
			// The extension list is semicolon-separated, so any of the four video types counts.
			if (FileUtil.hasExtFiles(bugPath, ".mp4;.3gp;.rmvb;.mkv")) {
				Intent intentScreencast = new Intent(this, BugPostScreencastActivity.class);
				intentScreencast.putExtra("path", bugPath);
				startActivity(intentScreencast);
			} else {
				ToastUtil.showShortToast(this, "没有任何屏幕录像");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows its own local progress card, which hideProgressToast does not touch, then does the
	 * work after a 1000 ms delay on the main thread.
	 */
	protected void save(final boolean isSubmit, final boolean isStart) {
		SuperCardToast progressToast = new SuperCardToast(this, SuperToast.Type.PROGRESS);
		progressToast.setText("正在保存...");
		progressToast.setIndeterminate(true);
		progressToast.show();

		Handler saveHandler = new Handler();
		saveHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				String desc = bugDesc.getText().toString();
				String detail = bugDetail.getText().toString();
				// The frequency value is fixed at "-1", and that is what save stores as
				// bug_frequency.
				String detailTypeTemp = "-1";

				String detaiType = detailTypeTemp;
				String notify = bugNotify.getText().toString();
				// getText().toString() does not return null, so the current notifier is always
				// stored.
				if (notify != null) {
					SettingUtil.setSettingCurrentNotify(BugViewBaseActivity.this, notify);
				}

				// On submit, coverage is generated first and the existing Upload row, if id is
				// set, is marked as processing.
				if (isSubmit) {
					// 当提交时，生成最终版的覆盖率
					generateAndUploadCoverage();
					if (id != null) {
						try {
							Upload upload = dbUtils.findById(Upload.class, id);
							upload.setProcessing(true);
							dbUtils.update(upload);
						} catch (DbException e) {
							LogUtils.e(Log.getStackTraceString(e));
						} catch (Exception e) {
							LogUtils.e(Log.getStackTraceString(e));
						}
					}
				}
				// Passes the folder's current file list; the long form of save checks the array
				// for null before moving files.
				save(getBaseContext(), new File(bugPath).listFiles(), bugPath, desc, notify, isSubmit, detail,
						detaiType, bugTagsChoosedKeys, mQa);
				
				// The screen closes after the save, and isStart also launches the plugin.
				finish(isStart);
			}
		}, 1000);
	}

	/**
	 * Finishes the activity, then starts the plugin manager when the flag is true.
	 */
	protected void finish(boolean value) {
		finish();
		if (value) {
			PluginManager.start(this);
		}
	}

	/**
	 * Writes a finished report. An existing bug.properties is reused unless the path ends with
	 * "bug"; otherwise device data is gathered, every file is moved into a new random folder and
	 * extra logs are added there. The app, text, tag and file-list fields are then always
	 * rewritten, the file stored, the Upload row for the folder created or updated, and an upload
	 * or save service started.
	 */
	public void save(Context context, File[] files, String bugPath, String desc, String notifier, boolean sendNow,
			String detail, String detailType, String bugTags, QuestionAnswer questionAnswer) {

		LogU.d(LOG_TAG, "step 0:" + TimeStampUtil.getFormatTimeStamp());
		// Reset before each save; addInstallFailApk sets it to 1 when it copies an APK, and it is
		// written as is_has_install_fail_file.
		isHasInstallFailApk = 0;
		long startTime = System.currentTimeMillis();
		String username = SettingUtil.getLoginUsername(this);
		Program program = Utils.getCurrentProgram(context);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String createTime = sdf.format(new Date());
		// desc must not be null; an empty description becomes the default title.
		if (desc.equals("")) {
			desc = BUG_DEFAULT_TITLE;
		}

		String project = SettingUtil.getSettingCurrentTapdId(context);

		String extraLogFilename = "";
		// 建立配置文件
		Properties props = new Properties();

		LogU.d(LOG_TAG, "step 1:" + TimeStampUtil.getFormatTimeStamp());
		String configFile = bugPath + File.separator + "bug.properties";

		// 如果该目录已建立配置文件，直接读取
		if (bugPath != null && FileUtils.getInstance().exists(configFile) && !bugPath.endsWith("bug")) {
			props = FileUtils.getInstance().loadPropertiesFromFile(configFile);
			LogU.d(LOG_TAG, "step 2:" + TimeStampUtil.getFormatTimeStamp());
		} else {
			// Device data is added in a fixed order; an exception part-way leaves the properties
			// holding only what was added before it.
			try {
				// 按照build,rom,telephony,wifi,hardware,rooted的顺序从上到下记录信息
				props.putAll(DeviceHelper.getBuildInfo());
				props.putAll(DeviceHelper.getRomInfo());
				props.putAll(DeviceHelper.getTelephonyInfo(context));
				props.putAll(DeviceHelper.getNetworkInfo(context));
				props.putAll(DeviceHelper.getHardwareInfo(context));
				props.setProperty("rom_rooted", String.valueOf(ShellUtil.isAppRooted(false)));
				props.setProperty("is_app_rooted", String.valueOf(ShellUtil.isAppRooted(true)));

			} catch (Exception e) {
				e.printStackTrace();
			}

			// 修正最终版的路径
			String newBugPath = FileUtil.getStorePath(context, FileUtil.getRandomPath());
			if (files != null) {
				// 将文件移动到新目录
				for (int i = 0; i < files.length; i++) {
					String filePath = files[i].toString();
					FileUtil.move(filePath, newBugPath);
				}
			}
			bugPath = newBugPath;
			configFile = bugPath + File.separator + "bug.properties";

			// 添加新的log
			if (mTaskDetailInfo != null) {
				extraLogFilename = AppLogUtil.addExtraLog(mTaskDetailInfo.getTargetApkName(), mTaskDetailInfo.getAppLogPath(), newBugPath, !mTaskDetailInfo.isControlExtraLogByTask());
				if(!mIsTeslyTask){
					TeslySdkPlugin.addTeslySdkLog(mTaskDetailInfo.getTargetApkName(), newBugPath,true);
				}
			}
			LogU.d(LOG_TAG, "step 2:" + TimeStampUtil.getFormatTimeStamp());
		}

		props.setProperty("app_name", program.getName());
		props.setProperty("app_task_name", SettingUtil.getSettingCurrentTask(context));
		props.setProperty("app_task_id", SettingUtil.getSettingCurrentTaskId(context));
		props.setProperty("app_name", program.getName());
		props.setProperty("app_pkg", program.getPackageName());
		// The info array is read by position as version name, version code and build time,
		// matching the property names.
		String[] info = PackageHelper.getPackageInfo(context, program.getPackageName());
		props.setProperty("app_version_name", info[0]);
		props.setProperty("app_version_code", info[1]);
		props.setProperty("app_build_time", info[2]);
		props.setProperty("bug_desc", desc);
		props.setProperty("bug_detail", detail);
		// 将问卷结果转为Json串
		if (questionAnswer != null) {
			props.setProperty("bug_detail_survey", new Gson().toJson(questionAnswer));
		}

		// tags_choosed is written only for a non-empty key string.
		if (bugTags != null && !("").equals(bugTags)) {
			props.setProperty("tags_choosed", bugTags);
		}

		props.setProperty("bug_frequency", detailType);
		props.setProperty("bug_create_time", createTime);
		props.setProperty("bug_creator", username);
		// The notifier goes under bug_creator_qq or bug_notifier depending on login type, the keys
		// loadInfoFromFileOnce reads.
		if (("qq").equals(SettingUtil.getLoginType(this))) {
			props.setProperty("bug_creator_qq", notifier);
		} else {
			props.setProperty("bug_notifier", notifier);
		}
		props.setProperty("bug_project", project);
		props.setProperty("bug_type", "android_app");
		props.setProperty("bug_location", SettingsUtils.getInstance().getLocationLocation(this));
		props.setProperty("bug_location_tencent", SettingsUtils.getInstance().getLocationLocationTencent(this));
		props.setProperty("bug_address", SettingsUtils.getInstance().getLocationAddress(this));
		props.setProperty("bug_speed", SettingsUtils.getInstance().getLocationSpeed(this));

		FileUtils fileUtils = FileUtils.getInstance();
		// File-name lists are built from bugPath, which in the fresh branch is the new folder, so
		// they name the moved files.
		props.setProperty("bug_file_image",
				fileUtils.getFileNameByExt(fileUtils.getFileNameByExt(bugPath, ".jpg", true)));
		props.setProperty("bug_file_log", fileUtils.getFileNameByExt(fileUtils.getFileNameByExt(bugPath, ".tesly.log")));
		if (Constant.IS_DEBUG_SERVER) {
			Log.d(LOG_TAG, "test logcat : " + fileUtils.getFileNameByExt(fileUtils.getFileNameByExt(bugPath, ".tesly.log")));
		}
		props.setProperty("bug_file_video",
				fileUtils.getFileNameByExt(fileUtils.getFileNameByExt(bugPath, ".mp4;.3gp;.rmvb;.mkv")));
		props.setProperty("bug_file_pcap", fileUtils.getFileNameByExt(fileUtils.getFileNameByExt(bugPath, ".pcap")));
		props.setProperty("bug_file_attachment",
				fileUtils.getFileNameByExt(fileUtils.getFileNameByExt(bugPath, ".txt"), 
						fileUtils.getFileNameByExt(bugPath, ".mp4;.3gp;.rmvb;.mkv"),
																		fileUtils.getFileNameBySubFolder(bugPath, "tesly_attachment_file")));
		if (Constant.IS_DEBUG_SERVER){
			Log.d(LOG_TAG, "attachment file is:" + fileUtils.getFileNameByExt(fileUtils.getFileNameByExt(bugPath, ".txt"), 
					fileUtils.getFileNameByExt(bugPath, ".mp4;.3gp;.rmvb;.mkv")));
			Log.d(LOG_TAG, "video file is:" + fileUtils.getFileNameByExt(fileUtils.getFileNameByExt(bugPath, ".mp4;.3gp;.rmvb;.mkv")));
		}
		
		props.setProperty("bug_file_extra_log", extraLogFilename);
		props.setProperty("bug_file_tesly_sdk", fileUtils.getFileNameByExt(fileUtils.getFileNameBySubFolder(bugPath, "tesly_sdk_files")));
		if (Constant.IS_DEBUG_SERVER) {Log.d(LOG_TAG, "test logcat_extra : "+extraLogFilename);}
		props.setProperty("is_wifi", String.valueOf(NetworkUtil.isWifiAvailable(this)));
		props.setProperty("bug_file_anr_trace", fileUtils.getFileNameByExt(fileUtils.getFileNameByExt(bugPath, ".anr.log")));
		props.setProperty("is_has_install_fail_file", "" + isHasInstallFailApk);
		
		LogU.d(LOG_TAG, "step 3:" + TimeStampUtil.getFormatTimeStamp());
		String romType = SettingUtil.getRomType(context);
		// The extra key-value pairs from TOSParser are merged only when the stored ROM type is
		// "tos"; they overwrite any existing key of the same name.
		if(romType != null && romType.equals("tos")) {
			// 设置参数
			Map<String, String> tosInfo = TOSParser.TOSParser();
			for (Map.Entry<String, String> entry : tosInfo.entrySet()) {
				props.setProperty(entry.getKey(), entry.getValue());
			}
		}

		// Writes the merged properties back to the config file in the final folder.
		FileUtils.getInstance().storePropertiesToFile(configFile, props);
		if (Constant.IS_DEBUG_SERVER) {
			LogUtils.e("config file update end:" + String.valueOf(System.currentTimeMillis() - startTime));
		}

		// 保存下来
		DbUtils dbUtils = DbUtils.create(context);
		Upload upload = null;
		try {
			List<Upload> uploads = dbUtils.findAll(Selector.from(Upload.class).where("filePath", "=", bugPath));
			if (uploads != null && uploads.size() > 0) {
				upload = uploads.get(0);
			} else {
				upload = new Upload();
			}
			upload.setUsername(username);
			upload.setTitle(desc);
			upload.setDesc(desc);
			upload.setNotify(notifier);
			upload.setTapdId(project);
			upload.setPkg(program.getPackageName());
			upload.setApp(program.getName());
			upload.setCreateDate(new Date());
			upload.setProcessing(false);
			upload.setFilePath(bugPath);
			// The result text marks the row as uploading or not yet uploaded, matching the sendNow
			// flag stored beside it.
			if (sendNow) {
				upload.setResult("正在上传");
			} else {
				upload.setResult("未上传");
			}
			upload.setSendNow(sendNow);
			dbUtils.saveOrUpdate(upload);
		} catch (DbException e) {
			LogUtils.e(Log.getStackTraceString(e));
		} catch (Exception e) {
			LogUtils.e(Log.getStackTraceString(e));
		}
		LogUtils.e("db update end:" + String.valueOf(System.currentTimeMillis() - startTime));

		LogU.d(LOG_TAG, "step 4:" + TimeStampUtil.getFormatTimeStamp());
		LogUtils.d("sendNow: " + String.valueOf(sendNow));
		// Submitting starts the upload service with the answers and the row. Saving a draft stops
		// any running SaveService and then starts it with this row's id.
		if (sendNow) {
			context.startService(UploadFeedbackService.createIntent(context, questionAnswer, upload));
		} else {
			if (Utils.isServiceRunning(context, SaveService.class)) {
				context.stopService(new Intent(context, SaveService.class));
			}
			Intent intent = new Intent(context, SaveService.class);
			intent.putExtra("bugid", String.valueOf(upload.getId()));
			context.startService(intent);
		}
		// The same toast appears for both submit and draft.
		ToastUtil.showShortToast(context, "反馈上传中，可在通知栏查看进度");
	}

	@Override
	public void onGetResult(VoiceRecognizerResult result) {
		if (result != null && result.words != null) {
			int wordSize = result.words.size();
			for (int i = 0; i < wordSize; i++) {
				VoiceRecognizerResult.Word word = result.words.get(i);
				if (word != null && word.text != null)
					bugDesc.setText(bugDesc.getText() + word.text.replace(" ", ""));

				bugDesc.setSelection(bugDesc.getText().length());
			}
		}
	}

	@Override
	public void onGetError(int errorCode) {
		LogUtils.d("errorCode: " + errorCode);
	}

	@Override
	public void onVolumeChanged(int i) {
		if (viewVoice != null) {
			viewVoice.setVolume(i);
		}
	}

	@Override
	public void onGetVoiceRecordState(VoiceRecordState state) {
		if (state == VoiceRecordState.Start) {
			LogUtils.d("语音已开启，请说话…");
		} else if (state == VoiceRecordState.Complete) {
			LogUtils.d("识别中...");
		} else if (state == VoiceRecordState.Canceling) {
			LogUtils.d("正在取消...");
		} else if (state == VoiceRecordState.Canceled) {
			LogUtils.d("已取消");
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// 按下语音录制按钮时
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Only the first press while nothing is recording starts the recognizer; a recognizer
			// exception shows a toast and leaves the overlay up until release.
			if (!voiceStarted) {
				voiceStarted = true;
				viewVoice = new VoiceView(this);
				viewVoice.show();
				try {
					VoiceRecognizer.shareInstance().start();
				} catch (Exception e) {
					ToastUtil.showShortToast(this, "语音识别SDK异常");
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Release clears the guard and tracks the voice-input event once the stop call
			// returns.
			voiceStarted = false;
			viewVoice.hide();
			viewVoice.destroy();
			try {
				VoiceRecognizer.shareInstance().stop();
				// 语音识别
				StatService.trackCustomEvent(this, "func_voice_input");
			} catch (Exception e) {
				ToastUtil.showShortToast(this, "语音识别SDK异常");
			}
		}

		return false;
	}

	ToolTipRelativeLayout toolTipRelativeLayout;
	ToolTipView addImgToolTip;

	/**
	 * 展示问题描述添加图片的tips，只展示一次
	 */
	protected void showToolTip() {
		if (!SettingUtil.getSettingAddImgGuide(getBaseContext()) && imageButton != null) {
			SettingUtil.setSettingAddImgGuide(getBaseContext(), true);
			addImgToolTip = toolTipRelativeLayout.showToolTipForView(
					new ToolTip()
							.withText(Html.fromHtml("<font color='#ffffff'><b>点击从相册添加图片</b></font>"))
							.withColor(getResources().getColor(R.color.btn_style_red_normal)).withShadow(true),
					imageButton);
			toolTipRelativeLayout.bringToFront();
			toolTipRelativeLayout.setVisibility(View.VISIBLE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					hideToolTip();
				}
			}, 3000);
		}
	}

	/**
	 * 消失问题描述添加图片的tips
	 */
	protected void hideToolTip() {
		// Safe to call repeatedly; the reference is cleared after the first removal.
		if (addImgToolTip != null) {
			addImgToolTip.remove();
			addImgToolTip = null;
		}
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideInputMethod() {
		// Hides the keyboard for the description box's window.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(bugDesc.getWindowToken(), 0);
	}

	/**
	 * 0 or 1; see save and addInstallFailApk.
	 */
	int isHasInstallFailApk;

	/**
	 * 显示“菊花”
	 * 
	 * 
	 */
	protected void showProgressToast(String msg) {
		if (infoToast != null && infoToast.isShowing()) {
			infoToast.dismissImmediately();
		}
		if (progressToast != null && progressToast.isShowing()) {
			progressToast.dismissImmediately();
			progressToast = null;
		}
		progressToast = new SuperCardToast(this, SuperToast.Type.PROGRESS);
		progressToast.setText(msg);
		progressToast.setIndeterminate(true);
		progressToast.show();
	}

	/**
	 * 取消“菊花”
	 * 
	 * 
	 */
	protected void hideProgressToast() {
		if (progressToast != null && progressToast.isShowing()) {
			progressToast.dismiss();
		}
	}

	/**
	 *
	 * @Description 显示toast提示
	 */
	protected void showInfoToast(String msg) {
		boolean delay = false;
		if (progressToast != null && progressToast.isShowing()) {
			progressToast.dismiss();
			delay = true;
		}
		if (infoToast != null && infoToast.isShowing()) {
			infoToast.dismissImmediately();
			infoToast = null;
		}
		infoToast = new SuperCardToast(this, SuperToast.Type.STANDARD);
		infoToast.setText(msg);
		infoToast.setIndeterminate(true);
		infoToast.setIcon(SuperToast.Icon.Dark.INFO, SuperToast.IconPosition.LEFT);
		if (delay) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (infoToast != null) {
						infoToast.show();
					}
				}
			}, 900);
		} else {
			infoToast.show();
		}
	}

	/**
	 * 取消toast
	 * 
	 * 
	 */
	protected void hideInfoToast() {
		if (infoToast != null && infoToast.isShowing()) {
			infoToast.dismiss();
		}
	}

	/**
	 * 生成最终版覆盖率
	 */
	private void generateAndUploadCoverage() {
		if (!mIsTeslyTask) {
			String taskId = SettingUtil.getSettingCurrentTaskId(this);
			if (mTaskDetailInfo != null && mTaskDetailInfo.getCoverage() != null
					&& mTaskDetailInfo.getCoverage().contains("1")) {
				CoverageAsyncTask coverageAsyncTask = new CoverageAsyncTask(this);
				CoverageInfo coverageInfo = new CoverageInfo();
				coverageInfo.setOpenid(SettingUtil.getQqOpenID(this));
				coverageInfo.setTaskid(taskId);
				coverageInfo.setPackageName(mTaskDetailInfo.getTargetApkName());
				coverageAsyncTask.execute(coverageInfo);
			}
		}
	}

	/**
	 * 清除日志以外的临时文件
	 */
	protected void clearTempFile() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(bugPath)) {
					File folder = new File(bugPath);
					File[] files = folder.listFiles();
					if (files == null) return;
					for (File file : files) {
						if (!file.getName().endsWith(".tesly.log")) {
							file.delete();
						}
					}
				}
			}

		}).start();
	}

	/**
	 *
	 * 增加日志
	 *
	 */
	private String addExtraLog(String bugPath, Context context) {
		StringBuilder sb = new StringBuilder();
		String extraLogPath = "";
		if ("com.tencent.mm".equals(mTaskDetailInfo.getTargetApkName())) {
			// 微信日志存放路径
			extraLogPath = FileUtil.getSDcardPath() + File.separator + "tencent/micromsg/xlog" + File.separator;
			// The ternary passes isDelete as the negation of isControlExtraLogByTask.
			sb.append(moveExtraFile(extraLogPath, bugPath, mTaskDetailInfo.isControlExtraLogByTask() ? false : true));
		} else {
			// 待测APK存放日志
			String targetPackageName = mTaskDetailInfo.getTargetApkName();

			// 日志存放路径
			extraLogPath = FileUtil.getSDcardPath() + File.separator + "tesly" + File.separator + targetPackageName
					+ File.separator;
			sb.append(moveExtraFile(extraLogPath, bugPath, mTaskDetailInfo.isControlExtraLogByTask() ? false : true));

			if ("com.tencent.mtt".equals(targetPackageName)) {
				extraLogPath = FileUtil.getSDcardPath() + "/Android/data/tesly/com.tencent.mtt/";
				sb.append(moveExtraFile(extraLogPath, bugPath, mTaskDetailInfo.isControlExtraLogByTask() ? false : true));
			}
			// 应用宝日志单独处理
			if (targetPackageName.equals("com.tencent.android.qqdownloader")
					|| targetPackageName.equals("com.tencent.qqdownloader")) {
				extraLogPath = "/sdcard/tencent/tassistant/log";
				File files = new File(extraLogPath);
				// A missing folder returns the names already collected.
				if (!files.exists() || !files.isDirectory()) {
					LogU.d(LOG_TAG, "extraLogPath not exist/ not directory, add extra log fail!");
					return sb.toString();
				}
				for (File file : files.listFiles()) {
					if (file != null && BlackListUtil.isFileValid(file.getAbsolutePath())) {
						// The install-fail detail file is also parsed so the APKs it lists are
						// copied into the report.
						if (file != null && file.getName().contains("install_fail_detail.txt")) {
							addInstallFailApk(file.getAbsolutePath(), bugPath);
						}

						boolean isSuccess = FileUtil.copy(file.getAbsolutePath(), bugPath + File.separator + file.getName());

						sb.append(file.getName());
						sb.append(";");
						// The source is deleted only after a successful copy, and then only when
						// the task does not control extra logs or the file is the install-fail
						// detail.
						if (isSuccess
								&& (!mTaskDetailInfo.isControlExtraLogByTask() || file.getName().contains(
										"install_fail_detail.txt"))) {
							file.delete();
						}
					}

				}

			}
		}

		return sb.toString();

	}

	/**
	 * Copies each entry that BlackListUtil accepts into bugPath and returns their names as "a;b;".
	 * A name is added even if its copy fails, and the source is deleted only when the copy
	 * succeeded and isDelete is true.
	 */
	private String moveExtraFile(String extraLogPath, String bugPath, boolean isDelete) {

		StringBuilder sb = new StringBuilder();
		// 有可能没有日志,则没有文件夹
		File files = new File(extraLogPath);
		if (!files.exists() || !files.isDirectory()) {
			LogU.d(LOG_TAG, "extraLogPath not exist/ not directory, add extra log fail!");
		} else {
			for (File file : files.listFiles()) {
				if (file != null && BlackListUtil.isFileValid(file.getAbsolutePath())) {

					boolean isSuccess = FileUtil.copy(file.getAbsolutePath(), bugPath + File.separator + file.getName());

					sb.append(file.getName());
					sb.append(";");
					if (isSuccess && isDelete) {
						file.delete();
					}
				}

			}
		}

		return sb.toString();
	}

	/**
	 * 如果更新安装包失败，请在bug包中按版本添加安装包
	 *
	 */
	public void addInstallFailApk(String filePath, String bugPath) {
		LogU.d(LOG_TAG, "enter addInstallFailApk");
		String APK_FILE_INTERVAL = "###";
		ArrayList<String> detailContentList = FileUtil.getFileLine(filePath);
		// 保存每个apk的信息
		ArrayList<String> detailPerApkList = new ArrayList<String>();

		if (detailContentList != null) {

			for (String line : detailContentList) {
				if (line != null && !line.contains(APK_FILE_INTERVAL)) {
					detailPerApkList.add(line);
				} else {
					String apk = "";
					if (detailPerApkList.size() > 2) {

						for (int i = 1; i < detailPerApkList.size(); i++) {
							apk = detailPerApkList.get(i);

							if (apk != null && !"".equals(apk) && !"0".equals(apk)) {
								File file = new File(apk);
								if (file.exists()) {

									boolean isSuccess = FileUtil.copy(apk, bugPath + File.separator + file.getName());
									if (isSuccess) {
										isHasInstallFailApk = 1;
										LogU.d(LOG_TAG, "add install fail apk:" + apk);
									}
								}

							}
						}
					}

					// The block is cleared after every separator, handled or not.
					detailPerApkList.clear();
				}

			}

		}

	}

	/**
	 * 判断是否是Tesly任务
	 * 
	 * 
	 * @param intent
	 */
	protected void checkIsTeslyTask(Intent intent) {
		if (intent != null) {
			String taskFlag = intent.getStringExtra(TASK_TYPE_FLAG_KEY);
			if (taskFlag != null && taskFlag.equals(TASK_TYPE_FLAG_VALUE_TESLY)) {
				SettingUtil.setIsTeslyTask(this, true);
				mIsTeslyTask = true;
			} else {
				SettingUtil.setIsTeslyTask(this, false);
				mIsTeslyTask = false;
			}
		} else {
			SettingUtil.setIsTeslyTask(this, false);
			mIsTeslyTask = false;
		}
	}

	/**
	 * 判断任务是否生效
	 *
	 * mIsTeslyTask == true 时始终有效；任务状态为new或died时无效
	 *
	 * @return
	 */
	protected boolean checkIsTaskVaild() {
		boolean result = true;
		if (mIsTeslyTask) {
			result = true;
		} else {
			if (mTaskInfo != null
					&& ("new".equals(mTaskInfo.getState()) || "died".equals(mTaskInfo.getState()))) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 标签前提：
	 *
	 * 需要标签&&有标签选项&&标签Ui已经初始化&&平台标签显示 tags list选择 返回false 不允许提交
	 * 
	 * 
	 * @return
	 */
	protected boolean checkTagsBeforeSubmit() {
		return mTaskDetailInfo == null
				|| mTaskDetailInfo.getIsNeedTags() == 0 // 是否需要标签
				|| mTaskDetailInfo.getTagsMap() == null || mTaskDetailInfo.getTagsMap().size() <= 0 // 是否有可选标签
				|| !(tgBugTags != null && layBugTags != null && layBugTags.getVisibility() == View.VISIBLE) // 标签未初始化或未显示
				|| !(tgBugTags.getTags() == null || tgBugTags.getTags().length == 0); // 已选择标签
	}

	/**
	 * 将标签的value组合成String
	 */

	protected String convertTagsValueToKeyStr(HashMap<Integer, String> map, ArrayList<String> tagList) {
		String result = "";
		if (map != null && tagList != null) {
			StringBuilder sb = new StringBuilder();
			for (String value : tagList) {
				if (value != null && !"".equals(value)) {
					if (map.containsValue(value)) {
						Set<Map.Entry<Integer, String>> entrySet = map.entrySet();
						for (Map.Entry<Integer, String> entry : entrySet) {
							if (value.equals(entry.getValue())) {
								sb.append(entry.getKey());
								sb.append(";");
							}
						}
					}
				}
			}
			// 返回排序后的key串
			result = sortTags(sb.toString());
		}
		return result;
	}

	/**
	 * 将标签进行排序
	 */
	private String sortTags(String tagStr) {
		String[] strs = tagStr.toString().split(";");
		int[] tags = new int[strs.length];
		String result = "";

		for (int i = 0; i < strs.length; i++) {
			try {
				tags[i] = Integer.parseInt(strs[i]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Sort.quickSort(tags, 0, tags.length - 1);
		for (int i : tags) {
			result += i + ";";
		}
		return result;
	}

	/**
	 * 将标签String转化为list
	 * 
	 * @param tagsStr
	 * @return
	 */

	protected ArrayList convertTagsStrToList(HashMap<Integer, String> map, String tagsStr) {
		ArrayList tagList = null;
		if (tagsStr != null && !"".equals(tagsStr) && map != null) {
			String[] tags = tagsStr.split(";");
			tagList = new ArrayList<String>();
			for (String tag : tags) {
				Set<Map.Entry<Integer, String>> entrySet = map.entrySet();
				for (Map.Entry entry : entrySet) {
					// 此处map的key是int类型
					if (tag.equals(entry.getKey() + "")) {
						tagList.add((String) entry.getValue());
					}
				}
			}
		}
		return tagList;
	}

	/**
	 * 将HashMap转化为list类型
	 * 
	 * @param map
	 * @return
	 */

	protected ArrayList convertTagsMapToList(HashMap<Integer, String> map) {
		ArrayList tagList = null;
		if (map != null && map.size() != 0) {
			tagList = new ArrayList<String>();
			Set<Map.Entry<Integer, String>> entrySet = map.entrySet();
			for (Map.Entry<Integer, String> entry : entrySet) {
				tagList.add(entry.getValue());
			}
		}
		return tagList;
	}

	/**
	 * 检查是否存在图片或视频
	 * 
	 * @param path
	 * @return
	 */

	protected boolean checkIsPicOrVideoExist(String path) {
		File file = new File(path);
		if (file.exists() && file.isDirectory()) {
			// 此处使用遍历的方式获得目录下图片文件
			File[] fileList = file.listFiles();
			for (File temp : fileList) {
				String tempName = temp.getName();
				if (tempName.endsWith(".jpg") || tempName.endsWith(".png")) {
					return true;
				}
			}
			return FileUtil.hasExtFiles(path, ".mp4;.3gp;.rmvb;.mkv");
		} else {
			ToastUtil.showDebugToast(this, "bugPath不存在");
			return false;
		}
	}

	/**
	 * 是否需要图片或视频
	 */

	protected boolean checkPicOrVideoBeforeSubmit(String path) {
		return (mTaskDetailInfo != null && !mTaskDetailInfo.isNeedPicOrVideo()) ? true : checkIsPicOrVideoExist(path);
	}

	/**
	 * 详细信息是否改变，判断标准：与任务的bug模版是否不同
	 * 
	 * @param detail
	 * @return
	 */

	protected boolean checkBugDetailEdited(String detail) {
		boolean isBugTemplate = true;
		if (TextUtils.isEmpty(detail)) {
			isBugTemplate = false;
		} else {
			if (mTaskInfo == null && !mIsTeslyTask && mTaskInfoDao != null) {
				mTaskInfo = (TaskInfo) mTaskInfoDao.query(SettingUtil.getSettingCurrentTaskId(this)
						+ SettingUtil.getQqOpenID(this));
			}
			if (mTaskInfo == null || TextUtils.isEmpty(mTaskInfo.getBugTemplate())) {
				isBugTemplate = true; // 没有bug模版
			} else if (!mTaskInfo.getBugTemplate().equals(detail)) {
				isBugTemplate = true; // 与bug模版不同
			} else {
				isBugTemplate = false;// 与bug模版相同
			}
		}

		return isBugTemplate;
	}

	/**
	 * Sticky: once set true by setHadEdited or getHadEdited, nothing in this class sets it back to
	 * false.
	 */
	protected boolean mCheckIsEdited = false;
	/**
	 * Starts true, so the first loadAppInfo applies the task template.
	 */
	protected boolean isUpdateBugTemplate = true;

	/**
	 * @method 标记标签或者bug内容已改变
	 */

	protected void setHadEdited() {
		mCheckIsEdited = true;
	}

	/**
	 * @method 标签或者bug内容是否改变，如果改变，返回true
	 * 
	 * @return
	 */

	protected boolean getHadEdited() {
		if (!TextUtils.isEmpty(bugDesc.getText())) {
			mCheckIsEdited = true;
		} else if (bugDetail.getText() != null && checkBugDetailEdited(bugDetail.getText().toString())) {// 详细信息改变
			mCheckIsEdited = true;
		}
		return mCheckIsEdited;
	}

	/**
	 * Left empty; cropped images are not used here.
	 */
	@Override
	public void onImageCropComplete(Bitmap bmp, float ratio) {

	}

	/**
	 * Left empty; the picked list is read from the picker singleton in onActivityResult.
	 */
	@Override
	public void onImagePickComplete(List<ImageItem> items) {

	}

	/**
	 * Left empty; the camera entry is switched off when the picker opens.
	 */
	@Override
	public void onPictureTakeComplete(String picturePath) {

	}

	/**
	 * 初始化handler
	 */
	protected void initHandler() {
		mBugViewHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Reloads thumbnails after a compression batch and hides the progress card shown
				// when the batch started.
				case HANDLER_RELOAD_SCREENSHOTS:
					LogU.e(LOG_TAG, "loadScreenShots");
					loadScreenShots();
					hideProgressToast();
					break;

				default:
					break;
				}

				super.handleMessage(msg);
			}

		};
	}

	/*
	 * 底部两个按钮
	 */
	protected Button mBtnLeft;
	protected Button mBtnRight;

	/**
	 * Runs before instanceUi in onCreate, so initButton sees only the two bottom buttons bound.
	 */
	protected void initView() {
		mBtnLeft = (Button) findViewById(R.id.btn_feedback_left);
		mBtnRight = (Button) findViewById(R.id.btn_feedback_right);
		initButton();
	}

	/**
	 * Makes the button both clickable and enabled; null is ignored.
	 */
	protected void enableButton(Button btn) {
		enableButton(btn, true);
	}

	protected void disableButton(Button btn) {
		enableButton(btn, false);
	}

	/**
	 * Sets clickable and enabled together so the two states never differ; a null button is
	 * skipped.
	 */
	private void enableButton(Button btn, boolean enable) {
		if (btn != null) {
			btn.setClickable(enable);
			btn.setEnabled(enable);
		}
	}

	/**
	 * Subclasses configure the two bottom buttons here; it is called from initView during
	 * onCreate.
	 */
	protected abstract void initButton();

	/**
	 * Hides the survey row and shows the free-text detail box.
	 */
	protected void showBugDetailText() {
		layBugDetailSurvey.setVisibility(View.GONE);
		layBugDetail.setVisibility(View.VISIBLE);
	}

	/**
	 * The label shows the done text when answers exist; the survey row replaces the free-text box.
	 */
	protected void showBugDetailSurvey() {

		if (mQa != null) {
			tvTaskSurvey.setText(getString(R.string.bug_upload_survey_done));
		} else {
			tvTaskSurvey.setText(getString(R.string.bug_upload_survey));
		}
		layBugDetailSurvey.setVisibility(View.VISIBLE);
		layBugDetail.setVisibility(View.GONE);
	}

}
