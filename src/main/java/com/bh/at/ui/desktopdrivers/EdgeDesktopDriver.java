/*
 * Builds an Edge WebDriver. It sets a normal page-load strategy, runs the base-class capability
 * walk, and prepares the driver binary through WebDriverManager unless an executable path was
 * given. It then creates and post-processes the driver. processCapability puts non-cyborg keys,
 * including experimental: ones, directly on edgeOptions.
 */
package com.bh.at.ui.desktopdrivers;

import com.bh.at.ui.Const;
import com.bh.at.ui.iedgedriver.IDesktopEdgeDriver;
import com.bh.icommonbaseutils.IJSONO;

import io.github.bonigarcia.wdm.WebDriverManager;

import org.openqa.selenium.PageLoadStrategy;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.edge.EdgeDriver;
import org.openqa.selenium.edge.EdgeOptions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("deprecation")
public class EdgeDesktopDriver extends DesktopDriverBase implements IDesktopEdgeDriver 
{

    private static final Logger LOG = LoggerFactory.getLogger(EdgeDesktopDriver.class);
    final IJSONO capabilities;

    private final EdgeOptions edgeOptions = new EdgeOptions();

    /**
     * Makes webdriver.edge.driver the property that is set when cyborg:DriverPathSpec names an
     * executable and cyborg:SysPropDrvrKey is absent.
     */
    public EdgeDesktopDriver(IJSONO config) { capabilities = config; driverPathKey = Const.EDGE_DRIVER_PATH_KEY; }

    /**
     *
     * @return EdgeDriver
     */
    @Override
    public WebDriver getUiDriver() {

        System.out.println("Creating Edge Driver");
        edgeOptions.setPageLoadStrategy(PageLoadStrategy.NORMAL.toString());

        preProcessCapabilities(capabilities, edgeOptions);

        setupDriverManager(WebDriverManager.edgedriver());
        driver = new EdgeDriver(edgeOptions);
        postProcessCapabilities();

        return driver;
    }

    @Override
    public void processCapability(String capName, Object capValue) {

        switch (capName) {

            case "cyborg:CliArgs":
                // The value's toString() text is stored as one args capability rather than being
                // added item by item.
                edgeOptions.setCapability(Const.STR_ARGS, capValue.toString());
                break;

            // IgnoreSSL and headless are accepted and have no effect for Edge.
            case "cyborg:IgnoreSSL":
                break ;

            case "cyborg:headless":
                break ;
            default:
                if (!capName.startsWith(Const.CYBORG)) {
                    edgeOptions.setCapability(capName, capValue);
                }
                break;
        }
    }
}
