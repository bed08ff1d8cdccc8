/*
 * Presenter that adds nothing to BasePresenter.
 */
package com.garretro.daycare.ui.rooms.presenter;

import com.cybetor.common.base.BasePresenter;

public class RecordMessagePresenter extends BasePresenter {

}
