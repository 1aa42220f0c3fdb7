package com.torvevia.sdk.plugin.desktop.common.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject;
import com.dranetor.sdk.occa.infostore.internal.ObjectRelatives;
import com.torvevia.sdk.plugin.desktop.common.IReceivedAlertNotifications;

/**
 * The recipients of an alert notification, a relation of the notification kept in its bag.
 */
public class ReceivedAlertNotifications extends ObjectRelatives implements IReceivedAlertNotifications {
    /** The relation, its added, removed, detail and updated arrays, by name, on the owner's bag. */
    public void initialize(AbstractInfoObject owner, String relation, String added, String removed, String detail,
            String updated, boolean b7, boolean b8) throws SDKException {
        initialize(owner.properties(), relation, added, removed, detail, updated, b7, b8, false, owner.isNew());
    }
}
