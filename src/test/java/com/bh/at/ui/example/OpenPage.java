package com.bh.at.ui.example;

import com.bh.at.ui.uidriver.UiDriver;
import com.bh.icommonbaseutils.JSONA;
import com.bh.icommonbaseutils.JSONO;

/**
 * Example: opens a page in a desktop browser and prints its title.
 * Arguments: browser name, cyborg:DriverPathSpec, URL.
 */
public class OpenPage {
    public static void main(String[] args) {
        JSONA cliArgs = new JSONA();
        cliArgs.add("--no-sandbox");

        JSONO caps = new JSONO();
        caps.put("browserName", args[0]);
        caps.put("cyborg:DriverPathSpec", args[1]);
        caps.put("cyborg:headless", true);
        caps.put("cyborg:CliArgs", cliArgs);

        UiDriver uiDriver = new UiDriver(caps);
        try {
            uiDriver.getWebDriver().get(args[2]);
            System.out.println("Title: " + uiDriver.getWebDriver().getTitle());
        } finally {
            uiDriver.quit();
        }
    }
}
