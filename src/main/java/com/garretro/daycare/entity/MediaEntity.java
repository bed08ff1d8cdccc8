/*
 * Describes one media file attached to a teaching record: a file path, an allowbabys string and
 * the recordTeachId it belongs to. RecordTeachingEntity holds a list of these in its files field.
 */
package com.garretro.daycare.entity;

import com.cybetor.common.entity.CommonResult;

public class MediaEntity extends CommonResult {

    private String filepath;
    private String allowbabys;
    private String recordTeachId;

    /**
     * Explicit empty constructor; all three strings stay null until their setters are called.
     */
    public MediaEntity() {

    }

    public String getRecordTeachId() {
        return recordTeachId;
    }

    public void setRecordTeachId(String recordTeachId) {
        this.recordTeachId = recordTeachId;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getAllowbabys() {
        return allowbabys;
    }

    public void setAllowbabys(String allowbabys) {
        this.allowbabys = allowbabys;
    }

    @Override
    public String toString() {
        return "MediaEntity{" +
                "filepath='" + filepath + '\'' +
                ", allowbabys='" + allowbabys + '\'' +
                ", recordTeachId='" + recordTeachId + '\'' +
                '}';
    }
}
