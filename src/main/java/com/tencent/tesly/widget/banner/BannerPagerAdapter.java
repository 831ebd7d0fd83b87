/*
 * Supplies banner pages to the ViewPager by building one BannerLayout per padded entity up front.
 * The same views are reused as pages come and go, so getCount is the padded size.
 */
package com.tencent.tesly.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private List<BannerEntity> entities = new ArrayList<BannerEntity>();
    private List<BannerLayout> layouts = new ArrayList<BannerLayout>();

    private BannerClickListener listener;
    private Context context;

    public BannerPagerAdapter(Context context, List<BannerEntity> entities) {
        this.context = context;
        this.entities = entities;
        createLayouts();
    }

    private void createLayouts() {
        for (BannerEntity entity : entities) {
            BannerLayout layout = new BannerLayout(context);
            layout.setEntity(entity);
            layouts.add(layout);
        }
    }

    @Override
    public int getCount() {
        return layouts.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the layout itself, so the page key is the view.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        BannerLayout layout = layouts.get(position);
        // Shifts by one to undo the leading copy. With padded pages [C, A, B, C, A], position 1
        // reports 0 for A, while the two copies report -1 and the real count.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(position - 1);
            }
        });
        container.addView(layout, 0);
        return layouts.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the cached layout only, and it stays in the list for the next instantiateItem.
        container.removeView(layouts.get(position));
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    public void setClickListener(BannerClickListener listener) {
        this.listener = listener;
    }
}
