/*
 * Builds the block printed at the top of each page as a two-column grid of bold 10-point text
 * lines. The HACCP licence is read from the server settings once, in the constructor. Company
 * name, address, place and venue name are read again on every createPrint call. Each of these
 * values falls back to a fixed placeholder when it is not set. Whether anything is printed at all
 * depends only on the handler having an active logo.
 */
package Stampa.core;

import com.ralribex.restoran.RestoranServer;
import com.ralribex.restoran.model.Option;

import org.eclipse.nebula.paperclips.core.Print;
import org.eclipse.nebula.paperclips.core.grid.DefaultGridLook;
import org.eclipse.nebula.paperclips.core.grid.GridPrint;
import org.eclipse.nebula.paperclips.core.page.PageDecoration;
import org.eclipse.nebula.paperclips.core.page.PageNumber;
import org.eclipse.nebula.paperclips.core.text.TextPrint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public class PrintHeader implements PageDecoration   {

    private String _title;
    private RestoranServer server;
    private IPrintHandler _handler;
    /**
     * Read once when the header is built, so a later change to the licence setting is not seen by
     * an existing header.
     */
    String licenca = "";
    public PrintHeader(IPrintHandler handler, String title,RestoranServer server) {
        _title = title;
        _handler = handler;
        this.server = server;
        licenca = server.getSetting(Option.HACCP_LICENCE).stringValue();

    }

    public Print createPrint(PageNumber pageNumber) {

        // Zero horizontal and 3 vertical spacing between cells, so the stacked lines sit slightly
        // apart.
        DefaultGridLook dgl = new DefaultGridLook(0,3);

        // First column takes its preferred width; the second is centred and grows to fill the
        // page. Cells added with colspan -1 take the rest of their row.
        GridPrint gp = new GridPrint("p, C:D:GROW",dgl);
        // Starts from the first font description of the system font, then forces height 10 and
        // bold for every line.
        FontData fd = Display.getDefault().getSystemFont().getFontData()[0];
        fd.height = 10;
        fd.setStyle(SWT.BOLD);
        // The logo is only tested for null. When it is null no cells are added, and the returned
        // grid prints nothing.
        if (_handler.getActivePrintLogo() != null) {
            // Address and place are joined with ", ". For example, if neither is set, the line
            // reads "Adresa, Mesto".
            String podaci = (server.getSetting(Option.OBJEKAT_ADRESA).getActual()!=null?server.getSetting(Option.OBJEKAT_ADRESA).getActual():"Adresa")+", "
                    +(server.getSetting(Option.OBJEKAT_MESTO).getActual()!=null?server.getSetting(Option.OBJEKAT_MESTO).getActual():"Mesto");


            // The licence line appears only when the HACCP option is on, and it is right-aligned
            // above the company name.
            if (server.getSetting(Option.HACCP).booleanValue())
                gp.add(SWT.RIGHT, new TextPrint("HACCP licenca: " + licenca, fd, SWT.CENTER),-1);
            gp.add(SWT.LEFT,new TextPrint((server.getSetting(Option.PREDUZECE_NAZIV).getActual()!=null?server.getSetting(Option.PREDUZECE_NAZIV).getActual():"Naziv preduze\u0107a"), fd, SWT.CENTER),-1);
            gp.add(SWT.LEFT,new TextPrint(podaci, fd, SWT.CENTER),-1);
            gp.add(SWT.LEFT,new TextPrint("Objekat: "+((server.getSetting(Option.OBJEKAT_NAZIV).getActual()!=null)?server.getSetting(Option.OBJEKAT_NAZIV).getActual():"Objekat"), fd, SWT.CENTER),-1);
            // The blank text fills only the first column, so the title that follows spans the
            // remaining column of that same row.
            gp.add(new TextPrint(""));
            gp.add(SWT.CENTER,new TextPrint(_title, fd, SWT.CENTER),-1);
        }
        return gp;
    }
}
