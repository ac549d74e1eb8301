/*
 * Empty interface with no members and no supertype, usable only as a type tag.
 */
package com.bh.at.ui.imobiledevicedriver;

public interface IMobileDeviceDriver {
}
