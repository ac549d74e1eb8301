/*
 * Builds an Appium session for a mobile device from one configuration object: keys with the
 * Const.CYBORG prefix are only logged, and every other key becomes a desired capability. Before
 * the session is created it can probe the configured server IP and port with a socket and, if
 * nothing answers, start a local Appium service on the host and port of the server URL. The
 * platformName value picks an Android or iOS driver, and quit stops the local service only when
 * stopping is enabled and the port still answers.
 */
package com.bh.at.ui.mobiledriver;

import com.bh.at.ui.Const;
import com.bh.at.ui.Util;
import com.bh.at.ui.imobiledevicedriver.IMobileDeviceDriver;
import com.bh.icommonbaseutils.IJSONO;

import io.appium.java_client.AppiumDriver;
import io.appium.java_client.android.AndroidDriver;
import io.appium.java_client.ios.IOSDriver;
import io.appium.java_client.service.local.AppiumDriverLocalService;
import io.appium.java_client.service.local.AppiumServiceBuilder;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MobileDeviceDriver implements IMobileDeviceDriver {

    private final static Logger LOG = LoggerFactory.getLogger(MobileDeviceDriver.class);

    private final IJSONO config;
    private final String serverIP;
    private final int serverPort;
    private final boolean startServer;
    private final boolean stopServer;
    private final String serverUrl;

    private AppiumDriverLocalService service;

    public MobileDeviceDriver(IJSONO config) {
        this.config = config;

        // Each setting falls back to a constant default when its key is absent; the casts require
        // stored values to already be a String, Integer or Boolean, or construction fails with a
        // ClassCastException.
        serverIP = (String) config.get("cyborg:AppiumServerIP", Const.LOCAL_HOST_IP);
        serverPort = (Integer) config.get("cyborg:AppiumServerPort", Const.APPIUM_SERVER_PORT);
        serverUrl = (String) config.get("cyborg:AppiumServerUrl", Const.DEFAULT_SERVER_URL);
        startServer = (Boolean) config.get("cyborg:StartAppiumServer", true);
        stopServer = (Boolean) config.get("cyborg:StopAppiumServer", false);
    }

    public Util.DriverPair getUiDriver() {
        final DesiredCapabilities capabilities = new DesiredCapabilities();
        WebDriver driver = null;

        System.out.println("Capabilities being sent to the driver");
        config.forEach((key, value) -> {
            // Prefixed keys configure this framework rather than Appium, so they are printed with
            // -- and kept out of the capabilities.
            if (key.startsWith(Const.CYBORG)) {
                System.out.println(">> -- " + key + " - " + value + " <<");
            } else {
                System.out.println(">> ++ " + key + " - " + value + " <<");

                // In particular case of setting a mobile application, checking whether the application
                // APK file exist or not before actually sending it to appium
                if (key.equalsIgnoreCase("app")) {
                    // A missing app file ends the whole JVM here rather than letting the server
                    // reject the session later.
                    if (!(new File(value.toString())).isFile()) {
                        LOG.error("provided apk file does not exist {}", value);
                        System.exit(1);
                    }
                }

                capabilities.setCapability(key, value);
            }
        });

        if (startServer) {
            // The reachability check uses serverIP and serverPort, while the service started below
            // listens on the host and port parsed from serverUrl.
            if (!isLocalServerRunning()) {
                startLocalAppiumServer();
            }
        }

        try {
            URL url = new URL(serverUrl);
            // Any platformName other than android, ignoring case, yields an IOSDriver; an absent
            // key counts as android.
            boolean isAndroid = ((String) config.get("platformName", "android")).equalsIgnoreCase("android");
            driver = isAndroid ? new AndroidDriver(url, capabilities) : new IOSDriver(url, capabilities);
        } catch (Exception ex) {
            LOG.error("Exception during driver creation", ex);
            // Abort the execution in case we are unable to start the appium driver
            System.exit(1);
        }
        // Both halves of the pair hold the same object; a null driver never reaches the cast
        // because a failed creation has already exited.
        return new Util.DriverPair(driver, (AppiumDriver) driver);
    }

    public void startLocalAppiumServer() {
        try {
            URL url = new URL(serverUrl);
            AppiumServiceBuilder builder = new AppiumServiceBuilder();
            builder.withIPAddress(url.getHost());
            builder.usingPort(url.getPort());

            service = AppiumDriverLocalService.buildService(builder);
            service.start();
        } catch (MalformedURLException ex) {
            // A malformed URL is only logged, leaving service null so stopLocalAppiumServer does
            // nothing.
            LOG.error("Cannot parse the server url {}", serverUrl);
        }
    }

    public void stopLocalAppiumServer() {
        // Only a server started by this instance can be stopped
        if (service != null) {
            service.stop();
        }
    }

    public boolean isLocalServerRunning() {
        return isLocalServerRunning(serverIP, serverPort);
    }

    public void quit() {
        if (stopServer && isLocalServerRunning()) {
            stopLocalAppiumServer();
        }
    }

    private static boolean isLocalServerRunning(String ip, int port) {
        boolean isRunning = true;

        // A successful connection means the server is listening
        try {
            // Any IOException, including a refused connection or an unresolvable host, is read as
            // the server being down.
            new Socket(ip, port).close();
        } catch (IOException ex) {
            LOG.info("Appium Server is not running");
            isRunning = false;
        }
        return isRunning;
    }
}
