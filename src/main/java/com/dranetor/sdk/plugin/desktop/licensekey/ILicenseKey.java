package com.dranetor.sdk.plugin.desktop.licensekey;

import java.util.Date;
import java.util.Locale;

import com.dranetor.sdk.occa.infostore.IInfoObject;

/**
 * A licence key and what the server has recorded for it. The server checks a key when it is
 * committed; the client only reads what the server stored.
 */
public interface ILicenseKey extends IInfoObject {
    String getLicenseKey();

    void setLicenseKey(String key);

    int getProductName();

    String getMultilingualProductName(Locale locale);

    int getProductLevel();

    int getProductVersion();

    int getUserLicenseType();

    int getLicenseCount();

    Date getExpiryDate();

    Locale getLanguage();

    boolean isRoleBased();

    boolean isPublishingEnabled();

    int getPublicationRecipientLimit();

    int getNumBIViewers();

    int getNumBIAnalysts();
}
