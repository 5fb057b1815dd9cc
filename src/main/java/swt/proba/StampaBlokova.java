/*
 * Builds a test text of 37 identical 16-character lines followed by two command bytes. It prints
 * the cp437 encoding of that text as hex to standard output, then sends the same bytes as 50
 * separate print jobs. The jobs go to the print service whose name contains the printer name
 * "DAT". Because useNPrintUtils is the constant false, only the direct javax.print path runs, and
 * the Stampac object serves only as the holder of the name used for the lookup.
 */
package swt.proba;

import com.ralribex.restoran.model.Stampac;
import com.ralribex.restoran.model.TipStampaca;
import com.ralribex.restoran.stampa.NPrintUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;

public class StampaBlokova  {
    public static void main(String [] args) {
        String content = "";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        content += "1111111111111111\n";
        
        content += new String(new byte[]{27, 105}); // cut command        
        // Each byte is printed as two hex digits on its own line, so the exact bytes sent to the
        // printer can be checked against the text.
        for(byte b: content.getBytes(Charset.forName("cp437"))) {
            System.out.println(String.format("%02X",b));
        }
        // The object is only built in memory; in the branch below, its name is what service names
        // are matched against.
        Stampac s = new Stampac();
        s.setNaziv("DAT");
        s.setTip(TipStampaca.DATECS1000);
        s.setKodnaStrana("cp437");
        
        
        boolean useNPrintUtils = false;
        if(useNPrintUtils) {            
            NPrintUtils.printContent(content, s, 1);
        } else {
        
            // AUTOSENSE leaves the format to the service, and the empty attribute set means the
            // lookup returns every service that accepts this flavor.
            DocFlavor flavor = DocFlavor.INPUT_STREAM.AUTOSENSE;
            PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
            PrintService ps;
            PrintService[] pservices = PrintServiceLookup.lookupPrintServices(flavor, aset);
            DocPrintJob pj = null;

            byte[] bb = content.getBytes(Charset.forName("cp437"));
            byte[] out = new byte[bb.length];
            System.arraycopy(bb, 0, out, 0, bb.length);

            ps = null;
            // The match is a case-insensitive substring test, so "DAT" also matches a service
            // named "dat-receipt". There is no break, so if several services match, the last one
            // wins.
            for (PrintService p : pservices) {
                if (p.getName().toUpperCase().contains(s.getNaziv().toUpperCase())) {
                    ps = p;
                }
            }
            if (ps != null) {
                // A fresh ByteArrayInputStream is built on every pass because a stream can be read
                // only once; all 50 jobs share the same byte array.
                for(int i = 0; i < 50; i++ ) {
                    try {
                        InputStream is = new ByteArrayInputStream(out);
                        Doc doc = new SimpleDoc(is, flavor, null);
                        pj = ps.createPrintJob();
                        pj.print(doc, aset);
                        is.close();
                        // If print throws, the catch skips the close and this pause, and the loop
                        // goes straight on to the next copy.
                        Thread.sleep(1500);
                    } catch (IOException ex) {
                        Logger.getLogger(StampaBlokova.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (PrintException ex) {
                        Logger.getLogger(StampaBlokova.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (InterruptedException ex) {
                        Logger.getLogger(StampaBlokova.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            } else {
                // This warning is logged under the NPrintUtils logger name, not this class.
                Logger.getLogger(NPrintUtils.class.getName()).warning("Definisani printer nije pronadjen");
            }
        
        }
    }
}
