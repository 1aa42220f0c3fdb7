package com.dranetor.sdk.occa.pluginmgr;

import com.dranetor.sdk.exception.SDKException;

/**
 * The plug-ins: one per kind of info object.
 */
public interface IPluginMgr {
    /** The plug-in of a kind, or of a prog id ("prefix.Kind"). */
    IPluginInfo getPluginInfo(String progID) throws SDKException;
}
