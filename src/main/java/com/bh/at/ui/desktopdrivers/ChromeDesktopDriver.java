/*
 * Builds a Chrome WebDriver from a JSON capability object. getUiDriver sets fixed defaults, then
 * lets the base class walk the capabilities and call back into processCapability. That callback
 * fills chromeOptions and collects preferences in chromeExpPrefs. Afterwards the preferences are
 * attached under prefs, the driver binary is prepared, and the driver is created and
 * post-processed. The options and the map are instance fields, so they build up across calls on
 * the same object.
 */
package com.bh.at.ui.desktopdrivers;

import com.bh.at.ui.Const;
import com.bh.at.ui.ichromedriver.IDesktopChromeDriver;
import com.bh.icommonbaseutils.IJSONA;
import com.bh.icommonbaseutils.IJSONO;

import io.github.bonigarcia.wdm.WebDriverManager;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.openqa.selenium.PageLoadStrategy;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChromeDesktopDriver extends DesktopDriverBase implements IDesktopChromeDriver 
{
    private static final Logger LOG = LoggerFactory.getLogger(ChromeDesktopDriver.class);
    /**
     * Holds preferences from experimental: keys and the headless default; they are attached to the
     * options only when the map is non-empty.
     */
    private final Map<String,Object> chromeExpPrefs = new HashMap<>() ;
    private final Map<String,Object> chromePrefs    = new HashMap<>() ;
    private final ChromeOptions chromeOptions = new ChromeOptions();

    private final IJSONO capabilities ;

    public ChromeDesktopDriver(IJSONO config) {
        capabilities = config;
    }

    /**
     *
     * @return ChromeDriver
     */
    @Override
    public WebDriver getUiDriver() {

        System.out.println("Creating ChromeDriver");

        chromeOptions.setPageLoadStrategy(PageLoadStrategy.NORMAL);
        chromeOptions.addArguments(Const.CHROME_TEST_TYPE);

        preProcessCapabilities(capabilities, chromeOptions);

        if(chromeExpPrefs.size() > 0)
            chromeOptions.setExperimentalOption(Const.PREFS, chromeExpPrefs);

        chromeOptions.setExperimentalOption("w3c", false);
        // This must follow preProcessCapabilities, which records the version and turns off
        // driver-manager setup when cyborg:DriverPathSpec names an executable.
        setupDriverManager(WebDriverManager.chromedriver());

        driver = new ChromeDriver(chromeOptions);
        postProcessCapabilities();

        return driver;
    }

    @Override
    public void processCapability(String capName, Object capValue) {

        switch (capName) {

            case "cyborg:IgnoreSSL":
                chromeOptions.addArguments(Const.CHROME_IGNORE_CERTIFICATE_ERRORS);
                chromeOptions.setCapability("acceptSslCerts", true);
                chromeOptions.setAcceptInsecureCerts(true);
                break;

            case "cyborg:CliArgs":
                IJSONA.class.cast(capValue).forEach(cliArg -> chromeOptions.addArguments((String) cliArg));
                break;

            case "cyborg:headless":
                // The value must be a Boolean, or this throws ClassCastException. The default
                // download directory below is added whatever the boolean is, but only if no
                // download directory was stored earlier; a later experimental: download key still
                // overwrites it.
                chromeOptions.setHeadless((Boolean) capValue);
                // Default the download directory when running headless
                if (!chromeExpPrefs.containsKey(Const.DOWNLOAD_DIR_KEY)) {
                    chromeExpPrefs.put(Const.DOWNLOAD_DIR_KEY, Path.of(Const.DEFAULT_DOWNLOAD_DIR).toAbsolutePath().normalize().toString());
                }
                break;

            default:
                if (capName.startsWith(Const.EXPERIMENTAL)) {
                    // Keeps only the text between the first and second colon:
                    // experimental:download.default_directory gives download.default_directory,
                    // and experimental:a:b gives a.
                    String prefName = capName.split(Const.COLON)[1] ;

                    if (prefName.equals(Const.DOWNLOAD_DIR_KEY)) // store the download directory as an absolute path
                        capValue = Path.of(capValue.toString()).toAbsolutePath().normalize().toString();

                    chromeExpPrefs.put(prefName, capValue);

                } else if (!capName.startsWith(Const.CYBORG)) {
                    // Other non-cyborg keys, including the loggingPrefs sent by the base class,
                    // become plain Chrome capabilities; any remaining cyborg: keys are dropped.
                    chromeOptions.setCapability(capName, capValue);
                }
                break;
        }
    }
}
