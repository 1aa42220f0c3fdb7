package com.torvevia.sdk.plugin.desktop.category;

import com.dranetor.sdk.occa.infostore.IInfoObject;

/**
 * A category (kinds Category and PersonalCategory).
 */
public interface ICategory extends IInfoObject {
}
