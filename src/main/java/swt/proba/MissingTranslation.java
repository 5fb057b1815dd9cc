/*
 * Compares the default text bundle with its en_US bundle and writes the result to a file. Each key
 * of the default file goes into one of two lists. Keys the English file also has are written as
 * key=English value, and keys it lacks are written as key=default value. After listing the entries
 * of a shared folder, it writes the first list and then the second to ZA-ENGLISCH-PREVOD.txt in
 * that folder.
 */
package swt.proba;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MissingTranslation {

    public static void main(String[] args) {
        // Both streams are opened from the classpath and closed automatically when the try block
        // ends.
        try (
            InputStream is = MissingTranslation.class.getClassLoader().
                    getResourceAsStream("barmasterText.properties") ;
            
            InputStream enis = MissingTranslation.class.getClassLoader().
                    getResourceAsStream("barmasterText_en_US.properties") ;
            ) {
            Properties prop = new Properties() ;
            prop.load(is);
            
            Properties propen = new Properties() ;
            propen.load(enis);
            
            List<String> exist = new LinkedList<String>() ;
            List<String> notExist = new LinkedList<String>() ;
            
            // propertyNames follows the Properties hash order, so the lines in the output are not
            // sorted by key.
            Enumeration<?> en = prop.propertyNames() ;
            while (en.hasMoreElements()) {
                Object element = en.nextElement();
                
                if( propen.getProperty( ((String) element ) ) != null ) {
                    exist.add( element+"="+ propen.getProperty((String) element) ) ;
                } else {
                    notExist.add( element+"="+ prop.getProperty((String) element) ) ;
                }
                
            }
            
            // The doubled backslashes in the literal become a UNC path to a network share.
            File ft = new File("\\\\share-pc.example\\BarMaster") ;
            
            // list() returns null when the share cannot be read; then nothing is listed.
            String[] names = ft.list();
            if (names != null) {
                for (String string : names) {
                    System.out.println("string = " + string);
                }
            }
            
            File f = new File(ft , "ZA-ENGLISCH-PREVOD.txt") ;
            
            // Creates the folder and an empty file when they are absent. PrintStream truncates an
            // existing file, so each run replaces the previous output.
            if( !f.exists() ) {
                f.getParentFile().mkdirs();
                f.createNewFile() ;
            }
            
            PrintStream ps = new PrintStream(f) ;
            
            for (String string : exist) {
                ps.println(string);
            }
            
            for (String string : notExist) {
                ps.println(string);
            }
            
            ps.flush();
            ps.close();
            
        } catch (IOException ex) {
            Logger.getLogger(MissingTranslation.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
