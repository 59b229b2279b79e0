/*
 * Common view of every node in the hardware tree: identity, descriptive text, type and URI scheme,
 * child lookup by id, and navigation to the parent and the owning board.
 */
package com.ixvario.libraries.mm.model;

import com.ixvario.libraries.mm.desc.EnyxHwType;

import java.net.URI;

public interface EnyxHw {

	public String getId();

	public String getName();

	public String getDescription();

	public EnyxHwType getType();

	public String getScheme();

	public EnyxHw getChild(String id);

	public boolean hasParent();

	public EnyxHw getParent();

	// the board this element belongs to
	public EnyxBoard getBoard();

	public URI getUri();

	public String getURIPath();

	public String toURI();

}
