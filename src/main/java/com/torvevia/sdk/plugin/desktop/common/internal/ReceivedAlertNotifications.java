package com.torvevia.sdk.plugin.desktop.common.internal;

import com.dranetor.sdk.occa.infostore.internal.ObjectRelatives;
import com.torvevia.sdk.plugin.desktop.common.IReceivedAlertNotifications;

/**
 * The recipients of an alert notification, a relation of the notification kept in its bag.
 */
public class ReceivedAlertNotifications extends ObjectRelatives implements IReceivedAlertNotifications {
}
