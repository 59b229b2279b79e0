/*
 * Lets Tapestry carry a CommandJob through the client as its key string. toClient writes the job's
 * key, and toValue asks CommandJobManager for the job stored under that key.
 */
package com.ixvario.tools.inspector.web.services.commandjob;

import com.ixvario.tools.inspector.web.services.CommandJobManager;

import org.apache.tapestry5.ValueEncoder;
import org.apache.tapestry5.services.ValueEncoderFactory;

public class CommandJobValueEncoderFactory implements ValueEncoderFactory<CommandJob> {
	
	private final CommandJobManager commandJobManager;
	
	public CommandJobValueEncoderFactory(final CommandJobManager commandJobManager) {
		this.commandJobManager = commandJobManager;
	}

	@Override
	public ValueEncoder<CommandJob> create(Class<CommandJob> type) {
		return new ValueEncoder<CommandJob>() {

			@Override
			public String toClient(CommandJob value) {
				return value.toClient();
			}

			@Override
			public CommandJob toValue(String clientValue) {
				return CommandJobValueEncoderFactory.this.commandJobManager.getJob(clientValue);
			}};
	}

}
