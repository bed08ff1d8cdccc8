/*
 * View callbacks for adding a teaching record: create and delete success, plus parsed-image and
 * uploaded-video results, each arriving with a string payload.
 */
package com.garretro.daycare.ui.rooms.contract;

import com.cybetor.common.base.BaseView;
import com.garretro.daycare.result.RecordAnalysisImageResult;
import com.garretro.daycare.result.VideoResult;

/**
 * 添加教学记录
 */
public interface RecordTeachingAddContract extends BaseView {

    void onCreateRecordSuccess();

    void onDeleteRecordSuccess();

    void onImageParsedSuccess(String payload, RecordAnalysisImageResult result);

    void onVideoUploadSuccess(String payload, VideoResult result);

}
