/*
 * Chooses and builds either a desktop browser driver or an Appium mobile driver from a capability
 * object, then exposes it along with lowercased platform, app type and browser values. The
 * constructor does all the work: cyborg:DeviceType equal to mobile hands the capabilities to
 * MobileDeviceDriver, and any other value goes to a browser-specific desktop driver. Both paths
 * store the result in one driver pair whose Appium half is null on desktop, and quit shuts down
 * the web driver and, for mobile, passes on to the mobile driver's server handling.
 */
package com.bh.at.ui.uidriver;

import com.bh.at.ui.Const;
import com.bh.at.ui.Util;
import com.bh.at.ui.desktopdrivers.ChromeDesktopDriver;
import com.bh.at.ui.desktopdrivers.EdgeDesktopDriver;
import com.bh.at.ui.desktopdrivers.FireFoxDesktopDriver;
import com.bh.at.ui.desktopdrivers.SafariDesktopDriver;
import com.bh.at.ui.iuidriver.IUiDriver;
import com.bh.at.ui.mobiledriver.MobileDeviceDriver;
import com.bh.icommonbaseutils.IJSONO;

import io.appium.java_client.AppiumDriver;

import org.openqa.selenium.WebDriver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UiDriver implements IUiDriver {

    private final static Logger LOG = LoggerFactory.getLogger(UiDriver.class);

    private final IJSONO capabilities;

    private final String platformType;
    private final String platformName;
    private final String appType;
    private final String browserName;
    private final boolean isMobile;

    private Util.DriverPair drivers;
    private MobileDeviceDriver mobileDeviceDriver;

    public UiDriver(IJSONO caps) {

        capabilities = caps;

        // Absent keys default to an empty string, and lowercasing lets later checks such as the
        // mobile test ignore case.
        platformType = ((String) capabilities.get("cyborg:DeviceType", "")).toLowerCase();
        appType = ((String) capabilities.get("cyborg:AppType", "")).toLowerCase();
        platformName = ((String) capabilities.get("platformName", "")).toLowerCase();
        browserName = ((String) capabilities.get("browserName", "")).toLowerCase();

        isMobile = platformType.equals("mobile");

        // In case of mobile it will be the same appiumDriver.
        // For the desktop this will be a webDriver with a null
        // appiumDriver
        if (isMobile) {
            createMobileUiDriver(caps);
        } else {
            createDesktopUiDriver(caps);
        }
    }

    public String getPlatformType() {
        return platformType;
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getAppType() {
        return appType;
    }

    public String getBrowserName() {
        return browserName;
    }

    public boolean isMobile() {
        return isMobile;
    }

    /**
     * True whenever any browserName was given, on mobile as well as desktop.
     */
    public boolean isBrowser() {
        return (!browserName.isEmpty());
    }

    public IJSONO getCapabilities() {
        return capabilities;
    }

    public WebDriver getWebDriver() {
        return drivers.driver;
    }

    public AppiumDriver getAppiumDriver() {
        return drivers.appiumDriver;
    }

    public void quit() {
        // quit and close assume construction succeeded, since drivers is only assigned at the end
        // of either creation path.
        drivers.driver.quit();
        // This also stops the Appium server started for this session when StopAppiumServer is true.
        if (isMobile)
            mobileDeviceDriver.quit();
    }

    public void close() {
        drivers.driver.close();
    }

    private void createDesktopUiDriver(IJSONO config) {

        System.out.println("Creating desktop driver");
        WebDriver driver = null;

        // When browserName is absent the switch falls back to chrome, while the browserName field
        // stays empty.
        switch (((String) config.get("browserName", "chrome")).toLowerCase()) {
            case "chrome":
                // put writes into the same object passed to the constructor, so the added
                // driver-path key is also visible through getCapabilities; the safari case adds no
                // such key.
                config.put(Const.DRIVER_SYS_PROP_KEY, Const.CHROME_DRIVER_PATH_KEY);
                driver = new ChromeDesktopDriver(config).getUiDriver();
                break;
            case "firefox":
                config.put(Const.DRIVER_SYS_PROP_KEY, Const.FF_DRIVER_PATH_KEY);
                driver = new FireFoxDesktopDriver(config).getUiDriver();
                break;
            case "edge":
                config.put(Const.DRIVER_SYS_PROP_KEY, Const.EDGE_DRIVER_PATH_KEY);
                driver = new EdgeDesktopDriver(config).getUiDriver();
                break;
            case "safari":
                driver = new SafariDesktopDriver(config).getUiDriver();
                break;
            default:
                LOG.error("Unknown browser should throw an exception");
                throw new IllegalArgumentException("Unknown browser " + browserName);
        }
        // Desktop pairs carry a null Appium driver, so getAppiumDriver returns null unless the
        // device type is mobile.
        drivers = new Util.DriverPair(driver, null);
    }

    private void createMobileUiDriver(IJSONO config) {
        System.out.println("Creating mobile driver");
        mobileDeviceDriver = new MobileDeviceDriver(config);
        // mobileDeviceDriver is kept so that quit can later ask it to stop the Appium server.
        drivers = mobileDeviceDriver.getUiDriver();
    }
}
