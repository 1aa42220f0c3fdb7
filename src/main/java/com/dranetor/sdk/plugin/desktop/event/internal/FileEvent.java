package com.dranetor.sdk.plugin.desktop.event.internal;

/**
 * The typed view of a file event, fired when its file appears.
 */
class FileEvent extends AbstractEvent {
}
