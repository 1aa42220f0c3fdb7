/*
 * Keeps named temporary files under a directory unique to each instance. The base folder comes
 * from the Derby settings map, then the bobj.biar.tmpdir property, then java.io.tmpdir. A name's
 * hash code is split into s_depth directory levels of s_width buckets each, and its UTF-8 bytes
 * are hex-encoded as the file name, so put, get and remove find the same location from the name
 * alone. A shutdown hook deletes directories registered by disposeOnExit unless dispose removed
 * them first.
 */
package com.torvevia.sdk.biar.internal.io;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.sdk.biar.internal.db.Derby;

import java.io.File;
import java.io.IOException;
import java.rmi.server.UID;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class FileStore {
    
    interface IEntry {
        File getFile();
        String getName();
    }
    
    /**
     * Pairs the caller's name with the file computed for it; delete ignores whether the file was
     * actually removed.
     */
    private class Entry implements IEntry {
        
        private final String m_name;
        private final File m_file;
        
        public Entry(String name, File file) {
            m_name = name;
            m_file = file;
        }
        
        public void delete() {
            m_file.delete();
        }
        
        public File getFile() {
            return m_file;
        }
        
        public String getName() {
            return m_name;
        }
    }

    private static final ILogger LOG = LoggerManager.getLogger(FileStore.class);
    
    /**
     * Both can be overridden with system properties to spread files over more or fewer
     * directories.
     */
    private static final int s_depth = Integer.getInteger("bobj.biar.fileStore.depth", 3);
    private static final int s_width = Integer.getInteger("bobj.biar.fileStore.width", 100);
    
    private static final String s_tempDir;   
    
    static{
    	String s_tempDir_name;
    	// Calling Derby.getHashMap first runs Derby's static setup, which loads the map from its
    	// properties file.
    	s_tempDir_name = Derby.getHashMap().get(Derby.TEMP_PATH);
    	if (s_tempDir_name == null) {
			s_tempDir_name = System.getProperty("bobj.biar.tmpdir");
	  	}
    	if (s_tempDir_name == null) {
    		s_tempDir_name = System.getProperty("java.io.tmpdir");
    	}
    	if (!s_tempDir_name.endsWith(File.separator)) {
    		s_tempDir_name += File.separator;
    	}
    	s_tempDir = s_tempDir_name;

    }
   
    private final static Set<String> s_toBeDisposed;
    
    static {
        s_toBeDisposed = Collections.synchronizedSet(new HashSet<String>());

    	    Runtime.getRuntime().addShutdownHook(
    	         new Thread(new Runnable() {
    	              public void run() {
    	                  // Iterating a synchronized set needs its lock.
    	                  synchronized (s_toBeDisposed) {
    	                    Iterator<String> itr = s_toBeDisposed.iterator();
    	                    while (itr.hasNext()) {
    	                        recursiveDelete(new File(itr.next()));
    	                        itr.remove();
    	                    }
    	                  }
    	              };
    	         })
    	    );
    }

    private static void recursiveDelete(File file) {
        // A store that never had an entry put has no directory yet, so dispose returns quietly
        // instead of failing the delete assertion.
        if (!file.exists())
            return;

        if (file.isDirectory()) {
            File[] children = file.listFiles();
            for (int i = 0; i < children.length; i++) {
                recursiveDelete(children[i]);
            }
        }
        LOG.assertTrue(file.delete(), "Unable to delete temporary file "+file.getAbsolutePath()+".");
    }
    
    private final String m_baseDir;
    private volatile boolean m_disposed = false;
    
    public FileStore() {
        m_baseDir = s_tempDir + "BIAR.FileStore_" + new UID().toString().replace(':', '-') + File.separatorChar;
    }
    
    public void dispose() {
        // Repeated calls delete only once, and the directory is dropped from the shutdown set so
        // the hook does not delete it again.
        if (!m_disposed) {
            recursiveDelete(new File(m_baseDir));
            s_toBeDisposed.remove(m_baseDir);
        }
        m_disposed = true;
    }
    
    public void disposeOnExit() {
        // After dispose this does nothing, so a disposed directory is not registered again.
        if (!m_disposed)
            s_toBeDisposed.add(m_baseDir);
    }
    
    public IEntry get(String name) throws IOException {
        return getEntry(name);
    }
    
    public IEntry put(String name) throws IOException {
        return new Entry(name, addToStore(name));
    }
    
    public boolean remove(String name) throws IOException {
        Entry entry = getEntry(name);
        
        if (entry == null)
            return false;
        
        entry.delete();
        return true;
    }
    
    private File addToStore(String name) throws IOException {
        String path = getPathToFile(name);
        new File(path).mkdirs();
        File file = new File(path + encodeName(name));

        // createNewFile returns false when the file already exists, so putting a name twice fails
        // until it is removed.
        if (!file.createNewFile())
            throw new IOException("Unable to create file: " + file.getPath());
        
        return file;
    }
    
    private Entry getEntry(String name) throws IOException {
        File file = new File(getPathToFile(name) + encodeName(name));
        
        if (!file.exists())
            return null;
        else
            return new Entry(name, file);
    }
    
    // Convert a hash code into a path
    private String getPathToFile(String name) {
        StringBuffer sb = new StringBuffer(m_baseDir);

        // For example, with the defaults a hash of 123456 gives the remainders 56, 34 and 12, so
        // the path is m_baseDir/56/34/12/. Higher digits are dropped, and names sharing a
        // directory differ by their encoded file name.
        int dividend = Math.abs(name.hashCode());
        for (int i = 0; i < s_depth; i++) {
            int quotient = dividend / s_width;
            int remainder = dividend % s_width;
            dividend = quotient;
            sb.append(remainder).append(File.separatorChar);
        }
        
        return sb.toString();
    }
    
    private String encodeName(String name) throws IOException {
        StringBuffer sb = new StringBuffer();
        byte[] bytes = name.getBytes("UTF-8");
        
        for (int i = 0; i < bytes.length; i++) {
            // Bytes are signed, so ASCII gives two digits ('a' becomes 61) while bytes above 0x7F
            // are sign-extended to eight digits, such as ffffffc3.
            sb.append(Integer.toHexString(bytes[i]));
        }
        
        return sb.toString();
    }
}
