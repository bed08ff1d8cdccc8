/*
 * Lists sent group messages, one row each, showing the content, a confirmed-over-total count, the
 * send time and a horizontal strip of the children who received it. Each message-row bind builds a
 * fresh inner adapter from that message's receipt list, and the inner adapter dims each child who
 * has not confirmed. The date formatter and the confirmed label are read once in the constructor
 * and reused for every row.
 */
package com.garretro.daycare.ui.rooms.adapter;

import android.content.Context;
import android.graphics.Color;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.utils.TimeUtils2;
import com.cybetor.common.view.CircleImageView;
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.result.MassMessageResult;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MassMessageAdapter extends BaseRecyclerViewAdapter<MassMessageResult.MassMessageChildResult> {

    private String confirmString;
    private SimpleDateFormat simpleDateFormat;

    public MassMessageAdapter(Context context, List<MassMessageResult.MassMessageChildResult> data) {
        super(context, data);
        addItemType(0, R.layout.item_mass_message);
        confirmString = mContext.getResources().getString(R.string.confirmed);
        // Built once from the pattern TimeUtils2 returns for this context, so every row shares one
        // formatter, and a later change to that pattern reaches only a new adapter.
        simpleDateFormat = new SimpleDateFormat(TimeUtils2.getYyyyMmDdHhMmByDevice(mContext), Locale.getDefault());
    }

    @Override
    protected void convert(BaseViewHolder helper, MassMessageResult.MassMessageChildResult item) {

        helper.setText(R.id.item_mass_message_title, item.getContent());
        helper.setText(R.id.item_mass_message_callback, item.getConfirmedCount() + " / " + item.getTotalCount() + " " + confirmString);
        // addtime is in seconds, and the cast to long comes before the multiply, so 1,700,000,000
        // s becomes 1,700,000,000,000 ms instead of overflowing int.
        helper.setText(R.id.item_mass_message_time, TimeUtils.millis2String(((long) item.getAddtime() * 1000), simpleDateFormat));
        helper.addOnClickListener(R.id.item_mass_message_more);

        RecyclerView recyclerView = helper.getView(R.id.item_mass_message_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // A new inner adapter and layout manager are set on every bind, so a recycled row never
        // keeps the previous message's children.
        ChildAdapter adapter = new ChildAdapter(mContext, item.getReceiptInfo());
        recyclerView.setAdapter(adapter);
        adapter.setNewData(item.getReceiptInfo());
    }


    private class ChildAdapter extends BaseRecyclerViewAdapter<MassMessageResult.MassMessageBabyListResult> {

        ChildAdapter(Context context, List<MassMessageResult.MassMessageBabyListResult> data) {
            super(context, data);
            addItemType(0, R.layout.item_health_baby_check_status);
        }

        @Override
        protected void convert(BaseViewHolder helper, MassMessageResult.MassMessageBabyListResult item) {
            CircleImageView iconView = helper.getView(R.id.item_temp_cover);
            GlideUtils.loadBabyCoverImage(mContext, item.getBabyimg(), iconView);
            helper.setText(R.id.item_temp_nickname, item.getBabyname());
            helper.setTextColor(R.id.item_temp_nickname, Color.BLACK);

            // A receipt of exactly 1 marks a confirmed child: the avatar and name stay at full
            // opacity and the check overlay is shown, since setGone with true makes a view
            // visible. Any other value dims both to 0.4 and hides the check.
            if (item.getReceipt() == 1) {
                iconView.setAlpha(1.0f);
                helper.setAlpha(R.id.item_temp_nickname, 1.0f);
                helper.setGone(R.id.item_temp_cover_check, true);
            } else {
                iconView.setAlpha(0.4f);
                helper.setAlpha(R.id.item_temp_nickname, 0.4f);
                helper.setGone(R.id.item_temp_cover_check, false);
            }

        }
    }


}
