/*
 * Export options are set through setters that each return IExportOptions, so calls can be chained.
 */
package com.torvevia.sdk.biar;

/** Options of an export. */
public interface IExportOptions extends ICommonOptions {

    IExportOptions setFrom(IExportOptions opts);

    IExportOptions setCallback(IExportCallback cb);

    IExportOptions setFailUnresolvedIDs(boolean failUnresolvedIDs);

    IExportOptions setIncludeDependencies(boolean includeDependencies);
}
