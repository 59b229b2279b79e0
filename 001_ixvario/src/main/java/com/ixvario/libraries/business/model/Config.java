/*
 * JAXB root element named config that groups the board configuration with an application
 * configuration of type C and a generic configuration of type G. Each part is set independently
 * and starts null.
 */
package com.ixvario.libraries.business.model;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "config")
public class Config<C, G> {
	private BoardConfig board;
	private C app;
	private G generics;

	public G getGenerics() {
		return generics;
	}

	public void setGenerics(final G generics) {
		this.generics = generics;
	}

	public C getApp() {
		return app;
	}

	public void setApp(final C app) {
		this.app = app;
	}

	public BoardConfig getBoard() {
		return board;
	}

	public void setBoard(final BoardConfig board) {
		this.board = board;
	}
}
