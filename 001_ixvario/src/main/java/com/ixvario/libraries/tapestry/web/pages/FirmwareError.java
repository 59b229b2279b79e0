/*
 * Page whose constant gives its logical name, "shared/FirmwareError".
 */
package com.ixvario.libraries.tapestry.web.pages;

public class FirmwareError {

	public static final String LOGICAL_PAGE_NAME = "shared/" + FirmwareError.class.getSimpleName();

}
