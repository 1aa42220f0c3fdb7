package com.torvevia.sdk.plugin.desktop.common;

/**
 * The repository that objects are migrated from; the migration program hands it in.
 */
public interface IMigrationSource {
}
