/*
 * Displays one image from a URI passed in through the arguments and closes the hosting activity
 * when the image is tapped. newInstance stores the URI under "image_uri_flag", onCreate copies it
 * into imageUri, and onCreateView inflates the layout and hands it to initViews, which binds the
 * tap handler and then loads the image through the cached avatar loader. Without a URI the view
 * stays empty.
 */
package com.tencent.tesly.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.tesly.R;
import com.tencent.tesly.util.AvatarLoader;

/**
 * describe: 图片浏览界面fragment
 */
public class ImageFragment extends Fragment {

    /**
     * 图片的地址
     */
    private String imageUri;
    private ImageView imgView;

    /**
     * 创建出新fragment 返回给外部
     */
    public static synchronized ImageFragment newInstance(String imageUri) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString("image_uri_flag", imageUri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A missing bundle or key leaves imageUri null, which loadImage treats as nothing to load.
        if (args != null && args.getString("image_uri_flag") != null) {
            imageUri = args.getString("image_uri_flag");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View fragmentView = inflater.inflate(R.layout.fragment_image, container, false);
        initViews(fragmentView);
        return fragmentView;
    }

    private void initViews(View fragmentView) {
        imgView = (ImageView) fragmentView.findViewById(R.id.imageViewFragmentImage);

        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarded because the fragment may already be detached when the tap arrives, and
                // getActivity then returns null.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        loadImage();
    }

    private void loadImage() {
        // Runs from onCreateView, after onCreate has set imageUri and while the activity is
        // attached.
        if (imageUri != null) {
            if (imgView != null) {
                AvatarLoader.loadAvatarCached(getActivity().getApplicationContext(), imageUri, imgView);
            }
        }
    }
}
