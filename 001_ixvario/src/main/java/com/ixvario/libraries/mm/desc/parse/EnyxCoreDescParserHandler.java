/*
 * Builds hardware core descriptions from an XML document as a SAX handler: start events open a
 * context (core, page, command, value or string) by setting a flag and saving attributes or fresh
 * lists, and end events assemble descriptors from that saved state. Finished registers go through
 * handleNewRegisterDesc, which places them in the innermost open context by register class. Once
 * an error is flagged, every event except a Core start is skipped, and that Core start resets all
 * state. A caller hands the handler to a SAX parser and reads getCoresDescriptions after parsing
 * ends.
 */
package com.ixvario.libraries.mm.desc.parse;

import com.ixvario.libraries.mm.desc.EnyxCommandDesc;
import com.ixvario.libraries.mm.desc.EnyxCoreDesc;
import com.ixvario.libraries.mm.desc.EnyxPageDesc;
import com.ixvario.libraries.mm.desc.EnyxRegisterDesc;
import com.ixvario.libraries.mm.desc.EnyxRegisterType;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.Attributes2Impl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Holds mutable per-parse state, so one instance serves a single parse at a time; cores from every
 * Core element of that parse accumulate in one list.
 */
public class EnyxCoreDescParserHandler extends DefaultHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(EnyxCoreDescParserHandler.class);

    // ----------------------------------
    // XML tags and attributes
    // ----------------------------------
    public static final String TAG_CORE = "Core";
    /**
     * Tag names are compared with equals against the qualified name, so matching is case-sensitive
     * and a prefixed name such as x:Core does not match.
     */
    public static final String TAG_VALUE = "HwValue";
    public static final String TAG_VALUE_ENUM = "HwValueEnum";
    public static final String TAG_COMMAND = "HwCommand";
    public static final String TAG_PAGE = "HwPage";
    public static final String TAG_STRING = "HwStr";

    /**
     * Attribute values are read with Attributes.getValue by qualified name; a missing attribute
     * yields null.
     */
    public static final String ATTR_NAME = "name";
    public static final String ATTR_MAJOR = "major";
    public static final String ATTR_MINOR = "minor";
    public static final String ATTR_REVISION = "revision";
    public static final String ATTR_ID = "id";
    public static final String ATTR_OFFSET = "offset";
    public static final String ATTR_REGNUM = "regnum";
    public static final String ATTR_CLASS = "class";
    public static final String ATTR_COMMENT = "comment";
    public static final String ATTR_TYPE = "type";
    public static final String ATTR_SIZE = "size";
    public static final String ATTR_VALUE = "value";

    // ----------------------------------
    // Internal
    // ----------------------------------
    public enum RegisterClass {
        /**
         * Constants are looked up with valueOf from the class attribute text, so the XML must
         * spell them exactly; the class decides writability and where a register is placed.
         */
        MON, CFG, ARG, RET, DON, PAGE_ID, PAGE_RDY, PAGE_CNT, VAL
    };

    // ----------------------------------
    // Internal state
    // ----------------------------------
    private boolean core;
    /**
     * Each flag is set by the start handler of its tag and cleared by the matching end handler;
     * handleNewRegisterDesc tests them innermost first.
     */
    private boolean value;
    private boolean command;
    private boolean page;
    private boolean string;
    /**
     * Set only by setError and cleared only by resetState, which runs at the next Core start.
     */
    private boolean error;

    // ----------------------------------
    // Variables
    // ----------------------------------
    private EnyxCoreDesc currentCore = null;
    /**
     * Attributes are stored as Attributes2Impl copies because the SAX contract lets the parser
     * reuse the Attributes object after startElement returns.
     */
    private Attributes currentValueAttributes = null;
    /**
     * Non-null only between the start and end of an enumeration-typed HwValue; list index equals
     * the enum's numeric value.
     */
    private List<String> currentEnumValues = null;
    private Attributes currentPageAttributes = null;
    /**
     * Single-valued page registers; a second register of the same class flags an error.
     */
    private EnyxRegisterDesc currentPageIdRegister = null;
    private EnyxRegisterDesc currentPageReadyRegister = null;
    private EnyxRegisterDesc currentPageCountRegister = null;
    /**
     * Created at page start, filled by nested values and commands, and copied into the page at
     * page end.
     */
    private List<EnyxRegisterDesc> currentPageMonitorables = null;
    private List<EnyxRegisterDesc> currentPageConfigurables = null;
    private List<EnyxCommandDesc> currentPageCommands = null;
    /**
     * Built directly from the HwCommand attributes at command start; the done register comes from
     * a nested DON value.
     */
    private EnyxRegisterDesc currentCommandControlRegister = null;
    private EnyxRegisterDesc currentCommandDoneRegister = null;
    private List<EnyxRegisterDesc> currentCommandArguments = null;
    private List<EnyxRegisterDesc> currentCommandReturnArguments = null;
    private Attributes currentStringAttributes = null;
    /**
     * The VAL register nested inside an HwStr; it becomes the parent of the string register built
     * at HwStr end.
     */
    private EnyxRegisterDesc currentStrValueContainer = null;
    /**
     * Collects cores across the whole parse; only cores that closed with no error flagged are
     * added.
     */
    private final List<EnyxCoreDesc> coresDescriptions = new ArrayList<>();

    // ----------------------------------
    // Public methods
    // ----------------------------------
    public EnyxCoreDescParserHandler() {
        super();
    }

    /**
     * Returns the live list rather than a copy; it is complete only once parsing has finished.
     */
    public List<EnyxCoreDesc> getCoresDescriptions() {
        return coresDescriptions;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Core is tested before the error flag so that a new core can still start and reset state
        // after an error.
        if (qName.equals(TAG_CORE)) {
            handleStartCore(attributes);
        } else if (error) {
            LOGGER.trace("An error previously occured. State will be reset when an new core will be defined. Skipping start " + qName);
        } else if (qName.equals(TAG_VALUE)) {
            handleStartValue(attributes);
        } else if (qName.equals(TAG_COMMAND)) {
            handleStartCommand(attributes);
        } else if (qName.equals(TAG_PAGE)) {
            handleStartPage(attributes);
        } else if (qName.equals(TAG_VALUE_ENUM)) {
            handleStartValueEnum(attributes);
        } else if (qName.equals(TAG_STRING)) {
            handleStartString(attributes);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // The error flag is tested first, so even a Core end is skipped after an error and that
        // core is never added. HwValueEnum needs no end handling because all its data is read at
        // start.
        if (error) {
            LOGGER.trace("An error previously occured. State will be reset when an new core will be defined. Skipping end " + qName);
        } else if (qName.equals(TAG_CORE)) {
            handleEndCore();
        } else if (qName.equals(TAG_VALUE)) {
            handleEndValue();
        } else if (qName.equals(TAG_COMMAND)) {
            handleEndCommand();
        } else if (qName.equals(TAG_PAGE)) {
            handleEndPage();
        } else if (qName.equals(TAG_STRING)) {
            handleEndString();
        }
    }

    // ----------------------------------
    // Handlers
    // ----------------------------------
    private void handleEndString() throws SAXException {
        // A missing open tag only flags the error and processing continues; the null checks below
        // return early because those objects are dereferenced afterwards.
        if (!string) {
            setError(String.format("%s tag has not been opened.", TAG_STRING));
        }
        if (currentStrValueContainer == null) {
            setError("string value container cannot be null.");
            return;
        }
        if (currentStrValueContainer.getRegisterType() != EnyxRegisterType.STRING) {
            setError("string value container is not of type STRING.");
        }
        if (currentStringAttributes == null) {
            setError("string attributes cannot be null.");
            return;
        }
        String name = currentStringAttributes.getValue(ATTR_NAME);
        String description = currentStrValueContainer.getDescription();
        // Missing or non-numeric values throw NumberFormatException to the parser; offset must fit
        // in a byte, so "200" throws while "127" parses.
        int number = Integer.parseInt(currentStringAttributes.getValue(ATTR_REGNUM));
        byte offset = Byte.parseByte(currentStringAttributes.getValue(ATTR_OFFSET));
        int size = Integer.parseInt(currentStringAttributes.getValue(ATTR_SIZE));
        // The string register takes its description from the VAL container and keeps the container
        // as its parent.
        EnyxRegisterDesc registerDesc = new EnyxRegisterDesc(name, description, number, offset, size, currentStrValueContainer);
        currentStringAttributes = null;
        currentStrValueContainer = null;
        // Clearing the string flag first makes handleNewRegisterDesc route this register to the
        // enclosing command, page or core instead of back into the string branch.
        string = false;
        // Routed as MON: a page adds it to its monitorables, a core to its monitorable registers,
        // and an enclosing command flags an error.
        handleNewRegisterDesc(RegisterClass.MON, registerDesc);
    }

    /**
     * Id and count registers are checked, but the ready register is not, so a page with no
     * PAGE_RDY value passes null for it.
     */
    private void handleEndPage() throws SAXException {
        if (!page) {
            setError(String.format("%s tag has not been opened.", TAG_PAGE));
        }
        if (currentPageIdRegister == null) {
            setError("Page id register cannot be null.");
        }
        if (currentPageCountRegister == null) {
            setError("Page count register cannot be null.");
        }
        String name = currentPageAttributes.getValue(ATTR_NAME);
        EnyxPageDesc pageDesc = new EnyxPageDesc(name, currentPageIdRegister, currentPageReadyRegister, currentPageCountRegister);
        for (EnyxRegisterDesc monitorable : currentPageMonitorables) {
            pageDesc.addMonitorableRegisterDesc(monitorable);
        }
        for (EnyxRegisterDesc configurable : currentPageConfigurables) {
            pageDesc.addConfigurableRegisterDesc(configurable);
        }
        for (EnyxCommandDesc command : currentPageCommands) {
            pageDesc.addCommandDesc(command);
        }
        // The page is attached to the core here, while register lists were copied in the order
        // their elements closed.
        currentCore.addPageDesc(pageDesc);
        // Clearing every page field lets the next HwPage start from empty state.
        currentPageAttributes = null;
        currentPageIdRegister = null;
        currentPageReadyRegister = null;
        currentPageCountRegister = null;
        currentPageMonitorables = null;
        currentPageConfigurables = null;
        currentPageCommands = null;
        page = false;
    }

    private void handleEndCommand() throws SAXException {
        if (!command) {
            setError(String.format("%s tag has not been opened.", TAG_COMMAND));
        }
        // The done register is passed as collected, so a command with no DON value passes null.
        EnyxCommandDesc commandDesc = new EnyxCommandDesc(currentCommandControlRegister, currentCommandDoneRegister);
        for (EnyxRegisterDesc argument : currentCommandArguments) {
            commandDesc.addArgumentDesc(argument);
        }
        for (EnyxRegisterDesc returnArgument : currentCommandReturnArguments) {
            commandDesc.addReturnArgumentDesc(returnArgument);
        }
        // Page is tested first because a command nested in a page closes while the page is still
        // open; otherwise the command belongs to the core directly.
        if (page) {
            currentPageCommands.add(commandDesc);
        } else if (core) {
            currentCore.addCommandDesc(commandDesc);
        }
        currentCommandControlRegister = null;
        currentCommandDoneRegister = null;
        currentCommandArguments = null;
        currentCommandReturnArguments = null;
        command = false;
    }

    /**
     * Type text is compared against each register type's XML description in turn; text matching
     * none of them leaves the BINARY default.
     */
    private void handleEndValue() throws SAXException {
        if (!value) {
            setError(String.format("%s tag has not been opened.", TAG_VALUE));
        }
        String name = currentValueAttributes.getValue(ATTR_NAME);
        String description = currentValueAttributes.getValue(ATTR_COMMENT);
        EnyxRegisterType registerType = EnyxRegisterType.BINARY;
        int number = Integer.parseInt(currentValueAttributes.getValue(ATTR_REGNUM));
        byte offset = Byte.parseByte(currentValueAttributes.getValue(ATTR_OFFSET));
        int size = Integer.parseInt(currentValueAttributes.getValue(ATTR_SIZE));
        boolean writable = false;
        String[] enumValues = null;
        String type = currentValueAttributes.getValue(ATTR_TYPE);
        if (type.equals(EnyxRegisterType.DECIMAL.getXmlDesc())) {
            registerType = EnyxRegisterType.DECIMAL;
        } else if (type.equals(EnyxRegisterType.BINARY.getXmlDesc())) {
            registerType = EnyxRegisterType.BINARY;
        } else if (type.equals(EnyxRegisterType.BOOLEAN.getXmlDesc())) {
            registerType = EnyxRegisterType.BOOLEAN;
        } else if (type.equals(EnyxRegisterType.HEXADECIMAL.getXmlDesc())) {
            registerType = EnyxRegisterType.HEXADECIMAL;
        } else if (type.equals(EnyxRegisterType.IP.getXmlDesc())) {
            registerType = EnyxRegisterType.IP;
        } else if (type.equals(EnyxRegisterType.MAC.getXmlDesc())) {
            registerType = EnyxRegisterType.MAC;
        } else if (type.equals(EnyxRegisterType.ENUMERATION.getXmlDesc())) {
            registerType = EnyxRegisterType.ENUMERATION;
            // Names come from the HwValueEnum children in value order, so children with values 0
            // "OFF" and 1 "ON" give the array ["OFF", "ON"].
            enumValues = currentEnumValues.toArray(new String[currentEnumValues.size()]);
        } else if (type.equals(EnyxRegisterType.STRING.getXmlDesc())) {
            registerType = EnyxRegisterType.STRING;
        } else if (type.equals(EnyxRegisterType.TIME.getXmlDesc())) {
            registerType = EnyxRegisterType.TIME;
        }
        // The class text must equal a constant name exactly: "CFG" works, while "cfg" makes
        // valueOf throw IllegalArgumentException, which is caught and flagged. A missing attribute
        // passes null, which valueOf rejects with an uncaught NullPointerException.
        String clazz = currentValueAttributes.getValue(ATTR_CLASS);
        RegisterClass registerClass = null;
        try {
            registerClass = RegisterClass.valueOf(clazz);
        } catch (IllegalArgumentException e) {
            LOGGER.error("An exception occured: " + e.getMessage(), e);
            setError("An exception occured: " + e.getMessage());
            return;
        }
        // ARG, PAGE_ID and CFG registers are writable; every other constant gives a read-only
        // register. Each of the nine constants has its own case.
        switch (registerClass) {
        case ARG:
        case PAGE_ID:
        case CFG:
            writable = true;
            break;
        case DON:
        case MON:
        case RET:
        case PAGE_RDY:
        case PAGE_CNT:
        case VAL:
            writable = false;
            break;
        default:
            break;
        }
        // Plain values carry a null parent, unlike string registers, which point at their VAL
        // container.
        EnyxRegisterDesc registerDesc = new EnyxRegisterDesc(name, description, registerType, number, offset, size, writable, enumValues, null);
        handleNewRegisterDesc(registerClass, registerDesc);
        currentValueAttributes = null;
        currentEnumValues = null;
        value = false;
    }

    /**
     * Contexts are tested innermost first: string accepts only VAL, command ARG, DON and RET, page
     * PAGE_ID, CFG, MON, PAGE_RDY and PAGE_CNT, and core only CFG and MON. With no context open,
     * the register is dropped without an error.
     */
    private void handleNewRegisterDesc(RegisterClass registerClass, EnyxRegisterDesc registerDesc) {
        if (string) {
            switch (registerClass) {
            case VAL:
                // A later VAL in the same HwStr replaces the earlier container without flagging an
                // error.
                currentStrValueContainer = registerDesc;
                break;
            default:
                setError(String.format("Register class cannot be %s when nested in a string register.", registerClass.toString()));
                break;
            }
        } else if (command) {
            switch (registerClass) {
            case ARG:
                currentCommandArguments.add(registerDesc);
                break;
            case DON:
                // A duplicate DON flags the error but still replaces the earlier register; the
                // error then blocks the core from being added.
                if (currentCommandDoneRegister != null) {
                    setError("Command done register is already set");
                }
                currentCommandDoneRegister = registerDesc;
                break;
            case RET:
                currentCommandReturnArguments.add(registerDesc);
                break;
            default:
                setError(String.format("Register class cannot be %s when nested in a command.", registerClass.toString()));
                break;
            }
        } else if (page) {
            switch (registerClass) {
            case PAGE_ID:
                // As with DON, duplicates of the single-valued page registers flag the error and
                // then overwrite.
                if (currentPageIdRegister != null) {
                    setError("Page id register is already set");
                }
                currentPageIdRegister = registerDesc;
                break;
            case CFG:
                currentPageConfigurables.add(registerDesc);
                break;
            case MON:
                currentPageMonitorables.add(registerDesc);
                break;
            case PAGE_RDY:
                if (currentPageReadyRegister != null) {
                    setError("Page ready register is already set");
                }
                currentPageReadyRegister = registerDesc;
                break;
            case PAGE_CNT:
                if (currentPageCountRegister != null) {
                    setError("Page count register is already set");
                }
                currentPageCountRegister = registerDesc;
                break;
            default:
                setError(String.format("Register class cannot be %s when nested in a page.", registerClass.toString()));
                break;
            }
        } else if (core) {
            switch (registerClass) {
            case CFG:
                currentCore.addConfigurableRegisterDesc(registerDesc);
                break;
            case MON:
                currentCore.addMonitorableRegisterDesc(registerDesc);
                break;
            default:
                setError(String.format("Register class cannot be %s when nested in a core.", registerClass.toString()));
                break;
            }
        }
    }

    /**
     * Unclosed value, page or command contexts only flag the error; the core is still cleared
     * below, so the next Core start sees no leftover core.
     */
    private void handleEndCore() throws SAXException {
        if (value) {
            setError(String.format("%s tag has not been closed.", TAG_VALUE));
        }
        if (page) {
            setError(String.format("%s tag has not been closed.", TAG_PAGE));
        }
        if (command) {
            setError(String.format("%s tag has not been closed.", TAG_COMMAND));
        }
        if (!core) {
            setError(String.format("%s tag has not been opened.", TAG_CORE));
        }
        // Cores are matched by hardware id and major and minor version only: with id 5 and version
        // 1.2 already stored, another 5/1.2 core is rejected even if its revision differs.
        if (coreAlreadyExists(currentCore)) {
            setError("Current core is not the first with the same hwId, major and minor versions.");
        }
        // Only a core whose parse raised no error is kept; otherwise it is discarded and the error
        // flag stays set until the next Core start.
        if (!error) {
            coresDescriptions.add(currentCore);
        }
        currentCore = null;
        core = false;
    }

    /**
     * Linear scan over the stored cores comparing id, major and minor with ==; name and revision
     * do not count.
     */
    private boolean coreAlreadyExists(EnyxCoreDesc coreDescToAdd) {
        for (EnyxCoreDesc coreDesc : coresDescriptions) {
            if (coreDesc.getHwType() == coreDescToAdd.getHwType() && coreDesc.getVersionMajor() == coreDescToAdd.getVersionMajor()
                    && coreDesc.getVersionMinor() == coreDescToAdd.getVersionMinor()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A nested HwStr or one inside a HwValue only flags the error; attributes are still copied and
     * the flag set. The container VAL register arrives later as a HwValue child.
     */
    private void handleStartString(Attributes attributes) throws SAXException {
        if (string) {
            setError("HwStr tag cannot be nested");
        }
        if (value) {
            setError("HwStr tag cannot be nested in HwValue");
        }
        currentStringAttributes = new Attributes2Impl(attributes);
        string = true;
    }

    /**
     * A list exists only inside an enumeration-typed HwValue, so an HwValueEnum anywhere else
     * flags an error and is ignored.
     */
    private void handleStartValueEnum(Attributes attributes) throws SAXException {
        if (currentEnumValues == null) {
            setError(String.format("%s tags can only be used under %s tags with %s type.", TAG_VALUE_ENUM, TAG_VALUE, EnyxRegisterType.ENUMERATION.getXmlDesc()));
            return;
        }
        String name = attributes.getValue(ATTR_NAME);
        int enumValue = Integer.parseInt(attributes.getValue(ATTR_VALUE));
        // Values must run 0, 1, 2 in order: a second child with value 2 flags an error, yet its
        // name is still appended at index 1.
        if (enumValue != currentEnumValues.size()) {
            setError(String.format("Unexpected enum value %d, should be %d.", enumValue, currentEnumValues.size()));
        }
        currentEnumValues.add(name);
    }

    /**
     * The control register is always writable; a missing comment becomes an empty description,
     * while regnum and offset must parse or a NumberFormatException reaches the parser.
     */
    private void handleStartCommand(Attributes attributes) throws SAXException {
        if (command) {
            setError("HwCommand tags cannot be nested.");
        }
        command = true;
        String name = attributes.getValue(ATTR_NAME);
        String description;
        if (attributes.getValue(ATTR_COMMENT) == null) {
            description = "";
        } else {
            description = attributes.getValue(ATTR_COMMENT);
        }
        int number = Integer.parseInt(attributes.getValue(ATTR_REGNUM));
        byte offset = Byte.parseByte(attributes.getValue(ATTR_OFFSET));
        boolean writable = true;
        currentCommandControlRegister = new EnyxRegisterDesc(name, description, number, offset, writable);
        // Fresh lists are created per command and filled by the ARG and RET values nested inside
        // it.
        currentCommandArguments = new ArrayList<EnyxRegisterDesc>();
        currentCommandReturnArguments = new ArrayList<EnyxRegisterDesc>();
    }

    /**
     * Only the page attributes are stored here; the name is read from them when the page ends.
     */
    private void handleStartPage(Attributes attributes) throws SAXException {
        if (page) {
            setError("HwPage tags cannot be nested.");
        }
        page = true;
        currentPageAttributes = new Attributes2Impl(attributes);
        currentPageMonitorables = new ArrayList<EnyxRegisterDesc>();
        currentPageConfigurables = new ArrayList<EnyxRegisterDesc>();
        currentPageCommands = new ArrayList<EnyxCommandDesc>();
    }

    /**
     * The type attribute must be present, since calling equals on a missing type throws
     * NullPointerException.
     */
    private void handleStartValue(Attributes attributes) throws SAXException {
        if (value) {
            setError("HwValue tags cannot be nested.");
        }
        value = true;
        currentValueAttributes = new Attributes2Impl(attributes);
        String type = attributes.getValue(ATTR_TYPE);
        // The enum list is created only for enumeration types, which is what lets HwValueEnum
        // children be accepted.
        if (type.equals(EnyxRegisterType.ENUMERATION.getXmlDesc())) {
            currentEnumValues = new ArrayList<String>();
        }
    }

    /**
     * Major and minor must fit in a byte (-128 to 127) and revision in a short, or parsing throws
     * NumberFormatException; the description is always empty.
     */
    private void handleStartCore(Attributes attributes) throws SAXException {
        if (error) {
            // This is the only path that clears the error flag, so recovery after a failure starts
            // at the next Core element.
            resetState();
        }
        if (core) {
            setError("Core tags cannot be nested.");
        }
        core = true;
        String name = attributes.getValue(ATTR_NAME);
        String description = "";
        int hwType = Integer.parseInt(attributes.getValue(ATTR_ID));
        byte versionMajor = Byte.parseByte(attributes.getValue(ATTR_MAJOR));
        byte versionMinor = Byte.parseByte(attributes.getValue(ATTR_MINOR));
        short revision = Short.parseShort(attributes.getValue(ATTR_REVISION));
        currentCore = new EnyxCoreDesc(name, description, hwType, versionMajor, versionMinor, revision);
    }

    /**
     * Does not throw: callers keep running unless they return themselves, and the flag then makes
     * later events skip until the next Core start.
     */
    private void setError(String errorMsg) {
        error = true;
        if (currentCore != null) {
            LOGGER.error("Unable to create core description {} - Error: {}", currentCore, errorMsg);
        } else {
            LOGGER.error("An error occured: " + errorMsg, errorMsg);
        }
    }

    /**
     * Clears every flag and in-progress field but not coresDescriptions, so cores finished earlier
     * are kept.
     */
    private void resetState() {
        error = false;
        page = false;
        command = false;
        value = false;
        core = false;
        string = false;
        currentCore = null;
        currentValueAttributes = null;
        currentEnumValues = null;
        currentPageAttributes = null;
        currentPageIdRegister = null;
        currentPageReadyRegister = null;
        currentPageCountRegister = null;
        currentPageMonitorables = null;
        currentPageConfigurables = null;
        currentPageCommands = null;
        currentCommandControlRegister = null;
        currentCommandDoneRegister = null;
        currentCommandArguments = null;
        currentCommandReturnArguments = null;
        currentStringAttributes = null;
        currentStrValueContainer = null;
    }

}
