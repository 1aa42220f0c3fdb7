package com.torvevia.sdk.plugin.desktop.common;

import java.util.Set;

/**
 * The ids of the users who received an alert notification.
 */
public interface IReceivedAlertNotifications extends Set<Integer> {
}
