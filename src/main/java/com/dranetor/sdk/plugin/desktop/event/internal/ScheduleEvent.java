package com.dranetor.sdk.plugin.desktop.event.internal;

/**
 * The typed view of a schedule event, fired when its schedule runs.
 */
class ScheduleEvent extends AbstractEvent {
}
