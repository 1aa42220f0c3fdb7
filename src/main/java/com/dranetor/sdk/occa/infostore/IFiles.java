package com.dranetor.sdk.occa.infostore;

import java.util.List;

/**
 * The files of an info object.
 */
public interface IFiles extends List<IFile> {
}
