/*
 * Keeps process-wide logger settings and one cached EnyxLogger per class in static fields. The
 * Tapestry-built constructor fills those fields and marks the factory ready, and getLogger throws
 * until then. A class holding a static EnyxLogger, such as CommandExecuter, must therefore not be
 * initialised before the factory has been constructed. changeLoggersLevel updates the default
 * level and every cached logger.
 */
package com.ixvario.tools.inspector.web.services.logger;

import com.ixvario.libraries.utils.CollectionFactory;
import com.ixvario.tools.inspector.business.services.LogManager;
import com.ixvario.tools.inspector.model.Log;

import java.util.Map;

import org.apache.tapestry5.ioc.annotations.Symbol;
import org.apache.tapestry5.services.Cookies;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnyxLoggerFactory {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(EnyxLoggerFactory.class);
	
	private static final Map<Class<?>, EnyxLogger> ENYX_LOGGERS = CollectionFactory.newMap();
	
	private static LogManager logManager;
	
	private static Cookies cookies;
	
	private static Log.Level level;
	
	private static boolean ready = false;
	
	public EnyxLoggerFactory(final LogManager logManager, 
								  				  final Cookies cookies,
								  				  @Symbol("enyx-inspector.log-level") final String level) {
		// Only the first non-null LogManager and Cookies are kept, while the level below is
		// replaced on every construction.
		if(EnyxLoggerFactory.logManager == null)
			EnyxLoggerFactory.logManager = logManager;
		
		if(EnyxLoggerFactory.cookies == null)
			EnyxLoggerFactory.cookies = cookies;
		
		try {
			// Upper-casing makes the symbol case-insensitive, so "debug" maps to DEBUG; an unknown
			// name falls back to INFO.
			EnyxLoggerFactory.level = Log.Level.valueOf(level.toUpperCase());
		} catch(IllegalArgumentException e) {
			LOGGER.warn("Level set does not exist. INFO will be set by default.", e);
			EnyxLoggerFactory.level = Log.Level.INFO;
		}
		
		EnyxLoggerFactory.ready = true;
	}
	
	public static void changeLoggersLevel(final Log.Level level) {
		EnyxLoggerFactory.level = level;
		
		for(final EnyxLogger enyxLogger : EnyxLoggerFactory.ENYX_LOGGERS.values())
			enyxLogger.setLevel(level);
	}
	
	public static EnyxLogger getLogger(final Class<?> clazz) {
		if(!EnyxLoggerFactory.ready)
			throw new IllegalStateException("EnyxLoggerFactory is not ready yet.");
		
		EnyxLogger enyxLogger = EnyxLoggerFactory.ENYX_LOGGERS.get(clazz);
		
		if(enyxLogger == null) {
			// New loggers start at the current default level, which changeLoggersLevel keeps in
			// step with the cached ones.
			enyxLogger = new EnyxLogger(EnyxLoggerFactory.logManager, EnyxLoggerFactory.cookies, 
									    EnyxLoggerFactory.level, clazz);
			ENYX_LOGGERS.put(clazz, enyxLogger);
		}
	
		return enyxLogger; 
	}

}
