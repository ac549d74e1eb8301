/*
 * Checks how the cyborg:DriverPathSpec capability becomes a driver system property. Each test
 * builds capabilities, runs Chrome or Edge driver setup on them and reads the property back. A
 * folder is expected to hold a version-named driver tree. An executable goes to the
 * cyborg:SysPropDrvrKey property, or else to the browser's own property. validatePathSpec is
 * checked directly.
 */
package com.bh.at.ui.desktopdrivers;

import static com.bh.at.ui.desktopdrivers.DesktopDriverBase.PATHSPECSTATE.EMPTY;
import static com.bh.at.ui.desktopdrivers.DesktopDriverBase.PATHSPECSTATE.EXECUTABLE;
import static com.bh.at.ui.desktopdrivers.DesktopDriverBase.PATHSPECSTATE.FOLDER;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bh.icommonbaseutils.JSONO;

import io.github.bonigarcia.wdm.WebDriverManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openqa.selenium.chrome.ChromeOptions;

/** Driver binary resolution, with no network. */
class DriverPathSpecTest {

    @TempDir
    Path dir;

    /**
     * Runs before and after each test, so no leftover property can satisfy or break another test's
     * null checks.
     */
    @BeforeEach
    @AfterEach
    void clearProperties() {
        System.clearProperty("webdriver.chrome.driver");
        System.clearProperty("webdriver.edge.driver");
        System.clearProperty("webdriver.test.driver");
        System.clearProperty("wdm.cachePath");
    }

    private static Path executable(Path file) throws IOException {
        Files.createDirectories(file.getParent());
        // The rwxr-xr-x attribute needs a POSIX file system; elsewhere createFile throws
        // UnsupportedOperationException, and it also fails if the file already exists.
        Files.createFile(file, PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rwxr-xr-x")));
        return file;
    }

    /**
     * Preprocesses the capabilities, then sets up a chromedriver manager without opening a browser
     * session, so only the property writes made during setup are observed.
     */
    private static WebDriverManager resolve(JSONO caps) {
        ChromeDesktopDriver chrome = new ChromeDesktopDriver(caps);
        chrome.preProcessCapabilities(caps, new ChromeOptions());
        return chrome.setupDriverManager(WebDriverManager.chromedriver());
    }

    @Test
    void folderIsTheManagersCacheAndBrowserVersionItsDriverVersion() throws IOException {
        // Laid out as driver/platform/version/binary; the padded browserVersion is expected to be
        // trimmed so that it matches the 156.0.8078.149 folder.
        Path driver = executable(dir.resolve("chromedriver/linux64/156.0.8078.149/chromedriver"));
        JSONO caps = new JSONO();
        caps.put("cyborg:DriverPathSpec", dir.toString());
        caps.put("browserVersion", " 156.0.8078.149 ");

        resolve(caps);

        assertEquals(driver.toString(), System.getProperty("webdriver.chrome.driver"));
    }

    @Test
    void executableGoesToTheNamedPropertyAndSkipsTheManager() throws IOException {
        Path driver = executable(dir.resolve("anydriver"));
        JSONO caps = new JSONO();
        caps.put("cyborg:DriverPathSpec", driver.toString());
        caps.put("cyborg:SysPropDrvrKey", "webdriver.test.driver");

        resolve(caps);   // the manager, run, would go online and throw

        assertEquals(driver.toString(), System.getProperty("webdriver.test.driver"));
        assertEquals(null, System.getProperty("webdriver.chrome.driver"));
    }

    @Test
    void executableWithoutKeyGoesToTheBrowsersOwnProperty() {
        String standIn = Paths.get("stubs/webdriver-standin.js").toAbsolutePath().toString();
        JSONO caps = new JSONO();
        caps.put("cyborg:DriverPathSpec", standIn);

        // Starts and quits a session through the script, so the whole Edge path, not just setup,
        // writes the property.
        new EdgeDesktopDriver(caps).getUiDriver().quit();

        assertEquals(standIn, System.getProperty("webdriver.edge.driver"));
        assertEquals(null, System.getProperty("webdriver.chrome.driver"));
    }

    @Test
    void pathSpecStates() throws IOException {
        Path plainFile = Files.createFile(dir.resolve("plain"));
        assertEquals(EMPTY, DesktopDriverBase.validatePathSpec(""));
        assertEquals(EXECUTABLE, DesktopDriverBase.validatePathSpec(executable(dir.resolve("drv")).toString()));
        // Only an existing executable file counts as EXECUTABLE; a file without the execute bit, a
        // directory and a missing path all yield FOLDER.
        assertEquals(FOLDER, DesktopDriverBase.validatePathSpec(plainFile.toString()));
        assertEquals(FOLDER, DesktopDriverBase.validatePathSpec(dir.toString()));
        assertEquals(FOLDER, DesktopDriverBase.validatePathSpec(dir.resolve("missing").toString()));
    }
}
