/*
 * Shared setup for the desktop browser drivers. preProcessCapabilities walks the input
 * capabilities once and consumes the cyborg keys it knows. It records browser size, cookie
 * deletion, version and the driver-path choice in fields, and hands the other entries to the
 * subclass's processCapability. setupDriverManager then reads the recorded version and path
 * choice, and postProcessCapabilities acts on the created driver. A subclass must therefore call
 * the three in that order and assign driver before the last one.
 */
package com.bh.at.ui.desktopdrivers;

import com.bh.at.ui.Const;
import com.bh.icommonbaseutils.IJSONO;

import io.github.bonigarcia.wdm.WebDriverManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.openqa.selenium.MutableCapabilities;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.logging.LogType;
import org.openqa.selenium.logging.LoggingPreferences;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DesktopDriverBase implements IDesktopDriver {

    private static final Logger  LOG = LoggerFactory.getLogger(DesktopDriverBase.class);
    protected final List<String> driverOptions = new ArrayList<>();
    /**
     * True only when cyborg:BrowserSize equals maximize, ignoring case; any other size, such as
     * 1024x768, leaves the window unchanged here.
     */
    protected boolean maximized   = false ;
    protected boolean deleteCookies = false ;
    protected WebDriver driver ;
    protected String version = "" ;
    /**
     * Cleared when cyborg:DriverPathSpec names an executable file, so setupDriverManager skips
     * WebDriverManager and the driver path comes from the system property instead.
     */
    private boolean bSetupDriverMgr = true;
    /** The driver property for an executable DriverPathSpec when cyborg:SysPropDrvrKey is absent. */
    protected String driverPathKey = Const.CHROME_DRIVER_PATH_KEY;

    /**
     * Result of validatePathSpec: EMPTY for an empty string, EXECUTABLE for an existing executable
     * file that is not a directory, FOLDER for everything else.
     */
    public enum PATHSPECSTATE {EMPTY, EXECUTABLE, FOLDER};

    @Override
    public void preProcessCapabilities(IJSONO inCaps, MutableCapabilities outCaps) {
        inCaps.forEach((key, value) -> {
            switch (key) {

                case "cyborg:BrowserSize":
                    maximized = value.toString().equalsIgnoreCase(Const.MAXIMIZE);
                    break;
                case "cyborg:DeleteCookies":
                    deleteCookies = (Boolean)value;
                    break;
                case "browserVersion":
                    // Stored trimmed for setupDriverManager, but passed to processCapability
                    // untrimmed, and only when the trimmed text is non-empty.
                    version = value.toString().trim();
                    if(version.length() != 0)
                        processCapability(key, value);
                    break;
                case "cyborg:LoggingEnabled":
                    // The value must be a Boolean. The log preferences go through
                    // processCapability, so each browser subclass decides whether to apply them.
                    if ((Boolean)value) {
                        LoggingPreferences logPrefs = new LoggingPreferences();
                        logPrefs.enable(LogType.BROWSER, Level.ALL);
                        logPrefs.enable(LogType.DRIVER, Level.ALL);
                        logPrefs.enable(LogType.PERFORMANCE, Level.ALL);
                        processCapability("loggingPrefs", logPrefs);
                        LOG.info("Browser Log capture enabled");
                    }
                   break;

                case "cyborg:DriverPathSpec": {
                    String pathSpec = value.toString();
                    // A folder becomes the WebDriverManager cache path through wdm.cachePath and
                    // leaves driver-manager setup on; an empty spec changes nothing.
                    PATHSPECSTATE result = validatePathSpec(pathSpec);

                    if (result == PATHSPECSTATE.EXECUTABLE) {
                        // The property name comes from cyborg:SysPropDrvrKey in the same
                        // capabilities, defaulting to this browser's driverPathKey. The order of
                        // keys therefore does not matter here.
                        System.setProperty((String) inCaps
                                .get(Const.DRIVER_SYS_PROP_KEY, driverPathKey),
                                pathSpec);
                        bSetupDriverMgr = false;

                    } else if (result == PATHSPECSTATE.FOLDER)
                        System.setProperty(Const.WDM_TARGET_PATH, pathSpec);
                    }
                    break;
                case "browserName":
                    // Don't process
                    break;
                default:
                    processCapability( key, value);
                    break;
            }
        });
    }

    @Override
    public WebDriverManager setupDriverManager(WebDriverManager driverManager) {
        // With setup on and version 114 recorded, the manager is pinned to driverVersion 114
        // before setup; with an empty version, setup runs unpinned.
        if(bSetupDriverMgr) {
            if (version.length() != 0)
                driverManager = driverManager.driverVersion(version);
            driverManager.setup();
        }
        return driverManager ;
     }

    protected static PATHSPECSTATE validatePathSpec(String pathSpec) {
        PATHSPECSTATE result = PATHSPECSTATE.FOLDER ;

        if(pathSpec.isEmpty())
            result = PATHSPECSTATE.EMPTY;
        else {
            Path path = Paths.get(pathSpec);
            // A missing path or a directory falls through as FOLDER. An existing non-executable
            // file is logged as an error and also returned as FOLDER, so it ends up as the
            // wdm.cachePath value.
            if (Files.exists(path) && !Files.isDirectory(path)) {
                if (Files.isExecutable(path))
                    result = PATHSPECSTATE.EXECUTABLE;
                else    // not an executable
                    LOG.error( "{} should be an executable", pathSpec );
            }
        }
        return result ;
    }


    /**
     * Do some post WebDriver-instantiation work
     */
    protected void postProcessCapabilities() {
        // Needs driver to be set; each action runs only if preProcessCapabilities found the
        // matching capability.
        if (deleteCookies)
            driver.manage().deleteAllCookies();
        if (maximized)
            driver.manage().window().maximize();
    }

}
