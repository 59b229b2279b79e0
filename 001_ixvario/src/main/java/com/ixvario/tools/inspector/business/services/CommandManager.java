package com.ixvario.tools.inspector.business.services;

import com.ixvario.libraries.mm.model.EnyxCommand;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.tools.inspector.business.dao.GenericManager;
import com.ixvario.tools.inspector.model.CommandHistory;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.tapestry5.jpa.annotations.CommitAfter;

public interface CommandManager extends GenericManager<CommandHistory, Long> {

    /**
     * Deletes the {@link CommandHistory} for the provided {@link EnyxCore}.
     * 
     * @param core the {@link EnyxCore} to delete the command history from
     */
    @CommitAfter
    void deleteCommandsHistory(EnyxCore core);

    /**
     * Finds the {@link CommandHistory} in database for the provided CoreURI.
     * 
     * @param coreURI core URI matching the {@link CommandHistory}
     * @return the {@link CommandHistory}
     */
    List<CommandHistory> findByCoreURI(String coreURI);

    /**
     * Converts the provided {@link CommandHistory} list into an XML.
     * 
     * @param commandsHistory the {@link CommandHistory} to converts
     * @return the XML representing the commandsHistory
     */
    String commandsHistoryToXml(List<CommandHistory> commandsHistory);

    /**
     * Converts the provided {@link CommandHistory} list into an XML.
     * 
     * @param commandsHistory the {@link CommandHistory} to converts
     * @return the XML representing the commandsHistory
     */
    String commandsHistoryToXml(CommandHistory... commandsHistory);

    /**
     * Imports the XML containing the {@link CommandHistory} in database and for the provided {@link EnyxCore}.
     * 
     * @param core the {@link EnyxCore} related to the {@link CommandHistory}
     * @param commandsHistoryXml the XML containing the {@link CommandHistory}
     * @return the number of {@link CommandHistory} imported
     */
    @CommitAfter
    int importHistoryToCore(EnyxCore core, InputStream commandsHistoryXml);

    /**
     * Executes the command based on the command specified using an object of type {@link EnyxCommand}.
     * 
     * @param enyxCommand an {@link EnyxCommand} specifying the command to execute.
     * @param keepInHistory whether the command is kept in the history
     * @throws IOException
     */
    @CommitAfter
    void executeCommand(EnyxCommand enyxCommand, boolean keepInHistory) throws IOException;

    /**
     * Re executes the provided {@link CommandHistory}.
     * 
     * @param commandHistory the {@link CommandHistory} to re execute
     * @return the {@link EnyxCommand} re executed
     * @throws IOException
     */
    EnyxCommand reExecuteCommandHistory(CommandHistory commandHistory) throws IOException;

    /**
     * Re executes the provided {@link EnyxCore}'s commands history.
     * 
     * @param core the {@link EnyxCore} to re execute the commands to
     * @return the list of {@link EnyxCommand} re executed
     * @throws IOException
     */
    List<EnyxCommand> reExecuteCommandsHistory(EnyxCore core) throws IOException;

    /**
     * Re executes the provided {@link CommandHistory} list.
     * 
     * @param commandsHistory the list of {@link CommandHistory} to re execute
     * @return the list of {@link EnyxCommand} re executed
     * @throws IOException
     */
    List<EnyxCommand> reExecuteCommandsHistory(List<CommandHistory> commandsHistory) throws IOException;
}
