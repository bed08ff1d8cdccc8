/*
 * Adds a subjectId string to the common result fields, readable only through getSubjectId.
 */
package com.garretro.daycare.result;

import com.cybetor.common.entity.CommonResult;

public class SubjectAddResult extends CommonResult {

    String subjectId;

    public String getSubjectId() {
        return subjectId;
    }
}
