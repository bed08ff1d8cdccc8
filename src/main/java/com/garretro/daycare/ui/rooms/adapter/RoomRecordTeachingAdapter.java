/*
 * Lists teaching records as rows with a thumbnail from the first attached file, the content text,
 * the subject name, a formatted date and a summary of attached video and photo counts. When
 * neither count is positive, the summary view is hidden and a fallback view shows the subject name
 * instead. The label strings and corner radius are read once in the constructor.
 */
package com.garretro.daycare.ui.rooms.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.utils.TimeUtils2;
import com.cybetor.common.view.RoundImageView;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.RecordTeachingEntity;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class RoomRecordTeachingAdapter extends BaseRecyclerViewAdapter<RecordTeachingEntity> {

    private int mRadius;

    String ofPhotos;
    String ofVideos;

    public RoomRecordTeachingAdapter(Context context, List<RecordTeachingEntity> data) {
        super(context, data);
        addItemType(0, R.layout.item_record_teaching);
        mRadius = mContext.getResources().getDimensionPixelOffset(R.dimen.default_margin_half);

        ofPhotos = mContext.getResources().getString(R.string.of_photos);
        ofVideos = mContext.getResources().getString(R.string.of_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordTeachingEntity item) {

        RoundImageView imageView = helper.getView(R.id.item_type_image);
        imageView.setRadius(mRadius);

        // With no files a flat colour fills the tile, and the row's pending load is cancelled, so
        // a recycled row never keeps or later gets an earlier record's image.
        if (item.getFiles() != null && !item.getFiles().isEmpty()) {
            GlideUtils.loadImage(mContext, item.getFiles().get(0).getFilepath(), imageView);
        } else {
            Glide.with(mContext).clear(imageView);
            imageView.setImageDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.color_D4D44A)));
        }

        helper.setText(R.id.item_name, item.getContent());
        helper.setText(R.id.item_reply, item.getSubjectname());

        // datatime is in seconds and is widened to long before scaling to milliseconds, which
        // avoids int overflow. The formatter is built anew on each bind from TimeUtils2's pattern.
        helper.setText(R.id.item_time, TimeUtils.millis2String(
                ((long) item.getDatatime() * 1000),
                new SimpleDateFormat(TimeUtils2.getFormatString(mContext), Locale.getDefault())));

        // Videos come first, then photos, joined by a comma: 2 videos and 3 photos give "2" +
        // ofVideos + ", 3" + ofPhotos, while 0 videos and 3 photos give just "3" + ofPhotos.
        String temp = "";
        if (item.getVideoCount() > 0) {
            temp = item.getVideoCount() + ofVideos;
        }

        if (item.getImgCount() > 0) {
            if (!TextUtils.isEmpty(temp)) {
                temp = temp + ", " + item.getImgCount() + ofPhotos;
            } else {
                temp = item.getImgCount() + ofPhotos;
            }
        }

        // Exactly one of the two views is visible, and the fallback's text is cleared when it is
        // hidden so a recycled row holds no stale subject.
        if (!TextUtils.isEmpty(temp)) {
            helper.setGone(R.id.item_type_tip, true);
            helper.setText(R.id.item_type_tip, temp);

            helper.setGone(R.id.item_type_aa, false);
            helper.setText(R.id.item_type_aa, "");
        } else {
            helper.setGone(R.id.item_type_tip, false);

            helper.setGone(R.id.item_type_aa, true);
            helper.setText(R.id.item_type_aa, item.getSubjectname());
        }
    }
}
