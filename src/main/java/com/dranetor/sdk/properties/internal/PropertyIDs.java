/*
 * Gives each property name a small integer id, counting from 1 in the order names are first
 * defined, and maps ids back to names. The two collections hold the same entries: the name of id n
 * sits at index n - 1 of s_names, and s_ids maps it back to n. Both are read and changed only
 * under the class lock, through define and idToName. The constants below are defined during class
 * initialization, so they take ids 1 to 60 in the order written. Names defined by other classes
 * get 61 onward, in the order those classes first call define.
 */
package com.dranetor.sdk.properties.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Property ids. Every name gets one id in this process, given by {@link #define(String)}; the ids
 * are only a key inside this process: properties cross the wire by name.
 */
public final class PropertyIDs {
    /**
     * Must stay above the constants: static fields start in the order written, and define would
     * fail on a null map if a constant came first.
     */
    private static final Map<String, Integer> s_ids = new HashMap<String, Integer>();
    private static final List<String> s_names = new ArrayList<String>();

    private PropertyIDs() {
    }

    /** The id of a name, defining it when it is new. */
    public static synchronized Integer define(String name) {
        // Defining a name twice returns its first id and adds nothing.
        Integer id = s_ids.get(name);
        if (id == null) {
            // Ids start at 1, so 0 is never given and idToName can treat it, and null, as no name.
            // Example: with 60 names known, a new name gets 61.
            id = Integer.valueOf(s_names.size() + 1);
            // Adding the name at index size() keeps the rule that id n sits at index n - 1.
            s_names.add(name);
            s_ids.put(name, id);
        }
        return id;
    }

    /**
     * Same as define, so an unknown name is given a new id rather than refused.
     */
    public static Integer nameToID(String name) {
        return define(name);
    }

    /** The name of an id, or null for an id that no name was given. */
    public static synchronized String idToName(Integer id) {
        // A null id becomes 0, which is out of range. Example: idToName(8) returns SI_TOTAL, the
        // eighth constant below.
        int i = id == null ? 0 : id.intValue();
        return (i < 1 || i > s_names.size()) ? null : s_names.get(i - 1);
    }

    /**
     * SI_ID is the first name defined, so its id is always 1.
     */
    public static final Integer SI_ID = define("SI_ID");
    public static final Integer SI_CUID = define("SI_CUID");
    public static final Integer SI_NAME = define("SI_NAME");
    public static final Integer SI_KIND = define("SI_KIND");
    public static final Integer SI_PARENTID = define("SI_PARENTID");
    public static final Integer SI_PARENT_CUID = define("SI_PARENT_CUID");
    public static final Integer SI_INSTANCE = define("SI_INSTANCE");
    public static final Integer SI_TOTAL = define("SI_TOTAL");
    public static final Integer SI_CLUSTER_NAME = define("SI_CLUSTER_NAME");
    public static final Integer SI_SERVER_IOR = define("SI_SERVER_IOR");
    public static final Integer SI_SERVER_IS_ALIVE = define("SI_SERVER_IS_ALIVE");
    public static final Integer SI_SERVER_NAME = define("SI_SERVER_NAME");
    public static final Integer SI_ALERTNOTIFICATION_EVENT = define("SI_ALERTNOTIFICATION_EVENT");
    public static final Integer SI_ALERTNOTIFICATION_EVENTSOURCE = define("SI_ALERTNOTIFICATION_EVENTSOURCE");
    public static final Integer SI_ALERT_DELIVERY_CONFIG = define("SI_ALERT_DELIVERY_CONFIG");
    public static final Integer SI_ALERT_ENABLED = define("SI_ALERT_ENABLED");
    public static final Integer SI_ALERT_ENDTIME = define("SI_ALERT_ENDTIME");
    public static final Integer SI_ALERT_IMPORTANCE = define("SI_ALERT_IMPORTANCE");
    public static final Integer SI_ALERT_MESSAGES = define("SI_ALERT_MESSAGES");
    public static final Integer SI_ALERT_SOURCE = define("SI_ALERT_SOURCE");
    public static final Integer SI_ALERT_STARTTIME = define("SI_ALERT_STARTTIME");
    public static final Integer SI_BI_ANALYST_USERS = define("SI_BI_ANALYST_USERS");
    public static final Integer SI_BI_VIEWER_USERS = define("SI_BI_VIEWER_USERS");
    public static final Integer SI_DATA = define("SI_DATA");
    public static final Integer SI_DATE = define("SI_DATE");
    public static final Integer SI_DEFAULT_ALERT_MESSAGES = define("SI_DEFAULT_ALERT_MESSAGES");
    public static final Integer SI_DESCRIPTION = define("SI_DESCRIPTION");
    public static final Integer SI_ENABLE_PUBLISHING = define("SI_ENABLE_PUBLISHING");
    public static final Integer SI_EVENT_ALERTNOTIFICATIONS = define("SI_EVENT_ALERTNOTIFICATIONS");
    public static final Integer SI_EVENT_SOURCE = define("SI_EVENT_SOURCE");
    public static final Integer SI_EXPIRY_DATE = define("SI_EXPIRY_DATE");
    public static final Integer SI_INFOSTORE_RENAMING_PATTERN = define("SI_INFOSTORE_RENAMING_PATTERN");
    public static final Integer SI_IS_SCHEDULABLE = define("SI_IS_SCHEDULABLE");
    public static final Integer SI_LANGUAGE = define("SI_LANGUAGE");
    public static final Integer SI_LAST_RUN_TIME = define("SI_LAST_RUN_TIME");
    public static final Integer SI_LAST_SUCCESSFUL_INSTANCE_ID = define("SI_LAST_SUCCESSFUL_INSTANCE_ID");
    public static final Integer SI_LICENSE_COUNT = define("SI_LICENSE_COUNT");
    public static final Integer SI_LICENSE_INFO = define("SI_LICENSE_INFO");
    public static final Integer SI_LICENSE_KEY = define("SI_LICENSE_KEY");
    public static final Integer SI_LICENSE_TYPE = define("SI_LICENSE_TYPE");
    public static final Integer SI_NOTIFY_EMAIL = define("SI_NOTIFY_EMAIL");
    public static final Integer SI_OPTIONS = define("SI_OPTIONS");
    public static final Integer SI_PRODUCT_LEVEL = define("SI_PRODUCT_LEVEL");
    public static final Integer SI_PRODUCT_ML_NAME = define("SI_PRODUCT_ML_NAME");
    public static final Integer SI_PRODUCT_NAME = define("SI_PRODUCT_NAME");
    public static final Integer SI_PRODUCT_VERSION = define("SI_PRODUCT_VERSION");
    public static final Integer SI_PUBLICATION_RECIPIENT_LIMIT = define("SI_PUBLICATION_RECIPIENT_LIMIT");
    public static final Integer SI_ROLE_BASED = define("SI_ROLE_BASED");
    public static final Integer SI_SERVER = define("SI_SERVER");
    public static final Integer SI_SETTINGS = define("SI_SETTINGS");
    public static final Integer SI_SHARED_DOC = define("SI_SHARED_DOC");
    public static final Integer SI_SHOWDESCONLY = define("SI_SHOWDESCONLY");
    public static final Integer SI_SPECIFIC_KIND = define("SI_SPECIFIC_KIND");
    public static final Integer SI_SYSTEM_OBJECT = define("SI_SYSTEM_OBJECT");
    public static final Integer SI_TIMEZONE = define("SI_TIMEZONE");
    public static final Integer SI_TIMEZONE_ID = define("SI_TIMEZONE_ID");
    public static final Integer SI_TRIGGER_ALERT_RECIPIENTS = define("SI_TRIGGER_ALERT_RECIPIENTS");
    public static final Integer SI_TRIGGER_COMMIT = define("SI_TRIGGER_COMMIT");
    public static final Integer SI_TYPE = define("SI_TYPE");
    /**
     * The sixtieth and last constant. Ids above 60 come from define calls made elsewhere.
     */
    public static final Integer SI_VIEWER_URL = define("SI_VIEWER_URL");
}
