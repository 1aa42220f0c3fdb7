package com.dranetor.sdk.plugin;

/**
 * Defines a list of objectkinds. Those are different to the properrt
 * {@link PropertyIDs#SI_KIND SI_KIND} which only is attached to
 * CInfoObjects.
 */
public interface CeKind {
    /**
     * Interface fields are implicitly public static final compile-time constants, so their strings
     * are copied into the classes that use them. A changed value only reaches those classes once
     * they are recompiled.
     */
    String CONNECTION = "Connection";
    String EVENT = "Event";
    String EXCEL = "Excel";
    /**
     * Several names abbreviate or differ from their values, as here and for TEXT ("Txt") and
     * MANAGED_DEST ("Managed"). Use the constant rather than a string guessed from its name.
     */
    String FAVORITESF = "FavoritesFolder";
    String FOLDER = "Folder";
    String LICENSEKEY = "LicenseKey";
    String PDF = "Pdf";
    String CRYSTAL_REPORT = "CrystalReport";
    String RTF = "Rtf";

    /**
     * Servers provide the needed service capabilities to the InfoStore of the
     * Enterprise. Basic Servers are physical machines in the network that host
     * specific functionality. For example, the Central Management Server (CMS)
     * is the server that manages or hosts the InfoStore. Several other types of
     * Servers communicate with the CMS in order to provide their services to
     * the Enterprise
     */
    String SERVER = "Server";

    /**
     * Servers can optionally be grouped together. ServerGroups allow related
     * servers to be managed together as a single entity, and also tie a users
     * session to the group instead of an individual server.
     */
    String SERVERGROUP = "ServerGroup";

    /**
     * Each value must stay unique across the interface, since two constants with equal strings
     * could not be told apart as kinds.
     */
    String SHORTCUT = "Shortcut";
    String TEXT = "Txt";
    String USER = "User";
    String USERGROUP = "UserGroup";
    String WORD = "Word";
    String OBJECTPACKAGE = "ObjectPackage";
    String CALENDAR = "Calendar";
    String POWERPOINT = "Powerpoint";
    String HYPERLINK = "Hyperlink";

    /**
     *  This type of object contains a windows executable file.
     */
    String PROGRAM = "Program";
    
    // SPI objects
    String INFOVIEW = "InfoView";
    String APPFOUNDATION = "AppFoundation";
    String DESIGNER = "Designer";
    String WEBINTELLIGENCE = "WebIntelligence";
    String CATEGORY = "Category";
    String PERSONALCAT = "PersonalCategory";
    String OVERLOAD = "Overload";
    /**
     * WEBI and WEBINTELLIGENCE hold different strings, so they are distinct kinds and not
     * interchangeable.
     */
    String WEBI = "Webi";
    String CUSTOMROLE = "CustomRole";
    String REPORTCONVTOOL = "ReportConvTool";

    // SPI full client objects
    String FullClient = "FullClient";
    String FullClientAddin = "FullClientAddin";
    String FullClientTemplate = "FullClientTemplate";

    String UNIVERSE = "Universe";
    String STRATEGY_BUILDER = "StrategyBuilder";
    String INBOX = "Inbox";
    String ANALYTIC = "Analytic";
    String XCELSIUS = "Xcelsius";
    String ANALYSIS = "Analysis";
    String FLASH = "Flash";
    String MYINFOVIEW = "MyInfoView";
    String DESTINATION = "Destination";
    String AFDASHBOARDPAGE = "AFDashboardPage";
    String CMC = "CMC";
    String DISCUSSIONS = "Discussions";

    // SPI security objects
    String SEC_ENTERPRISE = "secEnterprise";
    /**
     * Values in this group begin with a lowercase "sec" prefix, unlike most other kinds.
     */
    String SEC_LDAP = "secLDAP";
    String SEC_WINDOWSNT = "secWindowsNT";
    String SEC_WINAD = "secWinAD";

    // SPI Destinations
    /**
     * Disk Unmanaged destination
     */
    String DISKUNMANAGED = "DiskUnmanaged";

    /**
     * Ftp Destination
     */
    String FTP = "Ftp";

    /**
     * Sftp Destination
     */
    String SFTP = "Sftp";

    /**
     * Smtp Destination
     */
    String SMTP = "Smtp";

    /**
     * Managed Destination
     */
    String MANAGED_DEST = "Managed";

    /**
     * Common type for managed Publication
     */
    String PUBLICATION = "Publication";

    /**
     * Common type for managed Profile
     */
    String PROFILE = "Profile";

    /**
     * Encycoledia Document
     */
    String ENCYCLOPEDIA = "Encyclopedia";

    /**
     * Connection definition for Business Objects
     */
    String DATACONNECTION = "MetaData.DataConnection";

    // Omega template objects
    String XCELSIUSDMTEMPLATE = "XCelsiusDMTemplate";
    String AGNOSTIC = "Agnostic";

    // Omega delta store object
    String DELTASTORE = "DeltaStore";

    // Omega security objects
    String MESSAGE = "Message";

    // BOE objects
    /**
     * object representing a service
     */
    String SERVICE = "Service";

    /**
     * object for installation
     */
    String INSTALL = "Install";

    /**
     * object for EnterpriseNode
     */
    String ENTERPRISENODE = "EnterpriseNode";

    /**
     * object for a remote cluster defined in the repository
     */
    String REMOTECLUSTER = "RemoteCluster";

    /**
     * object for a Replication object in the repository
     */
    String REPLICATION = "Replication";

    /**
     * this is the object used to hold all of the service container objects in
     * the repository
     */
    String SERVICECONTAINER = "ServiceContainer";

    // OCA objects
    String X509KEYBINDING = "X509KeyBinding";

    String SAMLASSERTION = "SAMLAssertion";

    String SESSIONTOKEN = "SessionToken";

    String DSWSAPPCONF = "DSWSAppConf";

    String WSSECURITYCONFIG = "WSSecurityConfig";

    String WSCONVERSATIONCONFIG = "WSConversationConfig";

    String WSSTSDISPATCHCONFIG = "WSSTSDispatchConfig";

    String WSSAMLTOKENISSUERCONFIG = "WSSAMLTokenIssuerConfig";

    String WSSCTTOKENISSUERCONFIG = "WSSCTTokenIssuerConfig";

    String WSSERVICECONFIG = "WSServiceConfig";

    // BLC objects
    String MANIFEST = "Manifest";

    String SCOPEBATCH = "ScopeBatch";

    String AUDITEVENTINFO = "AuditEventInfo";

    /**
     * This is a separate kind from AUDITEVENTINFO, because the trailing 2 is part of the value.
     */
    String AUDITEVENTINFO2 = "AuditEventInfo2";

    String CLIENTACTION = "ClientAction";

    String CLIENTACTIONSET = "ClientActionSet";

    String CLIENTACTIONUSAGE = "ClientActionUsage";

    String QAAWS = "QaaWS";

    String MDANALYSIS = "MDAnalysis";

    /**
     * common kind shared by multiple connection types
     */
    String COMMONCONNECTION = "CommonConnection";

    String SERVICECATEGORY = "ServiceCategory";

    String FEDERATION = "Federation";

    /**
     * The Lumira connection that contains the file path and the SHA value.
     */
    String LUMIRA = "VISILums";
    
    /**
     * The Recycle Bin type on CMS object store.
     */
    String RECYCLEBIN = "RecycleBin";

    
}
