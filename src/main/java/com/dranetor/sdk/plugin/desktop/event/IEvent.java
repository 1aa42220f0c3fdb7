package com.dranetor.sdk.plugin.desktop.event;

import java.util.Date;
import java.util.List;
import java.util.Set;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.torvevia.sdk.plugin.desktop.common.IAlertDeliveryConfigurations;
import com.torvevia.sdk.plugin.desktop.common.IAlertSubscriptions;

/**
 * An event: its type (see {@link CeEvents}), its alert settings, who is alerted, the object it
 * watches, and a trigger that fires it with alert messages.
 */
public interface IEvent extends IInfoObject {
    String getEventName();

    void setEventName(String name);

    int getEventType();

    void setEventType(int type);

    /** The typed view of the event: a user, file, schedule or notification event. */
    Object getEventInterface() throws SDKException;

    boolean isAlertEnabled();

    void setAlertEnabled(boolean enabled);

    int getAlertImportance();

    /** 25, 50 or 75. */
    void setAlertImportance(int importance) throws SDKException;

    Date getNotificationStartTime();

    void setNotificationStartTime(Date startTime);

    Date getNotificationEndTime();

    void setNotificationEndTime(Date endTime);

    int getNotificationTimeZone();

    void setNotificationTimeZone(int timeZone);

    String getNotificationTimeZoneName();

    void setNotificationTimeZoneName(String name);

    boolean isNotificationSendEmail();

    void setNotificationSendEmail(boolean sendEmail);

    IAlertSubscriptions getAlertSubscriptions() throws SDKException;

    Set<Integer> getExcludedSubscribers() throws SDKException;

    boolean hasAlertDeliveryConfigurationOverride();

    IAlertDeliveryConfigurations getAlertDeliveryConfigurationOverride();

    void removeAlertDeliveryConfigurationOverride();

    /** The ids of the alert notifications the event has raised. */
    Set<Integer> getAlertNotifications() throws SDKException;

    int getEventSourceID() throws SDKException;

    void setEventSourceID(int id) throws SDKException;

    /** Makes the next commit fire the event. */
    void trigger();

    void addTriggerAlertMessage(String message);

    void setTriggerEventSourceID(int id);

    void setTriggerEventViewerURL(String url);

    List<String> getDefaultAlertMessages();
}
