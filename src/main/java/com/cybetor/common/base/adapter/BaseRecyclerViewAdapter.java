/*
 * Base for multi-item RecyclerView adapters built on BaseMultiItemQuickAdapter. Each entity's item
 * type selects its layout. The adapter also keeps the passed Context in mContext for subclasses to
 * use while binding items.
 */
package com.cybetor.common.base.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<T extends MultiItemEntity> extends BaseMultiItemQuickAdapter<T, BaseViewHolder> {
    protected Context mContext;
    public BaseRecyclerViewAdapter(Context context, List<T> data, int layoutResId) {
        super(data);
        mContext = context;
    }

    public BaseRecyclerViewAdapter(Context context, List<T> data) {
        super(data);
        mContext = context;
    }
}
