/*
 * Contract for tree nodes that can hold child cores, implemented by boards and by cores
 * themselves.
 */
package com.ixvario.libraries.mm.model;

import java.util.List;

public interface EnyxCoresContainer extends EnyxHw {

	// --- Children getters ---
	public abstract List<EnyxCore> getChildren();

	public abstract void addChild(EnyxCore core);

	public abstract List<EnyxCore> getChildrenByName(final String name);

}
