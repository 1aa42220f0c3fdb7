package com.dranetor.sdk.occa.infostore;

/**
 * What a commit does with an object whose name its parent already holds.
 */
public enum CommitMode {
    /** The object is committed as it is. */
    DEFAULT,
    /** The object is renamed by the rename pattern ("%1" the name, "%2" a number). */
    RENAME
}
