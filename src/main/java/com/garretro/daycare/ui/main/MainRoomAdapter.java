/*
 * Binds room rows of the main screen from RoomEntity data through the single layout registered in
 * the constructor. convert fills each row and rewires its lock switch. The listener can be set or
 * replaced at any time, because it is read only when a switch actually changes.
 */
package com.garretro.daycare.ui.main;

import android.content.Context;
import android.widget.CompoundButton;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.ui.main.listener.OnSupportCheckedChangeListener;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

/**
 * Room cards of the main screen: name, type, checked-in count and a lock switch whose changes go
 * to the OnSupportCheckedChangeListener with the room's index in the data.
 */
public class MainRoomAdapter extends BaseRecyclerViewAdapter<RoomEntity> {

    private OnSupportCheckedChangeListener onSupportCheckedChangeListener;

    MainRoomAdapter(Context context, List<RoomEntity> data) {
        super(context, data);
        // Every row uses item type 0, so all rooms share one layout.
        addItemType(0, R.layout.item_rooms);
    }

    public void setOnSupportCheckedChangeListener(OnSupportCheckedChangeListener onSupportCheckedChangeListener) {
        this.onSupportCheckedChangeListener = onSupportCheckedChangeListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, RoomEntity item) {
        // The default room is stored under a fixed English name and shown with the localized one.
        if ("default room".equalsIgnoreCase(item.getRoomname())) {
            helper.setText(R.id.m_room_name, R.string.default_room);
        } else {
            helper.setText(R.id.m_room_name, item.getRoomname());
        }
        // Any roomType other than 0 is shown as toddler; for example 1 and 2 both read as toddler.
        helper.setText(R.id.m_room_type, item.getRoomType() == 0 ? R.string.room_type_infant : R.string.room_type_toddler);
        // The format string gets the checked-in count first and the baby count second, e.g. 3 and
        // 8.
        helper.setText(R.id.m_room_check_in, mContext.getResources().getString(R.string.room_checked_in_count,
                item.getCheckin(), item.getBabycount()));

        SwitchButton lockSwitch = helper.getView(R.id.m_room_lock_switch);
        // The state is set without an event, so binding never reports a change the user did not
        // make; the listener is replaced on every bind so a recycled card reports its own room.
        lockSwitch.setCheckedImmediatelyNoEvent(item.isLocking());
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (onSupportCheckedChangeListener != null) {
                    // The adapter position counts header rows, so subtracting getHeaderLayoutCount
                    // gives the index into the data; with one header, the row at adapter position
                    // 3 reports 2. The position is read when the switch changes, not captured at
                    // bind, so rows that moved since binding report where they are now.
                    onSupportCheckedChangeListener.onCheckedChanged(buttonView, isChecked,
                            helper.getAdapterPosition() - getHeaderLayoutCount());
                }
            }
        });
    }
}
