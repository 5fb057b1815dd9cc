/*
 * Assembles a sample restaurant receipt as one string of fixed-width rows and hands it to
 * NPrintUtils.printContent together with a Stampac set to the POSBANK80MM type and code page
 * cp852. The row width is the type's characters-per-row count. Separator rows are that many '=', '
 * ' or '-' characters, and every text piece is passed to centerText, leftText or rightText
 * together with a width. No newline is ever added, so the widths on each row are chosen to add up
 * to the full row width.
 */
package swt.proba;

import com.ralribex.restoran.model.Stampac;
import com.ralribex.restoran.model.TipStampaca;
import com.ralribex.restoran.stampa.NPrintUtils;

import java.util.Arrays;

public class IvanRacun {
    
    public static void main(String[] args) {
        
        Stampac s = new Stampac() ;
        s.setTip(TipStampaca.POSBANK80MM);
        s.setNaziv("SANK");
        // cp852 is the DOS code page for Central European languages; it covers characters such as
        // 'Š' used in an item name below.
        s.setKodnaStrana("cp852");
        
        // All row and column widths are derived from this value, so changing the printer type
        // resizes the whole receipt.
        int bkur = s.getTip().getBrojKarakteraURedu() ;
        
        // Three full-width fill rows: '=' for heavy separators, spaces for blank rows and '-' for
        // table rules.
        char [] ela = new char[bkur] ;
        char [] nla = new char[bkur] ;
        char [] mla = new char[bkur] ;
        
        Arrays.fill(ela, '=');
        Arrays.fill(nla, ' ');
        Arrays.fill(mla, '-');
        
        
        String cont = "" ;
        
        cont += new String(ela) ;
        cont += NPrintUtils.centerText(bkur, "Primjer Tvrtka" ) ;
        cont += NPrintUtils.centerText(bkur, "OIB: 00000000000"  ) ;
        cont += NPrintUtils.centerText(bkur, "Primjerna ulica 1");
        cont += NPrintUtils.centerText(bkur, "00 000 Primjerograd"   ) ;
        cont += NPrintUtils.centerText(bkur, "Gostionica Primjer"    ) ;
        cont += new String(nla);
        cont += NPrintUtils.leftText(bkur, "Racun R-1: 16369/RV/1" ) ;
        cont += NPrintUtils.leftText(bkur, "Datum: 06.04.2013 21:17:14"   ) ;
        cont += NPrintUtils.leftText(bkur, "Konobar / ica: Peric Marko"     ) ;
        cont += new String(ela);
        // Four columns share one row. The article column takes what is left after 9 + 9 + 10
        // characters, so with 48 characters per row it would be 20 wide and the row would still
        // total 48. The same split is reused for every item and tax row.
        cont += NPrintUtils.leftText(bkur - 10-9-9  , "Artikl"    );
        cont += NPrintUtils.rightText(9, "Kolicina");
        cont += NPrintUtils.rightText(9, "Cijena");
        cont += NPrintUtils.rightText(10, "Iznos");
        cont += new String(mla);
        cont += NPrintUtils.leftText(bkur - 10-9-9 , "Meni broj 4 - Restoran" );
        cont += NPrintUtils.rightText(9, "150,00");
        cont += NPrintUtils.rightText(9, "110,00");
        cont += NPrintUtils.rightText(10, "16.500,00");
        cont += NPrintUtils.leftText(bkur - 10-9-9  , "Meni broj 6 - Šank"  ) ;
        cont += NPrintUtils.rightText(9, "150,00");
        cont += NPrintUtils.rightText(9, "53,00");
        cont += NPrintUtils.rightText(10, "7.950,00");
        cont += new String(nla);
        // A short rule aligned to the right edge, under the amounts column.
        cont += NPrintUtils.rightText(bkur , "---------") ;
        cont += new String(nla);
        // The label takes all but the last 10 characters, leaving a 10-wide field for the total,
        // the same width as the amount column above.
        cont += NPrintUtils.leftText(bkur - 10 , "UKUPNO: (KN)") ;
        cont += NPrintUtils.leftText(10 , "24.450,00") ;
        cont += new String(nla);
        cont += NPrintUtils.leftText(bkur - 10 , "GOTOVINA:") ;
        cont += NPrintUtils.leftText(10 , "24.450,00") ;
        cont += new String(nla);
        cont += new String(nla);
        cont += NPrintUtils.leftText(bkur - 10-9-9  , "Porez"  ) ;
        cont += NPrintUtils.rightText(9, "Stopa");
        cont += NPrintUtils.rightText(9, "Osnovica");
        cont += NPrintUtils.rightText(10, "Iznos");
        cont += new String(mla);
        cont += NPrintUtils.leftText(bkur - 10-9-9  , "PDV");
        cont += NPrintUtils.rightText(9, "10 %");
        cont += NPrintUtils.rightText(9, "22.035,40");
        cont += NPrintUtils.rightText(10, "2.203,54");
        cont += NPrintUtils.leftText(bkur - 10-9-9  , "PP");
        cont += NPrintUtils.rightText(9, "3 %");
        cont += NPrintUtils.rightText(9, "7.035,40");
        cont += NPrintUtils.rightText(10, "211,06");
        cont += new String(nla);
        cont += NPrintUtils.leftText(bkur , "Naziv kupca: Kupac Primjer") ;
        cont += NPrintUtils.leftText(bkur , "---------------------------------------") ;
        cont += NPrintUtils.leftText(bkur , "OIB: PIB 123456789") ;
        cont += NPrintUtils.leftText(bkur , "---------------------------------------") ;
        cont += NPrintUtils.leftText(bkur , "Adresa: Primjerna ulica 2") ;
        cont += NPrintUtils.leftText(bkur , "---------------------------------------") ;
        cont += NPrintUtils.leftText(bkur , "Mesto: Primjerograd") ;
        cont += NPrintUtils.leftText(bkur , "---------------------------------------") ;
        cont += new String(ela);
        cont += NPrintUtils.leftText(bkur , "ZKI eb2f17e9d745348f29fa8a9989307a56") ;
        cont += NPrintUtils.leftText(bkur , "JIR 89148f05-e5e9-4870-88e7-6fa41667cac0") ;
        cont += new String(nla);
        cont += NPrintUtils.centerText(bkur , "Hvala na posjetu !") ;
        cont += NPrintUtils.centerText(bkur , "Software:  \"  X  Y  Z  \"  Primjerograd") ;
        
        // The receipt goes out in a single call only after the whole string has been built.
        NPrintUtils.printContent(cont, s , 1) ;
        
    }
    
}
