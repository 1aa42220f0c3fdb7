package com.dranetor.sdk.occa.infostore;

import java.util.List;
import java.util.Locale;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.properties.IProperties;

/**
 * An object of the repository: a property bag whose kind (SI_KIND) decides its class.
 */
public interface IInfoObject {
    /** Which files of a multilingual object a lookup takes. */
    enum LocaleOption {
        DEFAULT
    }

    int getID();

    String getCUID() throws SDKException;

    String getTitle();

    void setTitle(String title);

    String getKind();

    int getParentID();

    void setParentID(int parentID);

    String getParentCUID();

    IProperties properties();

    /** Marks the object to be deleted by the next commit of its collection. */
    void delete();

    List<Locale> getFileLocales() throws SDKException;

    IFiles getFiles() throws SDKException;
}
