/*
 * View callbacks that the chat presenter calls with loaded chat rows, after it has stored quick
 * messages, and with the result of a send.
 */
package com.garretro.daycare.ui.chat.contract;

import com.cybetor.common.base.BaseView;
import com.garretro.daycare.entity.ChatEntity;
import com.garretro.daycare.result.ChatAddResult;

import java.util.List;

public interface ChatContract extends BaseView {

    void onChatGot(List<ChatEntity> list);

    void onQuickMessageGot();

    void onChatSent(ChatAddResult result);
}
