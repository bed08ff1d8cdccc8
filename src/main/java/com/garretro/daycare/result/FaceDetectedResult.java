/*
 * Parsed answer of a face search: the list of matched babies plus a flag and a reason code that
 * tell the screen what comes next. There are only getters, so the fields are filled by
 * deserialization. toString prints the flag, the code and the matches for logging.
 */
package com.garretro.daycare.result;

import com.cybetor.common.entity.CommonResult;

import java.util.List;

/**
 * Answer to a face search. With autoCheck the first match was checked in or out by the server;
 * otherwise reasonCode says why not: 1 nothing to do, 2 a check-out to confirm, 3 a repeated
 * check-in to confirm.
 */
public class FaceDetectedResult extends CommonResult {

    private boolean autoCheck;
    private int reasonCode;
    /**
     * Nothing here guarantees this list is non-null, so check it before reading the first match.
     */
    private List<FaceResult> data;

    public boolean isAutoCheck() {
        return autoCheck;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public List<FaceResult> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "FaceDetectedResult{" +
                "autoCheck=" + autoCheck +
                ", reasonCode=" + reasonCode +
                ", data=" + data +
                '}';
    }

    /**
     * A baby whose face matched; checkIn is the baby's check state after the search.
     */
    public static class FaceResult {
        private String babyid;
        private String babyname;
        private String babyimg;
        private boolean checkIn;
        private String checkAudioUrl;

        public String getBabyid() {
            return babyid;
        }

        public String getBabyname() {
            return babyname;
        }

        public String getBabyimg() {
            return babyimg;
        }

        public boolean isCheckIn() {
            return checkIn;
        }

        public String getCheckAudioUrl() {
            return checkAudioUrl;
        }

        @Override
        public String toString() {
            // babyimg and checkAudioUrl are left out of the log text.
            return "FaceResult{" +
                    "babyid='" + babyid + '\'' +
                    ", babyname='" + babyname + '\'' +
                    ", checkIn=" + checkIn +
                    '}';
        }
    }
}
