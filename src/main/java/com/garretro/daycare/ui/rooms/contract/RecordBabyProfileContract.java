package com.garretro.daycare.ui.rooms.contract;

import com.cybetor.common.base.BaseView;

/**
 * 宝贝具体信息
 */
public interface RecordBabyProfileContract extends BaseView {
}
