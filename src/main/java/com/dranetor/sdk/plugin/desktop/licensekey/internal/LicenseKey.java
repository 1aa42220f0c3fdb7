package com.dranetor.sdk.plugin.desktop.licensekey.internal;

import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.ObjectID_Ex;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import com.dranetor.sdk.plugin.desktop.licensekey.ILicenseKey;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.util.Date;
import java.util.Locale;

/**
 * Implementation for SI_KIND="LicenseKey" <br>
 * <br>
 */
class LicenseKey extends AbstractInfoObject implements ILicenseKey {

    /**
     * The position in this array is the SI_LANGUAGE id: 0 is English and 11 is Danish. Inserting
     * or reordering entries remaps every id, and ids outside 0 to 11 make getLanguage return null.
     * Spanish, Portuguese, Dutch and Danish are built from a language code with an empty country,
     * because Locale has no constants for them.
     */
    private static final Locale[] s_Languages;
    static {
        // indexed by the SI_LANGUAGE value
        s_Languages = new Locale[] {
        // eENG
                Locale.ENGLISH,
                // eFRA
                Locale.FRENCH,
                // eDEU
                Locale.GERMAN,
                // eSPA
                new Locale("es", ""),
                // eITA
                Locale.ITALIAN,
                // eJPN
                Locale.JAPANESE,
                // ePOR (portuguese)
                new Locale("pt", ""),
                // eZHO (chinese simplified)
                Locale.SIMPLIFIED_CHINESE,
                // eZHT (chinese traditional)
                Locale.TRADITIONAL_CHINESE,
                // eKOR (korean)
                Locale.KOREAN,
                // eDUT (dutch)
                new Locale("nl", ""),
                // eDAN (danish)
                new Locale("da", ""),
        };
    }

    /**
     * initialize places every key under parent id 24.
     */
    public final static Integer SEC_ID_LICENSES;
    static {
        // parent id given to every license key
        SEC_ID_LICENSES = new Integer(24);

    }

    @Override
    public void initialize(ISecuritySession session,
                           IInfoObjects collection,
                           ObjectID_Ex id,
                           short type) throws SDKException {
        // The base class initializes first. The two properties set after it then make each key a
        // system object under SEC_ID_LICENSES.
        super.initialize(session, collection, id, type);

        // force this info object to system object status
        setProperty(PropertyIDs.SI_SYSTEM_OBJECT, Boolean.TRUE);

        // set the parent id
        setProperty(PropertyIDs.SI_PARENTID, SEC_ID_LICENSES);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLicenseKey() {
        // return the license key
        Property property = (Property) getProperty(PropertyIDs.SI_LICENSE_KEY);
        if (property != null) {
            return property.getString();
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLicenseKey(String newLicenseKey) {
        // The name follows the key whenever the key is changed through this method.
        setProperty(PropertyIDs.SI_LICENSE_KEY, newLicenseKey);
        // this sets the name too
        setProperty(PropertyIDs.SI_NAME, newLicenseKey);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getProductName() {
        // return the product name
        Property property = (Property) getProperty(PropertyIDs.SI_PRODUCT_NAME);
        if (property != null) {
            return property.getInt();
        }
        // A missing property yields 0, here and in getProductLevel, getUserLicenseType and
        // getLicenseCount. Callers therefore cannot tell a stored 0 from an absent value.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMultilingualProductName(Locale locale) {
        return getMultilingualProductName(locale, true);
    }

    /**
     * With doFallback, the exact locale is tried first, then getFallbackLocale(), and otherwise
     * null is returned. Without it, only an exact match counts. A missing property, a
     * non-container value or an absent bag all give null.
     */
    private String getMultilingualProductName(Locale locale, boolean doFallback) {
        // return the localized product name
        Property property = (Property) getProperty(PropertyIDs.SI_PRODUCT_ML_NAME);
        if (property != null && property.isContainer()) {
            // get the localized product names
            PropertyBag bag = property.getPropertyBag();
            if (bag != null) {
                if (doFallback) {
                    // return the localized product name with current locale
                    // priority
                    return bag.getString(
                        locale,
                        getFallbackLocale(),
                        null);
                }
                else {
                    // return the exact locale match only
                    return bag.getStringNoFallback(locale);
                }
            }
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getProductLevel() {
        // return the product level
        Property property = (Property) getProperty(PropertyIDs.SI_PRODUCT_LEVEL);
        if (property != null) {
            return property.getInt();
        }
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getProductVersion() {
        // return the product version
        Property property = (Property) getProperty(PropertyIDs.SI_PRODUCT_VERSION);
        return property.getInt();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getUserLicenseType() {
        // return the user license type
        Property property = (Property) getProperty(PropertyIDs.SI_LICENSE_TYPE);
        if (property != null) {
            return property.getInt();
        }
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getLicenseCount() {
        // return the license count
        Property property = (Property) getProperty(PropertyIDs.SI_LICENSE_COUNT);
        if (property != null) {
            return property.getInt();
        }
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Date getExpiryDate() {
        // return the expiry date
        Property property = (Property) getProperty(PropertyIDs.SI_EXPIRY_DATE);
        if (property != null) {
            Date expiryDate = property.getDate();
            return expiryDate;
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Locale getLanguage() {
        // return the language it will be set to
        Property property = (Property) getProperty(PropertyIDs.SI_LANGUAGE);
        int languageID = property.getInt();
        Locale lLanguage = null;
        // Ids outside the table, such as -1 or 12, give null instead of an index error.
        if (0 <= languageID && languageID < s_Languages.length) {
            lLanguage = s_Languages[languageID];
        }
        return lLanguage;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isRoleBased() {
        // return the role base or not
        Property property = (Property) getProperty(PropertyIDs.SI_ROLE_BASED);
        // An absent flag means not role based.
        return (property == null) ? false : property.getBoolean();
    }

    @Override
    public boolean isPublishingEnabled() {
        return this.properties().getProperties(PropertyIDs.SI_LICENSE_INFO)
            .getBoolean(PropertyIDs.SI_ENABLE_PUBLISHING);
    }

    /**
     * 0 if there is no license info, Integer.MAX_VALUE if no recipient limit is set and publishing is enabled,
     * otherwise the recipient limit set for this license key
     */
    @Override
    public int getPublicationRecipientLimit() {
        Object val = null;
        Object val1 = null;
        // returns the publication recipient limit
        if (this.properties() != null) {
            val = this.properties().getProperties(PropertyIDs.SI_LICENSE_INFO);
            // Without a license info bag the limit is 0, and publishing is not consulted.
            if (val == null) {
                return 0;
            }
            val1 = this.properties().getProperties(PropertyIDs.SI_LICENSE_INFO).get(
                PropertyIDs.SI_PUBLICATION_RECIPIENT_LIMIT);
            // When no limit is stored, Integer.MAX_VALUE stands for unlimited, but only while
            // publishing is enabled; otherwise the result is 0.
            if (val1 == null) {
                if (isPublishingEnabled()) {
                    return Integer.MAX_VALUE;
                }
                else {
                    return 0;
                }

            }
            // A stored limit is returned as is, without checking isPublishingEnabled.
            return ((Property) val1).getInt();
        }
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNumBIViewers() {
        // returns the number of BI Viewer Users
        if (this.properties() != null) {
            return this.properties().getProperties(PropertyIDs.SI_LICENSE_INFO).getInt(
                PropertyIDs.SI_BI_VIEWER_USERS);
        }
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNumBIAnalysts() {
        // returns the number of BI Analyst Users

        if (this.properties() != null) {
            return this.properties().getProperties(PropertyIDs.SI_LICENSE_INFO).getInt(
                PropertyIDs.SI_BI_ANALYST_USERS);
        }
        return 0;
    }

}
