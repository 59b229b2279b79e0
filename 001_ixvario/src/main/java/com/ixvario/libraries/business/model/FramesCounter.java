/*
 * Serializable pair of byte and frame totals, both longs that start at 0 and change only through
 * setters. toString renders them with Guava's toStringHelper under the class's simple name.
 */
package com.ixvario.libraries.business.model;

import com.google.common.base.Objects;

public class FramesCounter extends ModelObject {

	private static final long serialVersionUID = 9157862813045811501L;

	private long bytes;
	private long frames;

	public long getBytes() {
		return bytes;
	}

	public void setBytes(final long bytes) {
		this.bytes = bytes;
	}

	public long getFrames() {
		return frames;
	}

	public void setFrames(final long frames) {
		this.frames = frames;
	}

	
	@Override
	public String toString() {
		return Objects.toStringHelper(FramesCounter.class)
				.add("bytes", bytes)
				.add("frames", frames)
				.toString();
	}
}
