package com.ixvario.libraries.mm.type;

/**
 * Reference on a page of a core: its name and the id of the element to position it on.
 */
public class PageRef {

	private String name;

	private long id;

	/**
	 * Leaves name null and id 0 until the setters are called.
	 */
	public PageRef() {
	}

	public PageRef(String name, long id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
