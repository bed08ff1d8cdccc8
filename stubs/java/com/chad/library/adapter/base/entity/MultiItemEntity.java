// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.entity.MultiItemEntity), written from the project's callers.
package com.chad.library.adapter.base.entity;

/** An item that tells a multi-type adapter which registered layout it uses. */
public interface MultiItemEntity {
    int getItemType();
}
