package com.torvevia.sdk.plugin.desktop.common;

/**
 * The repository that objects are migrated to; the migration program hands it in.
 */
public interface IMigrationDestination {
}
