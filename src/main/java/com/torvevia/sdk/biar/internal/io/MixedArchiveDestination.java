/*
 * Sends an archive's BusinessObjects.xml to a stream the caller supplies and writes every other
 * named part as a file under a directory. Names whose canonical path would fall outside that
 * directory are refused.
 */
package com.torvevia.sdk.biar.internal.io;

import com.torvevia.sdk.biar.exception.XSDException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

public class MixedArchiveDestination implements IArchiveDestination {

	private OutputStream m_xmlOut;
	private final String m_fileDir;
		
	public MixedArchiveDestination(OutputStream xmlOut, String fileDir) {
		m_xmlOut = xmlOut;
		
		if (fileDir != null && fileDir.length() > 0 && !fileDir.endsWith(File.separator))
			fileDir += File.separatorChar;
		
		m_fileDir = fileDir;
	}
	
	public void finish() throws XSDException {
		
	}

	public void close() throws XSDException {
		try{
			if (m_xmlOut != null)
				m_xmlOut.close();
		}catch (IOException ioe) {
			throw new XSDException.InputOutputException(ioe);
		}
	}

	public OutputStream getOutputStream(String name) throws XSDException {
		if ("BusinessObjects.xml".equals(name)) {
        	// The XML stream is handed over once and the field cleared, so close no longer closes
        	// it and a second request returns null.
        	OutputStream out = m_xmlOut;
        	m_xmlOut = null;
        	return out;
        } else {
        	try {
        		// This unchecked exception is not caught below and reaches the caller as is.
        		if (m_fileDir == null)
        			throw new IllegalStateException("No output file directory set.");
        		return new BufferedOutputStream(new FileOutputStream(resolveFile(name)));
        	} catch (FileNotFoundException fnfe) {
        		throw new XSDException.InvalidExportFilePathException(fnfe);
        	} catch (IOException ioe) {
        		throw new XSDException.InputOutputException(ioe);
        	}
        }
	}

	private File resolveFile(String name) throws XSDException, IOException {
		File file = new File(m_fileDir + name);
		String basePath = new File(m_fileDir).getCanonicalPath();
		if (!basePath.endsWith(File.separator))
			basePath += File.separator;
		// For example, a directory out/ and a name ../x.bin resolve to the parent of out, which
		// fails the prefix check.
		if (!file.getCanonicalPath().startsWith(basePath))
			throw new XSDException.InvalidExportFilePathException(file.getPath());
		return file;
	}

	/* @see com.torvevia.sdk.biar.internal.io.IArchiveDestination#getArchiveMetaInfo() */
	public Properties getArchiveMetaInfo() {
		return null;
	}
}
