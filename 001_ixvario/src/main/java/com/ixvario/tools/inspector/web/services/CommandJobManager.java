/*
 * Keeps the periodic command jobs, one per key, where the key is either a core's URI or a command
 * history's command URI. Jobs are built with the command manager and the periodic executor.
 * Removal through clear or removeAndCancel also cancels the job, while removeJob only drops the
 * map entry.
 */
package com.ixvario.tools.inspector.web.services;

import com.ixvario.libraries.mm.model.EnyxCommand;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.model.EnyxHw;
import com.ixvario.libraries.utils.CollectionFactory;
import com.ixvario.tools.inspector.business.services.CommandManager;
import com.ixvario.tools.inspector.business.services.LogManager;
import com.ixvario.tools.inspector.model.CommandHistory;
import com.ixvario.tools.inspector.web.services.commandjob.CommandJob;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.tapestry5.ioc.services.cron.PeriodicExecutor;

public class CommandJobManager {

	private final PeriodicExecutor periodicExecutor;
	
	private final CommandManager commandManager;
	
	private final  CommandManager commandHistoryManager;
	
	/**
	 * Keyed by URI; isRunning means only that a key is present.
	 */
	private final Map<String, CommandJob> commandJobs = CollectionFactory.newMap();

	public CommandJobManager(PeriodicExecutor periodicExecutor, LogManager logManager,
			CommandManager commandManager, CommandManager commandHistoryManager) {
		this.periodicExecutor = periodicExecutor;
		this.commandManager = commandManager;
		this.commandHistoryManager = commandHistoryManager;
	}

	public boolean isRunning(EnyxCore core) {
		return isRunning(core.toURI());
	}

	public boolean isRunning(CommandHistory commandHistory) {
		return isRunning(commandHistory.getCommandURI());
	}

	private boolean isRunning(String key) {
		return this.commandJobs.containsKey(key);
	}

	public void addJob(int seconds, EnyxCore core) {
		// A core job runs all command histories stored for the core's URI, while the
		// CommandHistory overload wraps a single history in a list.
		addJob(core.toURI(), core.getName(), seconds, this.commandHistoryManager.findByCoreURI(core.toURI()));
	}

	public void addJob(int seconds, CommandHistory commandHistory) {
		List<CommandHistory> commandsHistory = CollectionFactory.newList();
		commandsHistory.add(commandHistory);
		addJob(commandHistory.getCommandURI(), commandHistory.getName(), seconds, commandsHistory);
	}

	private void addJob(String key, String name, int seconds, List<CommandHistory> commandsHistory) {
		// A second job under the same key replaces the earlier map entry.
		this.commandJobs.put(key, new CommandJob(key, name, seconds, commandsHistory,
				this.commandManager, this.periodicExecutor));
	}

	public CommandJob removeJob(EnyxCore core) {
		return removeJob(core.toURI());
	}

	public CommandJob removeJob(CommandHistory commandHistory) {
		return removeJob(commandHistory.getCommandURI());
	}

	public void removeAndCancel(CommandJob job) {
		// Removes the entry under the job's client value, which is the same string getJob looks
		// up, then cancels the job.
		commandJobs.remove(job.toClient());
		job.cancel();
	}

	private CommandJob removeJob(String key) {
		return this.commandJobs.remove(key);
	}
	
	public Collection<CommandJob> getRunningJobs() {
		return this.commandJobs.values();
	}

	public void clear() {
		for (CommandJob job : getRunningJobs()) {
			job.cancel();
		}
		this.commandJobs.clear();
	}

	public void clear(EnyxCore core) {
		for (EnyxCommand command : core.getCommands())
			clear(command);

		// The cast picks the private EnyxHw overload; without it the call would resolve to this
		// method and recurse. Each command's job is cleared first, then the core's own job.
		clear((EnyxHw) core);
	}

	private void clear(EnyxHw hard) {
		CommandJob job = removeJob(hard.toURI());
		if(job != null)
			job.cancel();
	}
	
	public CommandJob getJob(String clientValue) {
		return this.commandJobs.get(clientValue);
	}

}
