/*
 * Parses a core tree descriptor XML file with a SAX parser, passing this object as the handler,
 * and collects one Board per board element in a list that getBoards returns. The start and end
 * element methods share state across calls: currentBoard for the open board, a stack of open cores
 * and pages, the name of an open string element, and the page values block being filled. A core
 * nests into its parent core or, at top level, into the board, and a page attaches to the core
 * beneath it when it closes. Successive parse calls append to the same list until reset replaces
 * it.
 */
package com.ixvario.libraries.mm.mock.services.impl;

import com.ixvario.libraries.com.devices.infos.BoardInfos;
import com.ixvario.libraries.mm.exceptions.MMTechnicalException;
import com.ixvario.libraries.mm.mock.BaseParserHandler;
import com.ixvario.libraries.mm.mock.services.CoreTreeDescParser;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CoreTreeDescParserImpl extends BaseParserHandler implements CoreTreeDescParser {
	private static final Logger LOGGER = LoggerFactory.getLogger(BoardInfos.class);

	private List<Board> boards = Lists.newArrayList();

	private final SAXParser parser;

	/**
	 * Open cores and pages, innermost on top; register values go to whichever container is on top.
	 */
	private final Stack<RegistersContainer> parentContainers = new Stack<>();
	
	private Board currentBoard;

	private String currentHwStr;

	private HwPageValues currentHwPageValues;
	
	public CoreTreeDescParserImpl() {
		try{
	    	SAXParserFactory factory = SAXParserFactory.newInstance();
	    	// External entities are never resolved while parsing descriptor files
	    	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	
	    	parser = factory.newSAXParser();
		}
		catch(ParserConfigurationException e){
	        throw new MMTechnicalException(e); 
	    }
	    catch(SAXException e){
	        throw new MMTechnicalException(e);
	    }
	}

	@Override
	public List<Board> getBoards() {
		return this.boards;
	}
	
	@Override
	public void reset() {
		// A fresh list is assigned rather than the old one cleared, so a list obtained earlier
		// from getBoards keeps its boards.
		this.boards = Lists.newArrayList();
		this.parentContainers.clear();
		this.currentBoard = null;
	}

	@Override
	public void parse(String filename) throws IOException {
		parse(new File(filename));
	}
	
	@Override
	public void parse(File file) throws IOException {
		try {
			// Only SAXException is wrapped; an IOException from reading the file reaches the
			// caller unchanged.
			parser.parse(file, this);
		}
		catch (SAXException e) {
			throw new MMTechnicalException(e);
		}
	}
	
	public void startBoard(Attributes attributes) throws SAXException {
		this.assertState(TAG_BOARD, TAG_BOARD);
		
		String busAddrWidthStr = attributes.getValue(ATTR_BUS_ADDR_WIDTH);
		this.currentBoard = new Board();
		// A missing or non-numeric width makes parseInt throw NumberFormatException.
		this.currentBoard.busAddrWidth = Integer.parseInt(busAddrWidthStr); 
	}
	
	public void endBoard() throws SAXException {
		this.boards.add(currentBoard);
		this.currentBoard = null;
	}
	
	public void startCore(Attributes attributes) throws SAXException {
		String name = attributes.getValue("name");
		String major = attributes.getValue("major");
		String minor = attributes.getValue("minor");
		LOGGER.debug(name + " : " + major + "." + minor);
		
		assert name != null;
		assert major != null;
		assert minor != null;
		
		Core core = new Core();
		core.name = name;
		core.major = Byte.parseByte(major);
		core.minor = Byte.parseByte(minor);
		// Counts every core at any depth, not only the board's direct children.
		currentBoard.coresCount++;
		
		// For Board > A > B, A goes to the board because the stack is empty, then B goes to A; a
		// page on top of the stack would fail this cast, so a core must not open inside a page.
		if(this.parentContainers.size() > 0) {
			Core parentCore = (Core) this.parentContainers.peek();
			parentCore.children.add(core);
		}
		else {
			currentBoard.children.add(core);
		}
		
		this.parentContainers.add(core);
	}
	
	public void endCore() throws SAXException {
		this.parentContainers.pop();
	}
	
	public void startHwValue(Attributes attributes) throws SAXException {
		HwValue value = new HwValue();
		String name;
		
		// Inside a string element the value takes that element's name, so several values there
		// share one key and the last one put wins.
		if(this.currentHwStr == null)
			name = attributes.getValue("name");
		else
			name = this.currentHwStr;
		
		value.name = name;
		value.value = attributes.getValue("value");
		
		parentContainers.peek().hwValues.put(name, value);
	}
	
	public void startHwStr(Attributes attributes) throws SAXException {
		this.currentHwStr = attributes.getValue("name");
	}
	
	public void endHwStr(Attributes attributes) throws SAXException {
		this.currentHwStr = null;
	}
	
	public void startHwPage(Attributes attributes) throws SAXException {
		HwPage page = new HwPage();
		page.name = attributes.getValue("name");
		
		parentContainers.add(page);
	}

	public void endHwPage(Attributes attributes) {
		// The page is popped first so the element beneath it, which must be a core, receives it
		// keyed by name.
		HwPage page = (HwPage) parentContainers.pop();
		
		Core core = (Core) parentContainers.peek();
		core.pages.put(page.name, page);
	}

	public void startHwPageValues(Attributes attributes) throws SAXException {
		currentHwPageValues = new HwPageValues();
		currentHwPageValues.id = attributes.getValue("id");
	}

	public void endHwPageValues(Attributes attributes) {
		HwPage page = (HwPage) parentContainers.peek();
		// Stores the block under its id on the page still open; the same id again replaces the
		// earlier block.
		page.pageValues.put(currentHwPageValues.id, currentHwPageValues);
	}

	public void startHwPageValue(Attributes attributes) throws SAXException {
		String key = attributes.getValue("name");
		String value = attributes.getValue("value");
		// Needs an enclosing values block to have started, since it writes into
		// currentHwPageValues.
		currentHwPageValues.hwPageValues.put(key, value);
	}
}
