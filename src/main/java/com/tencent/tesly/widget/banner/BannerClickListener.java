/*
 * Callback that receives the real banner index of a tapped page.
 */
package com.tencent.tesly.widget.banner;

public interface BannerClickListener {
    void onClick(int position);
}
