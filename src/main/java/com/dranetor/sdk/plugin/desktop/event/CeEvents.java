package com.dranetor.sdk.plugin.desktop.event;

/**
 * Defines a list of event types where the different values in the settings
 * Property {@link PropertyIDs.SI_SETTINGS SI_SETTINGS} define a
 * CeEvent node in the settings Property-Bag
 * 
 */
public interface CeEvents {
    /**
     * Each int selects an event type, so renumbering one changes what existing settings values
     * mean.
     */
    int USER = 0;
    int FILE = 1;
    int SCHEDULE = 2;
    int NOTIFICATION = 3;
}
