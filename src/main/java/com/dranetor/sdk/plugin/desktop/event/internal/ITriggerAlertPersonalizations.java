package com.dranetor.sdk.plugin.desktop.event.internal;

/**
 * The per-recipient settings of the alerts of a trigger.
 */
interface ITriggerAlertPersonalizations {
}
