/*
 * Checked exception that carries an int error code plus strings for a type, a property and a type
 * id; it passes no message or cause to Exception, so callers read these fields instead.
 */
package com.brabero.commons.error;

/**
 * Exception um Fehler RegEmkg entsprechausfgenden zu kapseln.
 */
public class CustomPersistenceException extends Exception {

    private static final long serialVersionUID = -2282265544548493898L;

    /**
     * Values for the exception field; the no-argument constructor leaves it at 0, which reads as
     * NORESULT.
     */
    public static final int NORESULT = 0;
    public static final int NONUNIQUERESULT = 1;
    public static final int NULLCOLUMN = 2;
    public static final int NONUNIQUECOLUMN = 3;

    private String typ;
    private String property;
    private String typId;
    private int exception;

    public CustomPersistenceException() {
    }

    /**
     * The code comes first, before the three strings, and can be set only here because it has no
     * setter.
     */
    public CustomPersistenceException(int exception, String typ, String property, String typId) {
        this.typ = typ;
        this.property = property;
        this.typId = typId;
        this.exception = exception;
    }

    public String getTyp() {
        return typ;
    }

    public void setTyp(String typ) {
        this.typ = typ;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getTypId() {
        return typId;
    }

    public void setTypId(String typId) {
        this.typId = typId;
    }

    public int getException() {
        return exception;
    }

}
