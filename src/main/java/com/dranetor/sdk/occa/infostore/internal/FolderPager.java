package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.occa.infostore.IFolderPager;

/**
 * Pages of folders.
 */
public class FolderPager extends Pager implements IFolderPager {
}
