package com.dranetor.sdk.plugin.desktop.event.internal;

import com.dranetor.celib.properties.PropertyBag;

/**
 * The per-recipient settings of the alerts of a trigger, kept in the event's
 * SI_TRIGGER_ALERT_RECIPIENTS bag.
 */
class TriggerAlertPersonalizations implements ITriggerAlertPersonalizations {
    private final PropertyBag m_bag;

    TriggerAlertPersonalizations(PropertyBag bag) {
        m_bag = bag;
    }
}
