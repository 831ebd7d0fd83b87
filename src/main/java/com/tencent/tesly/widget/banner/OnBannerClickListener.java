/*
 * Extends BannerClickListener with a click callback that receives the clicked item's int position.
 */
package com.tencent.tesly.widget.banner;

public interface OnBannerClickListener extends BannerClickListener {
    void onClick(int position);
}
