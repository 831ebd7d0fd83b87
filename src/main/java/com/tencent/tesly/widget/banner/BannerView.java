/*
 * Shows a looping banner: a ViewPager over a padded copy of the entities, plus a BannerLine
 * indicator. updateEntities prepends the last item and appends the first, builds a new adapter
 * starting on item 1, and starts a timer if none is running. When a scroll settles on a copy, the
 * page listener jumps silently to the matching real page. The Timer thread only posts messages and
 * the Handler moves the pager; the timer also starts on attach and stops on detach.
 */
package com.tencent.tesly.widget.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.tesly.R;
import com.tencent.tesly.ResourceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BannerView extends FrameLayout {

    private ViewPager viewPager;
    private BannerPagerAdapter adapter;
    private BannerLine bannerLine;
    private List<BannerEntity> entities = new ArrayList<BannerEntity>();

    Timer autoScrollTimer;

    private int lineColor;
    private int autoScrollInterval;

    /**
     * Created without a looper argument, it runs on the thread that built the view, which keeps
     * pager calls off the Timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int count = adapter.getCount();
            // Count is the padded size. For [C, A, B, C, A], moving on from 3 gives 4, the
            // trailing copy, so it animates to 1 instead; wrapping around to 0 goes to 3.
            int position = (viewPager.getCurrentItem() + 1) % count;
            if (position == entities.size() - 1) {
                viewPager.setCurrentItem(1, true);
            } else if (position == 0) {
                viewPager.setCurrentItem(entities.size() - 2, true);
            } else {
                viewPager.setCurrentItem(position, true);
            }
            super.handleMessage(msg);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View.inflate(getContext(), R.layout.banner_view, this);
        viewPager = (ViewPager) findViewById(R.id.vp_banner);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.BannerStyleable.QingtingBanner);
        try {
            // Index 0 is the line colour and index 1 is the interval in seconds; the -1 default
            // disables auto-scroll.
            lineColor = typedArray.getColor(0, getResources().getColor(R.color.banner_red));
            autoScrollInterval = typedArray.getInt(1, -1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * 设置BannerEntity列表
     * entities: 数据列表
     */
    public void setEntities(List<BannerEntity> entities) {
        updateEntities(entities, false);
    }

    /**
     *
     * @param entities 更新数据
     * @param autoScrollOnly 为 true 时不停止当前的自动滚动
     */
    public void updateEntities(List<BannerEntity> entities, boolean autoScrollOnly) {
        if (!autoScrollOnly)
            stopAutoScroll();
        fillEntities(entities);
        initViewPager();
        if (autoScrollTimer == null)
            startAutoScroll(autoScrollInterval);
    }


    /**
     * 停止自动滚动
     */
    private void stopAutoScroll() {
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
            autoScrollTimer = null;
        }
    }

    private void fillEntities(List<BannerEntity> entities) {
        if (this.entities.size() > 0) {
            this.entities.clear();
        }
        // The list must be non-empty. For example, [A, B] becomes [B, A, B, A], and [A] becomes
        // three pages.
        this.entities.add(entities.get(entities.size() - 1));
        this.entities.addAll(entities);
        this.entities.add(entities.get(0));
    }

    private void initViewPager() {
        bannerLine = (BannerLine) findViewById(R.id.line);
        bannerLine.setLineColor(lineColor);
        bannerLine.setPageWidth(this.entities.size());
        adapter = new BannerPagerAdapter(getContext(), this.entities);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(1, false);
        // Clearing first stops repeated updates from stacking listeners on the reused pager.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                bannerLine.setScrollOffset(position, positionOffset);
                // 无限滚动效果
                if (positionOffsetPixels == 0) {
                    if (position == entities.size() - 1) {
                        viewPager.setCurrentItem(1, false);
                    } else if (position == 0) {
                        viewPager.setCurrentItem(entities.size() - 2, false);
                    } else {
                        viewPager.setCurrentItem(position);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * Reaches only the current adapter, so call it after setEntities and again after each update,
     * because each update builds a new adapter.
     */
    public void setOnBannerClickListener(BannerClickListener listener) {
        if (adapter != null)
            adapter.setClickListener(listener);
    }

    private void startAutoScroll(int timeout) {
        // Skips when the interval is not positive, before entities are set, or when there is at
        // most one page.
        if (timeout <= 0 || viewPager == null || adapter == null || adapter.getCount() <= 1) {
            return;
        }
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
        autoScrollTimer = new Timer();
        // The interval is in seconds, so 3 gives a first tick at 3000 ms and then one every 3000
        // ms.
        autoScrollTimer.schedule(task, timeout * 1000, timeout * 1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrollTimer == null)
            startAutoScroll(autoScrollInterval);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        // Drops a tick that is already posted so the pager does not move after detach.
        handler.removeMessages(0);
        super.onDetachedFromWindow();
    }

}
