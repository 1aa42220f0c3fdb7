/*
 * Builds the names under which exported FRS files and their link files are stored, and strips
 * GUIDs from file names.
 */
package com.torvevia.sdk.biar.internal;

import com.dranetor.sdk.occa.infostore.internal.FilenameGUIDHelper;

import java.util.Locale;

public class Files {
  private Files() {
    throw new UnsupportedOperationException();
  }

  static String getNthLocalFilename(String cuid, int n, String fileLocale) {
    String fileId;
    // Indexes up to 999 are zero-padded to three digits, so 7 becomes "007" and 1000 stays "1000".
    if (n > 999) {
      fileId = Integer.toString(n);
    } else {
      fileId = "00" + Integer.toString(n);
      fileId = fileId.substring(fileId.length() - 3, fileId.length());
    }
    StringBuffer sbName = new StringBuffer(cuid);
    if (fileLocale != null) {
        sbName.append(".");
        sbName.append(fileLocale.toUpperCase(Locale.ENGLISH));
    }
    sbName.append(".");
    sbName.append(fileId);
    return sbName.toString();
  }

  static String getNthLinkName(String cuid, int n, String fileLocale) {
    // For CUID "Abc", index 2 and no locale, this gives "Abc.002.blk".
    return getNthLocalFilename(cuid, n, fileLocale) + ".blk";
  }

  static String removeGUIDSafely(String actualName) {
    // A name is returned unchanged when the helper finds no GUID in it.
    if (null == FilenameGUIDHelper.getGUID(actualName)) {
      return actualName;
    } else {
      return FilenameGUIDHelper.removeGUID(actualName);
    }
  }
}
