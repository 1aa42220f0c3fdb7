package com.dranetor.sdk.properties.internal;

import com.dranetor.celib.properties.PropertyBag;

/**
 * The property bag that the SDK hands out as IProperties.
 */
public class SDKPropertyBag extends PropertyBag {
    private static final long serialVersionUID = 1L;
}
