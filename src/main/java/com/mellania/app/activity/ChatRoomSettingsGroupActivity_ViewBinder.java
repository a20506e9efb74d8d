/*
 * Links ChatRoomSettingsGroupActivity to ButterKnife by returning a new
 * ChatRoomSettingsGroupActivity_ViewBinding for the target and source.
 */
package com.mellania.app.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatRoomSettingsGroupActivity_ViewBinder implements ViewBinder<ChatRoomSettingsGroupActivity> {
  @Override
  public Unbinder bind(Finder finder, ChatRoomSettingsGroupActivity target, Object source) {
    return new ChatRoomSettingsGroupActivity_ViewBinding<>(target, finder, source);
  }
}
