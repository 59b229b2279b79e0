package com.ixvario.libraries.tapestry.testapp.pages;

/** The start page of the test application (FirmwareCheckerFilterTest), never shown while the firmware check fails. */
public class Index {
}
