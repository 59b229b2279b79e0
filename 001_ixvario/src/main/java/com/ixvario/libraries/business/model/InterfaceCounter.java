/*
 * Traffic counters for one direction of an interface: frames, bytes, errors, throughput and an
 * enabled flag. BaseInterfaceStatus owns one for reception and one for transmission and hands them
 * out for in-place updates through these setters. No value is checked, so negative counts are
 * stored as given. toString lists all five fields through Guava's toStringHelper.
 */
package com.ixvario.libraries.business.model;

import com.google.common.base.Objects;

public class InterfaceCounter extends ModelObject {

	private static final long serialVersionUID = -4499402560275945806L;
	private long frames;
	private long bytes;
	private long errors;
	private long throughput;
	private boolean enabled;

	@Override
	public String toString() {
		return Objects.toStringHelper(this)
				.add("frames", frames)
				.add("bytes", bytes)
				.add("errors", errors)
				.add("throughput", throughput)
				.add("enabled", enabled)
				.toString();
	}

	public long getFrames() {
		return frames;
	}

	public void setFrames(final long frames) {
		this.frames = frames;
	}

	public long getBytes() {
		return bytes;
	}

	public void setBytes(final long bytes) {
		this.bytes = bytes;
	}

	public long getErrors() {
		return errors;
	}

	public void setErrors(final long errors) {
		this.errors = errors;
	}

	public long getThroughput() {
		return throughput;
	}

	public void setThroughput(final long throughput) {
		this.throughput = throughput;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

}
