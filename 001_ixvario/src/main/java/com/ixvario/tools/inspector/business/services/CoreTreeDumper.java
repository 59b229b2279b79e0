package com.ixvario.tools.inspector.business.services;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.EnyxMMManager;
import com.ixvario.libraries.mm.bus.EnyxMMBoard;
import com.ixvario.libraries.mm.desc.EnyxCoreDesc;
import com.ixvario.libraries.mm.desc.EnyxRegisterDesc;
import com.ixvario.libraries.mm.desc.EnyxRegisterType;
import com.ixvario.libraries.mm.desc.parse.EnyxCoreDescParserHandler.RegisterClass;
import com.ixvario.libraries.mm.exceptions.HardwareAccessException;
import com.ixvario.libraries.mm.model.EnyxBoard;
import com.ixvario.libraries.mm.model.EnyxCommand;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.model.EnyxCoresContainer;
import com.ixvario.libraries.mm.model.EnyxPage;
import com.ixvario.libraries.mm.model.EnyxRegister;
import com.ixvario.libraries.mm.model.EnyxRegistersContainer;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.SortedMap;

import javax.inject.Inject;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Knows how to parse an in-memory built hardware tree to XML
 */
public class CoreTreeDumper {

    /**
     * Logs every board, core, page and page index on enter and exit, so a dump that stalls on a
     * hardware read shows the last path reached.
     */
    private final static Logger LOGGER = LoggerFactory.getLogger(CoreTreeDumper.class);

    // Used for number based ordering
    private static final String FORMAT_INTEGER = "%08d%n";

    /** Indent amount output property key */
    public static final String PROP_INDENT_AMOUNT = "{http://xml.apache.org/xslt}indent-amount";

    @Inject
    private EnyxHwManager hwManager;

    @Inject
    private EnyxMMManager mmManager;

    /**
     * Read a register's current value and return it as a long
     *
     * @param reg
     *            the register
     * @return the read value
     * @throws HardwareAccessException
     *             when we fail to read the value of the register
     */
    private long getRegisterLongValue(EnyxRegister reg) throws HardwareAccessException {
        // Refreshes from hardware before reading, so the value is the live one and not whatever
        // the model cached earlier.
        try {
            hwManager.refreshRegister(reg);
        } catch (IOException e) {
            throw new HardwareAccessException("Unable to read register " + reg.getName(), e);
        }
        return reg.getLongValue();
    }

    /**
     * Read a register's current value and return it as a string
     *
     * @param reg
     *            the register
     * @return the read value
     * @throws HardwareAccessException
     *             when we fail to read the value of the register
     */
    private String getRegisterStringValue(EnyxRegister reg) throws HardwareAccessException {
        // Same refresh as the long variant; the two differ only in whether the result is taken as
        // a long or as a string.
        try {
            hwManager.refreshRegister(reg);
        } catch (IOException e) {
            throw new HardwareAccessException("Unable to read register " + reg.getName(), e);
        }
        return reg.getValue();
    }

    /**
     * Returns the full hardware path of a container using [index] notation for multiple children of the same name
     *
     * @param container
     *            the container we want the full path from
     * @return the full path using the '[index]' notation for indexing cores of the same name under a same parent
     */
    private String getPath(EnyxCoresContainer container) {
        // Yields paths like "a.b[1].c": the parent's path, a dot, the name, and an index only when
        // siblings share the name.
        String parentPath;
        String index;
        if (container.getParent() == null) {
            // We are at board level
            parentPath = "";
            index = "";
        } else {
            EnyxCoresContainer parentWithCores;
            // The board contributes no path segment, so a core directly under a board starts its
            // path with its own name.
            if (container.getParent() instanceof EnyxBoard) {
                parentPath = "";
                parentWithCores = (EnyxCoresContainer) container.getParent();
            } else {
                EnyxCore parentCore = (EnyxCore) container.getParent();
                parentPath = getPath(parentCore) + '.';
                parentWithCores = parentCore;
            }
            List<EnyxCore> coresSiblings = parentWithCores.getChildrenByName(container.getName());
            // A core with a unique name gets no index; registers and other non-core containers
            // never get one.
            if (container instanceof EnyxCore && coresSiblings.size() > 1) {
                EnyxCore core = (EnyxCore) container;
                int siblingIndex = -1;
                // The index is the core's position among same-named siblings, found by int id; if
                // no sibling matches, the index stays -1 and the path shows "[-1]".
                for (int i = 0; i < coresSiblings.size() && siblingIndex < 0; i++) {
                    if (coresSiblings.get(i).getIntId() == core.getIntId()) {
                        siblingIndex = i;
                    }
                }
                index = "[" + siblingIndex + "]";
            } else {
                index = "";
            }
        }
        return parentPath + container.getName() + index;
    }

    /**
     * Extract a page definition to a {@code HwPage} node, including the values of every page
     *
     * @param root
     *            the root document
     * @param corePath
     *            the full core path
     * @param page
     *            the page being extracted
     * @return a pair containing: the order key and the page xml element
     * @throws HardwareAccessException
     *             when hardware access failed
     */
    private Pair<String, Element> buildCorePage(final Document root, final String corePath, final EnyxPage page)
            throws HardwareAccessException {
        // A page element holds the page's static registers, its count, id and optional ready
        // registers, then one HwPageValues block per page id.
        Element res = root.createElement("HwPage");
        res.setAttribute("name", page.getName());
        SortedMap<String, Element> elementsMap = buildRegistersContainerMap(root, page);

        EnyxRegister pageCountReg = page.getCountRegister();
        // The count is read before the loop; it sets how many page ids get dumped, and zero gives
        // a page with definitions but no values.
        long pageCount = getRegisterLongValue(pageCountReg);
        Pair<String, Element> regCountDef = buildCoreRegister(root, pageCountReg, RegisterClass.PAGE_CNT);
        elementsMap.put(regCountDef.getKey(), regCountDef.getValue());
        Pair<String, Element> regIdDef = buildCoreRegister(root, page.getIdRegister(), RegisterClass.PAGE_ID);
        elementsMap.put(regIdDef.getKey(), regIdDef.getValue());
        if (page.getReadyRegister() != null) {
            Pair<String, Element> regReadyDef = buildCoreRegister(root, page.getReadyRegister(), RegisterClass.PAGE_RDY);
            elementsMap.put(regReadyDef.getKey(), regReadyDef.getValue());
        }

        for (Entry<String, Element> entry : elementsMap.entrySet()) {
            res.appendChild(entry.getValue());
        }

        LOGGER.info("{}.{} has {} pages", corePath, page.getName(), pageCount);
        // Each pass writes page id i and refreshes the page, so every read below returns that
        // page's contents; the id register is left on the last id once the loop ends.
        for (int i = 0; i < pageCount; i++) {
            LOGGER.info("{}.{}[{}] enter", corePath, page.getName(), i);
            page.getIdRegister().setValue(i);
            try {
                hwManager.refreshPage(page);
            } catch (IOException e) {
                throw new HardwareAccessException("Unable to set page id to " + i, e);
            }
            Element pageValuesEl = root.createElement("HwPageValues");
            pageValuesEl.setAttribute("id", String.valueOf(i));
            // Values are collected in a fixed order: configurables, monitorables, then per command
            // its control, done, arguments and return arguments.
            List<EnyxRegister> registers = Lists.newArrayList();
            registers.addAll(page.getConfigurables());
            registers.addAll(page.getMonitorables());
            for (EnyxCommand command : page.getCommands()) {
                EnyxRegister control = command.getControlRegister();
                if (control != null) {
                    registers.add(control);
                }
                EnyxRegister done = command.getDoneRegister();
                if (done != null) {
                    registers.add(done);
                }
                registers.addAll(command.getArguments());
                registers.addAll(command.getReturnArguments());
            }
            for (EnyxRegister reg : registers) {
                Element pageValueEl = root.createElement("HwPageValue");
                pageValueEl.setAttribute("name", reg.getName());
                pageValueEl.setAttribute("value", getRegisterStringValue(reg));
                pageValuesEl.appendChild(pageValueEl);
            }
            res.appendChild(pageValuesEl);
            LOGGER.info("{}.{}[{}] exit", corePath, page.getName(), i);
        }

        // The "9page." prefix sorts pages after the "1-integer", "5-command" and "8-string" keys
        // in the same map.
        String orderKey = "9page." + String.format(FORMAT_INTEGER, page.getPageDesc().getIdRegisterDesc().getNumber());

        return Pair.of(orderKey, res);
    }

    /**
     * Builds a map of node by order key from an in-memory registers container
     *
     * @param root
     *            root element
     * @param regsContainer
     *            the in-memory tree
     * @return the sorted map of elements
     * @throws HardwareAccessException
     *             whenever the read of the tree fails
     */
    private SortedMap<String, Element> buildRegistersContainerMap(final Document root, final EnyxRegistersContainer regsContainer)
            throws HardwareAccessException {
        // Keys are strings in a TreeMap, so order is lexical; the zero-padded numbers in each key
        // make lexical order match numeric order.
        SortedMap<String, Element> elementsMap = Maps.newTreeMap();
        // Build a sorted map with order key / xmlElement for later order by id
        for (EnyxRegister reg : regsContainer.getConfigurables()) {
            Pair<String, Element> regDef = buildCoreRegister(root, reg, RegisterClass.CFG);
            elementsMap.put(regDef.getKey(), regDef.getValue());
        }
        for (EnyxRegister reg : regsContainer.getMonitorables()) {
            Pair<String, Element> regDef = buildCoreRegister(root, reg, RegisterClass.MON);
            elementsMap.put(regDef.getKey(), regDef.getValue());
        }
        for (EnyxCommand command : regsContainer.getCommands()) {
            Pair<String, Element> cmdDef = buildCoreCommand(root, command);
            elementsMap.put(cmdDef.getKey(), cmdDef.getValue());
        }
        return elementsMap;
    }

    /**
     * Construct a core definition based on the parsed EnyxCore. This will also read some values.
     *
     * @param root
     *            the in-progress document
     * @param xmlCore
     *            the not yet filed core xml node
     * @param core
     *            the fully parsed core
     * @throws HardwareAccessException
     *             if any read failed
     */
    private void parseCoreDirectElements(final Document root, final Element xmlCore, final EnyxCore core)
            throws HardwareAccessException {
        // Pages go into the same map as the core's own registers and commands, so the core's
        // children come out in one sorted sequence.
        SortedMap<String, Element> elementsMap = buildRegistersContainerMap(root, core);
        String corePath = getPath(core);

        LOGGER.info("{} has {} paginations", corePath, core.getPages().size());
        for (final EnyxPage page : core.getPages()) {
            LOGGER.info("{}.{} enter", corePath, page.getName());
            Pair<String, Element> pageDef = buildCorePage(root, corePath, page);
            elementsMap.put(pageDef.getKey(), pageDef.getValue());
            LOGGER.info("{}.{} exit", corePath, page.getName());
        }

        // Fill the passed xml provider with all ordered element
        for (Entry<String, Element> entry : elementsMap.entrySet()) {
            xmlCore.appendChild(entry.getValue());
        }
    }

    /**
     * Build the node of a command definition
     *
     * @param root
     *            the document root we are building
     * @param command
     *            the command
     * @return a pair of order key and command element
     * @throws HardwareAccessException
     *             whenever an access failed
     */
    private Pair<String, Element> buildCoreCommand(final Document root, final EnyxCommand command)
            throws HardwareAccessException {
        // A command is placed and named by its control register, and its key sorts it among
        // registers by that register's number and offset.
        EnyxRegisterDesc controlRegDesc = command.getCommandDesc().getControlRegisterDesc();
        Element res = buildBaseHwValue(root, "HwCommand", controlRegDesc);
        res.setAttribute("comment", command.getDescription());
        // Arguments and return arguments share one map, so they are interleaved by register number
        // and offset, not grouped by class.
        final SortedMap<String, Element> registersMap = Maps.newTreeMap();
        for (EnyxRegister reg : command.getArguments()) {
            final Pair<String, Element> regDef = buildCoreRegister(root, reg, RegisterClass.ARG);
            registersMap.put(regDef.getKey(), regDef.getValue());
        }
        for (EnyxRegister reg : command.getReturnArguments()) {
            final Pair<String, Element> regDef = buildCoreRegister(root, reg, RegisterClass.RET);
            registersMap.put(regDef.getKey(), regDef.getValue());
        }
        // Fill the passed xml provider with all ordered element
        for (Map.Entry<String, Element> entry : registersMap.entrySet()) {
            res.appendChild(entry.getValue());
        }

        // use formatted string for numeric ordering
        String orderKey = "5-command." 
                + String.format(FORMAT_INTEGER, controlRegDesc.getNumber()) + "."
                + String.format(FORMAT_INTEGER, controlRegDesc.getOffset());

        return Pair.of(orderKey, res);
    }

    /**
     * helps building a register like xml element
     *
     * @param root
     *            the document root
     * @param tagType
     *            the tag type HwStr or HwValue
     * @param desc
     *            the register desc
     * @return the base element without any child
     */
    private Element buildBaseHwValue(final Document root,
            final String tagType, final EnyxRegisterDesc desc) {
        Element res = root.createElement(tagType);
        res.setAttribute("name", desc.getName());
        res.setAttribute("offset", String.valueOf(desc.getOffset()));
        res.setAttribute("regnum", String.valueOf(desc.getNumber()));
        res.setAttribute("size", String.valueOf(desc.getSize()));
        return res;
    }

    /**
     * Build a base HwValue element without any value attribute
     *
     * @param root
     *            the document being built
     * @param desc
     *            the register description
     * @param regClass
     *            the register class
     * @return the constructed element
     */
    private Element buildSimpleHwValue(final Document root, final EnyxRegisterDesc desc, final RegisterClass regClass) {
        // HwValueEnum values are the list positions 0, 1, 2..., so an enum's value is its index in
        // getEnumValues().
        Element res = buildBaseHwValue(root, "HwValue", desc);
        res.setAttribute("class", regClass.name());
        res.setAttribute("comment", desc.getDescription());
        res.setAttribute("type", desc.getRegisterType().getXmlDesc());
        if (desc.isEnumeration()) {
            for (int i = 0; i < desc.getEnumvaluesCount(); i++) {
                Element xmlEnumVal = root.createElement("HwValueEnum");
                xmlEnumVal.setAttribute("name", desc.getEnumValues()[i]);
                xmlEnumVal.setAttribute("value", String.valueOf(i));
                res.appendChild(xmlEnumVal);
            }
        }
        return res;
    }

    /**
     * Build a {@code HwStr} element from a register descriptor
     *
     * @param root
     *            the root document
     * @param desc
     *            the string register descriptor
     * @param value
     *            the string value
     * @return a new inner element
     */
    private Element buildStrHwValue(final Document root, final EnyxRegisterDesc desc, final String value) {
        Element res = buildBaseHwValue(root, "HwStr", desc);
        // The string value goes on an inner HwValue built from the string value container
        // descriptor; the outer HwStr carries only the base attributes.
        Element innerXmlValue = buildSimpleHwValue(root, desc.getStrValueContainer(), RegisterClass.VAL);
        innerXmlValue.setAttribute("value", value);
        res.appendChild(innerXmlValue);
        return res;
    }

    /**
     * Build an XML representation of a simple register
     *
     * @param root
     *            the document being built
     * @param reg
     *            the parsed register
     * @param regClass
     *            the register class
     * @param value
     *            the register value as a string
     * @return a pair containing: the key to build the order map and the constructed register as an xml element
     */
    private Pair<String, Element> buildCoreRegister(final Document root, final EnyxRegister reg,
            final RegisterClass regClass, final String value) {
        Element xmlRegDef;
        String orderTypeKey;
        EnyxRegisterDesc desc = reg.getRegisterDesc();
        // Both string register types go under the "8-string" key; every other type goes under
        // "1-integer", so integers are listed before strings.
        if (desc.getRegisterType() == EnyxRegisterType.STRING || desc.getRegisterType() == EnyxRegisterType.STRING_NO_LENGTH) {
            xmlRegDef = buildStrHwValue(root, desc, value);
            orderTypeKey = "8-string";
        } else {
            xmlRegDef = buildSimpleHwValue(root, desc, regClass);
            xmlRegDef.setAttribute("value", value);
            orderTypeKey = "1-integer";
        }

        // use formatted string for numeric order
        String orderKey = orderTypeKey + "." + String.format(FORMAT_INTEGER, desc.getNumber()) + "."
                + String.format(FORMAT_INTEGER, desc.getOffset());
        return Pair.of(orderKey, xmlRegDef);
    }

    /**
     * Build an XML representation of a simple register
     *
     * @param root
     *            the document being built
     * @param reg
     *            the parsed register
     * @param regClass
     *            the register class
     * @return a pair containing: the key to build the order map and the constructed register as an xml element
     * @throws HardwareAccessException
     *             when a read issue has been encountered
     */
    private Pair<String, Element> buildCoreRegister(final Document root, final EnyxRegister reg,
            final RegisterClass regClass) throws HardwareAccessException {
        return buildCoreRegister(root, reg, regClass, getRegisterStringValue(reg));
    }

    /**
     * Build contents for a hardware node
     *
     * @param root
     *            root document
     * @param xmlContainer
     *            the node to fill
     * @param coresContainer
     *            the hw container
     * @param corePath
     *            the container full path (for logging)
     * @throws HardwareAccessException
     *             when read issue occures
     */
    private void parseContainerChildren(final Document root, final Element xmlContainer, final EnyxCoresContainer coresContainer,
            final String corePath)
            throws HardwareAccessException {
        LOGGER.info("{} has {} children", corePath, coresContainer.getChildren().size());
        // Sibling cores are written in int id order. Two cores with the same int id share a key,
        // and only the last one is kept.
        SortedMap<Integer, Element> xmlCoresMap = Maps.newTreeMap();
        for (EnyxCore core : coresContainer.getChildren()) {
            final String subCorePath = getPath(core);
            LOGGER.info("{} enter", subCorePath);
            final EnyxCoreDesc desc = core.getEnyxDesc();

            final Element xmlCore = root.createElement("Core");
            xmlCore.setAttribute("id", String.valueOf(desc.getHwType()));
            xmlCore.setAttribute("name", core.getName());
            xmlCore.setAttribute("major", String.valueOf(core.getNodeVersionMajor()));
            xmlCore.setAttribute("minor", String.valueOf(core.getNodeVersionMinor()));
            xmlCore.setAttribute("revision", String.valueOf(desc.getRevision()));

            // We will keep the result sorted by int Id each time
            xmlCoresMap.put(core.getIntId(), xmlCore);

            // Direct elements are added before the child cores, so a Core element lists its
            // registers, commands and pages ahead of nested Cores.
            parseCoreDirectElements(root, xmlCore, core);
            parseContainerChildren(root, xmlCore, core, subCorePath);

            LOGGER.info("{} exit", subCorePath);
        }

        // Fill the passed xml provider with all ordered element
        for (Entry<Integer, Element> entry : xmlCoresMap.entrySet()) {
            xmlContainer.appendChild(entry.getValue());
        }
    }

    /**
     * Dumps the full runtime tree as an XML document
     *
     * <b>Beware</b> this does perform reads on registers
     *
     * @param hwBoard
     *            the board we want to dump
     * @return the parsed document
     * @throws IOException
     *             whenever the parsing or the module manager information access failed
     */
    private Document dumpXmlDocument(final EnyxBoard hwBoard) throws IOException {
        try {
            LOGGER.info("Dumping board {} infos", hwBoard.getBoardNumber());

            EnyxMMBoard mmBoard = mmManager.getBoard(hwBoard.getBoardNumber());

            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            // Rejects DOCTYPE declarations on this builder; the builder here only creates a new
            // document.
            docFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

            // root elements
            Document doc = docBuilder.newDocument();
            // Only the root Board element is namespaced; every element below it is created without
            // a namespace.
            Element rootElement = doc.createElementNS("http://www.ixvario.com/nxlink/commons/board_tree", "Board");
            rootElement.setAttribute("bus_addr_width", String.valueOf(mmBoard.getAddrBusWidth()));

            doc.appendChild(rootElement);

            final String boardPath = getPath(hwBoard);
            parseContainerChildren(doc, rootElement, hwBoard, boardPath);
            return doc;
        } catch (ParserConfigurationException pce) {
            throw new IOException("Unable to parse to XML", pce);
        }
    }

    /**
     * Dumps the full runtime tree as an XML document
     *
     * <b>Beware</b> this does perform reads on registers
     *
     * @param hwBoard
     *            the board we want to dump
     * @return the document serialized as a string
     * @throws IOException
     *             whenever the parsing or the module manager information access failed
     */
    private String dumpXmlString(final EnyxBoard hwBoard) throws IOException {
        try {
            Document doc = dumpXmlDocument(hwBoard);
            // serialize the document into a string
            TransformerFactory tf = TransformerFactory.newInstance();
            // Secure processing limits what the transformer may do while it serializes the
            // document.
            tf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);

            Transformer transformer = tf.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // The indent amount is set through the Apache XSLT property key; indenting with
            // OutputKeys.INDENT alone may use a different width.
            transformer.setOutputProperty(PROP_INDENT_AMOUNT, "4");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(doc), new StreamResult(writer));
            return writer.getBuffer().toString();
        } catch (TransformerException tfe) {
            throw new IOException("Unable to transform XML", tfe);
        }
    }

    /**
     * Dumps the full runtime tree as an XML document <b>Beware</b> this does perform reads on registers
     *
     * @param boardId
     *            the id of the target board
     * @return the document serialized as a string
     * @throws IOException
     *             whenever parsing or module manager information access failed
     */
    public String dumpXmlString(final String boardId) throws IOException {
        // The board is found in the manager's current hardware tree and is dumped with live
        // register reads.
        final EnyxBoard hwBoard = hwManager.getCurrentHwTree().getBoardById(boardId);
        return dumpXmlString(hwBoard);
    }

}
