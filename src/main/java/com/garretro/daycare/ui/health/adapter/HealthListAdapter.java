/*
 * Builds one row per baby with a cover, a name, an add button and a horizontal nested list of that
 * baby's temperature readings. The inner ChildAdapter colours each reading against a fixed Celsius
 * threshold and prints it in Celsius or Fahrenheit, based on a unit flag read once. Tapping a
 * reading passes the baby id, temperature and time to the delete listener. The add button is
 * reported through the base adapter's item child click mechanism.
 */
package com.garretro.daycare.ui.health.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.utils.TimeUtils2;
import com.cybetor.common.view.CircleImageView;
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.BabyHealthEntity;
import com.garretro.daycare.result.RoomBabyHealthChildResult;
import com.garretro.daycare.ui.health.listener.OnHealthTempDeleteListener;
import com.garretro.daycare.utils.HawkUtils;
import com.garretro.daycare.utils.UnitConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class HealthListAdapter extends BaseRecyclerViewAdapter<RoomBabyHealthChildResult> {

    /**
     * Alert threshold in Celsius. It is compared with the raw stored temperature before any unit
     * conversion, so the same cut-off applies whether the user sees Celsius or Fahrenheit.
     */
    private float mAlertTemp = 37.0f;

    /**
     * Read only in the constructor, so the adapter keeps this unit choice until it is built again.
     */
    boolean isMetric;

    public HealthListAdapter(Context mContext,
                             List<RoomBabyHealthChildResult> mData) {
        super(mContext, mData);
        addItemType(0, R.layout.item_health_list);
        isMetric = HawkUtils.isMetric();
    }

    @Override
    protected void convert(BaseViewHolder helper, RoomBabyHealthChildResult item) {
        CircleImageView cover = helper.getView(R.id.item_temp_cover);
        GlideUtils.loadBabyCoverImage(mContext, item.getBabyimg(), cover);

        helper.setText(R.id.item_temp_nickname, item.getBabyname());

        RecyclerView recyclerView = helper.getView(R.id.item_temp_recycler_view);
        // Every bind, including a recycled row, gets a fresh horizontal layout manager and a fresh
        // ChildAdapter, so a reused row never keeps the previous baby's readings.
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        ChildAdapter adapter = new ChildAdapter(mContext, item.getHealths());
        // The click handler captures this bind's item and uses the clicked position to find the
        // reading in that baby's health list.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // If no delete listener has been set, taps on readings do nothing.
                if (onHealthTempDeleteListener != null) {
                    BabyHealthEntity tempEntity = item.getHealths().get(position);
                    onHealthTempDeleteListener.onDeleteTemp(item.getBabyid(), tempEntity.getBabytemp(), tempEntity.getAddtime());
                }
            }
        });
        recyclerView.setAdapter(adapter);

        //添加数据
        adapter.setNewData(item.getHealths());

        // Makes the add button report through the item child click listener rather than the row
        // click, so the caller can tell which baby's add button was pressed.
        helper.addOnClickListener(R.id.item_temp_add);

    }

    /**
     * Set from outside through the setter below and read only when a nested reading is tapped, so
     * it can be set or replaced after the adapter is attached.
     */
    private OnHealthTempDeleteListener onHealthTempDeleteListener;

    public void setOnHealthTempDeleteListener(OnHealthTempDeleteListener onHealthTempDeleteListener) {
        this.onHealthTempDeleteListener = onHealthTempDeleteListener;
    }

    private class ChildAdapter extends BaseRecyclerViewAdapter<BabyHealthEntity> {

        ChildAdapter(Context mContext, List<BabyHealthEntity> mData) {
            super(mContext, mData);
            addItemType(0, R.layout.item_health_list_temp);
        }

        @Override
        protected void convert(BaseViewHolder helper, BabyHealthEntity item) {

            // Uses >=, so a reading of exactly 37.0 already takes the alert colour, while 36.9
            // takes the normal colour.
            if (item.getBabytemp() >= mAlertTemp) {
                helper.setTextColor(R.id.item_temp_temp, mContext.getResources().getColor(R.color.color_f26a3d));
            } else {
                helper.setTextColor(R.id.item_temp_temp, mContext.getResources().getColor(R.color.color_ff365187));
            }

            // In metric mode the stored float is printed as it is with a degree-Celsius suffix, so
            // 36.5 shows as "36.5°C". Otherwise UnitConvertUtils does the conversion and the
            // formatting.
            if (isMetric) {
                helper.setText(R.id.item_temp_temp,
                        item.getBabytemp() + "\u00b0C");
            } else {
                helper.setText(R.id.item_temp_temp,
                        UnitConvertUtils.celsiusToFahrenheit(item.getBabytemp()));
            }
            // addtime is in seconds. Multiplying by 1000L turns it into milliseconds in long
            // arithmetic, so a value such as 1700000000 does not overflow an int. The pattern
            // comes from TimeUtils2 and uses the device's default locale.
            helper.setText(R.id.item_temp_time,
                    TimeUtils.millis2String(item.getAddtime() * 1000L,
                            new SimpleDateFormat(TimeUtils2.getFormatShortString(mContext), Locale.getDefault())) + "");

        }
    }
}
