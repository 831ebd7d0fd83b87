/*
 * Binds one score-detail row: points as the title, the task name when present, the time, and the
 * amount coloured by its sign.
 */
package com.tencent.tesly.account.score;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.tencent.tesly.R;
import com.tencent.tesly.data.bean.AccountBean;

public class ScoreDetailViewHolder extends BaseViewHolder<AccountBean.ScoreDetailResponseDataItem> {

	private TextView titleText, content1Text, content2Text, rightText;

	public ScoreDetailViewHolder(ViewGroup parent) {
		super(parent, R.layout.item_account_detail);
		// $ looks up each view by id inside the row inflated from item_account_detail.
		titleText = $(R.id.tv_title);
		content1Text = $(R.id.tv_content_1);
		content2Text = $(R.id.tv_content_2);
		rightText = $(R.id.tv_content_right);
	}

	@Override
	public void setData(AccountBean.ScoreDetailResponseDataItem data) {
		bindItem(data);
	}

	public void bindItem(final AccountBean.ScoreDetailResponseDataItem item) {
		super.setData(item);

		// A null item changes nothing, so a recycled row keeps the texts of its previous item.
		if (item != null) {
			titleText.setText(item.getPointValue());

			if (TextUtils.isEmpty(item.getTaskName())) {
				content1Text.setVisibility(View.GONE);
			} else {
				content1Text.setVisibility(View.VISIBLE);
				content1Text.setText(item.getTaskName());
			}
			content2Text.setText(item.getDealTime());
			rightText.setText(item.getDealNumber());
			// A leading minus picks red, so "-5" is red and "10" is black. An empty amount keeps
			// whatever colour the row last had.
			if (!TextUtils.isEmpty(item.getDealNumber()))
				if (item.getDealNumber().startsWith("-")) {
					rightText.setTextColor(getContext().getResources().getColor(R.color.text_red));
				} else {
					rightText.setTextColor(getContext().getResources().getColor(R.color.color_text_black));
				}
		}
	}
}
