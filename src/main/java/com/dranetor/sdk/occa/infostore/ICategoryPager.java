package com.dranetor.sdk.occa.infostore;

import com.dranetor.sdk.exception.SDKException;

/**
 * The top-level categorys, page by page.
 */
public interface ICategoryPager {
    /** Page 1 is the first. */
    IInfoObjects getPage(int pageNumber) throws SDKException;
}
