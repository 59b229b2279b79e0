/*
 * Dispatches SAX element events, by reflection, to public methods of the concrete subclass named
 * start or end followed by the capitalized tag, for example startPage for <page>. The constructor
 * maps those methods once. During parsing, state holds the path of open tags joined by
 * File.separator. The path is extended before a start handler runs and shortened after an end
 * handler runs, so both handlers see a path ending in their own tag. Handlers call assertState to
 * reject a tag that appears under the wrong parent. Warnings and recoverable errors are only
 * logged.
 */
package com.ixvario.libraries.mm.mock;

import com.google.common.collect.Maps;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class BaseParserHandler extends DefaultHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(BaseParserHandler.class);
    private static final String START = "start";
    private static final String END = "end";
    private final Map<String, Method> startMethods = Maps.newHashMap();
    private final Map<String, Method> endMethods = Maps.newHashMap();
    /**
     * Path of currently open tags; inside <a><b> it is "a/b" with a "/" separator. It is empty
     * outside any element.
     */
    protected String state = "";

    
    public BaseParserHandler() {
    	// getClass() resolves to the runtime subclass, and getMethods() returns every public
    	// method, inherited ones included, so any public method whose name begins with start or
    	// end is registered.
    	Method[] methods = getClass().getMethods();
    	
    	for(Method method : methods) {
    		if(method.getName().startsWith(START)) {
    			startMethods.put(method.getName(), method);
    		} else if (method.getName().startsWith(END)) {
    			endMethods.put(method.getName(), method);
    		}
    	}
    }

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Pushed before dispatch so the start handler's assertState sees its own tag as the last
		// path segment.
		updateState(qName);
		handleElement(qName, attributes, START, startMethods);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		handleElement(qName, null, END, endMethods);
		// Popped only after the end handler has run, for the same reason as in startElement.
		restoreState();
	}

	private void handleElement(String qName, Attributes attributes, String event, Map<String, Method> methods) throws SAXException {
		// Names are case sensitive: tag "page" and tag "Page" both map to startPage, but tag
		// "PAGE" maps to startPAGE.
		String methodName = event + StringUtils.capitalize(qName);
		Method method = methods.get(methodName);
		
		if(method == null) {
			LOGGER.debug("{} event for tag {} will be ignored. No method to handle it", event, qName);
		} else {
			try {
				// A zero-argument handler is called without attributes. A single Attributes
				// parameter receives them, which is null for end events. Any other signature
				// aborts parsing.
				if(method.getParameterTypes().length == 0) {
					method.invoke(this);
				} else if (method.getParameterTypes().length == 1 && method.getParameterTypes()[0] == Attributes.class){
					method.invoke(this, attributes);
				} else {
					throw new SAXException(event + " tag " + qName + " can not be handled. The " + methodName + " method can have at most 1 attribute of type " + Attributes.class.toString());
				}
			} catch (IllegalAccessException e) {
				throw new SAXException(event + " tag " + qName + " can not be handled.", e);
			} catch (InvocationTargetException e) {
				throw new SAXException(event + " tag " + qName + " can not be handled.", e);
			}
		}
	}

	
	@Override
	public void warning(SAXParseException e) throws SAXException {
		// Logged and not rethrown, so parsing continues past warnings and recoverable errors.
		LOGGER.warn("A warning occurs while parsing the file.", e);
	}

	
	@Override
	public void error(SAXParseException e) throws SAXException {
		LOGGER.error("An error occurs while parsing the file.", e);
	}

	
	//-----------------------------------------
	// Source parsing
	//-----------------------------------------
	
	private void updateState(String tag) throws SAXException {
		// The first tag is stored without a leading separator.
		if(state.length() == 0) {
			state = tag;
		} else {
			state += File.separator + tag;
		}
	}
	
	private void restoreState() throws SAXException {
		// Drops the last segment, so "a/b" becomes "a", and "a" becomes empty because it has no
		// separator.
		state = substringBeforeLast(state, File.separator);
	}
	
	/**
	 * Gets the substring before the last occurrence of a separator.
	 */
    private String substringBeforeLast(String str, String separator) {
        if (StringUtils.isEmpty(str) || StringUtils.isEmpty(separator)) {
            return str;
        }
        
        int pos = str.lastIndexOf(separator);
        if (pos == -1) {
            return StringUtils.EMPTY;
        }
        return str.substring(0, pos);
    }
	

	/**
	 * Passes when the current path equals any given path exactly. The paths must use
	 * File.separator. With no paths given, it always throws.
	 */
	protected void assertState(String tag, String... nestedStates) throws SAXException {
		
		boolean stateOK = false;
		
		for(String nestedState : nestedStates) {
			stateOK = stateOK || state.equals(nestedState);
		}
		
		if(!stateOK) {
			final StringBuilder errMsg = new StringBuilder("The state for the tag ");
			errMsg.append(tag).append(" can not be ").append(state);
			errMsg.append(" It should be: ");
			errMsg.append(StringUtils.join(nestedStates, ","));

			throw new SAXException(errMsg.toString());
		}
	}

}
