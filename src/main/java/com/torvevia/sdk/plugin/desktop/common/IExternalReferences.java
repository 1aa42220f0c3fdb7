package com.torvevia.sdk.plugin.desktop.common;

import com.dranetor.sdk.exception.SDKException;
import com.torvevia.sdk.biar.internal.IDResolver;

/** An object that refers to other objects by ID and turns those references into CUIDs for an export. */
public interface IExternalReferences {

    void resolveExternalIDs(IDResolver resolver) throws SDKException;
}
