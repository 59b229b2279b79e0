package com.ixvario.libraries.mm.mock.services;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Contract for the parser that turns a core tree descriptor file into boards of nested cores,
 * pages and register values.
 */
public interface CoreTreeDescParser {
	/**
	 * The tag aiming to define the begin of a board
	 */
	public static final String TAG_BOARD = "Board";
	
	/**
	 * The attribute aiming to define the bus address width of a board
	 */
	public static final String ATTR_BUS_ADDR_WIDTH = "bus_addr_width";
	
	/**
	 * The tag aiming to define the begin of pages values list
	 */
	public static final String TAG_PAGE_VALUES = "HwPageValues";
	
	/**
	 * The tag aiming to define the begin of a page value
	 */
	public static final String TAG_PAGE_VALUE = "HwPageValue";
	
	/**
	 * Root of a parsed tree; coresCount counts every core below it, nested ones included, not just
	 * the direct children.
	 */
	public static final class Board {
		/**
		 * The child cores 
		 */
		public final List<Core> children = Lists.newArrayList();
		
		/**
		 * The bus address width of the cores
		 */
		public int busAddrWidth;
		
		/**
		 * The number of cores on this board, at every level
		 */
		public int coresCount = 0;
	}
	
	
	/**
	 * A page is itself a register container, and it also holds page value sets keyed by their id.
	 */
	public static final class HwPage extends RegistersContainer {
		/**
		 * The page values of the page
		 */
		
		public final Map<String, HwPageValues> pageValues = Maps.newHashMap();
	}
	
	public static abstract class RegistersContainer {
		/**
		 * the name in the mapping of the hw token
		 */
		public String name;
		
		/**
		 * The registers of the container
		 */
		public Map<String, HwValue> hwValues = Maps.newHashMap();
		
	}
	
	/**
	 * A core can nest child cores; children keep document order, which later decides their
	 * addresses.
	 */
	public static final class Core extends RegistersContainer {	
		/**
		 * Major
		 */
		public byte major;
		
		/**
		 * Minor
		 */
		public byte minor;
		
		/**
		 * The child cores 
		 */
		public final List<Core> children = Lists.newArrayList();
		
		/**
		 * The pages of the core
		 */
		
		public final Map<String, HwPage> pages = Maps.newHashMap();
	}
	
	
	public static final class HwValue {
		/**
		 * the name in the mapping of the hw token
		 */
		public String name;
		
		public String value;
	}
	
	public static final class HwPageValues {
		/**
		 * The id of the page
		 */
		public String id;
		
		/**
		 * The hw page stored values
		 */
		public Map<String, String> hwPageValues = Maps.newHashMap();
	}
	
	/**
	 * Returns the list built so far; successive parse calls append to it until reset is called.
	 */
	List<Board> getBoards();
	
	/**
	 * Clears boards and parser state so a fresh parse does not append to earlier results.
	 */
	void reset();
	
	/**
	 * Read and parse the given file (full path)
	 * @param filename the filename (full path)
	 * @throws IOException if a problem when opening the InputStream occur.
	 */
	void parse(String filename) throws IOException;
	
	/**
	 * Read and parse the given file
	 * @param file The file to parse
	 * @throws IOException if a problem when opening the InputStream occur.
	 */
	void parse(File file) throws IOException;
}
