/*
 * Tracks one media item being added to a teaching record, pairing a local mediaPath with a
 * mediaUrl and recording upload progress and state for a BaseRecyclerViewAdapterHelper list. The
 * UPLOAD_STATE_* fields number five upload states from 0 to 4, and setUploadState accepts any int
 * without checking it against them.
 */
package com.garretro.daycare.entity;

import com.cybetor.common.entity.CommonResult;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class RecordTeachingAddEntity extends CommonResult implements MultiItemEntity {

    public static int UPLOAD_STATE_UNUPLOAD = 0;
    public static int UPLOAD_STATE_COMPRESSING = 1;
    public static int UPLOAD_STATE_UPLOADING = 2;
    public static int UPLOAD_STATE_SUCCESS = 3;
    public static int UPLOAD_STATE_FAILED = 4;
    private String recordTeachId;//RecordTeachingEntity 的 recordTeachingId
    private String babys;
    private String mediaPath;

    /**
     * mediaUrl and mediaPath are independent fields, and setting one never changes the other.
     */
    private String mediaUrl;
    private String mediaType;//图片视频格式 video、image、audio
    private int uploadProgress;
    /**
     * A new instance starts with uploadState 0, which equals UPLOAD_STATE_UNUPLOAD, and with
     * uploadProgress 0; setUploadProgress accepts any int.
     */
    private int uploadState;


    public RecordTeachingAddEntity() {

    }

    public String getRecordTeachId() {
        return recordTeachId;
    }

    public void setRecordTeachId(String recordTeachId) {
        this.recordTeachId = recordTeachId;
    }

    public String getBabys() {
        return babys;
    }

    public void setBabys(String babys) {
        this.babys = babys;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    public int getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    @Override
    public String toString() {
        return "RecordTeachingAddEntity{" +
                "recordTeachId='" + recordTeachId + '\'' +
                ", babys='" + babys + '\'' +
                ", mediaPath='" + mediaPath + '\'' +
                ", mediaUrl='" + mediaUrl + '\'' +
                ", mediaType='" + mediaType + '\'' +
                ", uploadProgress=" + uploadProgress +
                ", uploadState=" + uploadState +
                '}';
    }
}
