/*
 * Declares no members of its own; it only extends IDesktopDriver, so it serves as a type tag.
 */
package com.bh.at.ui.ichromedriver;

import com.bh.at.ui.desktopdrivers.IDesktopDriver;

public interface IDesktopChromeDriver extends IDesktopDriver {
}
