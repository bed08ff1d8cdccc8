/*
 * View callbacks for mass messages: deletion reports the removed message id, a fetch delivers
 * child results, and send or resend report success.
 */
package com.garretro.daycare.ui.rooms.contract;

import com.cybetor.common.base.BaseView;
import com.garretro.daycare.result.MassMessageResult;

import java.util.List;

/**
 * 群发消息
 */
public interface MassMessageContract extends BaseView {

    void onDeleteMassMessageSuccess(long massmessageid);

    void onGetGroupMessage(List<MassMessageResult.MassMessageChildResult> list);

    void onReSendMassMessageSuccess();

    void onSendMassMessageSuccess();

}
