/*
 * Drives MobileDeviceDriver and UiDriver through the Appium server lifecycle, with the server
 * binary pointed at a node script under stubs/. Before each test a free port is picked and
 * APPIUM_BINARY_PATH is set. caps() builds mobile capabilities aimed at that port. After each
 * test, every child process of the JVM is destroyed, including servers that the tests leave
 * running on purpose.
 */
package com.bh.at.ui.mobiledriver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bh.at.ui.Util;
import com.bh.at.ui.uidriver.UiDriver;
import com.bh.icommonbaseutils.JSONO;

import io.appium.java_client.android.AndroidDriver;
import io.appium.java_client.ios.IOSDriver;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openqa.selenium.HasCapabilities;
import org.openqa.selenium.WebDriver;

/** Mobile drivers and the Appium server lifecycle, against the Appium server stand-in in stubs/. */
class MobileDeviceDriverTest {

    /**
     * Made absolute so that node and the server launcher find the script whatever their own
     * working directory is.
     */
    static final String STAND_IN = Paths.get("stubs/webdriver-standin.js").toAbsolutePath().toString();

    @TempDir
    Path dir;

    int port;

    @BeforeEach
    void freePortAndServerScript() throws IOException {
        // Port 0 lets the OS choose a free port; closing the socket releases it so that the server
        // started later can bind to it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Reset before each test because serverIsReusedOrLeftRunning points this property
        // elsewhere while it runs.
        System.setProperty("APPIUM_BINARY_PATH", STAND_IN);
    }

    /** Servers left running (cyborg:StopAppiumServer false) are this JVM's children. */
    @AfterEach
    void stopServers() {
        // descendants() covers every process the JVM started, whether directly or through another
        // child.
        ProcessHandle.current().descendants().forEach(ProcessHandle::destroy);
    }

    JSONO caps(String platformName, boolean stopServer) throws IOException {
        JSONO caps = new JSONO();
        caps.put("cyborg:DeviceType", "Mobile");
        caps.put("platformName", platformName);
        // Each call creates a new empty temp file, so every session gets a distinct app path.
        caps.put("app", Files.createTempFile(dir, "app", ".apk").toString());
        caps.put("cyborg:AppiumServerUrl", "http://127.0.0.1:" + port + "/wd/hub");
        caps.put("cyborg:AppiumServerPort", port);
        caps.put("cyborg:StopAppiumServer", stopServer);
        return caps;
    }

    @Test
    void mobileDriverThroughUiDriver() throws IOException {
        for (String platformName : new String[] {"Android", "iOS"}) {
            freePortAndServerScript();
            JSONO caps = caps(platformName, true);
            UiDriver uiDriver = new UiDriver(caps);

            WebDriver driver = uiDriver.getWebDriver();
            assertTrue(platformName.equals("Android") ? driver instanceof AndroidDriver : driver instanceof IOSDriver);
            assertSame(driver, uiDriver.getAppiumDriver());
            Map<String, Object> answered = ((HasCapabilities) driver).getCapabilities().asMap();
            // The app path may come back with or without the appium: prefix; either form must
            // equal the path that was sent.
            assertEquals(caps.get("app"), answered.getOrDefault("appium:app", answered.get("app")));
            // Uses contains rather than startsWith, so a cyborg: key forwarded under a vendor
            // prefix such as appium:cyborg: also fails the check.
            assertTrue(answered.keySet().stream().noneMatch(key -> key.contains("cyborg:")), answered.toString());
            assertTrue(uiDriver.isMobile());
            assertEquals(platformName.toLowerCase(), uiDriver.getPlatformName());
            uiDriver.quit();
        }
    }

    @Test
    void serverLifecycle() throws IOException {
        MobileDeviceDriver started = new MobileDeviceDriver(caps("Android", true));
        // Constructing the driver starts no server; only getUiDriver starts it.
        assertFalse(started.isLocalServerRunning());

        Util.DriverPair drivers = started.getUiDriver();
        assertTrue(started.isLocalServerRunning());

        drivers.driver.quit();
        // The session is quit first, then quit() on the wrapper stops the server it started
        // itself.
        started.quit();
        assertFalse(started.isLocalServerRunning());
    }

    @Test
    void serverIsReusedOrLeftRunning() throws Exception {
        // Reused: no server can be started (no script), and quit stops nothing it did not start.
        Process running = new ProcessBuilder("node", STAND_IN, "--port", String.valueOf(port)).start();
        running.getInputStream().read();   // it prints once it listens
        // Any launch attempt now fails, so a working session shows that the already running server
        // was reused.
        System.setProperty("APPIUM_BINARY_PATH", dir.resolve("missing.js").toString());
        MobileDeviceDriver reusing = new MobileDeviceDriver(caps("iOS", true));
        reusing.getUiDriver().driver.quit();
        reusing.quit();
        assertTrue(running.isAlive());
        running.destroy();
        // waitFor ensures the process has exited and freed the port before the second part starts
        // a server on that same port.
        running.waitFor();

        // Started here, but cyborg:StopAppiumServer false leaves it running.
        System.setProperty("APPIUM_BINARY_PATH", STAND_IN);
        MobileDeviceDriver keeping = new MobileDeviceDriver(caps("Android", false));
        keeping.getUiDriver().driver.quit();
        keeping.quit();
        // Still running after quit; stopServers destroys it once the test ends.
        assertTrue(keeping.isLocalServerRunning());
    }
}
