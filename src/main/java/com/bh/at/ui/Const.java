/*
 * Shared string and number constants for the UI driver code: capability-name prefixes, option and
 * preference keys, separators, and the parts of the default local Appium server address. The
 * driver classes handle capability names that start with CYBORG themselves and never pass them to
 * the browser as raw capabilities.
 */
package com.bh.at.ui;

@SuppressWarnings("unused")
public class Const 
{
    public final static String CYBORG_PREFIX               = "cyborg:" ;
    public final static String STR_ARGS                    = "args" ;
    public final static String OPT_PREFIX                  = "--" ;

    /**
     * Same value as CYBORG_PREFIX; the driver classes test capability names against this one.
     */
    public final static String CYBORG                      = "cyborg:" ;
    /**
     * A capability named experimental:<pref> becomes a browser preference named <pref>; for
     * example, experimental:download.default_directory becomes the download.default_directory
     * preference.
     */
    public final static String EXPERIMENTAL                = "experimental:" ;
    public final static String PREFS                       = "prefs" ;
    public final static String DOWNLOAD_DIR_KEY            = "download.default_directory";
    public static final String DEFAULT_DOWNLOAD_DIR        = ".\\downloads";

    public static final String DEFAULT_SERVER_URL          = "http://127.0.0.1:4723/wd/hub";

    public final static String CHROME_IGNORE_CERTIFICATE_ERRORS = "--ignore-certificate-errors";
    public final static String CHROME_TEST_TYPE = "--test-type";

    public final static String  EMPTY_STR  = "" ;
    public final static String  MS_EDGE    = "MicrosoftEdge";

    public final static String  WDM_TARGET_PATH = "wdm.cachePath";
    /**
     * WEB_DRIVER_DOT + chrome + DOT_DRIVER gives webdriver.chrome.driver, the same text as
     * CHROME_DRIVER_PATH_KEY.
     */
    public final static String  WEB_DRIVER_DOT  = "webdriver." ;
    public final static String  DOT_DRIVER      = ".driver" ;
    public final static String  MAXIMIZE        = "maximize" ;
    public final static String  COMMA           = "," ;
    public final static String  COLON           = ":" ;
    public final static String  HTTP_PROTOCOL   = "http://" ;
    public final static String  LOCAL_HOST_IP   = "127.0.0.1" ;
    public final static String  SERVER_END_POINT= "/wd/hub" ;

    public static final int APPIUM_SERVER_PORT = 4723 ;

    public static final String  DRIVER_SYS_PROP_KEY  = CYBORG + "SysPropDrvrKey" ;
    /**
     * These are each browser's fallback property name when DRIVER_SYS_PROP_KEY is absent from the
     * capabilities.
     */
    public static final String  CHROME_DRIVER_PATH_KEY = "webdriver.chrome.driver" ;
    public static final String  FF_DRIVER_PATH_KEY     = "webdriver.gecko.driver" ;
    public static final String  EDGE_DRIVER_PATH_KEY   = "webdriver.edge.driver" ;
    public static final String  IE_DRIVER_PATH_KEY     = "webdriver.ie.driver" ;
}
