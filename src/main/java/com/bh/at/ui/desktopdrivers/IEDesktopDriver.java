/*
 * Builds an Internet Explorer WebDriver with the same sequence as the other desktop drivers: the
 * base-class capability walk, WebDriverManager setup unless an executable path was given, driver
 * creation, then cookie and window post-processing.
 */
package com.bh.at.ui.desktopdrivers;

import com.bh.at.ui.Const;
import com.bh.at.ui.iiedriver.IDesktopIEDriver;
import com.bh.icommonbaseutils.IJSONO;

import io.github.bonigarcia.wdm.WebDriverManager;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.ie.InternetExplorerDriver;
import org.openqa.selenium.ie.InternetExplorerOptions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("deprecation")
public class IEDesktopDriver extends DesktopDriverBase implements IDesktopIEDriver 
{

    private static final Logger LOG = LoggerFactory.getLogger(IEDesktopDriver.class);
    final IJSONO  capabilities ;

    private final InternetExplorerOptions ieOptions = new InternetExplorerOptions();

    /**
     * Makes webdriver.ie.driver the property that is set for an executable cyborg:DriverPathSpec
     * when cyborg:SysPropDrvrKey is absent.
     */
    public IEDesktopDriver(IJSONO config) { capabilities = config; driverPathKey = Const.IE_DRIVER_PATH_KEY; }

    /**
     *
     * @return IEDriver
     */
    @Override
    public WebDriver getUiDriver() {

        System.out.println("Creating IEDriver");

        preProcessCapabilities(capabilities, ieOptions);

        // Must run after preProcessCapabilities, which records the version and the path choice
        // that this call reads.
        setupDriverManager(WebDriverManager.iedriver());
        driver = new InternetExplorerDriver( ieOptions);
        postProcessCapabilities();

        return driver;
    }

    @Override
    public void processCapability( String capName, Object capValue) {
        LOG.error("Not Implemented IEDesktopDriver ProcessCapability");
        ieOptions.setCapability("ignoreZoomSetting",true);
        System.exit(1);
    }
}
