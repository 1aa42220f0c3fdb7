package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.exception.SDKException;

/**
 * The top-level folders, page by page.
 */
public interface IFolderPager {
    int getPageCount() throws SDKException;

    /** Page 1 is the first. */
    IInfoObjects getPage(int pageNumber) throws SDKException;
}
