/*
 * Response that holds app configuration: a time value, a start image, a pair value, four string
 * lists (milestone, food, quick note and leave message) and the current app version info. The
 * nested AppVersionInfoBean holds update details and is also reused by AppVersionResult.
 */
package com.garretro.daycare.result;

import com.cybetor.common.entity.CommonResult;

import java.util.List;

public class AppConfigResult extends CommonResult {
    private String timeticket;
    private String start_img;
    private String pair;
    /**
     * Each of these string lists is null, not empty, until it is set.
     */
    private List<String> milestone;
    private List<String> food;
    private List<String> quicknote;
    private List<String> leavemessage;
    private AppVersionInfoBean AppVersionInfo;

    /**
     * Leaves out leavemessage and AppVersionInfo, so the printed text does not show the version
     * details.
     */
    @Override
    public String toString() {
        return "AppConfigResult{" +
                "timeticket='" + timeticket + '\'' +
                ", start_img=" + start_img +
                ", pair='" + pair + '\'' +
                ", milestone=" + milestone +
                ", food=" + food +
                ", quicknote=" + quicknote +
                '}';
    }


    public String getTimeticket() {
        return timeticket;
    }

    public void setTimeticket(String timeticket) {
        this.timeticket = timeticket;
    }

    public String getStart_img() {
        return start_img;
    }

    public void setStart_img(String start_img) {
        this.start_img = start_img;
    }

    public String getPair() {
        return pair;
    }

    public void setPair(String pair) {
        this.pair = pair;
    }

    public AppVersionInfoBean getAppVersionInfo() {
        return AppVersionInfo;
    }

    public void setAppVersionInfo(AppVersionInfoBean appVersionInfo) {
        AppVersionInfo = appVersionInfo;
    }

    public List<String> getMilestone() {
        return milestone;
    }

    public void setMilestone(List<String> milestone) {
        this.milestone = milestone;
    }

    public List<String> getFood() {
        return food;
    }

    public void setFood(List<String> food) {
        this.food = food;
    }

    public List<String> getQuicknote() {
        return quicknote;
    }

    public List<String> getLeavemessage() {
        return leavemessage;
    }

    public void setQuicknote(List<String> quicknote) {
        this.quicknote = quicknote;
    }


    /**
     * Holds version update details: a status code, the new version name, an upgrade log, a
     * download address and a hasIgnored flag.
     */
    public static class AppVersionInfoBean {
        /**
         * Starts false and is left out of toString.
         */
        private boolean hasIgnored;
        private int status;
        private String newversion;
        private String upgradeLog;
        private String downloadurl;

        /**
         * Prints every field except hasIgnored.
         */
        @Override
        public String toString() {
            return "AppVersionInfoBean{" +
                    "status=" + status +
                    ", newversion='" + newversion + '\'' +
                    ", upgradeLog='" + upgradeLog + '\'' +
                    ", downloadurl='" + downloadurl + '\'' +
                    '}';
        }

        public boolean isHasIgnored() {
            return hasIgnored;
        }

        public void setHasIgnored(boolean hasIgnored) {
            this.hasIgnored = hasIgnored;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getNewversion() {
            return newversion;
        }

        public void setNewversion(String newversion) {
            this.newversion = newversion;
        }

        public String getUpgradeLog() {
            return upgradeLog;
        }

        public void setUpgradeLog(String upgradeLog) {
            this.upgradeLog = upgradeLog;
        }

        public String getDownloadurl() {
            return downloadurl;
        }

        public void setDownloadurl(String downloadurl) {
            this.downloadurl = downloadurl;
        }
    }
}
