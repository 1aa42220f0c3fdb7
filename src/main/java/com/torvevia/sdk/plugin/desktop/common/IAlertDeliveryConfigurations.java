package com.torvevia.sdk.plugin.desktop.common;

/**
 * How an event's alerts are delivered when the event overrides the defaults: by e-mail, to the
 * inbox, or both.
 */
public interface IAlertDeliveryConfigurations {
    /** One way of delivery. */
    interface IAlertDeliveryConfiguration {
        boolean isEnabled();
    }

    boolean hasEmailConfiguration();

    boolean hasInboxConfiguration();

    IAlertDeliveryConfiguration getEmailConfiguration();

    IAlertDeliveryConfiguration getInboxConfiguration();

    void removeEmailConfiguration();

    void removeInboxConfiguration();
}
