/*
 * Names one subject to add under the preset handtype "addSubject", a field spelled with a
 * lowercase t.
 */
package com.garretro.daycare.request;

public class SubjectAddRequest {

    String handtype = "addSubject";
    String subjectname;

    public SubjectAddRequest(String subjectname) {
        this.subjectname = subjectname;
    }


}
