/*
 * Reads a server object's friendly name from its properties under the SI_FRIENDLY_NAME id.
 */
package com.dranetor.sdk.plugin.desktop.server.internal;

import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject;
import com.dranetor.sdk.plugin.desktop.server.IServer;
import com.dranetor.sdk.properties.internal.PropertyIDs;

/**
 * Implementation for SI_KIND="Server".
 */
class Server extends AbstractInfoObject implements IServer {
    private static final long serialVersionUID = 1L;

    /**
     * define returns the existing id if the name was already defined, so this id is shared with
     * any other class that defines the same name.
     */
    private static final Integer SI_FRIENDLY_NAME = PropertyIDs.define("SI_FRIENDLY_NAME");

    public String getFriendlyName() {
        return properties().getString(SI_FRIENDLY_NAME);
    }
}
