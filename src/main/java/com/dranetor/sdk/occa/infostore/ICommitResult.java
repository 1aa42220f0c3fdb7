package com.dranetor.sdk.occa.infostore;

/**
 * The outcome of a commit, one entry per object in the order they were sent.
 */
public interface ICommitResult {
    int size();

    /** The id of the object after the commit. */
    int getID(int index);

    /** Why the object failed, or null when it was committed. */
    String getError(int index);
}
