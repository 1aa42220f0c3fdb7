/*
 * Holds the flags and plug-in version map that import and export share, set one by one, copied
 * from another instance, or taken from a legacy bit field.
 */
package com.torvevia.sdk.biar.internal;

import com.torvevia.sdk.biar.ICommonOptions;

import java.util.Map;

/** Options that import and export share. */
public abstract class CommonOptions implements ICommonOptions {

    private boolean m_callPlugins = false;
    private boolean m_includeFRSFiles = false;
    private boolean m_outputIDs = false;
    private Map<String, XSDVersion> m_pluginNSVersionOverride;

    public ICommonOptions setFrom(ICommonOptions opts) {
        // Only another CommonOptions can be copied; any other ICommonOptions fails this cast. The
        // override map is shared by reference, not copied.
        CommonOptions other = (CommonOptions) opts;
        m_callPlugins = other.m_callPlugins;
        m_includeFRSFiles = other.m_includeFRSFiles;
        m_outputIDs = other.m_outputIDs;
        m_pluginNSVersionOverride = other.m_pluginNSVersionOverride;
        return this;
    }

    protected void setCommonOptions(long opts, Map<String, XSDVersion> pluginNSVersionOverride) {
        // Only the OUTPUT_IDS bit is read here: opts 0x80 sets it true, 0x06 sets it false, and
        // the plug-in and FRS flags keep their values.
        m_outputIDs = XMLOptions.isOutputIDs(opts);
        m_pluginNSVersionOverride = pluginNSVersionOverride;
    }

    public CommonOptions setCallPlugins(boolean callPlugins) {
        m_callPlugins = callPlugins;
        return this;
    }

    public CommonOptions setIncludeFRSFiles(boolean includeFRSFiles) {
        m_includeFRSFiles = includeFRSFiles;
        return this;
    }

    public boolean isIncludeFRSFiles() {
        return m_includeFRSFiles;
    }

    public boolean isOutputIDs() {
        return m_outputIDs;
    }
}
