/*
 * Builds a Firefox WebDriver. It runs the base-class capability walk, prepares the driver binary
 * unless an executable path was given, then creates and post-processes the driver. No page-load
 * strategy is set here.
 */
package com.bh.at.ui.desktopdrivers;

import com.bh.at.ui.Const;
import com.bh.at.ui.ifirefoxdriver.IDesktopFireFoxDriver;
import com.bh.icommonbaseutils.IJSONA;
import com.bh.icommonbaseutils.IJSONO;

import io.github.bonigarcia.wdm.WebDriverManager;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.firefox.FirefoxOptions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FireFoxDesktopDriver extends DesktopDriverBase implements IDesktopFireFoxDriver
{

    private static final Logger      LOG               = LoggerFactory.getLogger(FireFoxDesktopDriver.class);
    final IJSONO capabilities;

    private final FirefoxOptions ffOptions = new FirefoxOptions();

    public FireFoxDesktopDriver(IJSONO config) {
        capabilities = config;
        // Makes webdriver.gecko.driver the property that is set for an executable
        // cyborg:DriverPathSpec when cyborg:SysPropDrvrKey is absent.
        driverPathKey = Const.FF_DRIVER_PATH_KEY;
    }

    @Override
    public WebDriver getUiDriver() {

        System.out.println("Creating FFDriver");

        preProcessCapabilities(capabilities, ffOptions);

        setupDriverManager(WebDriverManager.firefoxdriver() );
        driver = new FirefoxDriver( ffOptions );
        postProcessCapabilities();

        return driver;
    }

    @Override
    public void processCapability(String capName, Object capValue) {

        switch (capName) {

            case "cyborg:IgnoreSSL":
                break;

            case "cyborg:CliArgs":
                // Each array item is cast to String and added as a separate argument; an item that
                // is not a string throws ClassCastException.
                IJSONA.class.cast(capValue).forEach(cliArg -> ffOptions.addArguments((String) cliArg));
                break;

            case "cyborg:headless":
                break ;
            default:
                // Experimental: keys and loggingPrefs are not cyborg keys, so they become plain
                // Firefox capabilities.
                if (!capName.startsWith(Const.CYBORG)) {
                    ffOptions.setCapability(capName, capValue);
                }
                break;
        }
    }

}
