/*
 * Feeds an array of ad items to a ViewPager, building each page's view from its item and tagging
 * the view with that item. When setItems swaps the array, the pager asks getItemPosition about
 * every live view. The tag lets it find the item's new index, and a view whose item is gone gets
 * POSITION_NONE so the pager destroys it.
 */
package com.ralvonix.lockscreen.sdk.common;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ralvonix.lockscreen.sdk.R;
import com.ralvonix.lockscreen.sdk.ad.AdBase;

public class ContentPagerAdapter extends PagerAdapter {

    private static final String TAG = ContentPagerAdapter.class.getSimpleName();

    private Context context;
    private AdBase[] items;

    public ContentPagerAdapter(Context context) {
        this(context, new AdBase[0]);
    }

    public ContentPagerAdapter(Context context, AdBase[] initialItems) {
        super();

        this.context = context;

        // Initialize items to something, we assume that the caller
        // will set new ones later
        this.items = initialItems;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The position must be below items.length, or the array access throws.
        AdBase item = items[position];
        View v = item.createView(context);
        container.addView(v);
        // This tag is the only link getItemPosition has from a page back to its item.
        v.setTag(R.id.lockscreen_content_adapter_content, item);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object key) {
        // Keys that are not views are left alone, since instantiateItem only returns views.
        if (View.class.isAssignableFrom(key.getClass()))
            container.removeView((View) key);
    }

    public void clearItems() {
        this.setItems(new AdBase[0]);
    }

    public AdBase[] getItems() {
        return items;
    }

    public void setItems(AdBase[] items) {
        this.items = items;
        // This makes the pager call getItemPosition for each existing page.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key is the page view itself, so identity comparison is enough.
        return view == object;
    }

    public AdBase getItem(int position) {
        // An index past the end gives null, but a negative index still throws.
        return position >= items.length ? null : items[position];
    }

    @Override
    public int getItemPosition(Object object) {

        if (object != null && View.class.isAssignableFrom(object.getClass())) {
            View v = (View)object;

            if (v.getTag(R.id.lockscreen_content_adapter_content) != null && AdBase.class.isAssignableFrom(v.getTag(R.id.lockscreen_content_adapter_content).getClass())) {
                AdBase c = (AdBase)v.getTag(R.id.lockscreen_content_adapter_content);

                for (int i = 0; i < this.items.length; ++i) {
                    // Matching uses equals, and the first equal item wins. If the item now sits at
                    // index 2 of the new array, the page moves to 2. Duplicates all map to the
                    // earliest index.
                    if (c.equals(this.items[i]))
                        return i;
                }

                // We didn't find a match in items
                return POSITION_NONE;
            }
        }

        return POSITION_NONE;
    }
}
