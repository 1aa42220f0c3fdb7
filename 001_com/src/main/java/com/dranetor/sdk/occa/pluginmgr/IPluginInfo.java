package com.dranetor.sdk.occa.pluginmgr;

/**
 * A plug-in: the kind it serves, its object type and the folder its objects live under.
 */
public interface IPluginInfo {
    String getKind();

    int getType();

    int getRootFolderID();
}
