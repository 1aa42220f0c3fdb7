package com.dranetor.sdk.occa.infostore.internal;

import com.dranetor.sdk.occa.infostore.ICategoryPager;

/**
 * Pages of categories.
 */
public class CategoryPager extends Pager implements ICategoryPager {
}
