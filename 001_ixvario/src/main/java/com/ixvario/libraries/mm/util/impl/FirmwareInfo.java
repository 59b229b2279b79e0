/*
 * Mutable Serializable bean holding the four firmware strings that
 * FirmwareCheckerImpl.getFirmwareInfo fills from the hw_top core. Fields start null and have plain
 * getters and setters.
 */
package com.ixvario.libraries.mm.util.impl;

import java.io.Serializable;

public class FirmwareInfo implements Serializable {
	private static final long serialVersionUID = 1234654632132465452L;
	private String buildDate;
	private String revId;
	private String topName;
	/**
	 * getFirmwareInfo stores "-" here when the hardware gives no product id or gives "NONE".
	 */
	private String productId;

	public String getBuildDate() {
		return buildDate;
	}

	public void setBuildDate(String buildDate) {
		this.buildDate = buildDate;
	}

	public String getRevId() {
		return revId;
	}

	public void setRevId(String revId) {
		this.revId = revId;
	}

	public String getTopName() {
		return topName;
	}

	public void setTopName(String topName) {
		this.topName = topName;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
}
