/*
 * Shows a list of image paths as a row of thumbnails inside contentView, and opens a full-screen
 * preview when one is tapped. setData supplies the list, and showGallery runs once the views are
 * injected. Each path gets one ImageView, loaded by Glide at a fixed 190 dp square. The view's tag
 * is the path, which prevents duplicates, and its id is the list index, which the click handler
 * passes to ImagePreviewActivity_ together with the whole list. showImageTip separately shows or
 * hides the tip text.
 */
package com.tencent.tesly.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.bugly.sdk.helper.DeviceHelper;
import com.tencent.stat.StatService;
import com.tencent.tesly.R;
import com.tencent.tesly.util.LogU;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.task_detail_gallery)
public class TaskFragmentGallery extends Fragment {

	/**
	 * Paths to display; set through setData, and replaced by an empty list in showGallery if still
	 * null, so no images are added.
	 */
	ArrayList<String> files;

	private static final String LOG_TAG = TaskFragmentGallery.class.getName();

	@ViewById LinearLayout contentView;
	@ViewById(R.id.tv_image_tip) TextView mTvImageTip;

	
	private static final int IMAGE_DP = 190;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	int i;

    @AfterViews
	void showGallery(){
    	
        // setData must be called before the views are injected, or the gallery stays empty.
        if(files == null)
        	files = new ArrayList<String>();
		ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(dp2Px(IMAGE_DP), ViewGroup.LayoutParams.MATCH_PARENT);

		int count = files.size();

		for (i = 0; i < count; i++) {
			if(getActivity() == null) {
				LogU.d(LOG_TAG,"展示Fragment的activity为null，请检查逻辑");
				break;
			}
			boolean isHadAdded = false;
			if(contentView == null)
				break;
			// A child whose tag equals the current path means that path is already shown; repeated
			// calls, or a repeated path in the list, therefore add one view only.
			for (int j = 0; j < contentView.getChildCount(); j++) {
				String tag = (String) contentView.getChildAt(j).getTag();
				if (tag != null && tag.equals(files.get(i))) {
					isHadAdded = true;
				}
			}
			if (!isHadAdded) {
				ImageView imageView = new ImageView(getActivity());
				if(!TextUtils.isEmpty(files.get(i))){
    				Glide.with(getActivity().getApplicationContext()).load(files.get(i))
    				.override(dp2Px(IMAGE_DP), dp2Px(IMAGE_DP)).error(R.drawable.iv_default_flash).into(imageView);
    			}
				imageView.setLayoutParams(layout);
				// 设置id和路径
				try{
					// The id carries the list index so the click handler can tell which image was
					// tapped.
					imageView.setId(i);
					imageView.setTag(files.get(i));
				}catch (Exception e){
					e.printStackTrace();
					Log.d(LOG_TAG, "set imageView id ERROR！");
				} 
				contentView.addView(imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try{
							StatService.trackCustomEvent(getActivity(), "task_detail_image_preview");
							
							// The index comes from the view id rather than the field i, because i
							// holds the final count once the loop has finished.
							int id = v.getId();

							Intent intent = new Intent(getActivity(), ImagePreviewActivity_.class);
							intent.putExtra("key_image_id", id);
							intent.putExtra("key_image_all", files);

							startActivity(intent);
						}catch(Exception e){
							e.printStackTrace();
							Log.d(LOG_TAG, "点击图片的时候出现异常");
						}
						
					}
				});
			}
		}

    }
	
	void setData(ArrayList<String> files){
		this.files = files;
	}

	public void showImageTip(String txt){
		if(mTvImageTip != null){
			if(TextUtils.isEmpty(txt)){
				mTvImageTip.setVisibility(View.GONE);
			}else{
				mTvImageTip.setVisibility(View.VISIBLE);
				mTvImageTip.setText(txt);
			}
		}
	}

	/**
	 * Rounds to the nearest pixel: 190 dp at density 3.0 gives 570.5, truncated to 570. If reading
	 * the density throws, 2.0 is used, giving 380.
	 */
	private int dp2Px(int dp){
		float scale;
		try {
			scale = DeviceHelper.getScreenDensity(getActivity());
		} catch(Exception e){
			e.printStackTrace();
			scale = 2.0f;
		}
		return (int) (dp * scale + 0.5f);
	}
}
