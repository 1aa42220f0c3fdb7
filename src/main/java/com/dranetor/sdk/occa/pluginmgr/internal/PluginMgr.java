package com.dranetor.sdk.occa.pluginmgr.internal;

import java.io.Serializable;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.pluginmgr.IPluginInfo;
import com.dranetor.sdk.occa.pluginmgr.IPluginMgr;

/**
 * The plug-in manager: one table from the kind of an info object to the class made for it, its
 * object type and its root folder.
 */
public class PluginMgr implements IPluginMgr, Serializable {
    private static final long serialVersionUID = 1L;

    private static final Object[][] PLUGINS = {
        // kind, class, object type, root folder
        {"Folder", "com.dranetor.sdk.plugin.desktop.folder.internal.Folder", 1, 0},
        {"FavoritesFolder", "com.dranetor.sdk.plugin.desktop.folder.internal.Folder", 1, 18},
        {"Category", "com.torvevia.sdk.plugin.desktop.category.internal.Category", 2, 45},
        {"PersonalCategory", "com.torvevia.sdk.plugin.desktop.category.internal.Category", 2, 47},
        {"Inbox", "com.torvevia.sdk.plugin.desktop.inbox.internal.Inbox", 3, 48},
        {"Event", "com.dranetor.sdk.plugin.desktop.event.internal.Event", 21, 21},
        {"UserEvent", "com.dranetor.sdk.plugin.desktop.event.internal.UserEvent", 22, 21},
        {"FileEvent", "com.dranetor.sdk.plugin.desktop.event.internal.FileEvent", 23, 21},
        {"ScheduleEvent", "com.dranetor.sdk.plugin.desktop.event.internal.ScheduleEvent", 24, 21},
        {"Notification", "com.dranetor.sdk.plugin.desktop.event.internal.NotificationEvent", 25, 21},
        {"LicenseKey", "com.dranetor.sdk.plugin.desktop.licensekey.internal.LicenseKey", 26, 24},
        {"AlertNotification", "com.torvevia.sdk.plugin.desktop.alertnotification.internal.AlertNotification", 27, 64},
        {"Server", "com.dranetor.sdk.plugin.desktop.server.internal.Server", 28, 16},
        {"RecycleBin", "com.torvevia.sdk.plugin.desktop.recyclebin.internal.RecycleBinObject", 62, 0},
    };

    /** The plug-in of a kind, or of a prog id ("prefix.Kind"); PluginNotFoundAtCMS for none. */
    public IPluginInfo getPluginInfo(String progID) throws SDKException {
        String kind = progID == null ? "" : progID.substring(progID.lastIndexOf('.') + 1);
        for (final Object[] row : PLUGINS) {
            if (kind.equalsIgnoreCase((String) row[0])) {
                return new PluginInfo(row);
            }
        }
        throw new SDKException.PluginNotFoundAtCMS(progID);
    }

    /** A row of the table. */
    public static class PluginInfo implements IPluginInfo {
        private final Object[] m_row;

        PluginInfo(Object[] row) {
            m_row = row;
        }

        /** The class made for objects of the kind. */
        public String getClassName() {
            return (String) m_row[1];
        }

        public int getType() {
            return ((Integer) m_row[2]).intValue();
        }

        public int getRootFolderID() {
            return ((Integer) m_row[3]).intValue();
        }
    }
}
