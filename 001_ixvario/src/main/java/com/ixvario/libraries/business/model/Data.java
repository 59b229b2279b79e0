/*
 * JAXB root element named data pairing the board runtime data with application data of a BaseModel
 * subtype. The board part starts as an empty BoardData, so getBoard returns non-null unless
 * setBoard is given null. The app part starts null.
 */
package com.ixvario.libraries.business.model;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "data")
public class Data<M extends BaseModel> extends ModelObject {
	private static final long serialVersionUID = 8288496306360744945L;
	private BoardData board = new BoardData();
	private M app;
	
	@Override
	public String toString() {
		return "board: "+board+", app: "+app;
	}

	public BoardData getBoard() {
		return board;
	}

	public M getApp() {
		return app;
	}

	public void setApp(final M app) {
		this.app = app;
	}

	public void setBoard(final BoardData board) {
		this.board = board;
	}
}
