/*
 * Displays one image, loaded by URI with Glide, and closes the host activity when the image is
 * tapped. The URI comes from the arguments bundle built by newInstance and read in onCreate, or
 * later from setmUri. showImage loads only when both the URI and the ImageView exist, and it is
 * called from both initView and setmUri. Whichever of the two comes last therefore does the
 * loading. A failed load shows the default flash drawable.
 */
package com.tencent.tesly.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tencent.tesly.R;

public class ImagePreviewFragment extends Fragment {

    public static final String IMAGE_URI_FLAG = "image_uri_flag";

    private String mUri;

    private ImageView mImageViewFragmentImage;

    /**
     * The URI is passed through the arguments bundle, which the fragment framework restores when
     * the fragment is recreated.
     */
    public static synchronized ImagePreviewFragment newInstance(String uri) {
        ImagePreviewFragment imageFragment = new ImagePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(IMAGE_URI_FLAG, uri);
        imageFragment.setArguments(bundle);
        return imageFragment;
    }

    /**
     * If this is called before the view exists, showImage does nothing, and initView loads the
     * image later.
     */
    public void setmUri(String mUri) {
        this.mUri = mUri;
        showImage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A missing or null URI in the arguments leaves mUri as it was.
        if (bundle != null && bundle.getString(IMAGE_URI_FLAG) != null) {
            mUri = bundle.getString(IMAGE_URI_FLAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image, container, false);

        initView(v);
        return v;
    }

    private void initView(View v) {
        mImageViewFragmentImage = (ImageView) v.findViewById(R.id.imageViewFragmentImage);

        mImageViewFragmentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActivity is null once the fragment is detached, and in that case a tap does
                // nothing.
                if (getActivity() != null)
                    getActivity().finish();
            }
        });

        showImage();
    }

    private void showImage() {
        if (mUri != null && mImageViewFragmentImage != null) {
            // The application context is passed to Glide, so the request is tied to the
            // application lifecycle instead of this fragment.
            Glide.with(getActivity().getApplicationContext()).load(mUri).error(R.drawable.iv_default_flash).into(mImageViewFragmentImage);
        }
    }
}
