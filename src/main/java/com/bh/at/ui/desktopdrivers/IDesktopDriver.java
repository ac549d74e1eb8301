/*
 * Operations every desktop browser driver here provides: getUiDriver builds the driver,
 * preProcessCapabilities routes config entries to processCapability, and setupDriverManager
 * prepares the driver binary.
 */
package com.bh.at.ui.desktopdrivers;

import com.bh.icommonbaseutils.IJSONO;

import io.github.bonigarcia.wdm.WebDriverManager;

import org.openqa.selenium.MutableCapabilities;
import org.openqa.selenium.WebDriver;

public interface IDesktopDriver 
{
    void processCapability(String capName, Object capValue);
    void preProcessCapabilities(IJSONO inCaps, MutableCapabilities outCaps);
    WebDriverManager setupDriverManager(WebDriverManager driverManager);
    WebDriver getUiDriver() ;
}
