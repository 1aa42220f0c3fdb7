/*
 * Gives objects of the Inbox kind a class of their own: the shared info-object behaviour, typed as
 * IInbox.
 */
package com.torvevia.sdk.plugin.desktop.inbox.internal;

import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject;
import com.torvevia.sdk.plugin.desktop.inbox.IInbox;

/**
 * The object of the kind Inbox.
 */
public class Inbox extends AbstractInfoObject implements IInbox {
    private static final long serialVersionUID = 1L;
}
