package com.torvevia.sdk.plugin.desktop.category.internal;

import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject;
import com.torvevia.sdk.plugin.desktop.category.ICategory;

/**
 * The object of the kinds Category and PersonalCategory.
 */
public class Category extends AbstractInfoObject implements ICategory {
    private static final long serialVersionUID = 1L;
}
