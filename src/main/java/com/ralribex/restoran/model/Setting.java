/*
 * Persists one named setting as a text value, found by the named query Setting.selectSettingByName
 * with parameter n, and reads that text back as a string, a boolean or an int.
 */
package com.ralribex.restoran.model;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQuery;

/**
 * One stored server setting: a name (see Option) and its text value.
 */
@Entity
@NamedQuery(name = "Setting.selectSettingByName", query = "SELECT s FROM Setting s WHERE s.name = :n")
public class Setting implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * The unique, non-null column keeps one row per setting name, so a lookup by name finds at
     * most one row.
     */
    @Column(unique = true, nullable = false)
    private String name;
    private String actual;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The raw value, null when unset. */
    public String getActual() {
        return actual;
    }

    public void setActual(String actual) {
        this.actual = actual;
    }

    public String stringValue() {
        return actual == null ? "" : actual;
    }

    public boolean booleanValue() {
        // True for "1" or, in any letter case, "true" after trimming; anything else, an unset
        // value included, is false. Example: " TRUE " gives true and "yes" gives false.
        return "1".equals(stringValue().trim()) || Boolean.parseBoolean(stringValue().trim());
    }

    public int intValue() {
        // Throws NumberFormatException when the trimmed text is not a whole number, which includes
        // an unset value.
        return Integer.parseInt(stringValue().trim());
    }

    @Override
    public String toString() {
        return name + " = " + actual;
    }
}
