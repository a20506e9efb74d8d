/*
 * Butter Knife entry point for GroupInviteActivity: it builds the view binding that wires the back
 * and invite clicks and returns it as the Unbinder.
 */
package com.mellania.app.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class GroupInviteActivity_ViewBinder implements ViewBinder<GroupInviteActivity> {
  @Override public Unbinder bind(final Finder finder, final GroupInviteActivity target, Object source) {
    return new GroupInviteActivity_ViewBinding<>(target, finder, source);
  }
}
