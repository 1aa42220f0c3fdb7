package com.torvevia.sdk.plugin.desktop.common;

import java.util.Set;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObject;

/**
 * The migration program's view of the objects it migrates, handed to a plug-in's update methods:
 * their results and their rights in one form for every source version.
 */
public interface IMigrationStore {
    IMigrationUpdateResult newUpdateResultInstance();

    /** The principals with explicit rights on the object. */
    IUnifiedExplicitPrincipals wrapExplicitPrincipals(int srcVersion, IInfoObject object) throws SDKException;

    interface IUnifiedExplicitPrincipals extends Iterable<IUnifiedExplicitPrincipal> {
    }

    /** A principal and its rights on the object. */
    interface IUnifiedExplicitPrincipal {
        /** The right of a base id and kind, or null. */
        IUnifiedRight getRight(int baseId, String kind, boolean owner);

        IUnifiedRight addRight(int baseId, String kind, boolean owner, Set<String> scopes);
    }

    /** A right: the scopes it covers and which of them are granted. */
    interface IUnifiedRight {
        Set<String> getGrantedScopes();

        Set<String> getScopes();

        void setGranted(Set<String> scopes, boolean granted);
    }
}
