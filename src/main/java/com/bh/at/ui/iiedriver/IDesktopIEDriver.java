/*
 * Declares no members of its own; it only extends IDesktopDriver, so it serves as a type tag.
 */
package com.bh.at.ui.iiedriver;

import com.bh.at.ui.desktopdrivers.IDesktopDriver;

public interface IDesktopIEDriver extends IDesktopDriver {
}
