/*
 * Describes one baby by id, name and image, together with its list of BabyHealthEntity records,
 * and can sit in a multi-item list adapter.
 */
package com.garretro.daycare.result;

import com.cybetor.common.entity.CommonResult;
import com.garretro.daycare.entity.BabyHealthEntity;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class RoomBabyHealthChildResult extends CommonResult  implements MultiItemEntity {

    private String babyimg;
    private String babyid;
    private String babyname;
    private List<BabyHealthEntity> healths;

    public String getBabyid() {
        return babyid;
    }

    public String getBabyimg() {
        return babyimg;
    }

    public String getBabyname() {
        return babyname;
    }

    public List<BabyHealthEntity> getHealths() {
        return healths;
    }

    /**
     * Always returns 0, so every instance reports the same item type to the adapter.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
