/*
 * Placeholder list entry for multi-type adapters; its item type is always 0.
 */
package com.cybetor.common.utility;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 占位 item
 */

public class MultiItemPlaceHolder implements MultiItemEntity {
    @Override
    public int getItemType() {
        return 0;
    }
}
