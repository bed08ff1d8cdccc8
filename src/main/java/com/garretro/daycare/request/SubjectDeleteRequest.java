/*
 * Names one subjectid to delete under the preset handtype "deleteSubject".
 */
package com.garretro.daycare.request;

public class SubjectDeleteRequest {

    String handtype = "deleteSubject";
    String subjectid;

    public SubjectDeleteRequest(String subjectid) {
        this.subjectid = subjectid;
    }


}
