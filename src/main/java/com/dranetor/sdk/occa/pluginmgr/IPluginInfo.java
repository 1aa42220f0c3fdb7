package com.dranetor.sdk.occa.pluginmgr;

/**
 * A plug-in: its object type and the folder its objects live under.
 */
public interface IPluginInfo {
    int getType();

    int getRootFolderID();
}
