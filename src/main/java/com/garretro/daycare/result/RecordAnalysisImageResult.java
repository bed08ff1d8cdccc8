/*
 * Holds a list of ImageBabyResult entries, each pairing an imgurl string with a findbabys string,
 * on top of the common result fields.
 */
package com.garretro.daycare.result;

import com.cybetor.common.entity.CommonResult;

import java.util.List;

public class RecordAnalysisImageResult extends CommonResult {

    /**
     * Inner and non-static, so creating an instance needs an enclosing RecordAnalysisImageResult
     * object.
     */
    public class ImageBabyResult {
        String imgurl;
        String findbabys;

        public String getFindbabys() {
            return findbabys;
        }

        public void setFindbabys(String findbabys) {
            this.findbabys = findbabys;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }
    }

    List<ImageBabyResult> photoinfos;

    public List<ImageBabyResult> getPhotoinfos() {
        return photoinfos;
    }

    public void setPhotoinfos(List<ImageBabyResult> photoinfos) {
        this.photoinfos = photoinfos;
    }
}
