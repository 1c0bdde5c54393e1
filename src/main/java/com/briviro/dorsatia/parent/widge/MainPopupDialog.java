/*
 * PopupWindow holding the given content view at the given width and height. It adds no behaviour
 * of its own.
 */
package com.briviro.dorsatia.parent.widge;

import android.view.View;
import android.widget.PopupWindow;

public class MainPopupDialog extends PopupWindow {
    public MainPopupDialog(View content, int width, int height) {
        super(content, width, height);
    }
}
