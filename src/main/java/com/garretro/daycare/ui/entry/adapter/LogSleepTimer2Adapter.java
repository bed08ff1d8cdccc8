/*
 * Binds each baby's sleep-timer record to one item_baby_timer row showing avatar, name, a
 * start/stop button and the elapsed sleep time. The constructor registers the single view type.
 * convert fills a row and registers the button as a child click target, so starting or stopping
 * the timer is left to whatever listens for child clicks on this adapter.
 */
package com.garretro.daycare.ui.entry.adapter;

import android.content.Context;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.utils.TimeUtils2;
import com.cybetor.common.view.CircleImageView;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.RoomBabySleepStateEntity;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * ADAPTER 孩子追踪睡眠
 */

public class LogSleepTimer2Adapter extends BaseRecyclerViewAdapter<RoomBabySleepStateEntity> {

    private static final int TYPE_BABY_TIMER = 0;

    public LogSleepTimer2Adapter(Context context, List<RoomBabySleepStateEntity> data) {
        super(context,data);
        addItemType(TYPE_BABY_TIMER,R.layout.item_baby_timer);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, RoomBabySleepStateEntity item) {
        CircleImageView imageView = baseViewHolder.getView(R.id.item_baby_cover);
        //设置头像
        GlideUtils.loadBabyCoverImage(mContext,item.getImage(),imageView);
        //设置名称
        baseViewHolder.setText(R.id.item_baby_nickname,item.getBabyName());
        //添加监听事件
        baseViewHolder.addOnClickListener(R.id.item_baby_timer_action);
        // A sleep state of exactly 1 shows the stop icon; every other value, including 0, shows
        // the start icon.
        if (item.getSleepState() == 1){
            baseViewHolder.setImageResource(R.id.item_baby_timer_action,R.drawable.icon_stop);
        }else {
            baseViewHolder.setImageResource(R.id.item_baby_timer_action,R.drawable.icon_start);
        }

        String[] sHMS = TimeUtils2.sec2HrMin(item.getSleepLong());
        //设置时间
        baseViewHolder.setText(R.id.item_baby_timer,sHMS[0] + ":" + sHMS[1] + ":" + sHMS[2]);
    }
}
