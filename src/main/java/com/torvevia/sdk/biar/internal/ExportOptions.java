package com.torvevia.sdk.biar.internal;

import com.torvevia.sdk.biar.IExportCallback;
import com.torvevia.sdk.biar.IExportOptions;
import com.dranetor.celib.collections.CaseInsensHashMap;
import com.dranetor.celib.properties.IDHelper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ExportOptions extends CommonOptions implements IExportOptions {

    private boolean m_failUnresolvedIDs = false;
    private boolean m_includeDependencies = false;
    private boolean m_incrementalExport = false;
    private boolean m_exportAsCustom = false;
    private boolean m_strict = false;
    private boolean m_WSStrict = false;
    private boolean m_logFRSErrors = false;
    /**
     * This default matches what setLegacyOptions(long) installs. Keep the two in step.
     */
    private IVersionPolicy m_versionPolicy = new BestOfReleaseVersionPolicy((byte) 4);

    private IExportCallback m_cb;
    private Set<Object> m_exportFilter;
    private Set<String> m_normalizedFilter;

    @Override
    public IExportOptions setFrom(IExportOptions opts) {
        super.setFrom(opts);

        // The cast comes after super.setFrom, so a non-ExportOptions argument fails with
        // ClassCastException once the common options are already copied. The copy is shallow: the
        // callback, the version policy and both filter sets are shared with opts.
        ExportOptions other = (ExportOptions) opts;
        m_failUnresolvedIDs = other.m_failUnresolvedIDs;
        m_includeDependencies = other.m_includeDependencies;
        m_incrementalExport = other.m_incrementalExport;
        m_exportAsCustom = other.m_exportAsCustom;
        m_strict = other.m_strict;
        m_WSStrict = other.m_WSStrict;
        m_logFRSErrors = other.m_logFRSErrors;
        m_versionPolicy = other.m_versionPolicy;
        m_cb = other.m_cb;
        m_exportFilter = other.m_exportFilter;
        m_normalizedFilter = other.m_normalizedFilter;

        return this;
    }

    public boolean isExportAsCustom() {
        return m_exportAsCustom;
    }

    public boolean isFailUnresolvedIDs() {
        return m_failUnresolvedIDs;
    }

    public boolean isIncludeDependencies() {
        return m_includeDependencies;
    }

    public boolean isIncrementalExport() {
        return m_incrementalExport;
    }

    public boolean isLogFRSErrors() {
        return m_logFRSErrors;
    }

    public boolean isStrict() {
        return m_strict;
    }

    public boolean isWSStrict() {
        return m_WSStrict;
    }

    public IExportCallback getCallback() {
        return m_cb;
    }

    /**
     * Get the raw export filter set, with the original values as they were passed in.
     * 
     * @return raw ID/CUID export filter or {@code null} if there isn't a filter set
     */
    public Set<Object> getExportFilter() {
        return m_exportFilter;
    }

    public IVersionPolicy getVersionPolicy() {
        return m_versionPolicy;
    }

    /**
     * Get the normalized export filter for ID/CUID filtering.
     * 
     * @return normalized ID/CUID export filter or {@code null} if there isn't a filter set
     */
    public Set<String> getNormalizedExportFilter() {
        return m_normalizedFilter;
    }

    public IExportOptions setCallback(IExportCallback cb) {
        m_cb = cb;
        return this;
    }

    public ExportOptions setExportAsCustom(boolean exportAsCustom) {
        m_exportAsCustom = exportAsCustom;
        return this;
    }

    /**
     * Replaces the filter. Elements must be Integer IDs or Strings. Anything else throws
     * IllegalArgumentException and keeps the previous filter, because the fields are assigned only
     * after the loop. A null set throws NullPointerException at ids.size().
     */
    public ExportOptions setExportFilter(Set<? extends Object> ids) {
        // Build the original filter while also normalizing it into all strings together with the CUIDs and ParentCUID CUIDs
        Set<Object> exportFilter = new HashSet<Object>(ids.size());
        // Keys compare case-insensitively under English rules. Entries differing only in case
        // collapse to one normalized key, while the raw set keeps both. Map values are unused;
        // only the key set survives.
        Map<String, ?> normalizedFilter = new CaseInsensHashMap(ids.size(), Locale.ENGLISH);
        final Iterator<? extends Object> itr = ids.iterator();
        while (itr.hasNext()) {
            Object id = itr.next();
            if (id instanceof Integer) {
                // Integer IDs are stored in their name form, so the normalized set holds only
                // strings.
                normalizedFilter.put(IDHelper.idToName((Integer) id), null);
            } else if (id instanceof String) {
                normalizedFilter.put((String) id, null);
            } else {
                throw new IllegalArgumentException("Illegal set element: " + id + '.');
            }
            exportFilter.add(id);
        }

        m_exportFilter = Collections.unmodifiableSet(exportFilter);

        // Always add the CUID and the parent CUID to the normalized filter
        normalizedFilter.put(InfoObjectPropertyList.cuid, null);
        normalizedFilter.put(IDHelper.idToName(InfoObjectPropertyList.parentcuid_i), null);
        // Even an empty input yields a normalized filter with these two entries; the raw set stays
        // empty but non-null.
        m_normalizedFilter = Collections.unmodifiableSet(normalizedFilter.keySet());

        return this;
    }

    public IExportOptions setFailUnresolvedIDs(boolean failUnresolvedIDs) {
        m_failUnresolvedIDs = failUnresolvedIDs;
        return this;
    }

    public IExportOptions setIncludeDependencies(boolean includeDependencies) {
        m_includeDependencies = includeDependencies;
        return this;
    }

    public ExportOptions setIncrementalExport(boolean incrementalExport) {
        m_incrementalExport = incrementalExport;
        return this;
    }

    public ExportOptions setLogFRSErrors(boolean logFRSErrors) {
        m_logFRSErrors = logFRSErrors;
        return this;
    }

    public ExportOptions setStrict(boolean strict) {
        m_strict = strict;
        return this;
    }

    public ExportOptions setWSStrict(boolean WSStrict) {
        m_WSStrict = WSStrict;
        return this;
    }

    public ExportOptions setVersionPolicy(IVersionPolicy policy) {
        m_versionPolicy = policy;
        return this;
    }

    /**
     * Set all options from the legacy option bit field.  Any option
     * related to the BIAR API but not covered by the legacy bit field is set to its default
     * value.
     * The version policy is set to be an instance of BestOfReleaseVersionPolicy with release
     * level 4.
     * 
     * @param opts legacy option bit field
     * @return this object so calls may be chained
     */
    public ExportOptions setLegacyOptions(long opts) {
        return setLegacyOptions(opts, new BestOfReleaseVersionPolicy((byte) 4), null);
    }

    /**
     * Set all options from the legacy option bit field.  Any option
     * related to the BIAR API but not covered by the legacy bit field is set to its default
     * value.
     * 
     * @param opts legacy option bit field
     * @param policy Version policy
     * @param pluginNSVersionOverride plugin namespace version overrides
     * @return this object so calls may be chained
     */
    public ExportOptions setLegacyOptions(long opts, IVersionPolicy policy, Map<String, XSDVersion> pluginNSVersionOverride) {
        setCommonOptions(opts, pluginNSVersionOverride);

        setCallPlugins(XMLOptions.isExportCallPlugins(opts));
        setIncludeFRSFiles(XMLOptions.isExportFileFromFRS(opts));

        m_includeDependencies = XMLOptions.isExportDependencies(opts);
        m_exportAsCustom = XMLOptions.isExportAsCustom(opts);
        m_strict = XMLOptions.isExportStrict(opts);
        m_WSStrict = XMLOptions.isExportToWSStrict(opts);
        m_logFRSErrors = XMLOptions.isLogFRSErrorsOnly(opts);

        // The policy is stored as given, including null.
        m_versionPolicy = policy;

        // the legacy bit field has no equivalent for these, so reset them to their defaults
        m_failUnresolvedIDs = false;
        m_incrementalExport = false;
        m_cb = null;
        m_exportFilter = null;
        m_normalizedFilter = null;

        return this;
    }
}
