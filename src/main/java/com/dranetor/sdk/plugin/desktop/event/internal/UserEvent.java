package com.dranetor.sdk.plugin.desktop.event.internal;

/**
 * The typed view of a user event, fired by its trigger.
 */
class UserEvent extends AbstractEvent {
}
