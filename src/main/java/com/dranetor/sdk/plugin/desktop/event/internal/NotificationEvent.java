package com.dranetor.sdk.plugin.desktop.event.internal;

/**
 * The typed view of a notification event.
 */
class NotificationEvent extends AbstractEvent {
}
