/*
 * Shows one tab per page of a ViewPager in a horizontally scrolling strip and keeps the strip in
 * step with the pager. setViewPager rebuilds the tabs from the adapter and installs
 * TabPageChangeListener. That listener moves the strip's indicator, scrolls the selected tab into
 * view, updates each tab's selected state and forwards events to an optional listener.
 * TabClickListener turns a tap on a tab into a page change by the tab's index. Settings such as
 * distributeEvenly are read only while tabs are built, so they must be set before setViewPager.
 */
package com.pelsatro.app.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsatro.app.R;

public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * Holds the tab views in adapter order, so a child index equals a page position.
     */
    private final SlidingTabStrip tabStrip;

    private int tabTitleResId;
    private int tabLayoutResId;
    private boolean distributeEvenly;
    private ViewPager viewPager;
    /**
     * Optional content descriptions keyed by tab index, read when tabs are built.
     */
    private SparseArray contentDescriptions;
    /**
     * Space left before the selected tab when scrolling to it: 24 dp, which is 72 px at density
     * 3.0.
     */
    private int tabScrollOffset;
    /**
     * Receives events forwarded by TabPageChangeListener. setViewPager replaces the pager's own
     * listener, so callers should register here rather than on the pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        contentDescriptions = new SparseArray();
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabScrollOffset = (int) (24 * getResources().getDisplayMetrics().density);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setIndicatorColors(colors);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are removed first, so calling this again does not duplicate them; a null pager
        // leaves the strip empty.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(new TabPageChangeListener());
            populateTabStrip();
        }
    }

    /**
     * Builds a 16 sp bold white all-caps label with the theme's selectable background and 8 dp
     * padding; populateTabStrip alters its LinearLayout params when distributing tabs evenly.
     */
    protected TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        textView.setBackgroundResource(outValue.resourceId);
        textView.setAllCaps(true);
        int padding = (int) (8.0F * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        TabClickListener tabClickListener = new TabClickListener();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;
            // While tabLayoutResId is 0, the default TextView from createDefaultTabView is used
            // and also serves as the title view.
            if (tabLayoutResId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabLayoutResId, tabStrip, false);
                tabTitleView = (TextView) tabView.findViewById(tabTitleResId);
            }
            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }
            if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }
            if (distributeEvenly) {
                // A width of 0 with weight 1 gives every tab an equal share of the strip's width.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }
            tabTitleView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);
            String desc = (String) contentDescriptions.get(i, null);
            if (desc != null) {
                tabView.setContentDescription(desc);
            }
            tabStrip.addView(tabView);
            // Marks the pager's current page, so the matching tab starts selected.
            if (i == viewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount != 0 && tabIndex >= 0 && tabIndex < tabStripChildCount) {
            View selectedChild = tabStrip.getChildAt(tabIndex);
            if (selectedChild != null) {
                // Example: tab 2 with its left edge at 400 px, no offset and a 72 px
                // tabScrollOffset scrolls to 328. The first tab at rest keeps its left edge as the
                // target, so it stays flush with the start.
                int targetScrollX = selectedChild.getLeft() + positionOffset;
                if (tabIndex > 0 || positionOffset > 0) {
                    targetScrollX -= tabScrollOffset;
                }
                scrollTo(targetScrollX, 0);
            }
        }
    }

    private class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if (tabStripChildCount != 0 && position >= 0 && position < tabStripChildCount) {
                tabStrip.setScrollPosition(position, positionOffset);
                View selectedTitle = tabStrip.getChildAt(position);
                // The scroll follows the drag in proportion to the current tab's width; halfway to
                // the next page with a 200 px tab adds 100 px.
                int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
                scrollToTab(position, extraOffset);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Stored so onPageSelected can tell a selection with no scroll in progress from one
            // during a drag or settle.
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // When idle, the strip and scroll are set directly to the page; during a drag or
            // settle, onPageScrolled keeps them in step.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setScrollPosition(position, 0F);
                scrollToTab(position, 0);
            }
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(position == i);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }

    private class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Finds the tapped tab by identity; its index is the page position because
            // populateTabStrip added one tab per page in order.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    break;
                }
            }
        }
    }

    /**
     * Supplies an indicator color for the tab at a given position; it reaches the strip through
     * setCustomTabColorizer.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }
}
