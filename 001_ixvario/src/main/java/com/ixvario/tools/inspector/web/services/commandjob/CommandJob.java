/*
 * Holds one named schedule that re-executes a list of command history entries every given number
 * of seconds, under a key used by the web layer. The constructor builds the CommandExecuter with a
 * reference back to this job and registers it with Tapestry's PeriodicExecutor at once, so the job
 * is already scheduled when construction returns. cancel stops the schedule.
 */
package com.ixvario.tools.inspector.web.services.commandjob;

import com.ixvario.tools.inspector.business.services.CommandManager;
import com.ixvario.tools.inspector.model.CommandHistory;

import java.util.List;

import org.apache.tapestry5.ioc.services.cron.IntervalSchedule;
import org.apache.tapestry5.ioc.services.cron.PeriodicExecutor;
import org.apache.tapestry5.ioc.services.cron.PeriodicJob;

public class CommandJob {
	
	private static final String TO_STRING_FORMAT = "CommandJob %s re-excuting every %d seconds";
	
	private final CommandExecuter executer;
	
	private final PeriodicJob job;
	
	private final String name;
	
	private final int seconds;
	
	private final String key;
	
	public CommandJob(final String key,
					  final String name, 
					  final int seconds, 
					  final List<CommandHistory> commandsHistory, 
					  final CommandManager commandManager,
					  final PeriodicExecutor periodicExecutor) {
		this.name = name;
		this.key = key;
		this.seconds = seconds;
		this.executer = new CommandExecuter(commandManager, commandsHistory, this);
		// Seconds are widened to long before the multiplication into milliseconds, so large
		// intervals do not overflow int.
		this.job = periodicExecutor.addJob(new IntervalSchedule(seconds * 1000L), "", this.executer);
	}
	
	public void cancel() {
		this.job.cancel();
	}
	
	public List<CommandHistory> getCommands() {
		return this.executer.getCommands();
	}

	public int getSeconds() {
		return this.seconds;
	}

	public String getName() {
		return this.name;
	}
	
	/**
	 * This key is what CommandJobValueEncoderFactory sends to the client and later passes to
	 * CommandJobManager.getJob.
	 */
	public String toClient() {
		return this.key;
	}
	
	@Override
	public String toString() {
		return String.format(TO_STRING_FORMAT, this.name, this.seconds);
	}

}
