package com.garretro.daycare.ui.entry.listener;

import com.garretro.daycare.result.SnacksBean;

/**
 * @名称: 辅食移除接口
 */
public interface ISnacksRemoveListener {
    /**
     * 辅食材料被点击
     *
     * @param entity 辅食item entity
     */
    void onSnacksRemove(SnacksBean entity);
}
