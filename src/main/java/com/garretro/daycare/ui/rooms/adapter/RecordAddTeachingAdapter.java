/*
 * Shows media picked for a teaching record as tiles, each tracking an upload through waiting,
 * compressing, uploading, success or failure. Each bind reads the item's upload state to choose
 * which overlays show. It then loads a video or image thumbnail and registers taps on the action,
 * remove and children-label views for the adapter's item-child click listener.
 */
package com.garretro.daycare.ui.rooms.adapter;

import android.content.Context;
import android.widget.ProgressBar;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.utils.MediaTypeUtils;
import com.cybetor.common.view.RoundImageView;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.RecordTeachingAddEntity;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RecordAddTeachingAdapter extends BaseRecyclerViewAdapter<RecordTeachingAddEntity> {

    private int mRadius;

    public RecordAddTeachingAdapter(Context context, List<RecordTeachingAddEntity> data,int size) {
        super(context, data);
        addItemType(0, R.layout.item_teaching_record_image);
        // One corner radius, read once from a dimension, is applied to both the media image and
        // the child-cover image on every bind.
        mRadius = mContext.getResources().getDimensionPixelOffset(R.dimen.default_margin_half_half);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordTeachingAddEntity item) {

        RoundImageView imageView = helper.getView(R.id.item_teaching_record_image_view);
        RoundImageView childIconView = helper.getView(R.id.m_child_cover);

        childIconView.setRadius(mRadius);
        imageView.setRadius(mRadius);

        helper.setText(R.id.m_babys,item.getBabys());

        // In the three pending states the cover, the status text and the progress bar are shown,
        // and the bar is set from uploadProgress. Remove stays visible only while waiting, so it
        // cannot be tapped mid-compress or mid-upload.
        if(item.getUploadState() == RecordTeachingAddEntity.UPLOAD_STATE_UNUPLOAD){
            helper.setGone(R.id.m_child_cover,true);
            helper.setText(R.id.m_progress_text,R.string.waiting);
            helper.setGone(R.id.m_progress_text,true);
            helper.setGone(R.id.m_progress,true);
            helper.setGone(R.id.m_remove,true);
            ((ProgressBar)helper.getView(R.id.m_progress)).setProgress(item.getUploadProgress());
        }else if(item.getUploadState() == RecordTeachingAddEntity.UPLOAD_STATE_COMPRESSING){
            helper.setGone(R.id.m_child_cover,true);
            helper.setText(R.id.m_progress_text,R.string.analyzing);
            helper.setGone(R.id.m_progress_text,true);
            helper.setGone(R.id.m_progress,true);
            helper.setGone(R.id.m_remove,false);
            ((ProgressBar)helper.getView(R.id.m_progress)).setProgress(item.getUploadProgress());
        }else if(item.getUploadState() == RecordTeachingAddEntity.UPLOAD_STATE_UPLOADING){
            helper.setGone(R.id.m_child_cover,true);
            helper.setText(R.id.m_progress_text,R.string.uploading);
            helper.setGone(R.id.m_progress_text,true);
            helper.setGone(R.id.m_progress,true);
            helper.setGone(R.id.m_remove,false);
            ((ProgressBar)helper.getView(R.id.m_progress)).setProgress(item.getUploadProgress());
        }else if(item.getUploadState() == RecordTeachingAddEntity.UPLOAD_STATE_SUCCESS){
            // Once finished, on success or failure alike, the progress overlays and the cover are
            // hidden and remove is offered again. A state outside the five known ones changes none
            // of these views.
            helper.setGone(R.id.m_child_cover,false);
            helper.setGone(R.id.m_progress_text,false);
            helper.setGone(R.id.m_progress,false);
            helper.setGone(R.id.m_remove,true);
        }else if(item.getUploadState() == RecordTeachingAddEntity.UPLOAD_STATE_FAILED){
            helper.setGone(R.id.m_child_cover,false);
            helper.setGone(R.id.m_progress_text,false);
            helper.setGone(R.id.m_progress,false);
            helper.setGone(R.id.m_remove,true);
        }

        // The type is judged from the media path alone: only video files show the action view and
        // go through GlideUtils.loadVideo, and everything else loads as an image.
        if (MediaTypeUtils.isVideoFileType(item.getMediaPath())) {
            GlideUtils.loadVideo(mContext, item.getMediaPath(), imageView);
            helper.setGone(R.id.m_action, true);
        } else {
            GlideUtils.loadImage(mContext, item.getMediaPath(), imageView);
            helper.setGone(R.id.m_action, false);
        }
        // These taps reach the adapter's item-child click listener, which tells them apart by view
        // id.
        helper.addOnClickListener(R.id.m_action);
        helper.addOnClickListener(R.id.m_remove);
        helper.addOnClickListener(R.id.m_babys);
    }
}
