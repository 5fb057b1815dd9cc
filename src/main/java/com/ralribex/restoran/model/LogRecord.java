/*
 * Stores one audit log line as a JPA entity: day, time, user name and a text of what happened.
 */
package com.ralribex.restoran.model;

import java.util.Date;
import java.io.Serializable;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/** A line of the audit log. */
@Entity
public class LogRecord implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * Day and time are two separate Date fields; the class only sets them and has no getters.
     */
    private Date dan;
    private Date vreme;
    private String uname;
    private String what;

    public void setDan(Date dan) { this.dan = dan; }

    public void setVreme(Date vreme) { this.vreme = vreme; }

    public void setUname(String uname) { this.uname = uname; }

    public void setWhat(String what) { this.what = what; }
}
