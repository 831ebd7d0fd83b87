package com.tencent.tesly.widget.banner;

public interface OnBannerClickListener {
    /**
     * Receives the position of the banner item that was clicked.
     */
    void onClick(int position);
}
