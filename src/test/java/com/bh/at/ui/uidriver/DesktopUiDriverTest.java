/*
 * Opens a session for each desktop browser through UiDriver, with every driver and the Firefox
 * binary pointed at a node script under stubs/. Tests build capabilities with caps(), read what
 * the session reports with answered() and options(), and finish through useCloseAndQuit or
 * answeredAndQuit. They cover argument handling for each browser, SSL, Chrome prefs, browser
 * version, logging, window size and browser choice.
 */
package com.bh.at.ui.uidriver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bh.icommonbaseutils.JSONA;
import com.bh.icommonbaseutils.JSONO;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.openqa.selenium.HasCapabilities;
import org.openqa.selenium.NoSuchWindowException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.logging.LogType;
import org.openqa.selenium.logging.LoggingPreferences;

/** Each desktop browser and the shared capability rules, through UiDriver, against the stand-in driver in stubs/. */
class DesktopUiDriverTest {

    /**
     * Made absolute so that every driver launch finds the script, whatever directory it runs from.
     */
    static final String STAND_IN = Paths.get("stubs/webdriver-standin.js").toAbsolutePath().toString();

    @BeforeAll
    static void linkSafariDriver() throws IOException {
        // Selenium 3 only ever looks for /usr/bin/safaridriver; the tests run as root.
        Path safariDriver = Paths.get("/usr/bin/safaridriver");
        // Files.exists follows links, so it is false both when nothing is there and when a link
        // points nowhere; deleteIfExists removes the link itself, which createSymbolicLink needs
        // because it throws on any existing entry.
        if (!Files.exists(safariDriver)) {
            Files.deleteIfExists(safariDriver);   // a link left dangling by another checkout
            Files.createSymbolicLink(safariDriver, Paths.get(STAND_IN));
        }
    }

    static JSONO caps(String browserName) {
        JSONO caps = new JSONO();
        // A null name leaves browserName absent, which is the case browserChoice checks.
        if (browserName != null)
            caps.put("browserName", browserName);
        caps.put("cyborg:DriverPathSpec", STAND_IN);
        // Firefox also needs a browser binary, so that too points at the script.
        caps.put("firefox_binary", STAND_IN);
        return caps;
    }

    static JSONA cliArgs(String... args) {
        JSONA cliArgs = new JSONA();
        cliArgs.addAll(List.of(args));
        return cliArgs;
    }

    /** The capabilities that the driver answered, which the stand-in copies from what it was sent. */
    static Map<String, Object> answered(UiDriver uiDriver) {
        Map<String, Object> answered = ((HasCapabilities) uiDriver.getWebDriver()).getCapabilities().asMap();
        // Every test passes through this check, so no cyborg:-prefixed key may reach a driver; the
        // failure message shows the whole map.
        assertTrue(answered.keySet().stream().noneMatch(key -> key.startsWith("cyborg:")), answered.toString());
        return answered;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> options(Map<String, Object> answered, String key) {
        // Gives null when the key is absent and throws ClassCastException when the value is not a
        // Map; entry types go unchecked.
        return (Map<String, Object>) answered.get(key);
    }

    /** The session is usable, then closed and quit through UiDriver. */
    static void useCloseAndQuit(UiDriver uiDriver) {
        WebDriver driver = uiDriver.getWebDriver();
        driver.get("http://example.test/page");
        assertEquals("http://example.test/page", driver.getCurrentUrl());
        // close shuts the only window, so the session remains but reading the URL fails; quit then
        // ends the session.
        uiDriver.close();
        assertThrows(NoSuchWindowException.class, driver::getCurrentUrl);
        uiDriver.quit();
    }

    @Test
    void chrome() {
        JSONO caps = caps("Chrome");
        caps.put("cyborg:CliArgs", cliArgs("--no-sandbox", "--lang=fr"));
        caps.put("experimental:download.default_directory", "dl");
        caps.put("experimental:intl.accept_languages", "fr");
        caps.put("cyborg:DeleteCookies", true);
        caps.put("pageLoadStrategy", "eager");
        UiDriver uiDriver = new UiDriver(caps);

        Map<String, Object> answered = answered(uiDriver);
        Map<String, Object> chrome = options(answered, "goog:chromeOptions");
        // --test-type is expected in addition to the caller's arguments, and containsAll accepts
        // them in any order.
        assertTrue(((List<?>) chrome.get("args")).containsAll(List.of("--test-type", "--no-sandbox", "--lang=fr")));
        // experimental: keys become Chrome prefs with the prefix stripped, and the directory dl is
        // expected as an absolute path, for example <working dir>/dl.
        assertEquals(Map.of("download.default_directory", Paths.get("dl").toAbsolutePath().toString(),
                "intl.accept_languages", "fr"), chrome.get("prefs"));
        assertEquals(false, chrome.get("w3c"));
        assertEquals("eager", answered.get("pageLoadStrategy"));
        assertEquals("chrome", uiDriver.getBrowserName());
        assertTrue(uiDriver.isBrowser());
        assertFalse(uiDriver.isMobile());
        assertNull(uiDriver.getAppiumDriver());
        useCloseAndQuit(uiDriver);
    }

    @Test
    void firefox() {
        JSONO caps = caps("firefox");
        caps.put("cyborg:CliArgs", cliArgs("-private"));
        UiDriver uiDriver = new UiDriver(caps);

        Map<String, Object> firefox = options(answered(uiDriver), "moz:firefoxOptions");
        // Uses equals, not contains: Firefox is expected to get exactly the given arguments and
        // nothing more.
        assertEquals(List.of("-private"), firefox.get("args"));
        useCloseAndQuit(uiDriver);
    }

    @Test
    void edge() {
        JSONO caps = caps("EDGE");
        caps.put("cyborg:CliArgs", cliArgs("--a", "--b"));
        UiDriver uiDriver = new UiDriver(caps);

        Map<String, Object> answered = answered(uiDriver);
        // For Edge the arguments are expected as a top-level capability holding the list's string
        // form, not inside an options object.
        assertEquals("[--a, --b]", answered.get("args"));
        assertEquals("MicrosoftEdge", answered.get("browserName"));
        useCloseAndQuit(uiDriver);
    }

    @Test
    void safari() {
        JSONO caps = caps("safari");
        caps.put("cyborg:CliArgs", cliArgs("--ignored"));
        UiDriver uiDriver = new UiDriver(caps);

        Map<String, Object> answered = answered(uiDriver);
        assertEquals("safari", answered.get("browserName"));
        // Safari is expected to drop the arguments entirely.
        assertNull(answered.get("args"));
        useCloseAndQuit(uiDriver);
    }

    static Map<String, Object> answeredAndQuit(JSONO caps) {
        UiDriver uiDriver = new UiDriver(caps);
        Map<String, Object> answered = answered(uiDriver);
        uiDriver.quit();
        return answered;
    }

    @Test
    void ignoreSslPerBrowser() {
        Map<String, Map<String, Object>> answered = new java.util.HashMap<>();
        for (String browser : List.of("chrome", "firefox", "edge", "safari")) {
            JSONO caps = caps(browser);
            caps.put("cyborg:IgnoreSSL", true);
            answered.put(browser, answeredAndQuit(caps));
        }
        Map<String, Object> chrome = answered.get("chrome");
        // Chrome gets the command-line flag and both certificate capabilities; Firefox and Edge
        // get no acceptSslCerts, while Safari gets it set to true.
        assertTrue(((List<?>) options(chrome, "goog:chromeOptions").get("args")).contains("--ignore-certificate-errors"));
        assertEquals(true, chrome.get("acceptSslCerts"));
        assertEquals(true, chrome.get("acceptInsecureCerts"));
        assertNull(answered.get("firefox").get("acceptSslCerts"));
        assertNull(answered.get("edge").get("acceptSslCerts"));
        assertEquals(true, answered.get("safari").get("acceptSslCerts"));
    }

    @Test
    void chromePrefs() {
        JSONO headless = caps("chrome");
        headless.put("cyborg:headless", true);
        headless.put("experimental:a:b", "kept");
        Map<String, Object> chrome = options(answeredAndQuit(headless), "goog:chromeOptions");
        assertTrue(((List<?>) chrome.get("args")).contains("--headless"));
        // With no directory given, a default of .\downloads is added, built through the same Paths
        // calls, so on POSIX the backslash stays part of the name; experimental:a:b yields the
        // pref a, dropping everything from the second colon on.
        assertEquals(Map.of("download.default_directory", Paths.get(".\\downloads").toAbsolutePath().toString(), "a", "kept"),
                chrome.get("prefs"));

        JSONO ownDirectory = caps("chrome");
        ownDirectory.put("experimental:download.default_directory", "mine/../own");
        ownDirectory.put("cyborg:headless", true);
        // A given directory is normalized, so mine/../own becomes <working dir>/own, and no
        // default is added next to it.
        assertEquals(Map.of("download.default_directory", Paths.get("own").toAbsolutePath().toString()),
                options(answeredAndQuit(ownDirectory), "goog:chromeOptions").get("prefs"));
    }

    @Test
    void blankBrowserVersionIsNotForwardedAndLoggingAddsLoggingPrefs() {
        JSONO caps = caps("chrome");
        caps.put("browserVersion", "  ");
        caps.put("cyborg:LoggingEnabled", true);
        Map<String, Object> answered = answeredAndQuit(caps);
        // A whitespace-only version counts as blank and is not sent.
        assertFalse(answered.containsKey("browserVersion"));
        LoggingPreferences logging = (LoggingPreferences) answered.get("loggingPrefs");
        // Enabling logging sets ALL for the browser, driver and performance logs.
        for (String type : List.of(LogType.BROWSER, LogType.DRIVER, LogType.PERFORMANCE))
            assertEquals(Level.ALL, logging.getLevel(type));

        // The same caps are reused and put overwrites both keys; a non-blank version is sent
        // untrimmed, with its trailing space kept.
        caps.put("browserVersion", "1.2 ");
        caps.put("cyborg:LoggingEnabled", false);
        answered = answeredAndQuit(caps);
        assertEquals("1.2 ", answered.get("browserVersion"));
        assertFalse(answered.containsKey("loggingPrefs"));
    }

    @Test
    void browserSizeMaximizesOnlyForMaximize() {
        for (String size : List.of("MAXIMIZE", "1024x768")) {
            JSONO caps = caps("firefox");
            caps.put("cyborg:BrowserSize", size);
            UiDriver uiDriver = new UiDriver(caps);
            int width = uiDriver.getWebDriver().manage().window().getSize().getWidth();
            uiDriver.quit();
            // The test expects 1920 after MAXIMIZE and 800 for 1024x768, so a size other than
            // MAXIMIZE is not applied as a width.
            assertEquals(size.equals("MAXIMIZE") ? 1920 : 800, width, size);
        }
    }

    @Test
    void browserChoice() {
        UiDriver absent = new UiDriver(caps(null));
        Map<String, Object> answered = answered(absent);
        absent.quit();
        // Without a browserName the session still gets Chrome options, yet getBrowserName, read
        // after quit, is empty and isBrowser is false.
        assertTrue(answered.containsKey("goog:chromeOptions"));
        assertEquals("", absent.getBrowserName());
        assertFalse(absent.isBrowser());

        // An unknown browser name makes the constructor throw.
        assertThrows(IllegalArgumentException.class, () -> new UiDriver(caps("opera")));
    }
}
