/*
 * Links ChatRoomSettingsSingleActivity to ButterKnife by returning a new
 * ChatRoomSettingsSingleActivity_ViewBinding that wires its click handlers.
 */
package com.mellania.app.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatRoomSettingsSingleActivity_ViewBinder implements ViewBinder<ChatRoomSettingsSingleActivity> {
  @Override
  public Unbinder bind(Finder finder, ChatRoomSettingsSingleActivity target, Object source) {
    return new ChatRoomSettingsSingleActivity_ViewBinding<>(target, finder, source);
  }
}
