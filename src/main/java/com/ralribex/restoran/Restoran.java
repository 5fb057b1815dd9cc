package com.ralribex.restoran;

import com.ralribex.fiscal.FiscalException;
import com.ralribex.fiscal.fp550.SerialIOException;

import java.sql.SQLException;

import org.eclipse.swt.widgets.Shell;

/**
 * The back office application: its server and the error messages of the fiscal printing.
 */
public class Restoran {

    private final RestoranServer server;

    public Restoran(RestoranServer server) {
        this.server = server;
    }

    public RestoranServer getServer() {
        return server;
    }

    public void fiscalException(Shell shell, FiscalException ex) {
        Konstante.getPoruka3(shell, ex.getMessage());
    }

    public void sqlException(Shell shell, SQLException ex) {
        Konstante.getPoruka3(shell, ex.getMessage());
    }

    public void ioException(Shell shell, SerialIOException ex) {
        Konstante.getPoruka3(shell, ex.getMessage());
    }
}
