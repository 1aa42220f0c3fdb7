/*
 * Holds categories in an info object list and reads them back by position, typed as ICategory.
 */
package com.torvevia.sdk.plugin.desktop.category.internal;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.internal.InfoObjects;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import com.torvevia.sdk.plugin.desktop.category.ICategory;

/**
 * A collection of categories.
 */
public class Categories extends InfoObjects {
    private static final long serialVersionUID = 1L;

    public Categories(ISecuritySession session) {
        super(null);
    }

    /** The category at this index; ObjectNotFound when there is none. */
    public ICategory getCategory(int index) throws SDKException {
        // Checked first, so any index outside 0 to size()-1 fails as ObjectNotFound; with three
        // categories, index 3 or -1 does.
        if (index < 0 || index >= size()) {
            throw new SDKException.ObjectNotFound("category " + index);
        }
        return (ICategory) get(index);
    }
}
