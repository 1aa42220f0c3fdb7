package com.torvevia.sdk.plugin.desktop.common;

import com.dranetor.sdk.exception.SDKException;

/**
 * What the migration of one object reports.
 */
public interface IMigrationUpdateResult {
    void addError(SDKException e);
}
