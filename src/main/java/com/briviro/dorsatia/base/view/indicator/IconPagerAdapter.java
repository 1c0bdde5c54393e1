package com.briviro.dorsatia.base.view.indicator;

public interface IconPagerAdapter {
    /**
     * Page count for the indicator; the pager adapter here returns the same value as getCount.
     */
    public abstract int getRealCount();
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);
}
