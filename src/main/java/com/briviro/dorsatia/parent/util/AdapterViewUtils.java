/*
 * Caches child views of a list row in a SparseArray stored as the row's tag. Repeated lookups on
 * recycled rows then skip findViewById.
 */
package com.briviro.dorsatia.parent.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 一些公共的对象获取
 */
public class AdapterViewUtils {
    public static <T extends View> T getViewById(final View convertView, final int id) {
        // Precondition: the row's tag must be unused or already this SparseArray. Any other tag
        // makes the cast fail.
        @SuppressWarnings("unchecked")
        SparseArray<View> hashMap = (SparseArray<View>) convertView.getTag();
        if (hashMap == null) {
            hashMap = new SparseArray<>();
            convertView.setTag(hashMap);
        }
        T childView = (T) hashMap.get(id);
        // A missing id gives null, which is stored but read back as a miss, so the search is
        // repeated on each call.
        if (childView == null) {
            childView = findViewById(convertView, id);
            hashMap.put(id, childView);
        }
        return childView;
    }

    public static <T extends View> T findViewById(View view, int id) {
        return (T) view.findViewById(id);
    }
}
