package com.torvevia.sdk.biar;

/** Options that import and export share. */
public interface ICommonOptions {

    ICommonOptions setFrom(ICommonOptions opts);
}
