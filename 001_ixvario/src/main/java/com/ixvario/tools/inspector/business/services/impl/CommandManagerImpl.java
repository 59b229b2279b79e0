package com.ixvario.tools.inspector.business.services.impl;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.desc.EnyxHwType;
import com.ixvario.libraries.mm.model.EnyxCommand;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.model.EnyxPage;
import com.ixvario.libraries.mm.model.EnyxRegister;
import com.ixvario.libraries.mm.util.Assert;
import com.ixvario.libraries.utils.CollectionFactory;
import com.ixvario.tools.inspector.business.dao.CrudDAO;
import com.ixvario.tools.inspector.business.dao.Parameters;
import com.ixvario.tools.inspector.business.dao.impl.GenericManagerImpl;
import com.ixvario.tools.inspector.business.services.CommandManager;
import com.ixvario.tools.inspector.business.services.EnyxHwTreeManager;
import com.ixvario.tools.inspector.model.CommandHistory;
import com.ixvario.tools.inspector.model.CommandHistoryArgument;
import com.ixvario.tools.inspector.util.TechnicalException;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Implementation of {@link CommandManager}
 *
 */
public class CommandManagerImpl extends GenericManagerImpl<CommandHistory, Long> implements CommandManager {

    /**
     * Shared by the export header, the footer and the import handler, so renaming it changes both
     * the written files and which files import.
     */
    private static final String ROOT_XML_TAG = "commandHistory";

    /**
     * Header of xml file of command history
     */
    private static final String XML_HEADER = String.format("<?xml version=\"1.0\" encoding=\"UTF-8\"?>%n<%s>",
            ROOT_XML_TAG);

    /**
     * Footer of xml file of command history
     */
    private static final String XML_FOOTER = String.format("%n</%s>", ROOT_XML_TAG);

    private final CrudDAO dao;
    private final EnyxHwManager hardwareManager;
    private final EnyxHwTreeManager enyxHwTreeManager;

    /**
     * Constructor
     * 
     * @param dao {@link CrudDAO}
     * @param hardwareManager {@link EnyxHwManager}
     * @param enyxHwTreeManager {@link EnyxHwTreeManager}
     */
    public CommandManagerImpl(final CrudDAO dao, final EnyxHwManager hardwareManager,
            final EnyxHwTreeManager enyxHwTreeManager) {
        super(dao);
        this.dao = dao;
        this.hardwareManager = hardwareManager;
        this.enyxHwTreeManager = enyxHwTreeManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void executeCommand(final EnyxCommand command, final boolean recordToHistory) throws IOException {
        // The command runs first, so the history row holds the values this run returned; a command
        // that throws IOException is not recorded.
        hardwareManager.executeCommand(command);

        if (recordToHistory) {
            EnyxPage page = null;
            EnyxCore core = null;
            // If the parent of the command is a page
            if (command.getParent().getType() == EnyxHwType.PAGE) {
                page = (EnyxPage) command.getParent();
                core = (EnyxCore) page.getParent();
                // Else the parent of the command is a core
            } else {
                core = (EnyxCore) command.getParent();
            }

            // Only reached when recordToHistory is true, so that argument is always true here.
            recordCommandToHistory(core, page, command, recordToHistory);
        }
    }

    /**
     * Record the corresponding command to the history
     * 
     * @param core Core of the command
     * @param page Page of the command, or null if the command belongs to the core
     * @param command The command to record
     * @param recordToHistory Whether the command is recorded
     */
    private void recordCommandToHistory(final EnyxCore core, final EnyxPage page, final EnyxCommand command,
            final boolean recordToHistory) {
        Assert.notNull(core);

        CommandHistory commandHistory = new CommandHistory();
        commandHistory.setCommandURI(command.toURI());
        commandHistory.setCoreURI(core.toURI());
        // If the parent of the command is a page
        if (page != null) {
            commandHistory.setPageURI(page.toURI());
            // The page number is read from the page id register now, because re-execution writes
            // it back into that register before running the command.
            commandHistory.setPageNumber(page.getIdRegister().getLongValue());
        }
        commandHistory.setName(command.getName());

        for (final EnyxRegister argumentRegister : command.getArguments()) {
            final CommandHistoryArgument argument = new CommandHistoryArgument();
            argument.setArgumentURI(argumentRegister.toURI());
            argument.setValue(argumentRegister.getValue());
            argument.setName(argumentRegister.getName());
            commandHistory.getArguments().add(argument);
        }

        for (final EnyxRegister returnRegister : command.getReturnArguments()) {
            final CommandHistoryArgument returnedArgument = new CommandHistoryArgument();
            returnedArgument.setArgumentURI(returnRegister.toURI());
            returnedArgument.setValue(returnRegister.getValue());
            returnedArgument.setName(returnRegister.getName());
            commandHistory.getReturnedArguments().add(returnedArgument);
        }

        create(commandHistory);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EnyxCommand reExecuteCommandHistory(final CommandHistory commandHistory) throws IOException {
        // Argument values are written into the live registers before the command runs, so the tree
        // keeps the replayed values afterwards.
        final EnyxCommand command = enyxHwTreeManager.getHardwareByURI(commandHistory.getCommandURI());

        for (final CommandHistoryArgument argument : commandHistory.getArguments()) {
            final EnyxRegister arg = enyxHwTreeManager.getHardwareByURI(argument.getArgumentURI());
            arg.setValue(argument.getValue());
        }

        // If command is a page command
        if (commandHistory.getPageURI() != null) {
            final EnyxPage page = enyxHwTreeManager.getHardwareByURI(commandHistory.getPageURI());
            // The page id register must be set before execution so the command targets the
            // recorded page.
            page.getIdRegister().setValue(commandHistory.getPageNumber().longValue());
        }

        hardwareManager.executeCommand(command);

        return command;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<EnyxCommand> reExecuteCommandsHistory(final EnyxCore core) throws IOException {
        return reExecuteCommandsHistory(findByCoreURI(core.toURI()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<EnyxCommand> reExecuteCommandsHistory(final List<CommandHistory> commandsHistory) throws IOException {
        final List<EnyxCommand> commands = CollectionFactory.newList();

        // Commands run one by one in list order; an IOException stops the loop, leaving earlier
        // commands executed and later ones not.
        for (CommandHistory commandHistory : commandsHistory) {
            commands.add(reExecuteCommandHistory(commandHistory));
        }
        return commands;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<CommandHistory> findByCoreURI(String uri) {
        Parameters parameters = new Parameters();
        parameters.add("commandHistoryCoreURI", uri);
        return dao.findByNamedQuery("CommandHistory.findByCoreURI", parameters);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteCommandsHistory(EnyxCore core) {
        List<CommandHistory> commandHistories = findByCoreURI(core.toURI());
        for (CommandHistory commandHistory : commandHistories) {
            // Each history row is deleted one at a time; a core with no history deletes nothing.
            dao.delete(commandHistory);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String commandsHistoryToXml(final List<CommandHistory> history) {
        CommandHistory[] historyArray = new CommandHistory[history.size()];
        history.toArray(historyArray);
        return commandsHistoryToXml(historyArray);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String commandsHistoryToXml(final CommandHistory... history) {
        final StringBuilder xml = new StringBuilder();

        // xml declarations
        xml.append(XML_HEADER);

        // Append each command
        for (final CommandHistory commandHistory : history) {
            commandHistory.toXML(xml);
        }

        xml.append(XML_FOOTER);
        return xml.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int importHistoryToCore(final EnyxCore core, final InputStream stream) {
        try {
            final SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            // Rejecting any DOCTYPE stops the parser from reading external entities or expanding
            // entity definitions from the uploaded file.
            parserFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            final SAXParser parser = parserFactory.newSAXParser();
            final ImportCommandHistoryHandler handler = new ImportCommandHistoryHandler(core);
            // Parsing finishes before anything is stored, so a file with any invalid element saves
            // none of its commands.
            parser.parse(stream, handler);

            for (final CommandHistory commandHistory : handler.getCommands()) {
                create(commandHistory);
            }

            // This is the number of command elements parsed, equal to the rows just created.
            return handler.getCommandsLoadedCount();
        } catch (final SAXException e) {
            throw new TechnicalException(e);
        } catch (final IOException e) {
            throw new TechnicalException(e);
        } catch (final ParserConfigurationException e) {
            throw new TechnicalException(e);
        }
    }

    /**
     * SAX Handler to import a script file to an {@link EnyxCore} an check the
     * correctness of imported file contents
     */
    private class ImportCommandHistoryHandler extends DefaultHandler {

        private final EnyxCore core;
        private final List<CommandHistory> commands = CollectionFactory.newList();

        private CommandHistory currentCommandHistory;

        private EnyxCommand currentCommand;

        private CommandHistoryArgument currentCommandHistoryArgument;

        /**
         * Set only once the root tag opens; command and argument elements seen before it are
         * rejected.
         */
        private boolean rootStart;

        /**
         * Constructor
         * 
         * @param core {@link EnyxCore}
         */
        public ImportCommandHistoryHandler(final EnyxCore core) {
            this.core = core;
            rootStart = false;
        }

        /**
         * @return the commands
         */
        public List<CommandHistory> getCommands() {
            return commands;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void startElement(final String uri, final String localName, final String qName,
                final Attributes attributes) throws SAXException {
            // Names are matched on qName with no namespace handling, and unknown tags are ignored.
            if ("argument".equals(qName)) {
                handleStartArgument(attributes);
            } else if ("command".equals(qName)) {
                handleStartCommand(attributes);
            } else if (ROOT_XML_TAG.equals(qName)) {
                rootStart = true;
            }

        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void endElement(final String uri, final String localName, final String qName) throws SAXException {
            if ("argument".equals(qName)) {
                handleEndArgument();
            } else if ("command".equals(qName)) {
                handleEndCommand();
            }
        }

        /**
         * Add the current argument to the current command
         */
        private void handleEndArgument() {
            currentCommandHistory.getArguments().add(currentCommandHistoryArgument);
            currentCommandHistoryArgument = null;
        }

        /**
         * Check and start reading an argument of the current command
         * 
         * @throws SAXException if the argument is invalid
         */
        private void handleStartArgument(final Attributes attributes) throws SAXException {
            // If root not start, an exception is thrown
            if (!rootStart) {
                throw new SAXException("XML file is malformed : root has not been init yet");
            }
            // If argument is not in a command, an exception is thrown
            if (currentCommandHistory == null) {
                throw new SAXException("XML file is malformed : An argument has to be nested in a command");
            }
            // If argument is nested, an exception is thrown
            if (currentCommandHistoryArgument != null) {
                throw new SAXException("XML file is malformed : An argument cannot be nested in another one");
            }

            final String uriString = attributes.getValue("uri");
            final EnyxRegister argument = enyxHwTreeManager.getHardwareByURI(uriString);

            if (argument == null) {
                throw new SAXException(String.format("Argument for URI %s does not exist", uriString));
            }
            // If argument not in current command, an exception is thrown
            if (!currentCommand.getId().equals(argument.getParent().getId())) {
                throw new SAXException(String.format("Argument %s is not an argument of command %s",
                        argument.getName(), currentCommand.getName()));
            }

            final String value = attributes.getValue("value");
            // If value not set, an exception is thrown
            if (value == null) {
                throw new SAXException(String.format("Argument value of argument %s of command %s is not set",
                        argument.getName(), currentCommand.getName()));
            }

            currentCommandHistoryArgument = new CommandHistoryArgument();
            currentCommandHistoryArgument.setArgumentURI(argument.toURI());
            currentCommandHistoryArgument.setName(argument.getName());
            currentCommandHistoryArgument.setValue(value);
        }

        /**
         * Add the current command to the loaded commands
         */
        private void handleEndCommand() {
            commands.add(currentCommandHistory);
            currentCommand = null;
            currentCommandHistory = null;
        }

        /**
         * Check and start reading a command
         * 
         * @throws SAXException if the command is invalid
         */
        private void handleStartCommand(final Attributes attributes) throws SAXException {
            // If root not start, an exception is thrown
            if (!rootStart) {
                throw new SAXException("XML file is malformed : root has not been init yet");
            }
            // If command is nested, an exception is thrown
            if (currentCommandHistory != null) {
                throw new SAXException("XML file is malformed : A command cannot be nested in another one");
            }

            final String uriString = attributes.getValue("uri");
            final EnyxCommand command = enyxHwTreeManager.getHardwareByURI(uriString);
            if (command == null) {
                throw new SAXException(String.format("Command for URI %s does not exist", uriString));
            }

            EnyxPage page = null;
            EnyxCore core = null;
            // If the parent of the command is a page
            if (command.getParent().getType() == EnyxHwType.PAGE) {
                page = (EnyxPage) command.getParent();
                core = (EnyxCore) page.getParent();
                // Else the parent of the command is a core
            } else {
                core = (EnyxCore) command.getParent();
            }

            // If the core of command is not the one selected, an exception is
            // thrown
            if (!this.core.getId().equals(core.getId())) {
                throw new SAXException(String.format("Command %s is not a command of core %s", command.getName(),
                        this.core.getName()));
            }
            // Also checks that the page is still one of the core's pages, found by id.
            if (page != null && core.getPage(page.getId()) == null) {
                throw new SAXException(String.format("Command %s parent is page %s and is not a page of core %s",
                        command.getName(), page.getName(), core.getName()));
            }

            currentCommand = command;
            currentCommandHistory = new CommandHistory();
            currentCommandHistory.setCommandURI(command.toURI());
            currentCommandHistory.setCoreURI(core.toURI());
            currentCommandHistory.setName(command.getName());
            // If command is a page command
            if (page != null) {
                currentCommandHistory.setPageURI(page.toURI());
                // pageNumber is required for page commands; if it is missing or not a number,
                // parseLong throws an unchecked exception rather than a SAXException.
                currentCommandHistory.setPageNumber(Long.parseLong(attributes.getValue("pageNumber")));
            }

        }

        public int getCommandsLoadedCount() {
            return commands.size();
        }
    }
}
