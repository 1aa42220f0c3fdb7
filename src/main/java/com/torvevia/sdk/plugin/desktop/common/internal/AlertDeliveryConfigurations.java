package com.torvevia.sdk.plugin.desktop.common.internal;

import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.internal.PropertyIDs;
import com.torvevia.sdk.plugin.desktop.common.IAlertDeliveryConfigurations;

/**
 * The delivery configurations of a bag such as SI_ALERT_DELIVERY_CONFIG: an e-mail and an inbox
 * configuration, each a nested bag whose SI_ENABLED flag tells whether that way is used.
 */
public class AlertDeliveryConfigurations implements IAlertDeliveryConfigurations {
    private static final Integer SI_EMAIL = PropertyIDs.define("SI_EMAIL");
    private static final Integer SI_INBOX = PropertyIDs.define("SI_INBOX");
    private static final Integer SI_ENABLED = PropertyIDs.define("SI_ENABLED");

    private final IProperties m_bag;
    private final boolean m_create;

    /** With create, asking for a configuration that the bag lacks adds it, disabled. */
    public AlertDeliveryConfigurations(IProperties bag, boolean create) {
        m_bag = bag;
        m_create = create;
    }

    public boolean hasEmailConfiguration() {
        return m_bag.getProperties(SI_EMAIL) != null;
    }

    public boolean hasInboxConfiguration() {
        return m_bag.getProperties(SI_INBOX) != null;
    }

    public IAlertDeliveryConfiguration getEmailConfiguration() {
        return configuration(SI_EMAIL);
    }

    public IAlertDeliveryConfiguration getInboxConfiguration() {
        return configuration(SI_INBOX);
    }

    public void removeEmailConfiguration() {
        ((PropertyBag) m_bag).removeProperty(SI_EMAIL);
    }

    public void removeInboxConfiguration() {
        ((PropertyBag) m_bag).removeProperty(SI_INBOX);
    }

    private IAlertDeliveryConfiguration configuration(Integer id) {
        final IProperties bag = m_bag.getProperties(id, m_create);
        return bag == null ? null : () -> bag.getBoolean(SI_ENABLED);
    }
}
