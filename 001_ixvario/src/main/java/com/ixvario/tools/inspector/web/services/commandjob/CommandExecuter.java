/*
 * Re-runs a fixed list of recorded commands through CommandManager on every run call, then logs a
 * summary naming the owning CommandJob, the count and each returned command. CommandJob creates
 * one instance and registers it as its periodic task. getCommands hands back the same list the
 * executer was built with.
 */
package com.ixvario.tools.inspector.web.services.commandjob;

import com.ixvario.libraries.mm.model.EnyxCommand;
import com.ixvario.tools.inspector.business.services.CommandManager;
import com.ixvario.tools.inspector.model.CommandHistory;
import com.ixvario.tools.inspector.util.TechnicalException;
import com.ixvario.tools.inspector.web.services.logger.EnyxLogger;
import com.ixvario.tools.inspector.web.services.logger.EnyxLoggerFactory;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class CommandExecuter implements Runnable {
	
	private static final EnyxLogger LOGGER = EnyxLoggerFactory.getLogger(CommandExecuter.class);
	
	/**
	 * Escaped twice: the first String.format turns %%s and %%d into %s and %d, and fills the
	 * trailing %s with one "\n%s" per command; the logger's own format call then fills all of
	 * them.
	 */
	private static final String FORMAT = "%%s\n%%d commands has been executed%s";
	
	private static final String REPEAT = "\n%s";
	
	private final CommandManager commandManager;
	
	private final List<CommandHistory> commandsHistory;
	
	private final CommandJob job;
	
	public CommandExecuter(final CommandManager commandManager, final List<CommandHistory> commandsHistory, 
			final CommandJob job) {
		this.commandManager = commandManager;
		this.commandsHistory = commandsHistory;
		this.job = job;
	}

	@Override
	public void run() {
		final List<EnyxCommand> commands;
		
		try {
			commands = this.commandManager.reExecuteCommandsHistory(this.commandsHistory);
		} catch(final IOException e) {
			throw new TechnicalException(e);
		}
		
		// With two commands the pattern becomes "%s\n%d commands has been executed\n%s\n%s", and
		// args are the job, 2, the first command and the second command, so each placeholder lines
		// up with one array slot.
		Object[] args = {this.job, commands.size()};
		args = ArrayUtils.addAll(args, commands.toArray());
		
		LOGGER.info(String.format(CommandExecuter.FORMAT,
										StringUtils.repeat(CommandExecuter.REPEAT, commands.size())),
			   args);
	}
	
	public List<CommandHistory> getCommands() {
		return this.commandsHistory;
	}

}
