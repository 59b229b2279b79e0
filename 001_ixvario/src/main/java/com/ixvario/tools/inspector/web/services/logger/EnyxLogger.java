/*
 * Turns each log call into a Log record, writes it to SLF4J under the owning class's logger, and
 * then stores it through LogManager. A call below the current threshold is dropped before any
 * formatting. Otherwise the message is formatted with String.format, and the throwable, session
 * id, calling method and line are filled in. Instances come from EnyxLoggerFactory, which also
 * pushes level changes into them through setLevel.
 */
package com.ixvario.tools.inspector.web.services.logger;

import com.ixvario.libraries.mm.util.Assert;
import com.ixvario.tools.inspector.business.services.LogManager;
import com.ixvario.tools.inspector.model.Log;
import com.google.common.base.Throwables;

import java.util.Date;

import org.apache.tapestry5.services.Cookies;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnyxLogger {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(EnyxLogger.class);
	
	private static final String COOKIES_NPE_MSG = "Cookies service is null, not in a request.";
		
	private static final String SESSION_ID = "JSESSIONID.enyx-inspector";
		
	private static final String FILE_LOGGER_FORMAT_EXCEPTION = "{}\n{}\n{}";
	
	private final LogManager logManager;
	
	private final Cookies cookies;
	
	private final Class<?> clazz;
	
	private final Logger thisLogger;
	
	/**
	 * Not final, so the factory can change the threshold of loggers it has already cached.
	 */
	private Log.Level level;
	
	EnyxLogger(final LogManager logManager, 
					final Cookies cookies, 
					final Log.Level level, 
					final Class<?> clazz) {
		this.clazz = clazz;
		this.logManager = logManager;
		this.cookies = cookies;
		this.level = level;
		this.thisLogger = LoggerFactory.getLogger(clazz);
	}
	
	void setLevel(Log.Level level) {
		this.level = level;
	}
	
	private void log(final Log.Level level, final String format, final Object... args) {
		this.log(level, null, format, args);
	}
	
	private void log(final Log.Level level, 
								 final Throwable throwable,
								 final String format,
								 final Object... args) {
		Assert.notNull(level);
		
		// Enum compareTo follows declaration order, so a call passes when its level is declared at
		// or after this logger's threshold in Log.Level.
		if(level.compareTo(this.level) >= 0) {			
			Assert.notNull(format);
			
			final Log log = new Log();
			
			log.setTimestamp(new Date());
			log.setLevel(level);
			// The message uses Java format syntax such as %s and %d, not SLF4J's {}. The formatted
			// text is later given to SLF4J as a format with no arguments.
			log.setMessage(String.format(format, args));
			this.handleThrowable(throwable, log);
			this.handleSessionId(log);
			this.handleThreadField(log);
			this.handleFileLogging(log);
	
			// The record is stored after the file write, so the SLF4J output already exists if
			// create throws.
			this.logManager.create(log);
		}
	}
	
	private void handleFileLogging(final Log log) {
		// A throwable whose getMessage is null leaves the exception message unset, so this branch
		// is taken; its stack trace is kept in the stored Log but not written to the file.
		if(log.getExceptionMessage() == null)
			this._handleFileLogging(log.getLevel(), log.getMessage());
		else
			this._handleFileLogging(log.getLevel(), 
							  EnyxLogger.FILE_LOGGER_FORMAT_EXCEPTION, 
							  log.getMessage(),
							  log.getExceptionMessage(),
							  log.getExceptionStackTrace());
	}
	
	/**
	 * Only the five listed levels write to SLF4J; any other constant falls to default and writes
	 * nothing.
	 */
	private void _handleFileLogging(final Log.Level level, final String format, final Object... args) {
		switch(level) {
			case TRACE:
				this.thisLogger.trace(format, args);
				
				break;
				
			case DEBUG:
				this.thisLogger.debug(format, args);
				
				break;
				
			case INFO:
				this.thisLogger.info(format, args);
				
				break;
				
			case WARN:
				this.thisLogger.warn(format, args);
				
				break;
				
			case ERROR:
				this.thisLogger.error(format, args);
				
				break;
				
			default:
				break;
		}
	}
	
	private void handleThreadField(final Log log) {
		log.setClazz(this.clazz.getName());
		
		// The first frame whose class name exactly equals the owning class is taken as the caller.
		// Nested or anonymous classes have different names and do not match, so method and line
		// stay unset when no frame matches.
		for(final StackTraceElement stackTraceElement : Thread.currentThread().getStackTrace()) {
			final String stackTraceElementClazz = stackTraceElement.getClassName();
			
			if(stackTraceElementClazz.equals(this.clazz.getName())) {
				log.setMethod(stackTraceElement.getMethodName());
				log.setLineNumber(stackTraceElement.getLineNumber());
				
				break;
			}
		}	
	}
	
	private void handleSessionId(final Log log) {
		try {
			// Per the debug message, this lookup throws NullPointerException outside a request;
			// the thread name is then stored as the session id instead.
			log.setSessionId(this.cookies.readCookieValue(SESSION_ID));
		} catch(NullPointerException e) {
			LOGGER.debug(COOKIES_NPE_MSG, e);
			log.setSessionId(Thread.currentThread().getName());
		}
	}
	
	private void handleThrowable(final Throwable throwable, final Log log) {
		if(throwable != null) {
			log.setExceptionMessage(throwable.getMessage());
			log.setExceptionStackTrace(Throwables.getStackTraceAsString(throwable));
		}
	}
	
	public void info(final String format, final Object... args) {
		this.log(Log.Level.INFO, format, args);
	}
	
	/**
	 * Java picks this overload whenever the second argument is a Throwable, so error("msg", e)
	 * attaches the exception instead of treating it as a format argument.
	 */
	public void error(final String format, final Throwable t, final Object... args) {
		this.log(Log.Level.ERROR, t, format, args);
	}
	
	public void error(final String format, final Object... args) {
		this.log(Log.Level.ERROR, format, args);
	}

}
