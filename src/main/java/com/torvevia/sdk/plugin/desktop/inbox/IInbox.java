package com.torvevia.sdk.plugin.desktop.inbox;

import com.dranetor.sdk.occa.infostore.IInfoObject;

/**
 * A user's inbox.
 */
public interface IInbox extends IInfoObject {
}
