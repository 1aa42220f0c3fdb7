package com.torvevia.sdk.biar.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IFiles;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.util.Locale;

final class InfoObjectHelper {

    /** The SI_SCHEDULE_STATUS of an instance that waits to run. */
    static final int SCHEDULE_STATUS_PENDING = 9;

    private static final Integer SI_SCHEDULE_STATUS = PropertyIDs.define("SI_SCHEDULE_STATUS");

    private InfoObjectHelper() {
    }

    /** True for an instance that has not run yet, so has no files of its own. */
    static boolean isPendingInstance(IInfoObject obj) {
        IProperties props = obj.properties();
        return props.getBoolean(PropertyIDs.SI_INSTANCE) && props.getProperty(SI_SCHEDULE_STATUS) != null
                && props.getInt(SI_SCHEDULE_STATUS) == SCHEDULE_STATUS_PENDING;
    }

    /**
     * The files of one of the object's file locales, matched without regard to case, or null when
     * the object has no files in that locale. The object keeps one file list, which its file locales
     * share.
     */
    static IFiles getFilesForLocale(String locale, IInfoObject obj, IInfoObject.LocaleOption option) throws SDKException {
        for (Locale l : obj.getFileLocales()) {
            if (l.toString().equalsIgnoreCase(locale)) {
                return obj.getFiles();
            }
        }
        return null;
    }
}
