package com.cybetor.common.widget;

/**
 * Told when a scroll changes direction.
 */
public interface OnScrollDireChangedListener {
    void onScrollDireChanged(boolean up);
}
