package com.dranetor.sdk.plugin.desktop.server;

import com.dranetor.sdk.occa.infostore.IInfoObject;

/**
 * A server of the cluster, as the repository lists it under the servers folder.
 */
public interface IServer extends IInfoObject {
    String getFriendlyName();
}
