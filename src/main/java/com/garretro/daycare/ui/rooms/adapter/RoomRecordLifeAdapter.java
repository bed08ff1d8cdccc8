/*
 * Lists the children of a room, each with an avatar, a name, an unread marker, an optional allergy
 * line and a switch. Allergy text comes from the first note of type 1 in the child's notes. Switch
 * toggles go through the listener set with setSwitchCheckListener, with the position turned into a
 * data index. The switch state is restored from each item's isShowing value without firing that
 * listener.
 */
package com.garretro.daycare.ui.rooms.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CompoundButton;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.view.CircleImageView;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.BabyStatusEntity;
import com.garretro.daycare.ui.rooms.listener.OnSwitchCheckListener;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

public class RoomRecordLifeAdapter extends BaseRecyclerViewAdapter<BabyStatusEntity> {

    /**
     * May stay null, in which case toggles are dropped.
     */
    private OnSwitchCheckListener switchCheckListener;

    public void setSwitchCheckListener(OnSwitchCheckListener switchCheckListener) {
        this.switchCheckListener = switchCheckListener;
    }

    public RoomRecordLifeAdapter(Context context, List<BabyStatusEntity> data) {
        super(context, data);
        addItemType(0, R.layout.item_child_list_2);
        // Read once and prefixed to each allergy line as label + ": " + note message.
        allergy = mContext.getResources().getString(R.string.baby_allergy);
    }

    private String allergy;

    @Override
    protected void convert(final BaseViewHolder helper, BabyStatusEntity item) {
        helper.setText(R.id.item_baby_name, item.getBabyName());

        CircleImageView iconView = helper.getView(R.id.m_baby_cover);
        GlideUtils.loadBabyCoverImage(mContext, item.getBabyImg(), iconView);

        if (item.isUnread()) {
            helper.setGone(R.id.item_message_unread, true);
        } else {
            helper.setGone(R.id.item_message_unread, false);
        }

        String alString = getAllergyContent(item);
        if (TextUtils.isEmpty(alString)) {
            helper.setGone(R.id.item_baby_allergy, false);
        } else {
            helper.setGone(R.id.item_baby_allergy, true);
            helper.setText(R.id.item_baby_allergy, allergy + ": " + alString);
        }

        helper.addOnClickListener(R.id.item_message);

        // Checked for null so that a layout without the switch view still binds.
        SwitchButton switchButton = helper.getView(R.id.settings_notifications_switch_view);

        if (switchButton != null) {
            // The listener is replaced on every bind, before the state is restored below, so a
            // recycled row reports only for its current item.
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (switchCheckListener != null) {
                        // The position is read at tap time and the header count is subtracted to
                        // give a data index: adapter position 3 with one header reports 2.
                        switchCheckListener.onSwitchCheckChange(helper.getAdapterPosition() - getHeaderLayout().getChildCount(), b);
                    }
                }
            });

            if (item.getIsShowing() == 1) {
                // The no-event setter is needed because the listener is already attached; a plain
                // setChecked would report a toggle on every bind.
                switchButton.setCheckedImmediatelyNoEvent(true);
            } else {
                switchButton.setCheckedImmediatelyNoEvent(false);
            }
        }
    }

    private String getAllergyContent(BabyStatusEntity item) {
        // Scans in list order and stops at the first type-1 note, so with note types 2, 1, 1 the
        // second note's message wins. A null or empty list, or no type-1 note, gives null, and the
        // allergy view is then hidden.
        if (item.getNotedatas() != null && item.getNotedatas().size() > 0) {
            for (int i = 0; i < item.getNotedatas().size(); i++) {
                if (item.getNotedatas().get(i).getNoteType() == 1) {
                    return item.getNotedatas().get(i).getNoteMessage();
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
