/*
 * Looks up each view that ChatActivity declares with @BindView and assigns it to the matching
 * field, then sets those fields back to null on unbind. Each lookup is required, so a layout
 * missing one of these ids fails at bind time, with the field name in the message.
 */
package com.garretro.daycare.ui.chat;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.view.CircleImageView;
import com.cybetor.common.widget.SupportEditView;
import com.cybetor.common.widget.WaveView;
import com.garretro.daycare.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  public ChatActivity_ViewBinding(ChatActivity target) {
    // With no root view given, the activity's window decor view is searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  public ChatActivity_ViewBinding(ChatActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.m_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.m_swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SmartRefreshLayout.class);
    target.mChatClose = Utils.findRequiredViewAsType(source, R.id.m_chat_close, "field 'mChatClose'", ImageView.class);
    target.mChatInput = Utils.findRequiredViewAsType(source, R.id.m_chat_input, "field 'mChatInput'", SupportEditView.class);
    target.mChatQuickPick = Utils.findRequiredViewAsType(source, R.id.m_chat_quick_pick, "field 'mChatQuickPick'", ImageView.class);
    target.mChatSend = Utils.findRequiredViewAsType(source, R.id.m_chat_send, "field 'mChatSend'", ImageView.class);
    target.defaultToolbarLeftImage = Utils.findRequiredViewAsType(source, R.id.default_toolbar_left_image, "field 'defaultToolbarLeftImage'", CircleImageView.class);
    target.mWaveView = Utils.findRequiredViewAsType(source, R.id.m_wave_view, "field 'mWaveView'", WaveView.class);
  }

  @Override
  public void unbind() {
    ChatActivity target = this.target;
    // A second unbind throws, because the target is dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mChatClose = null;
    target.mChatInput = null;
    target.mChatQuickPick = null;
    target.mChatSend = null;
    target.defaultToolbarLeftImage = null;
    target.mWaveView = null;
  }
}
