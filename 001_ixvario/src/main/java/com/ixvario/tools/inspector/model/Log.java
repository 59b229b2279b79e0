package com.ixvario.tools.inspector.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Persisted log entry written by EnyxLogger: when, at which level, the message, the optional
 * exception, and where it was logged from.
 */
@Entity
@NamedQueries({ @NamedQuery(name = Log.FIND_ALL_ORDER_BY_TIMESTAMP_DESC, query = "SELECT l FROM Log l ORDER BY l.timestamp DESC, l.id DESC"),
        @NamedQuery(name = Log.FIND_ALL, query = "SELECT l FROM Log l") })
public class Log implements Serializable {
    /** long serial version */
    private static final long serialVersionUID = -2527934961337622131L;
    /** newest first lookup named query */
    public static final String FIND_ALL_ORDER_BY_TIMESTAMP_DESC = "Log.findAllOrderByTimestampDesc";
    /** lookup all named query */
    public static final String FIND_ALL = "Log.findAll";

    /**
     * Log levels, from the least to the most severe: a logger keeps the entries whose level
     * compares at or above its own.
     */
    public enum Level {
        /**
         * Stored by name (EnumType.STRING). Renaming a constant breaks reading old rows;
         * reordering only changes which levels compare higher. Names must fit the 10-character
         * column.
         */
        TRACE, DEBUG, INFO, WARN, ERROR
    }

    /** Log entry identifier */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /** Time of the entry */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(nullable = false)
    private Date timestamp;
    /** Level of the entry */
    @Enumerated(EnumType.STRING)
    @Column(length = 10, nullable = false)
    private Level level;
    /** Formatted message */
    @Lob
    private String message;
    /** Optional exception message */
    @Lob
    private String exceptionMessage;
    /** Optional exception stack trace */
    @Lob
    private String exceptionStackTrace;
    /** HTTP session id, or the thread name outside a request */
    @Column(length = 255)
    private String sessionId;
    /** Name of the class that logged */
    @Column(length = 255)
    private String clazz;
    /** Method that logged, when found in the stack */
    @Column(length = 255)
    private String method;
    /** Line that logged, when found in the stack */
    @Column
    private Integer lineNumber;

    /**
     * @return the id
     */
    public Long getId() {
        // Null until the entity is persisted, since the database assigns it (IDENTITY). It breaks
        // timestamp ties in the newest-first query.
        return id;
    }

    /**
     * @return the timestamp
     */
    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * @param timestamp
     *            the timestamp to set
     */
    public void setTimestamp(Date timestamp) {
        // Required (nullable = false) and stored with date and time. Entries with equal timestamps
        // are ordered by id in the newest-first query.
        this.timestamp = timestamp;
    }

    /**
     * @return the level
     */
    public Level getLevel() {
        return level;
    }

    /**
     * @param level
     *            the level to set
     */
    public void setLevel(Level level) {
        // Required. The constant's name is stored in a column of at most 10 characters.
        this.level = level;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message
     *            the message to set
     */
    public void setMessage(String message) {
        // A Lob, so the 255-character limit of the other text columns does not apply.
        this.message = message;
    }

    /**
     * @return the exceptionMessage
     */
    public String getExceptionMessage() {
        return exceptionMessage;
    }

    /**
     * @param exceptionMessage
     *            the exceptionMessage to set
     */
    public void setExceptionMessage(String exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
    }

    /**
     * @return the exceptionStackTrace
     */
    public String getExceptionStackTrace() {
        return exceptionStackTrace;
    }

    /**
     * @param exceptionStackTrace
     *            the exceptionStackTrace to set
     */
    public void setExceptionStackTrace(String exceptionStackTrace) {
        this.exceptionStackTrace = exceptionStackTrace;
    }

    /**
     * @return the sessionId
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * @param sessionId
     *            the sessionId to set
     */
    public void setSessionId(String sessionId) {
        // The column holds at most 255 characters; this setter does not shorten longer values.
        this.sessionId = sessionId;
    }

    /**
     * @return the clazz
     */
    public String getClazz() {
        return clazz;
    }

    /**
     * @param clazz
     *            the clazz to set
     */
    public void setClazz(String clazz) {
        // The column holds at most 255 characters; this setter does not shorten longer values.
        this.clazz = clazz;
    }

    /**
     * @return the method
     */
    public String getMethod() {
        return method;
    }

    /**
     * @param method
     *            the method to set
     */
    public void setMethod(String method) {
        // The column holds at most 255 characters; this setter does not shorten longer values.
        this.method = method;
    }

    /**
     * @return the lineNumber
     */
    public Integer getLineNumber() {
        return lineNumber;
    }

    /**
     * @param lineNumber
     *            the lineNumber to set
     */
    public void setLineNumber(Integer lineNumber) {
        // An Integer, not an int, so an unknown line stays null.
        this.lineNumber = lineNumber;
    }
}
