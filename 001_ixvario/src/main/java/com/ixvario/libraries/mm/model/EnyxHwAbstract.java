/*
 * Base for tree nodes, holding the descriptor, the parent, the id and the node's URI. The id
 * defaults to the descriptor name. Subclasses that replace it pass false for initURI and call
 * initURI after setId. The URI path is the parent's path plus "/" plus the id, so a parent's URI
 * must be built before its children's.
 */
package com.ixvario.libraries.mm.model;

import com.ixvario.libraries.mm.desc.EnyxDesc;
import com.ixvario.libraries.mm.desc.EnyxHwType;
import com.ixvario.libraries.mm.exceptions.MMTechnicalException;
import com.ixvario.libraries.mm.util.Assert;

import java.net.URI;
import java.net.URISyntaxException;

public abstract class EnyxHwAbstract<C extends EnyxDesc> implements EnyxHw {

	private static final String URI_FORMAT = "%s%s%s";
	private String id;
	private URI uri;
	private String uriPath;

	private final EnyxHw parent;
	private final C enyxDesc;

	 EnyxHwAbstract(C enyxDesc, EnyxHw parent, boolean initURI) {
		this.enyxDesc = enyxDesc;
		this.id = enyxDesc.getName();
		// ignore for EnyxBoard
		if (getType() != EnyxHwType.BOARD) {
			Assert.notNull(parent);
		}
		this.parent = parent;
		if (initURI){
			initURI();
		}
	}

	// used for registers created without a parent
	EnyxHwAbstract(C enyxDesc) {
		// never a parent
		this.parent = null;
		this.enyxDesc = enyxDesc;
		this.id = enyxDesc.getName();
	}

	protected void initURI() {
		// no parent for boards and for registers instantiated without a parent
		if (parent == null) {
			uriPath = getId();
		} else {
			// With a board path "b" and id "c" this yields "b/c". If the parent's path is not yet
			// set, it yields "null/c".
			uriPath = String.format(URI_FORMAT, parent.getURIPath(), "/", getId());
		}
		try {
			uri = new URI(String.format(URI_FORMAT, getScheme(), "://",
					getURIPath()));
		} catch (URISyntaxException e) {
			throw new MMTechnicalException("Unable to parse URI", e);
		}
	}

	@Override
	public EnyxHwType getType() {
		return enyxDesc.getType();
	}
	
	@Override
	public String getScheme() {
		return getType().toString();
	}

	@Override
	public String getId() {
		return id;
	}
	
	protected void setId(String id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return enyxDesc.getName();
	}

	@Override
	public String getDescription() {
		return enyxDesc.getDescription();
	}

	@Override
	public boolean hasParent() {
		return parent != null;
	}

	@Override
	public EnyxHw getParent() {
		return parent;
	}
	
	@Override
	public EnyxBoard getBoard() {
		// Walks up the parent links until an EnyxBoard returns itself. A node built without a
		// parent throws NullPointerException here.
		return parent.getBoard();
	}

	@Override
	public String getURIPath() {
		return uriPath;
	}

	@Override
	public URI getUri() {
		return uri;
	}

	@Override
	public String toURI() {
		URI uri = getUri();
		// Null for nodes whose URI was never built, such as parentless registers.
		return uri == null ? null : uri.toString();
	}

	@Override
	public String toString() {
		return toURI();
	}

	public C getEnyxDesc() {
		return enyxDesc;
	}
}
