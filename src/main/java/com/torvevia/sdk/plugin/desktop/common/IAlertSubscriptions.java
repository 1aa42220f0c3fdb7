package com.torvevia.sdk.plugin.desktop.common;

import java.util.Set;

/**
 * The ids of the users and groups subscribed to an event's alerts.
 */
public interface IAlertSubscriptions extends Set<Integer> {
}
