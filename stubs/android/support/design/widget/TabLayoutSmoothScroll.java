// Stand-in for an app-private TabLayout variant in the design library's package (not in design 28.0.0): design 28's
// TabLayout, which tells subclasses when its ViewPager's adapter changes.
package android.support.design.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class TabLayoutSmoothScroll extends TabLayout {

    private final ViewPager.OnAdapterChangeListener adapterChangeListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
            onPaperAdapterChanged();
        }
    };
    private ViewPager pager;

    public TabLayoutSmoothScroll(Context context) {
        super(context);
    }

    public TabLayoutSmoothScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayoutSmoothScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager, boolean autoRefresh) {
        if (pager != null) pager.removeOnAdapterChangeListener(adapterChangeListener);
        super.setupWithViewPager(viewPager, autoRefresh);
        pager = viewPager;
        if (viewPager != null) viewPager.addOnAdapterChangeListener(adapterChangeListener);
        onPaperAdapterChanged();
    }

    /** The pager's adapter was set or changed: the tabs have been rebuilt from it. */
    protected void onPaperAdapterChanged() {
    }
}
