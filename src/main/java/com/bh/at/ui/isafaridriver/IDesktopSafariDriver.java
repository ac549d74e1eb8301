package com.bh.at.ui.isafaridriver;

import com.bh.at.ui.desktopdrivers.IDesktopDriver;

/**
 * Declares no members of its own; it only extends IDesktopDriver, so it serves as a type tag.
 */
public interface IDesktopSafariDriver extends IDesktopDriver {
}
