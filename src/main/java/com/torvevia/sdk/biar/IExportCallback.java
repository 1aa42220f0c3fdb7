package com.torvevia.sdk.biar;

/** Told of each object that an export wrote or failed to write. */
public interface IExportCallback {

    void onSuccess(int id);

    void onFailure(int id, BIARException e);
}
