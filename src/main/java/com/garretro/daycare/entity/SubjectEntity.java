/*
 * Two strings, an id and a name, that LitePal maps to columns; because the class extends
 * LitePalSupport, an instance can save itself.
 */
package com.garretro.daycare.entity;

import org.litepal.crud.LitePalSupport;

/**
 * A teaching subject. Stored through LitePal (queried by "subjectId = ?") and kept in Hawk as the
 * last selected subject.
 */
public class SubjectEntity extends LitePalSupport {

    /**
     * LitePalSupport keeps its own row id apart from this field, and lookups use this field, so
     * equal values make a lookup return more than one row.
     */
    private String subjectId;
    private String subjectName;

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
}
