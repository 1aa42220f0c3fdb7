package com.dranetor.sdk.uri;

/**
 * The pages of a URI's answer: one URI per page, in order.
 */
public interface IPageResult extends Iterable<String> {
    int getPageCount();
}
