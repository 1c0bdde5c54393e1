/*
 * Callback contract for a view that is notified when shown or hidden.
 */
package com.briviro.dorsatia.base.view;

public interface BaseViewListener {

        void onShow();

        void onHide();
    }
