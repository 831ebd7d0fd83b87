/*
 * Shows the points mall: a pull-to-refresh list of gifts that the user can exchange for points.
 * Gift rows are cached in a local table through mGiftBaseInfoDao. GetDataTask fetches newer or
 * older pages from the server on a background thread, dealWithResponse writes them to the table,
 * and showAllData rebuilds the list from the table through updateListView. Pressing a row's
 * exchange button checks the stored user data, asks for confirmation, then sends the exchange
 * request on a plain thread whose result reaches giftChangeHandler as a message. mPendingPosition
 * and mBtnClick are shared between the row click code and that handler to keep the button disabled
 * while a request is in flight.
 */
package com.tencent.tesly.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.github.johnpersano.supertoasts.SuperCardToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tesly.Constant;
import com.tencent.tesly.R;
import com.tencent.tesly.api.IIncrementalPull;
import com.tencent.tesly.api.PullConstant;
import com.tencent.tesly.api.response.GiftBaseInfoResponse;
import com.tencent.tesly.api.response.GiftResponse;
import com.tencent.tesly.database.dao.BaseDaoObject;
import com.tencent.tesly.database.table.GiftBaseInfo;
import com.tencent.tesly.database.table.UserData;
import com.tencent.tesly.manager.HttpManager;
import com.tencent.tesly.ui.component.DialogToast;
import com.tencent.tesly.util.ComparatorObject;
import com.tencent.tesly.util.DescConverter;
import com.tencent.tesly.util.DisplayImageUtil;
import com.tencent.tesly.util.LogU;
import com.tencent.tesly.util.SettingUtil;
import com.tencent.tesly.util.StringUtil;
import com.tencent.tesly.util.ToastUtil;
import com.tencent.tesly.util.UserGuideUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.task_listview_pull)
public class PointsMallActivity extends BaseActivity implements IIncrementalPull{
	private static final String LOG_TAG = PointsMallActivity.class.getName();

    /**
     * Message code the exchange thread sends when the request returned null; the handler answers
     * it with a network failure toast, while message code 1 carries a response.
     */
    private static final int GiftExchangeTypeSuccess = 0;

    /**
     * Map keys for each row, in the same order as the view ids given to the adapter, so key N
     * fills view N; updateListView fills them by index.
     */
    private static final String[] POINTMALL_KEYS = { "id", "icon", "name",
			"score", "change", "state" };

    
    @ViewById
    PullToRefreshListView listView;
	@ViewById(R.id.iv_empty_activity_points_mall)
	ImageView mIvEmpty;

	SimpleAdapter mAdapter = null;
	/**
	 * Backing list of the adapter; updateListView clears and refills it in place, so the adapter
	 * keeps pointing at the same object.
	 */
	LinkedList<HashMap<String, Object>> contents = null;
	private BaseDaoObject mGiftBaseInfoDao = null;
	private Context mContext;
	private String mUserId;

	List<String> DealApproachList = null;
    private BaseDaoObject mUserDataDao = null;
    private Button mBtnClick = null;
    /**
     * Row whose exchange request is in flight, or -1 when none; getView disables the button of
     * this row, so a recycled view shows the right state after scrolling.
     */
    private int mPendingPosition = -1;
    /**
     * Deal id from the last successful exchange, used to build the share link.
     */
    private String mPointDealId = null;
    private String DealApproachListStr = null;
    private String dealApproach = null;

    private GiftResponse giftResponse = null;
    private Handler giftChangeHandler;

	private SuperCardToast progressToast = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.shop);
	}

	/**
	 * Order matters: mUserId and the DAOs must exist before showAllData and pullUp use them, and
	 * initView must create mAdapter and contents before showAllData fills them. Cached rows appear
	 * first, then pullUp fetches newer gifts while a progress toast stays up until GetDataTask
	 * finishes.
	 */
	@AfterViews
	public void initPullRefresh() {
		initData();
		mGiftBaseInfoDao = new BaseDaoObject(this, GiftBaseInfo.class);
        mUserDataDao = new BaseDaoObject(this,UserData.class);
        initHandler();
		initView();

		showAllData();
		showProgressToast(this, "玩命加载中...");

		pullUp();
	}

	protected void initData() {
		mContext = this;
		mUserId = SettingUtil.getQqOpenID(mContext);
	}
	
	/**
	 * Rebuilds the list from every cached row; with no rows it shows the empty image instead of
	 * the list. The count stored in settings is the cached row count, delisted rows included.
	 */
	private void showAllData() {
		if (mGiftBaseInfoDao != null) {
			List<GiftBaseInfo> contentList = mGiftBaseInfoDao.queryForAll();
			if (contentList != null && contentList.size() > 0) {
				try {
					SettingUtil.setCurrentGiftNum(this, contentList.size());
				} catch (Exception e) {
					e.printStackTrace();
				}

				hideEmptyImage();
				updateListView(contentList);
			} else {
				showEmptyImage();
			}
		}
	}

    private void initHandler(){
        // Created during setup on the UI thread, so handleMessage runs there and may touch views
        // even though the exchange thread sends the messages. Each message first re-enables the
        // clicked button and clears mPendingPosition, then notifyDataSetChanged lets getView
        // enable that row again.
        giftChangeHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(mBtnClick != null){
                    mBtnClick.setEnabled(true);
                }
                mPendingPosition = -1;
                mAdapter.notifyDataSetChanged();
                GiftResponse giftResponse = (GiftResponse) msg.obj;
                switch (msg.what) {
                    case GiftExchangeTypeSuccess:
                        Toast.makeText(PointsMallActivity.this,"积分兑换失败，请检查网络链接！",Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        // The do-while(false) lets each outcome break out early, so at most one
                        // toast or dialog appears: null response, result 0 (success), or any other
                        // result, which shows the server's error type.
                        do{
                            if (giftResponse == null) {
                                Toast.makeText(PointsMallActivity.this,"积分兑换失败，未知错误",Toast.LENGTH_SHORT).show();
                                break;
                            }
                            if (giftResponse.getResult() == 0) {
                                mPointDealId=giftResponse.getPointDealId();
                                // The share dialog is offered only when the server returned a deal
                                // id and a share flag of "1"; otherwise a plain success toast is
                                // shown.
                                if(mPointDealId != null  && giftResponse.getShare() != null && giftResponse.getShare().equals("1") ){
                                    showShareDialog("兑换成功！","工作人员会尽快与你联系，赶紧将这个消息分享给小伙伴吧！");
                                }else{
                                    ToastUtil.showLongToast(PointsMallActivity.this,"恭喜兑换成功！工作人员会尽快与你联系！");
                                }
                                break;
                            }
                            Toast.makeText(PointsMallActivity.this,"积分兑换失败，" + giftResponse.getErrorType(),Toast.LENGTH_SHORT).show();
                        }while (false);

                        break;
                    default:
                        break;
                }
            }
        };
    }
    /**
     * Two-button dialog; the positive button opens ShareActivity_ with the gift share type and a
     * URL made of Constant.SHARE_URL_GIFT_ROOT followed by mPointDealId.
     */
    private void showShareDialog(String title, String msg){
        new AlertDialog.Builder(this).setTitle(title)
                .setMessage(msg)
                .setPositiveButton("分享给好友", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        Intent it = new Intent(getBaseContext(),
                                ShareActivity_.class);
                        it.putExtra("activity_share_type_key", ShareActivity.SHARE_TYPE_GIFT);
                        if(mPointDealId == null){
                            mPointDealId = "22";
                        }
                        it.putExtra("activity_share_url_key", Constant.SHARE_URL_GIFT_ROOT+mPointDealId);
                        LogU.d(LOG_TAG,"分享的URL为："+Constant.SHARE_URL_GIFT_ROOT+mPointDealId);
                        startActivity(it);
                    }
                })
                .setNegativeButton("暂时不分享", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }

	@SuppressWarnings("deprecation")
	private void initView(){
		contents = new LinkedList<HashMap<String, Object>>();

		// Rows come from contents through POINTMALL_KEYS; getView is overridden to attach the
		// exchange logic to each row's button before the default binding runs.
		mAdapter = new SimpleAdapter(getApplicationContext(), contents,
                R.layout.score_listview_item, POINTMALL_KEYS, new int[] { R.id.id,
                R.id.icon, R.id.name, R.id.tv_student_num, R.id.exchange, R.id.giftState }) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(getApplicationContext(),R.layout.score_listview_item, null);
                }
                // Each row's own button; the click listener records the clicked one in mBtnClick.
                final Button btn =(Button)convertView.findViewById(R.id.exchange);
                // Only the row at mPendingPosition is disabled. For example, with mPendingPosition
                // 3 only row 3 is disabled, and any other row, including a recycled view reused
                // for another position, is enabled.
                btn.setEnabled(position != mPendingPosition);
                final int pos = position;

                // These views of the same row are captured so the click listener reads the gift id
                // and score from the row's views at click time.
                final TextView textId = (TextView) convertView.findViewById(R.id.id);
                final TextView textView = (TextView) convertView.findViewById(R.id.tv_student_num);
                TextView textView1 = (TextView) convertView.findViewById(R.id.name);

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // track the button of the clicked row, not the last bound one
                        mBtnClick = (Button) v;
                        mBtnClick.setEnabled(false);
                        // Looks up the stored user record by QQ open id. No record shows an
                        // identity error, and a record without a contact QQ sends the user to
                        // UserInfoUploadActivity_ first; in both cases the button is enabled
                        // again.
                        UserData userData = (UserData) mUserDataDao.query(SettingUtil.getQqOpenID(PointsMallActivity.this));

                        if(userData != null){
                            if(userData.getContactQQ()!=null && !"".equals(userData.getContactQQ())){
                                DealApproachList = new ArrayList<String>();
                                DealApproachList.add("gift");
                                DealApproachList.add(textId.getText().toString());
                                DealApproachList.add("1");
                                // Builds the deal approach from "gift", the gift id and "1". With
                                // gift id 42, List.toString gives "[gift, 42, 1]" and removing
                                // spaces gives "[gift,42,1]", the form sent with the request.
                                DealApproachListStr = "[" + listToString(DealApproachList) + "]";
                                dealApproach = DealApproachList.toString();
                                dealApproach = dealApproach.replaceAll(" ", "");

                                //确认兑换
                                new AlertDialog.Builder(PointsMallActivity.this).setTitle("提示").setMessage("确定兑换礼品？").setNegativeButton("否", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        mBtnClick.setEnabled(true);
                                    }
                                }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        // The pending row is recorded before the thread starts, so
                                        // a rebind during the request keeps its button disabled.
                                        mPendingPosition = pos;
                                        new Thread(){
                                            @Override
                                            public void run() {
                                                // Runs off the UI thread; giftResponse is local
                                                // here and passed to the handler in the message.
                                                GiftResponse giftResponse = HttpManager.getInstance().getHttpHelper().giftExchangeGet(SettingUtil.getQqOpenID(getApplicationContext()),
                                                        Integer.parseInt(StringUtil.strGetInt(textView.getText().toString())),dealApproach);
                                                // A null response becomes message 0 with no payload;
                                                // any other response becomes message 1 carrying it
                                                // in msg.obj. The score passed to the request comes
                                                // from the row's text through StringUtil.strGetInt
                                                // and Integer.parseInt, which throws on this thread
                                                // if that text is not a whole number.
                                                if(giftResponse == null){
                                                    giftChangeHandler.sendEmptyMessage(0);
                                                }else{
                                                    giftChangeHandler.obtainMessage(1, giftResponse).sendToTarget();
                                                }
                                            }
                                        }.start();
                                    }
                                }).show();
                            }else {
                                ToastUtil.showShortToast(PointsMallActivity.this,"请先确认个人信息！");
                                mBtnClick.setEnabled(true);
                                startActivity(new Intent(getApplicationContext(), UserInfoUploadActivity_.class));
                            }
                        }else {
                            mBtnClick.setEnabled(true);
                            ToastUtil.showLongToast(PointsMallActivity.this, "发现用户身份错误，请退出后重新登录");
                        }
                    }
                });
                return super.getView(position, convertView, parent);
            }
        };
        
        // Image views get the URL string loaded by ImageLoader after DisplayImageUtil.init. For
        // buttons, returning true tells SimpleAdapter the view is handled, so the "change" text is
        // not written over it. Every other view falls back to the default text binding.
        mAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				boolean ret = false;
                if (view instanceof ImageView) {
                    DisplayImageUtil.init(PointsMallActivity.this);
                    ImageLoader.getInstance().displayImage(
                            String.valueOf(data), (ImageView) view);
                    ret = true;
                }else if (view instanceof Button) {
                    ret = true;
                }
                return ret;
			}
		});
        
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {

            }
        });

        // Both ends can be pulled: the header refresh fetches gifts newer than the cache, and the
        // footer refresh fetches older ones.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                getString(R.string.loading));

        // Set a listener to be invoked when the list should be refreshed.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // isHeaderShown tells a pull from the top (pullUp, newer data) from a pull at the
                // bottom (pullDown, older data).
                if (refreshView.isHeaderShown()) {
                    // Do work to refresh the list here.
                    pullUp();

                } else {
                    // Do work to refresh the list here.
                    pullDown();
                }
            }
        });
		
	}

    /**
     * Joins the strings with commas and no spaces; for example, ["gift","42","1"] gives
     * "gift,42,1". An empty list gives an empty string and null gives null.
     */
    public static String listToString(List<String> stringList){
        if (stringList==null) {
            return null;
        }
        StringBuilder result=new StringBuilder();
        boolean flag=false;
        for (String string : stringList) {
            if (flag) {
                result.append(",");
            }else {
                flag=true;
            }
            result.append(string);
        }
        result.toString();
        return result.toString();
    }


	/**
	 * Rows with state "delisted" are dropped, and a gift with amount 0 or less shows the
	 * out-of-stock text instead of its converted state. Sorting happens in place on the passed
	 * list before rows are built, so list order follows ComparatorObject.
	 */
	private void updateListView(List<GiftBaseInfo> contentList) {
		if (contentList != null) {
			if (contents == null) {
				contents = new LinkedList<HashMap<String, Object>>();
			} else {
				contents.clear();
			}

			sortListview(contentList);
            for(int i = 0; i < contentList.size(); i++){
                LogU.d(LOG_TAG, "state is:" + contentList.get(i).getGiftstate() + ", amount is:" + contentList.get(i).getGiftamount());
                if(contentList.get(i).getGiftstate() != null && "delisted".equals(contentList.get(i).getGiftstate())){
                    continue;
                }
                String news = DescConverter.convertGiftState(contentList.get(i).getGiftstate());
                if(contentList.get(i).getGiftamount() <= 0) {
                    news = "暂时缺货";
                }
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put(POINTMALL_KEYS[0], contentList.get(i).getGiftid());
                // The icon value is the full image URL, file server root plus the stored path,
                // which the view binder hands to ImageLoader.
                item.put(POINTMALL_KEYS[1], Constant.FILE_SERVER_ROOT + contentList.get(i).getGiftimg());
                item.put(POINTMALL_KEYS[2], contentList.get(i).getGiftname());
                item.put(POINTMALL_KEYS[3], "积分: " + contentList.get(i).getGiftpoint());
                item.put(POINTMALL_KEYS[4], "兑换");
                item.put(POINTMALL_KEYS[5], news);
                contents.add(item);
            }
			mAdapter.notifyDataSetChanged();
		}
	}

	private void sortListview(List<GiftBaseInfo> contentList) {
		ComparatorObject comparator = new ComparatorObject();
		Collections.sort(contentList, comparator);
	}

	/**
	 * Returns the earliest giftupdatedate in the cache (queryMin), which pullDown uses as the
	 * upper bound for older gifts; returns "0" when the table is empty or the query fails.
	 */
	@Override
	public String getMax() {
		try {
			GiftBaseInfo mb = (GiftBaseInfo) mGiftBaseInfoDao
					.queryMin("giftupdatedate");
			if (mb != null && mb.getGiftupdatedate() != null) {
				return mb.getGiftupdatedate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "0";
	}

	/**
	 * Returns the latest giftupdatedate in the cache (queryMax), which pullUp uses as the lower
	 * bound for newer gifts; returns "0" when nothing is cached or the query fails.
	 */
	@Override
	public String getSince() {
		try {
			GiftBaseInfo mb = (GiftBaseInfo) mGiftBaseInfoDao
					.queryMax("giftupdatedate");
			if (mb != null && mb.getGiftupdatedate() != null) {
				return mb.getGiftupdatedate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "0";
	}

	@Override
	public String pullUp() {
		// Returns null at once; the fetch runs in GetDataTask and its result arrives in
		// onPostExecute.
		new GetDataTask().execute(new String[] { PullConstant.OPERATION_UP });
		return null;
	}

	@Override
	public String pullDown() {
		new GetDataTask().execute(new String[] { PullConstant.OPERATION_DOWN });
		return null;
	}

	/**
	 * Returns null when there is no response (treated as a network error), "0" when the server
	 * reports no gifts or an empty list, and otherwise the count of gifts added, as text. On a
	 * pull-up whose total exceeds PullConstant.POINT_MALL_COUNT, the whole cache is deleted first,
	 * so the table then holds only this page.
	 */
	private String dealWithResponse(GiftBaseInfoResponse myDeal, boolean isUp) {
		String result = null;
		if (myDeal != null) {
			if (myDeal.getSize() <= 0) {
				result = "0";
			} else {
				if (isUp && myDeal.getTotal() > PullConstant.POINT_MALL_COUNT) {
					mGiftBaseInfoDao.deleteAll();
				}

				if (myDeal.getGiftBaseInfo() != null) {
					GiftBaseInfo mb;
					for (Iterator<GiftBaseInfo> it = myDeal.getGiftBaseInfo()
							.iterator(); it.hasNext();) {
						mb = it.next();
						mGiftBaseInfoDao.add(mb);
					}
					result = "" + myDeal.getGiftBaseInfo().size();
				} else {
					result = "0";
				}
			}
		}

		return result;
	}


	private class GetDataTask extends AsyncTask<String, Integer, String> {

		/**
		 * Runs off the UI thread and calls getSince or getMax, which query the local table; the
		 * bound that is not used is PullConstant.INVALID_VALUE. An empty parameter array returns
		 * null, which onPostExecute reports as a network error.
		 */
		@Override
		protected String doInBackground(String... params) {
			if (params.length < 1) {
				return null;
			}

			String response = null;
			if (params[0].equals(PullConstant.OPERATION_UP)) {
				GiftBaseInfoResponse myDeal = HttpManager.getInstance()
						.getHttpHelper()
						.giftBaseInfoResponseGet(mContext, PullConstant.POINT_MALL_COUNT, PullConstant.PAGE, getSince(), PullConstant.INVALID_VALUE,
								mUserId);
				response = dealWithResponse(myDeal, true);
			} else {
				GiftBaseInfoResponse myDeal = HttpManager.getInstance()
						.getHttpHelper()
						.giftBaseInfoResponseGet(mContext, PullConstant.POINT_MALL_COUNT, PullConstant.PAGE, PullConstant.INVALID_VALUE, getMax(),
								mUserId);
				response = dealWithResponse(myDeal, false);
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			// Back on the UI thread, null means the request failed and "0" means nothing new, so
			// the list is reloaded from the table only when rows were added. The refresh indicator
			// is stopped one second later through a new Handler.
			hideProgressToast();

			if (result == null) {
				ToastUtil.showShortToast(PointsMallActivity.this, 
						getResources().getString(R.string.network_error_tip));
			} else {
				if (!result.equals("0")) {
					showAllData();
				}

				UserGuideUtil.showGuideGift(PointsMallActivity.this);
			}

			// Call onRefreshComplete when the list has been refreshed.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					listView.onRefreshComplete();
				}
			}, 1000);

			super.onPostExecute(result);

		}
	}

	private void showShareAlert(final String bugId) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				final DialogToast.Builder builder = new DialogToast.Builder(
						getBaseContext());

				builder.setMessage("奖品兑换成功");
				builder.setButton("分享", R.drawable.icon_dark_share,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});

				final Dialog dialog = builder.create();
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						dialog.dismiss();
					}
				}, 5000);
			}
		}, 1000);
	}

	/**
	 * Only one progress toast is kept: a showing one is dismissed before the new one is created.
	 * With a null activity nothing new is shown, and the current field value is returned.
	 */
	public SuperCardToast showProgressToast(Activity activity, String text) {
		if (progressToast != null && progressToast.isShowing()) {
			progressToast.dismissImmediately();
			progressToast = null;
		}

		if (activity != null) {
			progressToast = new SuperCardToast(activity, SuperToast.Type.PROGRESS);
			progressToast.setText(text);
			progressToast.setIndeterminate(true);
			progressToast.show();
		}

		return progressToast;
	}

	public void hideProgressToast() {
		if (progressToast != null && progressToast.isShowing()) {
			progressToast.dismiss();
		}
	}

	/**
	 * The empty image and the list are mutually exclusive; showAllData picks one of these two
	 * methods.
	 */
	private void showEmptyImage() {
		mIvEmpty.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	private void hideEmptyImage() {
		mIvEmpty.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}
	
}
