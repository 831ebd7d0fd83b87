/*
 * Lists the lucky draw prizes the current user has won, fetched once when the screen opens.
 * onCreate reports the page view. After view injection, initData creates the results list,
 * setupViews wraps it in an ArrayAdapter on listView, and loadLuckyDrawResult asks
 * ExcitationDepository for the user's results. The callback copies each reward into results and
 * refreshes the adapter, or else hides the list, shows the empty image and toasts a message.
 */
package com.tencent.tesly.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.tesly.R;
import com.tencent.tesly.api.response.GetLuckyDrawResultResponse;
import com.tencent.tesly.data.ExcitationDataSource;
import com.tencent.tesly.data.ExcitationDepository;
import com.tencent.tesly.model.bean.LuckyDrawResultInfo;
import com.tencent.tesly.util.AccountUtil;
import com.tencent.tesly.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_lucky_draw_result)
public class MyLuckyDrawResultActivity extends BaseActivity {

	@ViewById(R.id.lv_my_lucky_draw_result)
	ListView listView;
	@ViewById(R.id.iv_empty)
	ImageView emptyView;
	
	protected ArrayAdapter adapter;
	protected ArrayList<LuckyDrawResultInfo> results;
	private String userId;
	private Context context;

	/**
	 * Starts the generated MyLuckyDrawResultActivity_, which injects listView and emptyView and
	 * calls initViews.
	 */
	public static void activityStart(Context context) {
		Intent sIntent = new Intent(context, MyLuckyDrawResultActivity_.class);
		context.startActivity(sIntent);
	}

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		PageReporter.reportPageView("我的中奖记录");
	}
	
	@AfterViews
	void initViews() {
		// initData must come first: createAdapter wraps results and uses context, and both are set
		// there.
		initData();
		setupViews();
		loadLuckyDrawResult();
	}

	protected void initData() {
		context = this;
		userId = AccountUtil.getUserId(this);
		results = new ArrayList<LuckyDrawResultInfo>();
	}

	private void setupViews() {
		createAdapter();
		bindAdapter();
	}

	private void createAdapter() {
		// The adapter keeps this results list object, so later updates change its contents instead
		// of replacing it.
		adapter = new ArrayAdapter<LuckyDrawResultInfo>(context, R.layout.listview_lucky_draw_my_result, results) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				LuckyDrawResultInfo item = getItem(position);
				LuckyDrawViewHolder holder;
				if (convertView == null) {
					// Row views are inflated only when there is none to reuse; the holder in the
					// tag keeps the two TextViews for reused rows.
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_lucky_draw_my_result, null);
					holder = new LuckyDrawViewHolder();

					holder.giftName  = (TextView) convertView.findViewById(R.id.tv_gift_name);
					holder.dateTime  = (TextView) convertView.findViewById(R.id.tv_date_time);
					convertView.setTag(holder);

				} else {
					holder = (LuckyDrawViewHolder) convertView.getTag();
				}

				if (item != null) {
					holder.giftName.setText(item.getGiftmsg());
					holder.dateTime.setText(item.getDatetime());
				}

				return convertView;
			}

			class LuckyDrawViewHolder {

				protected TextView giftName;
				protected TextView dateTime;

			}
		};
	}

	private void bindAdapter() {
		listView.setAdapter(adapter);
	}

	private void loadLuckyDrawResult() {
		ExcitationDepository repo = new ExcitationDepository();
		repo.getLuckyDrawResult(userId, new ExcitationDataSource.GetLuckyDrawResultCallback() {
			
			@Override
			public void onSuccess(Object obj) {
				handleResponse((GetLuckyDrawResultResponse) obj);
			}

			public void handleResponse(GetLuckyDrawResultResponse response) {
				if (response != null) {
					// Success needs code 0 and a data object; any other outcome goes to onFail
					// with the server's msg. A present but empty my_reward_list shows the no-wins
					// text instead.
					if (response.getCode() == 0 && response.getData() != null) {
						if (response.getData().getMy_reward_list() != null && response.getData().getMy_reward_list().size() > 0) {
							emptyView.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							// Old entries are dropped so that a reload replaces the list rather
							// than appending to it.
							if (results.size() > 0) {
								results.clear();
							}
							
							List<GetLuckyDrawResultResponse.GetLuckyDrawResultResponseDataMyResult> tmpResults = response.getData().getMy_reward_list();
							for (GetLuckyDrawResultResponse.GetLuckyDrawResultResponseDataMyResult result: tmpResults) {
								LuckyDrawResultInfo info = new LuckyDrawResultInfo();
								info.setDatetime(result.getDatetime());
								info.setGiftmsg(result.getGiftmsg());
								results.add(info);
							}
							adapter.notifyDataSetChanged();
						} else {
							showError("还没有中过奖哦");
						}
					} else {
						onFail(response.getMsg());
					}
				} else {
					showError("请求成功，但返回数据为空");
				}

			}

			// Shared by every failure path: hides the list, shows the empty image, then toasts.
			private void showError(final Object obj) {
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				showToast(context, obj);
			}

			private void showToast(final Context context, final Object obj) {
				// A null message, such as a null msg from the server, falls back to the generic
				// network-failure text.
				if (obj == null) {
					ToastUtils.showShortToast(context, "请求失败，请检查网络");
				} else {
					ToastUtils.showShortToast(context, "" + obj.toString());
				}
			}

			@Override
			public void onFail(Object obj) {
				showError(obj);
				return;
			}
		});
	}
	

}
