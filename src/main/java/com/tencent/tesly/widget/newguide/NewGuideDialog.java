/*
 * Full-screen translucent dialog fragment that shows one guide image and closes when the image is
 * tapped. The caller sets the drawable id before showing it. The id is written to the saved
 * instance state and read back in onCreate, so the image survives recreation. initView loads the
 * image with Glide once the layout has been inflated.
 */
package com.tencent.tesly.widget.newguide;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tencent.tesly.R;

public class NewGuideDialog extends DialogFragment {

    private ImageView mIvNewGuide;
    /**
     * -1 means no image was chosen, and initView then leaves the ImageView empty.
     */
    @DrawableRes private int mIvId = -1;
    private static final String KEY_IV_ID = "new_guide_iv_id";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A recreated fragment has not had setNewGuideImage called on it, so the id comes only
            // from the saved bundle. The current value serves as the fallback.
            mIvId = savedInstanceState.getInt(KEY_IV_ID, mIvId);
        }
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dialog_new_guide, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        mIvNewGuide = (ImageView)v.findViewById(R.id.iv_user_guide);
        if (mIvId != -1) {
            Glide.with(getActivity()).load(mIvId).into(mIvNewGuide);
        }
        mIvNewGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Must be called before the view is created, because only initView reads the id.
     */
    public void setNewGuideImage(@DrawableRes int resId) {
        mIvId = resId;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_IV_ID, mIvId);
    }
}
