// Stand-in for the X5 browser core SDK (TBS): its WebSettings is android.webkit's (constants and enums are inherited).
//
// WebView.getSettings() returns the android.webkit.WebSettings of the system web view; this type only names
// android.webkit.WebSettings' constants and nested enums (LOAD_CACHE_ELSE_NETWORK, LayoutAlgorithm, PluginState,
// RenderPriority, TextSize) under the X5 name.
package com.tencent.smtt.sdk;

public abstract class WebSettings extends android.webkit.WebSettings {

    private WebSettings() {
    }
}
