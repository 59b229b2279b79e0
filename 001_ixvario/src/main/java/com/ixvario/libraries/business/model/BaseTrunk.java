/*
 * Wraps an interface status of a chosen BaseInterfaceStatus subtype together with a serialization
 * offset. The status is fixed at construction and returned as its own subtype by getIfStatus, so
 * subclasses need no cast. The offset is a plain mutable long that defaults to 0.
 */
package com.ixvario.libraries.business.model;

import com.google.common.base.Objects;

import javax.xml.bind.annotation.XmlElement;

public class BaseTrunk<I extends BaseInterfaceStatus> extends ModelObject {

	private static final long serialVersionUID = 5886668002719120393L;

	private long serializationOffset;

	@XmlElement
	private final I ifStatus;

	public BaseTrunk(final I ifStatus) {
		this.ifStatus = ifStatus;
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(BaseTrunk.class)
				.add("serializationOffset", serializationOffset)
				.add("ifStatus", ifStatus)
				.toString();
	}

	public long getSerializationOffset() {
		return serializationOffset;
	}

	public void setSerializationOffset(final long serializationOffset) {
		this.serializationOffset = serializationOffset;
	}

	public I getIfStatus() {
		return ifStatus;
	}

}
