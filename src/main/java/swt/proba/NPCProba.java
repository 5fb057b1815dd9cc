/*
 * Loads the Prijemnica with the highest id and wraps it in a StampaKalkulacijeNPC print layout
 * with four fixed text arguments. It then shows that layout in an NPCPrintPreview window that
 * blocks until it is closed.
 */
package swt.proba;

import com.ralribex.restoran.izvestaji.stampa.ReportPrintBuilder;
import com.ralribex.restoran.jpa.JPAUtil;
import com.ralribex.restoran.model.Prijemnica;
import com.ralribex.restoran.stampa.StampaKalkulacijeNPC;

import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.nebula.paperclips.core.PrintJob;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class NPCProba {

    private static MainWindow mw;

    public static void main(String[] args) {

        Prijemnica p = null;
        EntityManager em = null;
        try {
            em = JPAUtil.getRestEm();
            // Ordering by id descending and keeping one result yields the newest receipt by id; an
            // empty table makes getSingleResult throw.
            TypedQuery<Prijemnica> pQ = em.createQuery("SELECT p FROM Prijemnica p ORDER BY p.id DESC", Prijemnica.class);
            pQ.setMaxResults(1);
            p = pQ.getSingleResult();
        } catch (Exception ex) {
            // No receipt to preview: the cause is printed and the program ends.
            ex.printStackTrace(System.out);
            return;
        } finally {
            // The entity manager is closed whether or not the query succeeds, and before p is used
            // for printing.
            if (em != null && em.isOpen()) {
                em.close();
            }
        }

        StampaKalkulacijeNPC n = new StampaKalkulacijeNPC(p, p.getTip(), "Test1", "Test2", "Test3", "Test4");

        ReportPrintBuilder.NPCPrintPreview npcPP = new ReportPrintBuilder.NPCPrintPreview(null);
        npcPP.setPrintJob(new PrintJob("tmp", n));
        // With block-on-open set, the JFace open() call runs the event loop and returns only after
        // the window is closed.
        npcPP.setBlockOnOpen(true);
        npcPP.open();

    }

    /**
     * Minimal application window whose contents area is an empty composite.
     */
    private static class MainWindow extends ApplicationWindow {

        public MainWindow(Shell parentShell) {
            super(parentShell);
        }

        @Override
        protected Control createContents(Composite parent) {
            return new Composite(parent, SWT.NONE);
        }

    }

}
