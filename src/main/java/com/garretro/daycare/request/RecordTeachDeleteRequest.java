/*
 * Names one subjectdataid for deletion under the preset handType "deleteSubjectdata".
 */
package com.garretro.daycare.request;

public class RecordTeachDeleteRequest {

    String handType = "deleteSubjectdata";
    private String subjectdataid;


    public RecordTeachDeleteRequest(String subjectdataid) {
        this.subjectdataid = subjectdataid;
    }
}
