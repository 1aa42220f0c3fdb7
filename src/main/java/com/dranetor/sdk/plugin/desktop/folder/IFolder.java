package com.dranetor.sdk.plugin.desktop.folder;

import com.dranetor.sdk.occa.infostore.IInfoObject;

/**
 * A folder (kinds Folder and FavoritesFolder).
 */
public interface IFolder extends IInfoObject {
}
