/*
 * Registers the record-message layout as view type 0 over an untyped list of items. Its
 * onBindViewHolder override replaces the base class's version, so whatever binding the base
 * adapter does there does not run for these rows.
 */
package com.garretro.daycare.ui.rooms.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.garretro.daycare.R;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RoomRecordMessageAdapter extends BaseRecyclerViewAdapter {

    public RoomRecordMessageAdapter(Context context, List data) {
        super(context, data);
        addItemType(0, R.layout.item_record_message);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }
}
