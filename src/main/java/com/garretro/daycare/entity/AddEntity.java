/*
 * Is a list item with no data whose item type is 1, while the other entities here return 0, so a
 * multi-type adapter can give it its own layout.
 */
package com.garretro.daycare.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * AddEntity
 */
public class AddEntity implements MultiItemEntity {


    @Override
    public int getItemType() {
        return 1;
    }
}
