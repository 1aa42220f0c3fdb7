package com.torvevia.sdk.plugin.desktop.recyclebin;

import com.dranetor.sdk.occa.infostore.IInfoObject;

/**
 * A recycle-bin entry: what was recycled together, and how to put it back.
 */
public interface IRecycleBinObject extends IRecycleBinObjectBase, IInfoObject {
}
