package com.ixvario.tools.inspector.model;

import com.ixvario.libraries.utils.CollectionFactory;

import java.io.Serializable;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinTable;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Persisted record of one executed command, identified by its command URI within a core,
 * optionally on a page, with its arguments and returned arguments.
 */
@Entity
@NamedQueries({ @NamedQuery(name = CommandHistory.FIND_BY_CORE_URI, query = "SELECT c FROM CommandHistory c WHERE c.coreURI = :" + CommandHistory.CORE_URI),
        @NamedQuery(name = CommandHistory.FIND_ALL, query = "SELECT c FROM CommandHistory c") })
public class CommandHistory implements Serializable {
    /** long serial version */
    private static final long serialVersionUID = 4304891861068755327L;
    /** coreURI named query parameter */
    public static final String CORE_URI = "commandHistoryCoreURI";
    /** coreURI based lookup named query */
    public static final String FIND_BY_CORE_URI = "CommandHistory.findByCoreURI";
    /** lookup all named query */
    public static final String FIND_ALL = "CommandHistory.findAll";
    /** command XML URI attribute name */
    public static final String COMMAND_URI_XML_ATTR = "uri";
    /** XML command tag */
    public static final String COMMAND_XML_TAG = "command";
    /** XML arguments list tag */
    public static final String ARGUMENTS_XML_TAG = "arguments";
    /** XML command page number attribute name */
    public static final String PAGE_NUMBER_XML_ATTR = "pageNumber";
    /** XML format string */
    private static final String TO_XML_FORMAT_HEADER = String.format("%n\t<%s %s=\"%%s\" %s=\"%%s\" >%n\t\t<%s>", COMMAND_XML_TAG, COMMAND_URI_XML_ATTR, PAGE_NUMBER_XML_ATTR,
            ARGUMENTS_XML_TAG);
    /** XML format string */
    private static final String TO_XML_FOOTER = String.format("%n\t\t</%s>%n\t</%s>", ARGUMENTS_XML_TAG, COMMAND_XML_TAG);
    /** History element identifier */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /** Command URI in CoreDesc object */
    @Column(length = 255, nullable = false)
    private String commandURI;
    /** Command name in CoreDesc object */
    @Column(length = 255, nullable = false)
    private String name;
    /** CoreDesc URI */
    @Column(length = 255, nullable = false)
    private String coreURI;
    /** optional page URI */
    @Column(length = 255, nullable = true)
    private String pageURI;
    /** Optional page number */
    @Column
    private Long pageNumber;
    /** command arguments */
    @OneToMany(cascade = { CascadeType.ALL }, orphanRemoval = true)
    @JoinTable(name = "CommandHistory_argument")
    private List<CommandHistoryArgument> arguments;
    /** command returned arguments */
    @OneToMany(cascade = { CascadeType.ALL }, orphanRemoval = true)
    @JoinTable(name = "CommandHistory_returnedArgument")
    private List<CommandHistoryArgument> returnedArguments;

    /**
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * @return the commandURI
     */
    public String getCommandURI() {
        return commandURI;
    }

    /**
     * @param commandURI
     *            the commandURI to set
     */
    public void setCommandURI(String commandURI) {
        this.commandURI = commandURI;
    }

    /**
     * @return the arguments
     */
    public List<CommandHistoryArgument> getArguments() {
        // Created lazily so callers can always add to the list; an entity loaded by JPA gets its
        // collection from the provider instead.
        if (this.arguments == null) {
            this.arguments = CollectionFactory.newList();
        }
        return arguments;
    }

    /**
     * @return the coreURI
     */
    public String getCoreURI() {
        return coreURI;
    }

    /**
     * @param coreURI
     *            the coreURI to set
     */
    public void setCoreURI(String coreURI) {
        this.coreURI = coreURI;
    }

    /**
     * @return the pageURI
     */
    public String getPageURI() {
        return pageURI;
    }

    /**
     * @param pageURI
     *            the pageURI to set
     */
    public void setPageURI(String pageURI) {
        this.pageURI = pageURI;
    }

    /**
     * @return the pageNumber
     */
    public Long getPageNumber() {
        return pageNumber;
    }

    /**
     * @param pageNumber
     *            the pageNumber to set
     */
    public void setPageNumber(Long pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * @return the returnedArguments
     */
    public List<CommandHistoryArgument> getReturnedArguments() {
        // Same lazy creation as the arguments list, so this getter never returns null.
        if (this.returnedArguments == null) {
            this.returnedArguments = CollectionFactory.newList();
        }
        return returnedArguments;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return this command serialized into XML string.
     */
    public String toXML() {
        StringBuilder xml = new StringBuilder();
        toXML(xml);
        return xml.toString();
    }

    /**
     * @param xml
     *            XML buffer where to write this command serialized into a human-readable XML string.
     */
    public void toXML(StringBuilder xml) {
        xml.append(String.format(TO_XML_FORMAT_HEADER, StringEscapeUtils.escapeXml10(this.commandURI), this.pageNumber));
        for (CommandHistoryArgument argument : getArguments()) {
            argument.toXML(xml);
        }
        xml.append(TO_XML_FOOTER);
    }
}
