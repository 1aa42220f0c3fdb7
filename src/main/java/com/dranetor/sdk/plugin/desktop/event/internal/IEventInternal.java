package com.dranetor.sdk.plugin.desktop.event.internal;

/**
 * What the SDK sets on an event beyond its public interface.
 */
interface IEventInternal {
    void setSchedulableFlag(boolean isSchedulable);
}
