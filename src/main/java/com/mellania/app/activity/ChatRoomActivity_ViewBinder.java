/*
 * Links ChatRoomActivity to ButterKnife by building the ChatRoomActivity_ViewBinding that wires
 * its views and clicks.
 */
package com.mellania.app.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatRoomActivity_ViewBinder implements ViewBinder<ChatRoomActivity> {
  @Override
  public Unbinder bind(Finder finder, ChatRoomActivity target, Object source) {
    return new ChatRoomActivity_ViewBinding<>(target, finder, source);
  }
}
