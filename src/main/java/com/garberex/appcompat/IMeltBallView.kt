package com.garberex.appcompat

import android.view.View

/**
 * @hide
 * @ignore
 */
public interface IMeltBallView {

    /**
     * @hide
     * Return the cross pane melt ball layout.
     */
    public fun getMainView(): View

    /**
     * @hide
     * Return the cross pane expandable list.
     */
    public fun getExpansionView(): View
}
