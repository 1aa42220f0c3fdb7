/*
 * Exposes an alert's data as an info object. The messages and importance come without declaring
 * SDKException, while the recipients, event IDs, viewer URL and the event's start and end times
 * may throw it.
 */
package com.torvevia.sdk.plugin.desktop.alertnotification;

import java.util.Date;
import java.util.List;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.torvevia.sdk.plugin.desktop.common.IReceivedAlertNotifications;

/**
 * An alert that a triggered event raised: its messages, importance, source and recipients.
 */
public interface IAlertNotification extends IInfoObject {
    List<String> getMessages();

    int getAlertImportance();

    IReceivedAlertNotifications getRecipients() throws SDKException;

    int getEventID() throws SDKException;

    int getEventSourceID() throws SDKException;

    String getEventSourceViewerURL() throws SDKException;

    Date getNotificationEventstartTime() throws SDKException;

    Date getNotificationEventendTime() throws SDKException;
}
