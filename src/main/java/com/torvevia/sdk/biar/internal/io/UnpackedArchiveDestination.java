/*
 * Writes an unpacked archive: opens the XML file as a buffered stream and hands it, with the file
 * directory, to a MixedArchiveDestination that does all the writing.
 */
package com.torvevia.sdk.biar.internal.io;

import com.torvevia.sdk.biar.exception.XSDException;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

public class UnpackedArchiveDestination implements IArchiveDestination {

	private final MixedArchiveDestination m_delegate;

	public UnpackedArchiveDestination(String xmlFile, String fileDir) throws XSDException {
		try {
			m_delegate = new MixedArchiveDestination(new BufferedOutputStream(new FileOutputStream(xmlFile)), fileDir);
		} catch (FileNotFoundException fnfe) {
			// Only the path is passed on, not the original exception.
			throw new XSDException.InvalidExportFilePathException(xmlFile);
		}
	}

	public void close() throws XSDException {
		m_delegate.close();
	}

	public void finish() throws XSDException {
		m_delegate.finish();
	}

	public OutputStream getOutputStream(String name) throws XSDException {
		return m_delegate.getOutputStream(name);
	}

	/* @see com.torvevia.sdk.biar.internal.io.IArchiveDestination#getArchiveMetaInfo() */
	public Properties getArchiveMetaInfo() {
		// Answered here rather than by the delegate, which also returns null.
		return null;
	}
}
