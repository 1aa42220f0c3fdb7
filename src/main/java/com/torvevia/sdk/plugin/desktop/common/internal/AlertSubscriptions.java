package com.torvevia.sdk.plugin.desktop.common.internal;

import com.dranetor.sdk.occa.infostore.internal.ObjectRelatives;
import com.torvevia.sdk.plugin.desktop.common.IAlertSubscriptions;

/**
 * The subscribers of an event's alerts, a relation of the event kept in its bag.
 */
public class AlertSubscriptions extends ObjectRelatives implements IAlertSubscriptions {
}
