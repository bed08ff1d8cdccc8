/*
 * Parsed list of a room's mass messages, each carrying one receipt entry per baby. Every nested
 * class reports item type 0, so each list adapter treats its rows alike.
 */
package com.garretro.daycare.result;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.cybetor.common.entity.CommonResult;

import java.util.List;

/**
 * The mass messages of a room, each with the receipts of the babies it went to.
 */
public class MassMessageResult extends CommonResult {

    private List<MassMessageChildResult> data;

    public List<MassMessageChildResult> getData() {
        return data;
    }

    /**
     * One mass message. confirmedCount and totalCount are counted on the client from receiptInfo.
     */
    public static class MassMessageChildResult implements MultiItemEntity {
        private String content;
        /**
         * Seconds, not milliseconds.
         */
        private long addtime;
        /**
         * Example of the counting: receipts 1, 0 and 1 give two confirmed out of three.
         */
        private List<MassMessageBabyListResult> receiptInfo;
        /**
         * Starts at 0 and keeps that value until setConfirmedCount is called, so reading it before
         * the count is done gives 0.
         */
        private int confirmedCount;
        private int totalCount;

        public String getContent() {
            return content;
        }

        public long getAddtime() {
            return addtime;
        }

        public List<MassMessageBabyListResult> getReceiptInfo() {
            return receiptInfo;
        }

        public int getConfirmedCount() {
            return confirmedCount;
        }

        public void setConfirmedCount(int confirmedCount) {
            this.confirmedCount = confirmedCount;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        @Override
        public int getItemType() {
            return 0;
        }
    }

    /**
     * A baby a message went to; receipt 1 means its parents confirmed the message.
     */
    public static class MassMessageBabyListResult implements MultiItemEntity {
        private String babyname;
        private String babyimg;
        /**
         * Only 1 has a meaning here; treat any other value as unconfirmed when counting.
         */
        private int receipt;

        public String getBabyname() {
            return babyname;
        }

        public String getBabyimg() {
            return babyimg;
        }

        public int getReceipt() {
            return receipt;
        }

        @Override
        public int getItemType() {
            return 0;
        }
    }
}
