/*
 * Builds a Safari WebDriver: the base-class capability walk fills safariOptions through
 * processCapability, then the driver is created and post-processed. Unlike the other desktop
 * drivers, no WebDriverManager setup is called. browserVersion therefore reaches Safari only as a
 * capability, and a folder cyborg:DriverPathSpec only sets wdm.cachePath.
 */
package com.bh.at.ui.desktopdrivers;

import com.bh.at.ui.Const;
import com.bh.at.ui.isafaridriver.IDesktopSafariDriver;
import com.bh.icommonbaseutils.IJSONO;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.safari.SafariDriver;
import org.openqa.selenium.safari.SafariOptions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SafariDesktopDriver extends DesktopDriverBase implements IDesktopSafariDriver 
{

    private static final Logger LOG = LoggerFactory.getLogger(SafariDesktopDriver.class);
    private final Map<String,Object> safariPrefs = new HashMap<>() ;
    private final SafariOptions safariOptions = new SafariOptions();
    private final IJSONO capabilities;

    public SafariDesktopDriver(IJSONO config) { capabilities = config; }

    /**
     *
     * @return SafariDriver
     */
    @Override
    public WebDriver getUiDriver()
    {
        System.out.println("Creating SafariDriver");

        preProcessCapabilities(capabilities, safariOptions);
        driver = new SafariDriver(safariOptions);
        postProcessCapabilities();

        return driver;
    }

    @Override
    public void processCapability( String capName, Object capValue ) {

        switch ( capName ) {

            case "cyborg:IgnoreSSL":
                // Only acceptSslCerts is set; no certificate-error argument is added the way
                // Chrome does.
                safariOptions.setCapability("acceptSslCerts", true);
                break;

            case "cyborg:CliArgs":
                break;

            case "cyborg:headless":
                // No headless mode is set; this only adds the default download directory to
                // safariPrefs when none was stored before.
                if (!safariPrefs.containsKey(Const.DOWNLOAD_DIR_KEY)) {
                    safariPrefs.put(Const.DOWNLOAD_DIR_KEY, Path.of(Const.DEFAULT_DOWNLOAD_DIR).toAbsolutePath().normalize().toString());
                }
                break ;
            default:
                if ( capName.startsWith( Const.EXPERIMENTAL ) ) {
                    // experimental:download.default_directory yields download.default_directory,
                    // and its value is made absolute; for example, downloads under working
                    // directory /work becomes /work/downloads.
                    String prefName = capName.split(Const.COLON)[1] ;

                    if (prefName.equals(Const.DOWNLOAD_DIR_KEY)) // store the download directory as an absolute path
                        capValue = Path.of(capValue.toString()).toAbsolutePath().normalize().toString();

                    safariPrefs.put(prefName, capValue);

                } else if (!capName.startsWith(Const.CYBORG)) {
                    // Other non-cyborg keys, including loggingPrefs, become Safari capabilities.
                    safariOptions.setCapability(capName, capValue);
                }
                break;
        }
    }
}
