/*
 * If the support executable exists at its fixed path, picks a random four-digit id and prints it.
 * On a new thread it force-kills any running winvnc.exe, waits for that to finish, and then starts
 * winvnc through cmd with that id and a connect target.
 */
package swt.proba;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VNCProba {
    
    public static void main(String [] args) {
        File uvnc = new File("C:\\BarMaster\\Support\\winvnc.exe");
        if(!uvnc.exists()) {
            System.out.println("Program za tehnicku podrsku nije instaliran");
            return;
        }
        double rndm = Math.random();
        // Math.random is in [0,1), so the rounded product is 0..8999 and the id is 1000..9999. For
        // example, 0.5 gives 4499.5, which rounds to 4500, so the id is 5500.
        int id = (int)Math.round(rndm*8999)+1000;
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    System.out.println("id = " + id);
                    Process p1 = Runtime.getRuntime().exec("taskkill /F /IM winvnc.exe");
                    // Waiting lets the old instance be stopped before the new one starts.
                    p1.waitFor();
                    // The start command is passed to cmd as a single quoted argument, and the
                    // working directory is the support folder so "winvnc" resolves there.
                    new ProcessBuilder("cmd", "/c", "\"" + "start winvnc -sc_prompt -sc_exit -autoreconnect -id:"+Integer.toString(id) +" -connect uvnc.support.example -run" + "\"").directory(new File("C:\\BarMaster\\Support\\")).start();
                } catch (IOException ex) {
                    Logger.getLogger(VNCProba.class.getName()).log(Level.SEVERE, null, ex);
                } catch (InterruptedException ex) {
                    Logger.getLogger(VNCProba.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            
        });
        // main returns at once; the non-daemon thread keeps the JVM alive until both commands have
        // been launched.
        t.start();
        

    }
    
}
