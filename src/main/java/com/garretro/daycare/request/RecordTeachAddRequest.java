/*
 * Body for adding a teaching record of a room. It holds the teacher, the subject id and name, the
 * text content, the allowbabys string and the media files. Each field has its own setter, and
 * nothing checks that subjectid and subjectname belong together.
 */
package com.garretro.daycare.request;

import com.garretro.daycare.entity.MediaEntity;

import java.util.List;

/**
 * The handType is fixed at "addSubjectdata". The allowbabys value is one String of baby ids and
 * files lists the media uploaded for the record.
 */
public class RecordTeachAddRequest {

    String handType = "addSubjectdata";
    String roomId;
    String teacher;
    String subjectid;
    String subjectname;
    String content;
    String allowbabys;
    /**
     * setFiles stores the list by reference, so changing the list afterwards changes what is sent.
     */
    List<MediaEntity> files;

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public void setSubjectid(String subjectid) {
        this.subjectid = subjectid;
    }

    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAllowbabys(String allowbabys) {
        this.allowbabys = allowbabys;
    }

    public void setFiles(List<MediaEntity> files) {
        this.files = files;
    }
}
