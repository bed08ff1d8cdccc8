/*
 * Empty view contract; it adds nothing to the BaseView callbacks.
 */
package com.garretro.daycare.ui.rooms.contract;

import com.cybetor.common.base.BaseView;

public interface RecordMessageContract extends BaseView {

}
