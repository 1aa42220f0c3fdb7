package com.torvevia.sdk.biar.internal.db;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.rmi.server.UID;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds the shared embedded Derby setup. The static initializer picks a base directory and points
 * derby.system.home at a fresh Derby_<UID> folder inside it. It also registers a shutdown hook
 * that stops the engine and deletes that folder.
 */
public class Derby {
	/* Upper bound for the number of values put into an IN clause */ 
	public static final int MAX_SIZE_FOR_IN_CLAUSE = 10000;
	
    private final static ILogger LOG = LoggerManager.getLogger(Derby.class);
    /**
     * Represents the Derby shutdown SQLState. Use to test for expected clean
     * shutdown - Derby indicates success through an SQL exception.
     * Used by the shutdown thread.
     */
    private static final String DERBY_SYSTEM_SHUTDOWN_STATE = "XJ015";
    
    /**
     * The temporary folder in which all derby databases are located.
     * Used by the shutdown thread.
     */
    private static final File s_derbySystemPath;
    
    // HashMap that holds the temppath information
  	private static HashMap<String, String> map = new HashMap<String, String>();
  	private static File file ;
  	
  	private static String basePath; 
  	/* key in the file and the hash map. */
  	public static final String TEMP_PATH = "path";
  	// A single instance of the class
  	private static final Derby s_instance;

    static{
    	//Loading file that contains the value of the location that should be used for the temppath
    	// looking for a file
    	String javaHome = System.getProperty("java.home");
    	// the file's location is derived from java.home
    	javaHome = new File(javaHome, "../../../Data/UMT/UMT_properties.txt").getPath();
    	try {
    		file = new File(javaHome);
			// When the properties file is missing, the directory and an empty file are created so
			// that createHashMapFromFile has something to open. An IOException here is only
			// logged.
			if (!file.exists()){
				// the file does not exist yet, so create the directory and an empty file
				javaHome = System.getProperty("java.home");
		    	javaHome = new File(javaHome, "../../../Data/UMT").getPath();
				file = new File(javaHome);
				file.mkdirs();
				javaHome = new File(javaHome, "UMT_properties.txt").getPath();
				file = new File(javaHome);
				file.createNewFile();
			}
		} catch (IOException e) {
			LOG.error("File error",e);

		}
		//to retreive all the information from the file in the hashmap
		createHashMapFromFile();
		//now checking command line property umt.temppath
    	String cmdPath = System.getProperty("umt.temppath");
    	// The command-line path is stored and persisted only when it names an existing directory.
    	// Any other value is ignored without a message.
    	if (cmdPath != null) {
    		// create file to check availability of the directory
            File cmdFile = new File(cmdPath);
            if (cmdFile.exists() && cmdFile.isDirectory()) {
            	map.put(TEMP_PATH, cmdPath);
    			writeHashMapToFile();
            		
            } 
    	}
    	//if we do not get the value above then look for old values from the hashmap
    	basePath = map.get(TEMP_PATH);
    	// Precedence is the saved or command-line path, then bobj.derby.tmpdir, then
    	// java.io.tmpdir.
    	if (basePath == null) {
    		basePath = System.getProperty("bobj.derby.tmpdir");
    	};
    	if (basePath == null) {
            basePath = System.getProperty("java.io.tmpdir");
        };
        
      // The trailing backslash is stripped before the value goes into the map, so the stored path
      // has no trailing separator. A separator is added back afterwards, only for building child
      // paths.
      if (basePath.endsWith("\\")) {
          basePath = basePath.substring(0, basePath.length() - 1);
      }
      //backup the path so that we even if the command line iss not always present we do not end up using a default value
      map.put(TEMP_PATH, basePath);
        
      if (!basePath.endsWith(File.separator)) {
          basePath += File.separator;
      }
        
      // Each JVM gets its own folder. Colons in the UID string become dashes so the name is a
      // valid file name.
      s_derbySystemPath = new File(basePath + "Derby_" + (new UID().toString().replace(':', '-')));
  	  
      // This must be set before the embedded driver is loaded below, because Derby reads its
      // system home when it boots.
      System.setProperty("derby.system.home", s_derbySystemPath.getPath());
      
      // Performance vs. safety
 	  System.setProperty("derby.system.durability", "test");

        try {
        	Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
        	// The cleanup hook is registered only if the driver class loads. Otherwise the Derby
        	// folder is left behind.
        	Runtime.getRuntime().addShutdownHook(
        			new Thread(new Runnable() {
        				public void run() {
        					shutDownDerby();
        				};
        			})
        	);
        } catch (ClassNotFoundException cnfe) {
        	LOG.error("Unable to load embedded derby driver.", cnfe);
        }
        
        s_instance = new Derby();
    }
 
    
    // Private constructor to allow only one instance
    private Derby(){
    	
    }
     
    /**
     * Recursively deletes this file.
     */
    private static void recursiveDelete(File file) {
        // Children go first because File.delete fails on a non-empty directory. A failed delete is
        // only reported through the logger, never thrown.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            for (int i = 0; i < children.length; i++) {
                recursiveDelete(children[i]);
            }
        }

        LOG.assertTrue(file.delete(), "Unable to delete temporary file "+file.getAbsolutePath()+".");
    }
    
    /**
     * Derby reports a successful system-wide shutdown by throwing SQLException with state XJ015,
     * so only other states are errors. Files are deleted after the engine stops so that none are
     * still held open.
     */
    private static void shutDownDerby(){
    	try {
            DriverManager.getConnection("jdbc:derby:;shutdown=true");
        } catch (SQLException sqle) {
            if (!DERBY_SYSTEM_SHUTDOWN_STATE.equals(sqle.getSQLState())) {
                LOG.error("Derby system shutdown failed.", sqle);
            }
        }
        
        recursiveDelete(s_derbySystemPath);
        s_derbySystemPath.delete();
    }
    
    public static Derby getInstance(){
    	return s_instance;
    }
    
    /**
     * Returns the live shared map, not a copy. FileStore reads TEMP_PATH from it.
     */
    public static HashMap<String , String> getHashMap(){
    	return map;
    }
    
    /**
     * Creates the hashmap out of file contents
     */
    public static void createHashMapFromFile() {
    	// Each line is split on '=', and only lines with a non-empty key and value are kept. For
    	// example, "path=D:\tmp" gives key path and value D:\tmp, while "a=b=c" keeps only "b". A
    	// later line overwrites an earlier one with the same key.
    	// BufferedReader that gets the file, closed when the read ends
    	try (BufferedReader in = new BufferedReader(new FileReader(file.getAbsolutePath()))) {
    		String line = "";
    		while ((line = in.readLine()) != null){
    			String[] keyvalue = line.split("=");
    			if ((keyvalue.length > 1) && (keyvalue[0].length() > 0) && (keyvalue[1].length() > 0)){
    				map.put(keyvalue[0], keyvalue[1]);
    			}
    		}
    	} catch (IOException e) {
			LOG.error("File error",e);
		}
    }
    
    /**
     * Write the hashmap out to the file
     */
    public static void writeHashMapToFile() {
    	// Rewrites the whole file from the map, one key=value line per entry.
    	try {
    		FileWriter fstream = new FileWriter(file.getAbsolutePath());
    		BufferedWriter out = new BufferedWriter(fstream);
    		Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
    		while (it.hasNext()){
    			Map.Entry<String, String> pairs = it.next();
    			out.write(pairs.getKey() + "=" + pairs.getValue() + "\n");
    		}
    		out.close();
    	} catch (IOException e) {
			LOG.error("File error",e);
		}
    }
    
    
    /**
     * creates the connection url for a derby database
     * @param dbName
     * @param makeUnique
     * @return
     */
    public String createConnectionURL(String dbName, boolean makeUnique) {
    	
    	// For example, "biar" with makeUnique gives
    	// "jdbc:derby:biar.<uid-with-dashes>;create=true". That is a new database on every call,
    	// which Derby creates if absent.
    	String connect = "jdbc:derby:" + dbName;
    	if (makeUnique) {
    	    connect += "." + (new UID().toString().replace(':', '-'));
    	}
    	connect += ";create=true";  
    	
    	return connect;
    }
      
    /**
     * Returns a database connection.
     * 
     * @param connectionURL
     *        A specified connection URL
     * @return A database connection
     * @throws SQLException
     */
    public static Connection getConnection(String connectionURL) throws SQLException {
    	
    	return DriverManager.getConnection(connectionURL);
    }
    
}
