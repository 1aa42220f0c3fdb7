package com.dranetor.sdk.plugin.desktop.folder.internal;

import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject;
import com.dranetor.sdk.plugin.desktop.folder.IFolder;

/**
 * The object of the kinds Folder and FavoritesFolder.
 */
public class Folder extends AbstractInfoObject implements IFolder {
    private static final long serialVersionUID = 1L;
}
