/*
 * Pairs a WebDriver with an AppiumDriver in one mutable holder so both can be passed or returned
 * together.
 */
package com.bh.at.ui;

import io.appium.java_client.AppiumDriver;

import org.openqa.selenium.WebDriver;

public class Util {
    public static class DriverPair {
        public WebDriver driver;
        public AppiumDriver<?> appiumDriver;

        public DriverPair(WebDriver driver, AppiumDriver<?> appiumDriver) {
            this.driver = driver; this.appiumDriver = appiumDriver;
        }
    }
}
