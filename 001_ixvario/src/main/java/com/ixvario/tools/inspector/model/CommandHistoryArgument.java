package com.ixvario.tools.inspector.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Persisted name/value pair of a command argument; the value is stored as text of at most 50
 * characters.
 */
@Entity
public class CommandHistoryArgument implements Serializable {
    /** long serial version */
    private static final long serialVersionUID = 8883121760780336694L;
    /** XML URI attribute name */
    public static final String ARGUMENT_URI_XML_ATTR = "uri";
    /** XML value attribute name */
    public static final String ARGUMENT_VALUE_XML_ATTR = "value";
    /** XML argument tag name */
    public static final String ARGUMENT_XML_TAG = "argument";
    /** XML format string */
    private static final String TO_XML_FORMAT = String.format("%n\t\t\t<%s %s=\"%%s\" %s=\"%%s\" />", ARGUMENT_XML_TAG, ARGUMENT_URI_XML_ATTR, ARGUMENT_VALUE_XML_ATTR);
    /** Argument history identifier */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /** Command argument URI in CoreDesc object */
    @Column(length = 255, nullable = false)
    private String argumentURI;
    /** command argument name */
    @Column(length = 255, nullable = false)
    private String name;
    /** Argument value */
    @Column(length = 50, nullable = false)
    private String value;

    /**
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * @return the argumentURI
     */
    public String getArgumentURI() {
        return argumentURI;
    }

    /**
     * @param argumentURI
     *            the argumentURI to set
     */
    public void setArgumentURI(String argumentURI) {
        this.argumentURI = argumentURI;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value
     *            the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return The argument name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            Argument name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param xml
     *            XML buffer where to write this command argument serialized into a human-readable XML string.
     */
    public void toXML(StringBuilder xml) {
        xml.append(String.format(TO_XML_FORMAT, StringEscapeUtils.escapeXml10(this.argumentURI),
                StringEscapeUtils.escapeXml10(this.value)));
    }
}
