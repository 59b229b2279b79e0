/*
 * Keeps the last startup outcome in memory and mirrors it to a status file. fail stores the cause
 * and writes its message; success clears the cause and empties the file.
 */
package com.ixvario.libraries.tapestry.module;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApplicationStatusReporter
{
	private final static Logger LOGGER = LoggerFactory.getLogger(ApplicationStatusReporter.class);

	private final File statusFile;

	private Throwable failCause = null;

	public ApplicationStatusReporter(File file)
	{
		super();
		this.statusFile =file;
	}

	public void fail(Throwable throwable)
	{
		failCause = throwable;
		LOGGER.error("Application failure", throwable);

		try
		{
			// Overwrites the file. A throwable without a message writes the text null followed by
			// a newline.
			FileUtils.write(statusFile, throwable.getMessage() + "\n");
		}
		catch(IOException e)
		{
			LOGGER.error("Error writing failure info to log file");
		}
	}

	public void success()
	{
		failCause = null;
		LOGGER.info("Application success");

		try
		{
			FileUtils.write(statusFile, "");
		}
		catch(IOException e)
		{
			LOGGER.error("Error writing status info to log file");
		}
	}

	public boolean hasFailed()
	{
		// True only after fail, until the next call to success.
		return failCause != null;
	}

	public Throwable getFailCause()
	{
		return failCause;
	}
}
