package com.tencent.tesly.ui;

import android.util.Log;

import com.tencent.stat.StatService;

/**
 * Page-view reporting: each screen reports its name when it opens. The last reported name is the
 * current page, which other screens read (for example to tell whether a bug is being posted).
 */
public class PageReporter {
    private static final String LOG_TAG = PageReporter.class.getSimpleName();

    private static final String EVENT_PAGE_VIEW = "page_view";

    /**
     * The name of the page reported last; "" until a page reports.
     */
    private static String currentPage = "";

    /**
     * Makes the page the current one and counts a view of it. A null or empty name is ignored.
     */
    public static synchronized void report(String page) {
        if (page == null || page.length() == 0) {
            Log.d(LOG_TAG, "empty page name, not reported");
            return;
        }
        currentPage = page;
        StatService.trackCustomEvent(null, EVENT_PAGE_VIEW, page);
    }

    public static void reportPageView(String page) {
        report(page);
    }

    /**
     * Never null, so callers may compare it directly.
     */
    public static synchronized String getCurrentPage() {
        return currentPage;
    }
}
