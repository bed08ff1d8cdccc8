/*
 * Holds one teaching record: room, subject, content, teacher, allowed babys, image and video
 * counts, a timestamp and the attached MediaEntity files. Only recordTeachingId has a setter, and
 * the other fields have getters alone. The class also serves as a single-type item in a
 * BaseRecyclerViewAdapterHelper list.
 */
package com.garretro.daycare.entity;

import com.cybetor.common.entity.CommonResult;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecordTeachingEntity extends CommonResult implements MultiItemEntity, Serializable {
    private String recordTeachingId;
    private String roomid;
    private String subjectdataid;
    private String subjectname;
    private String content;
    private String teacher;
    private String allowbabys;
    /**
     * imgCount and videoCount are stored separately from files, so nothing keeps them equal to the
     * number of images or videos in that list.
     */
    private int imgCount;
    private int videoCount;
    private long datatime;
    /**
     * Starts as an empty list, so a newly constructed record returns a non-null list. getFiles
     * hands back this same list, so changes a caller makes to it alter the record.
     */
    private List<MediaEntity> files = new ArrayList<>();

    public String getRecordTeachingId() {
        return recordTeachingId;
    }

    public void setRecordTeachingId(String recordTeachingId) {
        this.recordTeachingId = recordTeachingId;
    }

    public String getRoomid() {
        return roomid;
    }

    public String getSubjectdataid() {
        return subjectdataid;
    }

    public String getSubjectname() {
        return subjectname;
    }

    public String getContent() {
        return content;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getAllowbabys() {
        return allowbabys;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public int getImgCount() {
        return imgCount;
    }

    public long getDatatime() {
        return datatime;
    }

    public List<MediaEntity> getFiles() {
        return files;
    }

    @Override
    public int getItemType() {
        return 0;
    }

}
