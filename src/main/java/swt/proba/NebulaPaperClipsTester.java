/*
 * Builds invoice print layouts from Nebula PaperClips pieces: nested GridPrint tables holding
 * TextPrint, LinePrint, EmptyPrint, ImagePrint and bordered cells. The main method does not call
 * this class's own builders. It asks InvoicePrintBuilder for three documents from one sample
 * InvoiceData, each made of a title, a body of stacked sections and a page footer, and sends each
 * to the default printer. The static methods here build the same kinds of sections (title, header,
 * item table, tax summary, payments, company footer) from plain values, from lists of StavkaRacuna
 * and Placanje, or from the nested HeaderData and FooterData holders. Every builder reads the
 * shared static font settings, so changing those fields changes each section built afterwards.
 */
package swt.proba;

import com.ralribex.fiscal.fp550.PoreskaGrupa;
import com.ralribex.restoran.Konstante;
import com.ralribex.restoran.constants.StatLogic;
import com.ralribex.restoran.model.Placanje;
import com.ralribex.restoran.model.StavkaRacuna;
import com.ralribex.restoran.stampa.InvoicePrintBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.nebula.paperclips.core.EmptyPrint;
import org.eclipse.nebula.paperclips.core.ImagePrint;
import org.eclipse.nebula.paperclips.core.LinePrint;
import org.eclipse.nebula.paperclips.core.NoBreakPrint;
import org.eclipse.nebula.paperclips.core.Print;
import org.eclipse.nebula.paperclips.core.border.BorderPrint;
import org.eclipse.nebula.paperclips.core.border.LineBorder;
import org.eclipse.nebula.paperclips.core.grid.DefaultGridLook;
import org.eclipse.nebula.paperclips.core.grid.GridColumn;
import org.eclipse.nebula.paperclips.core.grid.GridPrint;
import org.eclipse.nebula.paperclips.core.text.TextPrint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Builds invoice layouts with PaperClips. A colspan of -1 is GridPrint.REMAINDER, so the cell
 * spans the rest of its row.
 */
public class NebulaPaperClipsTester {

    /**
     * Font family for every FontData the section methods create; it is not final, so assigning it
     * affects all later builds.
     */
    private static String fontName = "Arial";

    /**
     * Point size for body text, labels and table cells in every section.
     */
    private static int textSize = 7;

    /**
     * Used only by makeTitle, and only when no logo can be opened and the title is printed as
     * text.
     */
    private static int titleTextSize = 36;

    /**
     * Size for the invoice number line, the buyer box and the totals block; makeTaxes adds 2 for
     * the amount-due row, so 9 gives 11.
     */
    private static int headingSize = 9;

    /**
     * The three documents differ only in the first body section (transaction, cash or offer
     * header) and in whether a payments section follows; the title, items, taxes and footer come
     * from the same InvoiceData each time.
     */
    public static void main(String[] args) {
        // One InvoiceData instance feeds all three documents, so whatever it holds appears the
        // same in each print.
        InvoicePrintBuilder.InvoiceData id = new InvoicePrintBuilder.InvoiceData(true);
        
        //PRINT PAPRAVNI RAČUN
        GridPrint invoiceDoc1 = InvoicePrintBuilder.createNewDocument(InvoicePrintBuilder.makeTitle(id), 
            InvoicePrintBuilder.createBody(
                new Print[]{
                    InvoicePrintBuilder.makeTransactionHeader(id, ""),
                    InvoicePrintBuilder.makeItems(id),
                    InvoicePrintBuilder.makeTaxes(id, null),
                }
            ),
            InvoicePrintBuilder.makePageFooter(id)    
        );
        // The job title is "Proba" here and in both calls below; the last argument is 3 for this
        // document and 2 for the other two.
        InvoicePrintBuilder.printToDefault(invoiceDoc1, "Proba",3);
        
        //PRINT KASE
        GridPrint invoiceDoc2 = InvoicePrintBuilder.createNewDocument(InvoicePrintBuilder.makeTitle(id), 
            InvoicePrintBuilder.createBody(
                new Print[]{
                    InvoicePrintBuilder.makeCashHeader(id),
                    InvoicePrintBuilder.makeItems(id),
                    InvoicePrintBuilder.makeTaxes(id, null),
                    InvoicePrintBuilder.makePayments(id)
                }
            ),
            InvoicePrintBuilder.makePageFooter(id)    
        );
        InvoicePrintBuilder.printToDefault(invoiceDoc2, "Proba", 2);
        
        //PRINT Predračuna
        GridPrint invoiceDoc3 = InvoicePrintBuilder.createNewDocument(InvoicePrintBuilder.makeTitle(id), 
            InvoicePrintBuilder.createBody(
                new Print[]{
                    InvoicePrintBuilder.makeOfferHeader(id),
                    InvoicePrintBuilder.makeItems(id),
                    InvoicePrintBuilder.makeTaxes(id, null),
                    InvoicePrintBuilder.makePayments(id)
                }
            ),
            InvoicePrintBuilder.makePageFooter(id)    
        );
        InvoicePrintBuilder.printToDefault(invoiceDoc3, "Proba", 2);
    }

    /**
     * Returns a one-column grid with 20x20 spacers above and below the header cell. When logoPath
     * opens, the header is the image scaled to 400 pixels high with its width kept in proportion.
     * When it does not open, the FileNotFoundException is logged and the title text, framed by
     * 26x26 spacers, takes its place. A null logoPath is not handled: new File(null) throws
     * NullPointerException.
     */
    public static GridPrint makeTitle(String logoPath,String title) {
        // One centered column with default width 600 and weight 600, the same overall width the
        // other sections use.
        GridPrint mainPrint = new GridPrint(new GridColumn[]{new GridColumn(SWT.CENTER, 600, 600)});
        FontData fd = new FontData(fontName, titleTextSize, SWT.BOLD);

        Print header;
        File f = new File(logoPath);
        FileInputStream fis = null;
        // A failed open is the only signal for the text fallback: fis stays null and no exception
        // leaves the method.
        try {
            fis = new FileInputStream(f);
        } catch (FileNotFoundException ex) {
            Logger.getLogger(NebulaPaperClipsTester.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The top spacer must be added before the header so it lands above it in the single
        // column.
        mainPrint.add(new EmptyPrint(20, 20));
        
        if (fis == null) {
            // No logo available: print the title as text instead
            header = new GridPrint(new GridColumn[]{new GridColumn(SWT.CENTER, 600, 1)});
            ((GridPrint) header).add(SWT.CENTER, new EmptyPrint(26, 26));
            ((GridPrint) header).add(new TextPrint(title, fd, SWT.CENTER));
            ((GridPrint) header).add(SWT.CENTER, new EmptyPrint(26, 26));

        } else {
            // ImageData reads the image from the stream here, so the stream is closed right after;
            // a failure to close is only logged and the image is still used.
            ImageData id = new ImageData(fis);
            try {
                fis.close();
            } catch (IOException ex) {
                Logger.getLogger(NebulaPaperClipsTester.class.getName()).log(Level.SEVERE, null, ex);
            }
            // Scaling keeps the aspect ratio at a fixed height of 400: a 1200x600 logo gives a
            // width of round(1200/600*400) = 800, so it becomes 800x400. Converting to Float first
            // keeps the ratio from being cut to a whole number.
            Float maxH = 400f;
            id = id.scaledTo(Math.round(Float.valueOf(id.width) / Float.valueOf(id.height) * maxH), maxH.intValue());
            // At 300 DPI in both directions, the 800x400 example prints about 2.67 by 1.33 inches.
            header = new ImagePrint(id);
            ((ImagePrint) header).setDPI(300, 300);
        }
        // Spans the rest of the row, which here is the single column, and centers the header both
        // ways.
        mainPrint.add(SWT.CENTER, SWT.CENTER, header, -1);
        mainPrint.add(new EmptyPrint(20, 20));

        return mainPrint;
    }

    /**
     * Builds a two-column header. The left cell is a five-column grid where a label stack and a
     * value stack sit side by side, separated by empty spacer columns. The right cell is a
     * bordered buyer box with a grey header row. Labels and values line up only because both
     * stacks add rows in the same order with the same 15x15 gap after the first row, so a new row
     * must go into both stacks at the same position.
     */
    public static GridPrint makeHeader(HeaderData hd) {
        
        String fakturaL = "FAKTURA br:";
        String datumPL = "Datum prometa:";
        String mestoPL = "Mesto prometa:";
        String datumIL = "Datum izdavanja:";
        String mestoIL = "Mesto izdavanja:";
        String datumVL = "Datum valute:";
        
        // The number is suffixed with the current year, not the year of any date in hd: brRacuna
        // 42 gives "42/" followed by the four-digit year of the moment of printing.
        String brojRacuna = hd.getBrRacuna()+"/"+new SimpleDateFormat("yyyy").format(new Date());
        // All three dates go through StatLogic.getDateString, so their format is set in one place.
        String datumP = StatLogic.getDateString(hd.getDatumPrometa());
        String mestoP = hd.getMestoPrometa();
        String datumI = StatLogic.getDateString(hd.getDatumIzdavanja());
        String mestoI = hd.getMestoIzdavanja();
        String datumV = StatLogic.getDateString(hd.getDatumValute());
        String podaciOKupcu="Podaci o kupcu";
        String pibL="PIB: ";
        
        // Two centered columns of default width 300 and weight 0, so neither takes extra space
        // when more is available.
        GridPrint header = new GridPrint(new GridColumn[]{new GridColumn(SWT.CENTER, 300, 0), new GridColumn(SWT.CENTER, 300, 0)});
        // Five columns: spacer 40, labels 100, spacer 10, values 120, spacer 20. The three
        // EmptyPrint cells added below fill the spacer columns, so the five cells make up one row.
        GridPrint rData = new GridPrint(new GridColumn[]{new GridColumn(SWT.LEFT, 40, 0), new GridColumn(SWT.LEFT, 100, 0), new GridColumn(SWT.LEFT, 10, 0),new GridColumn(SWT.LEFT, 120, 0), new GridColumn(SWT.LEFT, 20, 0) });
        FontData fdf = new FontData(fontName, headingSize, SWT.BOLD);
        FontData fdt = new FontData(fontName, textSize, SWT.NORMAL);
        FontData fdtb = new FontData(fontName, textSize, SWT.BOLD);
        
        // Buyer name and details use headingSize, larger than the textSize labels on the left.
        FontData fdbt = new FontData(fontName, headingSize, SWT.NORMAL);
        FontData fdbtb = new FontData(fontName, headingSize, SWT.BOLD);

        //Prvi red
        rData.add(new EmptyPrint());
        // A single column of width 100 with weight 1, matching the labels column of rData.
        GridPrint gpRDLbls = new GridPrint(new GridColumn[]{new GridColumn(SWT.LEFT, 100, 1)});
        // The cell is right-aligned in its column while the text inside stays left-justified.
        gpRDLbls.add(SWT.RIGHT, new TextPrint(fakturaL, fdf, SWT.LEFT));
        // This gap must match the one at the same position in gpRData or the labels and values
        // drift apart by one row.
        gpRDLbls.add(new EmptyPrint(15, 15));
        gpRDLbls.add(new TextPrint(datumIL,fdt, SWT.LEFT));
        gpRDLbls.add(new TextPrint(mestoIL, fdt, SWT.LEFT));
        gpRDLbls.add(new TextPrint(datumPL, fdt, SWT.LEFT));
        gpRDLbls.add(new TextPrint(mestoPL, fdt, SWT.LEFT));
        gpRDLbls.add(new TextPrint(datumVL, fdt, SWT.LEFT));
        rData.add(gpRDLbls);

        // Fills the 10-wide spacer column between labels and values.
        rData.add(new EmptyPrint());
        // A single column of width 120, matching the values column of rData.
        GridPrint gpRData = new GridPrint(new GridColumn[]{new GridColumn(SWT.LEFT, 120, 1)});
        gpRData.add(new TextPrint(brojRacuna, fdf, SWT.LEFT));
        gpRData.add(new EmptyPrint(15, 15));
        gpRData.add(new TextPrint(datumI, fdt, SWT.LEFT));
        gpRData.add(new TextPrint(mestoI, fdt, SWT.LEFT));
        gpRData.add(new TextPrint(datumP, fdt, SWT.LEFT));
        gpRData.add(new TextPrint(mestoP, fdt, SWT.LEFT));
        gpRData.add(new TextPrint(datumV, fdt, SWT.LEFT));
        rData.add(gpRData);

        // Fills the last 20-wide spacer column and completes the row of five cells.
        rData.add(new EmptyPrint());
        // rData fills the left 300 column of header; gpBuyerRight, added below, fills the right
        // one.
        header.add(rData);
        // Columns 20/240/40 with weight 1 each; the middle one holds the bordered buyer box and
        // the outer EmptyPrint cells act as margins.
        GridPrint gpBuyerRight = new GridPrint(new GridColumn[]{new GridColumn(SWT.CENTER, 20, 1), new GridColumn(SWT.CENTER, 240, 1), new GridColumn(SWT.CENTER, 40, 1)});
        gpBuyerRight.add(new EmptyPrint());
        GridPrint gpBuyerData = new GridPrint(new GridColumn[]{new GridColumn(SWT.CENTER, 240, 1)});
        // This look applies only to gpBuyerData: grey header background, no horizontal padding and
        // 3 vertical.
        DefaultGridLook gl = new DefaultGridLook();
        gl.setHeaderBackground(new RGB(192, 192, 192));
        gl.setCellPadding(0, 3);
        gpBuyerData.setLook(gl);
        // The leading spaces indent the caption inside the grey header band.
        gpBuyerData.addHeader(SWT.LEFT, new TextPrint("     "+podaciOKupcu, fdtb, SWT.LEFT));
        // In a one-column grid this line is a full-width rule under the header.
        gpBuyerData.add(new LinePrint());
        gpBuyerData.add(SWT.CENTER, new TextPrint(hd.getNazivKupca(), fdbtb, SWT.CENTER));
        gpBuyerData.add(SWT.CENTER, new TextPrint(hd.getAdresaKupca(), fdbt, SWT.CENTER));
        // Built by string concatenation, so an empty pibKupca still prints "PIB: " and a null one
        // prints "PIB: null".
        gpBuyerData.add(SWT.CENTER, new TextPrint(pibL+hd.getPibKupca(), fdbt, SWT.CENTER));
        // The border has no gap between line and content and a line width of 1.
        LineBorder lb = new LineBorder();
        lb.setGapSize(0);
        lb.setLineWidth(1);
        gpBuyerRight.add(new BorderPrint(gpBuyerData, lb));
        gpBuyerRight.add(new EmptyPrint());
        header.add(gpBuyerRight);
        return header;
    }
    
   
    /**
     * Builds the ten-column item table: header rows (spacer, rule, captions, rule), then one row
     * per StavkaRacuna numbered from 1, then a closing rule. PaperClips repeats GridPrint header
     * rows at the top of each page the table spans. Each item's stored value is treated as
     * including VAT, and the net and tax amounts are derived from it with the item's group rate.
     * An empty list leaves only the header rows and the closing rule; a null list throws at the
     * loop.
     */
    public static GridPrint makeItems(List<StavkaRacuna> lsr) {
        String rb = "Rb";
        String naziv = "Naziv";
        String jm = "J.M.";
        String kolicina="Količina";
        String cena="Cena";
        String popustPC="Popust";
        String pdvPC="PDV";
        String pdvIznos="Iznos PDV";
        String cenaBPDV="Iznos bez PDV";
        String iznos = "Iznos";
        
        DefaultGridLook dgl = new DefaultGridLook();
        dgl.setCellPadding(3, 1);
        // Each width equals its weight, and the widths add up to 600
        // (20+160+25+45+65+40+40+65+70+70), the width the other sections use.
        GridPrint gpItems = new GridPrint(new GridColumn[]{
            new GridColumn(SWT.RIGHT, 20, 20),//rb 
            new GridColumn(SWT.LEFT, 160, 160),//naziv        
            new GridColumn(SWT.CENTER, 25, 25),//jm
            new GridColumn(SWT.RIGHT, 45, 45),//kolicina
            new GridColumn(SWT.RIGHT, 65, 65),//cena
            new GridColumn(SWT.RIGHT, 40, 40),//popust
            new GridColumn(SWT.RIGHT, 40, 40),//pdv
            new GridColumn(SWT.RIGHT, 65, 65),//iznos pdv
            new GridColumn(SWT.RIGHT, 70, 70),//cena bez pdv
            new GridColumn(SWT.RIGHT, 70, 70)//iznos sa pdv
        });
        gpItems.setLook(dgl);
        
        RGB lineCol = new RGB(64, 64, 64);
        // One line object is reused for every horizontal rule in this table, so its colour set
        // below applies to all of them.
        LinePrint lp = new LinePrint(SWT.HORIZONTAL, 1.0f);
        lp.setRGB(lineCol);
        FontData fdt = new FontData(fontName, textSize, SWT.NORMAL);
        // A small spacer spanning all ten columns above the top rule.
        gpItems.addHeader(new EmptyPrint(10,5),-1);
        gpItems.addHeader(lp, -1);
        // Ten captions in column order; adding a column needs a GridColumn above, a caption here
        // and a cell in the loop, all at the same position.
        gpItems.addHeader(SWT.CENTER, new TextPrint(rb, fdt, SWT.CENTER));
        gpItems.addHeader(SWT.CENTER, new TextPrint(naziv, fdt, SWT.CENTER));
        gpItems.addHeader(SWT.CENTER, new TextPrint(jm, fdt, SWT.CENTER));
        gpItems.addHeader(SWT.CENTER, new TextPrint(kolicina, fdt, SWT.CENTER));
        gpItems.addHeader(SWT.CENTER, new TextPrint(cena, fdt, SWT.CENTER));
        gpItems.addHeader(SWT.CENTER, new TextPrint(popustPC, fdt, SWT.CENTER));
        gpItems.addHeader(SWT.CENTER, new TextPrint(pdvPC, fdt, SWT.CENTER));
        gpItems.addHeader(SWT.CENTER, new TextPrint(pdvIznos, fdt, SWT.CENTER));
        gpItems.addHeader(SWT.CENTER, new TextPrint(cenaBPDV, fdt, SWT.CENTER));
        gpItems.addHeader(SWT.CENTER, new TextPrint(iznos, fdt, SWT.CENTER));
        gpItems.addHeader(lp, -1);
        
        // Row counter, incremented before use so the first row is numbered 1.
        int i =0;
        for(StavkaRacuna sr : lsr){
            i++;
            // The rate is a fraction, since it is multiplied by 100 for the percent column below.
            double pdvStopa = Konstante.getPdvPoPG(sr.getArtikal().getPoreskaGrupa());
            // VAT is taken out of the gross value: with a rate of 0.2 and a value of 120, the net
            // is 120/1.2 = 100 and the tax 100*0.2 = 20.
            double iznosBPdv = sr.getVrednost()/(1+pdvStopa);
            double iznosPdv = iznosBPdv*pdvStopa;
            
            // The row number, right-aligned in the narrow first column.
            gpItems.add(SWT.RIGHT, new TextPrint(i+"", fdt, SWT.CENTER));
            gpItems.add(SWT.LEFT, new TextPrint(sr.getNaziv(), fdt, SWT.CENTER));
            gpItems.add(SWT.LEFT, new TextPrint(sr.getArtikal().getJedinicaMere(), fdt, SWT.CENTER));
            // Quantity uses getNumber03 while prices and amounts use getNumber02.
            gpItems.add(SWT.RIGHT, new TextPrint(StatLogic.getNumber03(sr.getKolicina()), fdt, SWT.CENTER));
            gpItems.add(SWT.RIGHT, new TextPrint(StatLogic.getNumber02(sr.getCena()), fdt, SWT.CENTER));
            // The percentage is read from the parent invoice, so every row shows the same
            // invoice-wide figure.
            gpItems.add(SWT.RIGHT, new TextPrint(StatLogic.getNumber02(sr.getRacun().getPopust())+"%", fdt, SWT.CENTER));  //Popust procenat
            // Converts the fractional rate to a percent: 0.2 shows as 20 followed by "%".
            gpItems.add(SWT.RIGHT, new TextPrint(StatLogic.getNumber02(pdvStopa*100)+"%", fdt, SWT.CENTER));   
            gpItems.add(SWT.RIGHT, new TextPrint(StatLogic.getNumber02(iznosPdv), fdt, SWT.CENTER));     //Iznos PDV-a
            gpItems.add(SWT.RIGHT, new TextPrint(StatLogic.getNumber02(iznosBPdv), fdt, SWT.CENTER));    //Iznos Bez PDV-a
            // The last column shows the stored value that the net and tax above were derived from.
            gpItems.add(SWT.RIGHT, new TextPrint(StatLogic.getNumber02(sr.getVrednost()), fdt, SWT.CENTER));     //Iznos Sa PDV-om   
        }
        
        
        // Closing rule after the last item row, spanning all ten columns.
        gpItems.add(lp, -1);
        return gpItems;
    }

    /**
     * Builds the company footer: a rule, three side-by-side stacks (identity, bank and tax data,
     * contact), another rule and a small italic line with the print time. Values are concatenated
     * after their labels, so a null argument prints as "null". Web and email print without a
     * label. The FooterData overload below builds the same layout line for line, so a layout
     * change has to be made in both.
     */
    public static GridPrint makePageFooter(String preduzece, String adresa, String pib, String matBroj, String banka, String racun, String uPDV, String delatnost, String tel, String fax, String web, String email) {
        String preduzeceL = "Preduzeće";
        String adresaL = "Adresa";
        String pibL = "PIB";
        String matBrojL = "Mat. Broj";
        String bankaL = "Banka";
        String racunL = "Račun";
        String uPDVL = "U sistemu PDV";
        String delatnostL = "Šifra delstnosti";
        String telL = "Tel";
        String faxL = "Fax";
        
        FontData fdtb = new FontData(fontName, textSize, SWT.BOLD);
        FontData fdt = new FontData(fontName, textSize, SWT.NORMAL);
        // 5-point italic, used only for the print-time line at the bottom.
        FontData fdc = new FontData(fontName, 5, SWT.ITALIC);
        // One look object with padding 1 in both directions is shared by the outer grid and all
        // three stacks.
        DefaultGridLook dgl = new DefaultGridLook();
        dgl.setCellPadding(1, 1);

        // Widths 175+175+250 = 600, and each stack below has a single column of the same width as
        // the outer column it fills.
        GridPrint gpCompany = new GridPrint(new GridColumn[]{new GridColumn(SWT.CENTER, 175, 175), new GridColumn(SWT.CENTER, 175, 175), new GridColumn(SWT.CENTER, 250, 250)});

        gpCompany.setLook(dgl);

        GridPrint gpLeft = new GridPrint(new GridColumn[]{new GridColumn(SWT.CENTER, 175, 175)});
        gpLeft.setLook(dgl);
        gpLeft.add(new TextPrint(preduzeceL+": " + preduzece, fdtb, SWT.CENTER));
        gpLeft.add(new TextPrint(adresaL+": " + adresa, fdt, SWT.CENTER));
        gpLeft.add(new TextPrint(pibL +": " + pib, fdt, SWT.CENTER));
        gpLeft.add(new TextPrint(matBrojL +": " + matBroj, fdt, SWT.CENTER));

        GridPrint gpMiddle = new GridPrint(new GridColumn[]{new GridColumn(SWT.CENTER, 175, 175)});
        gpMiddle.setLook(dgl);
        gpMiddle.add(new TextPrint(bankaL +": " + banka, fdt, SWT.CENTER));
        gpMiddle.add(new TextPrint(racunL +": " + racun, fdt, SWT.CENTER));
        gpMiddle.add(new TextPrint(uPDVL +": " + uPDV, fdt, SWT.CENTER));
        gpMiddle.add(new TextPrint(delatnostL +": " + delatnost, fdt, SWT.CENTER));

        GridPrint gpRight = new GridPrint(new GridColumn[]{new GridColumn(SWT.CENTER, 250, 250)});
        gpRight.setLook(dgl);
        gpRight.add(new TextPrint(telL+": " + tel, fdt, SWT.CENTER));
        gpRight.add(new TextPrint(faxL+": " + fax, fdt, SWT.CENTER));
        gpRight.add(new TextPrint(web, fdt, SWT.CENTER));
        gpRight.add(new TextPrint(email, fdt, SWT.CENTER));
        
        LinePrint lp = new LinePrint(SWT.HORIZONTAL, 1.0f);
        lp.setRGB(new RGB(64, 64, 64));
        // The same LinePrint is added twice, as the top and bottom full-width rules.
        gpCompany.add(lp, -1);
        
        gpCompany.add(gpLeft);
        gpCompany.add(gpMiddle);
        gpCompany.add(gpRight);
        
        gpCompany.add(lp, -1);
        // The timestamp is taken when the footer is built, not when the page is printed, so a
        // document built now and printed later shows the build time.
        String comment = "Dokument štampan: " + StatLogic.getDateTimeString(new Date()) + " iz programa \"Barmaster\" autor Primer Soft d.o.o. - www.primersoft.example - Software for Business and Pleasure";
        // Left-aligned and spanning all three columns, so the line can run the full 600 width.
        gpCompany.add(SWT.LEFT, new TextPrint(comment, fdc), -1);

        return gpCompany;
    }
    
    /**
     * Reads every FooterData field into locals and then lays them out exactly like the string
     * overload above.
     */
    public static GridPrint makePageFooter(FooterData footData) {
        String preduzece = footData.getPreduzece();
        String adresa = footData.getAdresa();
        String pib = footData.getPib();
        String matBroj = footData.getMatBroj();
        String banka = footData.getBanka();
        String racun = footData.getRacunBroj();
        String uPDV = footData.getuPDV();
        String delatnost = footData.getDelatnost();
        String tel = footData.getTel();
        String fax = footData.getFax();
        String web = footData.getWeb();
        String email = footData.getEmail();
        
        String preduzeceL = "Preduzeće";
        String adresaL = "Adresa";
        String pibL = "PIB";
        String matBrojL = "Mat. Broj";
        String bankaL = "Banka";
        String racunL = "Račun";
        String uPDVL = "U sistemu PDV";
        String delatnostL = "Šifra delstnosti";
        String telL = "Tel";
        String faxL = "Fax";
        
        FontData fdtb = new FontData(fontName, textSize, SWT.BOLD);
        FontData fdt = new FontData(fontName, textSize, SWT.NORMAL);
        FontData fdc = new FontData(fontName, 5, SWT.ITALIC);
        DefaultGridLook dgl = new DefaultGridLook();
        dgl.setCellPadding(1, 1);

        GridPrint gpCompany = new GridPrint(new GridColumn[]{new GridColumn(SWT.CENTER, 175, 175), new GridColumn(SWT.CENTER, 175, 175), new GridColumn(SWT.CENTER, 250, 250)});

        gpCompany.setLook(dgl);

        GridPrint gpLeft = new GridPrint(new GridColumn[]{new GridColumn(SWT.CENTER, 175, 175)});
        gpLeft.setLook(dgl);
        gpLeft.add(new TextPrint(preduzeceL+": " + preduzece, fdtb, SWT.CENTER));
        gpLeft.add(new TextPrint(adresaL+": " + adresa, fdt, SWT.CENTER));
        gpLeft.add(new TextPrint(pibL +": " + pib, fdt, SWT.CENTER));
        gpLeft.add(new TextPrint(matBrojL +": " + matBroj, fdt, SWT.CENTER));

        GridPrint gpMiddle = new GridPrint(new GridColumn[]{new GridColumn(SWT.CENTER, 175, 175)});
        gpMiddle.setLook(dgl);
        gpMiddle.add(new TextPrint(bankaL +": " + banka, fdt, SWT.CENTER));
        gpMiddle.add(new TextPrint(racunL +": " + racun, fdt, SWT.CENTER));
        gpMiddle.add(new TextPrint(uPDVL +": " + uPDV, fdt, SWT.CENTER));
        gpMiddle.add(new TextPrint(delatnostL +": " + delatnost, fdt, SWT.CENTER));

        GridPrint gpRight = new GridPrint(new GridColumn[]{new GridColumn(SWT.CENTER, 250, 250)});
        gpRight.setLook(dgl);
        gpRight.add(new TextPrint(telL+": " + tel, fdt, SWT.CENTER));
        gpRight.add(new TextPrint(faxL+": " + fax, fdt, SWT.CENTER));
        gpRight.add(new TextPrint(web, fdt, SWT.CENTER));
        gpRight.add(new TextPrint(email, fdt, SWT.CENTER));
        
        LinePrint lp = new LinePrint(SWT.HORIZONTAL, 1.0f);
        lp.setRGB(new RGB(64, 64, 64));
        gpCompany.add(lp, -1);
        
        gpCompany.add(gpLeft);
        gpCompany.add(gpMiddle);
        gpCompany.add(gpRight);
        
        gpCompany.add(lp, -1);
        String comment = "Dokument štampan: " + StatLogic.getDateTimeString(new Date()) + " iz programa \"Barmaster\" autor Primer Soft d.o.o. - www.primersoft.example - Software for Business and Pleasure";
        gpCompany.add(SWT.LEFT, new TextPrint(comment, fdc), -1);

        return gpCompany;
    }
    
    /**
     * Groups items by tax group, summing the net base and tax per group and overall. It then lays
     * out a per-rate recap table next to a totals block in a 300/300 grid. Each item's discounted
     * value is treated as gross: base = value/(1+rate), tax = base*rate. Recap rows follow the
     * declaration order of PoreskaGrupa, and only groups present in the items appear. An empty
     * list gives a recap with no rows and zero totals.
     */
    public static Print makeTaxes(List<StavkaRacuna> lsr) {
        // Both maps are keyed by tax group and are filled in step, so a group in one is always in
        // the other.
        Map<PoreskaGrupa,Double> mapaPoreza = new HashMap<PoreskaGrupa,Double>();
        Map<PoreskaGrupa,Double> mapaOsnovica = new HashMap<PoreskaGrupa,Double>();
        Double porezUkupno=0.0;
        Double osnovicaUkupno=0.0;
        
        for(StavkaRacuna sr : lsr){
            PoreskaGrupa pg = sr.getArtikal().getPoreskaGrupa();
            Double osnovica = 0.0;
            Double porez=0.0;
            
            // The amounts here come from getVrednostSaPopustom, while makeItems shows getVrednost.
            Double vrednost = sr.getVrednostSaPopustom();
            Double stopa = Konstante.getPdvPoPG(pg);
            // Example: two items in a group with rate 0.1 and values 110 and 55 give bases 100 and
            // 50 and taxes 10 and 5, so the group ends with base 150 and tax 15.
            osnovica = vrednost / (1+stopa);
            porez = osnovica * stopa;
            
            // The first item of a group stores its own amount; later items add to the stored
            // total.
            if(mapaPoreza.containsKey(pg)){
                Double total = mapaPoreza.get(pg);
                total+=porez;
                mapaPoreza.put(pg, total);
            }else{
                mapaPoreza.put(pg, porez);
            }
            
            if(mapaOsnovica.containsKey(pg)){
                Double total = mapaOsnovica.get(pg);
                total+=osnovica;
                mapaOsnovica.put(pg, total);
            }else{
                mapaOsnovica.put(pg, osnovica);
            }
            
            // Running totals across all groups, used by the recap footer and the totals block.
            porezUkupno+=porez;
            osnovicaUkupno+=osnovica;
        }
        
        GridPrint taxTotal = new GridPrint(new GridColumn[]{new GridColumn(SWT.LEFT, 300, 300), new GridColumn(SWT.RIGHT, 300, 300)});
        
        // Spacer row across both columns, separating this section from the one above.
        taxTotal.add(new EmptyPrint(15,15), -1);
        
        // Recap columns 70/90/90 with weight 0: rate, base, tax.
        GridPrint tax = new GridPrint(new GridColumn[]{new GridColumn(SWT.CENTER, 70, 0), new GridColumn(SWT.CENTER, 90, 0),new GridColumn(SWT.CENTER, 90,0)});
        FontData fdt = new FontData(fontName, textSize, SWT.NORMAL);
        FontData fdtb = new FontData(fontName, textSize, SWT.BOLD);
        
        // The caption spans all three columns as the first header row.
        tax.addHeader(SWT.LEFT, new TextPrint("Rekapitulacija poreza", fdt, SWT.CENTER), -1);
        tax.addHeader(new LinePrint(SWT.HORIZONTAL, 1.0f), -1);
        tax.addHeader(new TextPrint("Stopa", fdt, SWT.CENTER));
        tax.addHeader(new TextPrint("Osnovica", fdt, SWT.CENTER));
        tax.addHeader(new TextPrint("Iznos poreza", fdt, SWT.CENTER));
        tax.addHeader(new LinePrint(SWT.HORIZONTAL, 1.0f), -1);
        
        // Iterating the enum instead of the map gives a fixed row order, since HashMap iteration
        // order is unspecified.
        for(PoreskaGrupa pg : PoreskaGrupa.values()){
            if(mapaPoreza.containsKey(pg)){
                tax.add(new TextPrint(StatLogic.getNumber02(Konstante.getPdvPoPG(pg)*100)+"%", fdt, SWT.CENTER));
                tax.add(new TextPrint(StatLogic.getNumber02(mapaOsnovica.get(pg)), fdt, SWT.CENTER));
                tax.add(new TextPrint(StatLogic.getNumber02(mapaPoreza.get(pg)), fdt, SWT.CENTER));
            }
        }
        
        
               
        // Footer rows: a full rule, then an empty cell under the rate column, so "Ukupno:" lands
        // under the base column and the total tax under the tax column.
        tax.addFooter(new LinePrint(SWT.HORIZONTAL, 1.0f), -1);
        tax.addFooter(new EmptyPrint());
        tax.addFooter(new TextPrint("Ukupno: ", fdtb, SWT.CENTER));
        tax.addFooter(new TextPrint(StatLogic.getNumber02(porezUkupno), fdtb, SWT.CENTER));

        // NoBreakPrint keeps the recap from splitting across pages; it fills the left 300 column.
        taxTotal.add(new NoBreakPrint(tax));
        
        // The totals block goes into the right 300 column: labels in a 160 column, amounts in a 90
        // column.
        GridPrint total = new GridPrint(new GridColumn[]{new GridColumn(SWT.RIGHT, 160, 0), new GridColumn(SWT.RIGHT, 90, 0)});  
        FontData fdh = new FontData(fontName, headingSize, SWT.NORMAL);
        
        // Bold and two points larger, used only for the amount-due row.
        FontData fdhPlus = new FontData(fontName, headingSize+2, SWT.BOLD);
        
        total.add(new LinePrint(SWT.HORIZONTAL, 1.0f), -1);
        total.add(new TextPrint("Ukupno bez uračunatog PDV-a", fdh, SWT.CENTER));
        total.add(new TextPrint(StatLogic.getNumber02(osnovicaUkupno), fdh, SWT.CENTER));
        total.add(new TextPrint("Ukupan iznos PDV-a", fdh, SWT.CENTER));
        total.add(new TextPrint(StatLogic.getNumber02(porezUkupno), fdh, SWT.CENTER));
        total.add(new LinePrint(SWT.HORIZONTAL, 1.0f), -1);
        total.add(new TextPrint("ZA UPLATU:", fdhPlus, SWT.CENTER));
        // Base plus tax equals the summed discounted values up to rounding: with the 150 base and
        // 15 tax from the example above, it shows 165.
        total.add(new TextPrint(StatLogic.getNumber02(osnovicaUkupno+porezUkupno), fdhPlus, SWT.CENTER));
        // Also wrapped in NoBreakPrint so the totals stay on one page.
        taxTotal.add(new NoBreakPrint(total));
        
        return taxTotal;
    }
    
    /**
     * Lays out a payment list in the right half of a 300/300 grid: one row per Placanje with its
     * method's enum constant name and amount, and a footer total summed from the same list. The
     * table is wrapped so it does not break across pages. An empty list gives the header rows and
     * a total of zero; a null list throws NullPointerException at the loop.
     */
    public static Print makePayments(List<Placanje> pList){
        FontData fdt = new FontData(fontName, textSize, SWT.NORMAL);
        FontData fdtb = new FontData(fontName, textSize, SWT.BOLD);
        GridPrint payments = new GridPrint(new GridColumn[]{new GridColumn(SWT.LEFT, 300, 300), new GridColumn(SWT.RIGHT, 300, 300)});
        payments.add(new EmptyPrint(15,15), -1);
        // The empty cell fills the left column, so the payment table below lands in the right
        // column.
        payments.add(new EmptyPrint());
        GridPrint payment = new GridPrint(new GridColumn[]{new GridColumn(SWT.CENTER, 150, 0), new GridColumn(SWT.CENTER, 100,0)});
        payment.addHeader(SWT.LEFT, new TextPrint("Uplate:", fdt, SWT.CENTER), -1);
        payment.addHeader(new LinePrint(SWT.HORIZONTAL, 1.0f), -1);
        payment.addHeader(new TextPrint("Način plaćanja", fdt, SWT.CENTER));
        payment.addHeader(new TextPrint("Iznos", fdt, SWT.CENTER));
        payment.addHeader(new LinePrint(SWT.HORIZONTAL, 1.0f), -1);
        
        for(Placanje p : pList){
            // name() prints the enum constant exactly as declared.
            payment.add(new TextPrint(p.getNacin().name(), fdt, SWT.CENTER));
            payment.add(new TextPrint(StatLogic.getNumber02(p.getIznos()), fdt, SWT.CENTER));
        }
        
        payment.addFooter(new LinePrint(SWT.HORIZONTAL, 1.0f), -1);
        payment.addFooter(new TextPrint("Ukupno: ", fdtb, SWT.CENTER));
        // Sums the raw doubles before formatting: payments of 100.0 and 50.5 give 150.5.
        payment.addFooter(new TextPrint(StatLogic.getNumber02(pList.stream().mapToDouble(Placanje::getIznos).sum()), fdtb, SWT.CENTER));

        payments.add(new NoBreakPrint(payment));
        
        return payments;
    }


   
    /**
     * Opens a maximized shell with a vertical toolbar holding one ">" button, then runs the SWT
     * event loop until the shell is closed. It creates its own Display, so it blocks the calling
     * thread, and that thread becomes the UI thread for this window.
     */
    public static void printPreview(Print p, String title) {
        Display d = new Display();
        Shell s = new Shell(d, SWT.SHELL_TRIM);
        s.setText(title);
        s.setMaximized(true);
        s.setLayout(new GridLayout());

        ToolBar tb = new ToolBar(s, SWT.FLAT | SWT.VERTICAL);
        ToolItem tiNext = new ToolItem(tb, SWT.PUSH);
        tiNext.setText(">");
        tiNext.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                super.widgetSelected(e);
            }
        });

        s.open();

        // Standard SWT loop: handle a pending event if there is one, otherwise sleep until the
        // next one arrives.
        while (!s.isDisposed()) {
            if (!d.readAndDispatch()) {
                d.sleep();
            }
        }
        // Releases the Display's OS resources once the window has been closed.
        d.dispose();
    }
    
    /**
     * Mutable holder for makeHeader: invoice number, three dates, two places and buyer details.
     * The issue and turnover dates default to the moment of construction, and the due date to
     * seven days later.
     */
    public static class HeaderData {
        /**
         * Defaults to 0, which makeHeader shows as "0/" followed by the year.
         */
        private int brRacuna=0;
        private Date datumIzdavanja=new Date();
        private Date datumPrometa=new Date();
        private Date datumValute;
        private String mestoIzdavanja;
        private String mestoPrometa;
    
        private String nazivKupca;
        private String adresaKupca;
        private String pibKupca;
        
        /**
         * Text fields start as empty strings, so concatenations such as the PIB line print only
         * their label.
         */
        public HeaderData() {
            // Calendar.add rolls over months and years: constructed on the 28th of a 30-day month,
            // the due date is the 5th of the next month.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, 7);
            datumValute = cal.getTime();
            
            mestoIzdavanja = "";
            mestoPrometa = "";
            
            nazivKupca = "";
            adresaKupca = "";
            pibKupca = "";
        }
        
        /**
         * Fills in sample buyer and place values. The flag is never read, so passing false gives
         * the same sample data, and the invoice number stays 0.
         */
        public HeaderData(boolean test) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, 7); 
            datumValute = cal.getTime();
            
            mestoIzdavanja = "Beograd";
            mestoPrometa = "Beograd";
            
            nazivKupca = "Metaloglođačica d.o.o.";
            adresaKupca = "Kingdom of FarFarAway, FarFarAway u.p.m.";
            pibKupca = "123456789";
        }

        public int getBrRacuna() {
            return brRacuna;
        }

        public void setBrRacuna(int brRacuna) {
            this.brRacuna = brRacuna;
        }

        public Date getDatumIzdavanja() {
            return datumIzdavanja;
        }

        public void setDatumIzdavanja(Date datumIzdavanja) {
            this.datumIzdavanja = datumIzdavanja;
        }

        public Date getDatumPrometa() {
            return datumPrometa;
        }

        public void setDatumPrometa(Date datumPrometa) {
            this.datumPrometa = datumPrometa;
        }

        public Date getDatumValute() {
            return datumValute;
        }

        public void setDatumValute(Date datumValute) {
            this.datumValute = datumValute;
        }

        public String getMestoIzdavanja() {
            return mestoIzdavanja;
        }

        public void setMestoIzdavanja(String mestoIzdavanja) {
            this.mestoIzdavanja = mestoIzdavanja;
        }

        public String getMestoPrometa() {
            return mestoPrometa;
        }

        public void setMestoPrometa(String mestoPrometa) {
            this.mestoPrometa = mestoPrometa;
        }

        public String getNazivKupca() {
            return nazivKupca;
        }

        public void setNazivKupca(String nazivKupca) {
            this.nazivKupca = nazivKupca;
        }

        public String getAdresaKupca() {
            return adresaKupca;
        }

        public void setAdresaKupca(String adresaKupca) {
            this.adresaKupca = adresaKupca;
        }

        public String getPibKupca() {
            return pibKupca;
        }

        public void setPibKupca(String pibKupca) {
            this.pibKupca = pibKupca;
        }
        
        

    }
    
    /**
     * Mutable holder passed to makePageFooter(FooterData), with one String field for each footer
     * value.
     */
    public static class FooterData {
        private String preduzece;
        private String adresa;
        private String pib;
        private String matBroj;
        private String banka;
        private String racunBroj;
        private String uPDV;
        private String delatnost;
        private String tel;
        private String fax;
        private String web;
        private String email;

        /**
         * Every field starts as an empty string, so the footer prints its labels with nothing
         * after them instead of "null".
         */
        public FooterData() {
            this.preduzece = "";
            this.adresa = "";
            this.pib = "";
            this.matBroj = "";
            this.banka = "";
            this.racunBroj = "";
            this.uPDV = "";
            this.delatnost = "";
            this.tel = "";
            this.fax = "";
            this.web = "";
            this.email = "";
        }
        
        /**
         * Fills every field with sample values; the flag is never read, so false gives the same
         * data.
         */
        public FooterData(boolean testData) {
            this.preduzece = "Monstrumanija k.a.o.";
            this.adresa = "Tri lipe 4, Krajolik Božanstven";
            this.pib = "123456789";
            this.matBroj = "12345678";
            this.banka = "Dafiment banka";
            this.racunBroj = "džabe kad je prazan";
            this.uPDV = "DA";
            this.delatnost = "00000";
            this.tel = "0117654321";
            this.fax = "0111234567";
            this.web = "www.monstrumani.ja";
            this.email = "zalopoj@monstrumani.ja";
        }

        public String getPreduzece() {
            return preduzece;
        }

        public void setPreduzece(String preduzece) {
            this.preduzece = preduzece;
        }

        public String getAdresa() {
            return adresa;
        }

        public void setAdresa(String adresa) {
            this.adresa = adresa;
        }

        public String getPib() {
            return pib;
        }

        public void setPib(String pib) {
            this.pib = pib;
        }

        public String getMatBroj() {
            return matBroj;
        }

        public void setMatBroj(String matBroj) {
            this.matBroj = matBroj;
        }

        public String getBanka() {
            return banka;
        }

        public void setBanka(String banka) {
            this.banka = banka;
        }

        public String getRacunBroj() {
            return racunBroj;
        }

        public void setRacunBroj(String racunBroj) {
            this.racunBroj = racunBroj;
        }

        public String getuPDV() {
            return uPDV;
        }

        public void setuPDV(String uPDV) {
            this.uPDV = uPDV;
        }

        public String getDelatnost() {
            return delatnost;
        }

        public void setDelatnost(String delatnost) {
            this.delatnost = delatnost;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getFax() {
            return fax;
        }

        public void setFax(String fax) {
            this.fax = fax;
        }

        public String getWeb() {
            return web;
        }

        public void setWeb(String web) {
            this.web = web;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
        
        
    }
}

/*
 * Basic structure of print is:
 *      Title
 *      Body - of arbitrary length taking no more than the rest of the page, most
 *          likely multiple pages
 *      Footer
 * Body is of generic type. Usual elements are:
 *      Header - starts with a second, smaller title row and has all kinds of 
 *          lists and tables, mostly details about the transaction (List).
 *      Item list - All other item like items, grouped and text descriptions.
 *          (Table)
 *      Summary - (Table) and payment 
 */
