package com.dranetor.sdk.plugin.desktop.event.internal;

/**
 * The base of the typed events: an event of a known type, which is its own typed view.
 */
abstract class AbstractEvent extends Event {
}
