/*
 * Full-screen translucent dialog that shows one guide image and closes on a tap. The caller sets
 * the drawable id before show. The id is saved with the instance state and restored in onCreate,
 * so a recreated dialog shows the same image.
 */
package com.tencent.tesly.widget.guide;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tencent.tesly.R;

public class GuideDialogFragment extends DialogFragment {

    private ImageView guideImage;

    /**
     * -1 means no image, and initViews then loads nothing.
     */
    private int guideResId = -1;

    private static final String KEY_GUIDE_RES_ID = "guide_res_id";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_GUIDE_RES_ID, guideResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Keeps the current value if the key is absent.
            guideResId = savedInstanceState.getInt(KEY_GUIDE_RES_ID, guideResId);
        }
        // Set in onCreate, before the dialog is built, so the style applies.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_dialog_new_guide, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        guideImage = (ImageView) view.findViewById(R.id.iv_user_guide);

        if (guideResId != -1) {
            Glide.with(getActivity()).load(Integer.valueOf(guideResId)).into(guideImage);
        }

        guideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setGuideResId(int resId) {
        guideResId = resId;
    }


}
