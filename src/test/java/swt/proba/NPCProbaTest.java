/*
 * Stores an article and a receipt with one item, runs NPCProba, presses the print tool item in its
 * newest window and checks that one single-page PDF under tmp appears in the queue after the start
 * time.
 */
package swt.proba;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralribex.restoran.jpa.JPAUtil;
import com.ralribex.restoran.model.Artikal;
import com.ralribex.restoran.model.Prijemnica;
import com.ralribex.restoran.model.PrijemnicaStavka;
import com.ralribex.restoran.model.TipPrijemnice;
import com.ralribex.restoran.stampa.PdfQueue;
import com.ralribex.restoran.swt.components.SwtTestSupport;

import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import javax.persistence.EntityManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.Test;

class NPCProbaTest {

    @Test
    void previewOfNewestReceiptPrints() throws Exception {
        EntityManager em = JPAUtil.getRestEm();
        // The rows are committed and the entity manager is closed before main runs, so the program
        // can read them.
        em.getTransaction().begin();
        Artikal a = new Artikal();
        a.setName("Mleko 1l");
        a.setJedinicaMere("kom");
        a.setCena(60.0);
        em.persist(a);
        Prijemnica p = new Prijemnica();
        p.setBrPrijemnice("NPC-1");
        p.setDatumPrijemnice(new Date());
        p.setTip(TipPrijemnice.KALKULACIJA);
        PrijemnicaStavka s = new PrijemnicaStavka();
        s.setRedniBroj(1);
        s.setArtikal(a);
        // The values agree: 12 pieces at 40 give 480; at rate 0.2, 40 becomes 48 and 480 becomes
        // 576.
        s.setKolicina(12.0);
        s.setKomad(40.0);
        s.setKomadSPDV(48.0);
        s.setVrednost(480.0);
        s.setVrednostSPDV(576.0);
        s.setPdvStopa(0.2);
        s.setPrijemnica(p);
        // The item is set on both sides, linked to the receipt and added to its list.
        p.getStavke().add(s);
        em.persist(p);
        em.getTransaction().commit();
        em.close();

        // Taken before main, so only PDFs made by this run are counted.
        long since = System.currentTimeMillis();
        AtomicReference<String> title = new AtomicReference<>();
        Throwable failure = SwtMainRun.run(() -> NPCProba.main(new String[0]), d -> d.syncExec(() -> {
            // The newest shell is taken as the preview window.
            Shell shell = d.getShells()[d.getShells().length - 1];
            title.set(shell.getText());
            // Presses each tool item captioned Štampaj on the first tool bar found.
            for (ToolItem ti : SwtTestSupport.find(shell, ToolBar.class, t -> true).getItems()) {
                if (ti.getText().equals("Štampaj")) {
                    ti.notifyListeners(SWT.Selection, new Event());
                }
            }
        }));
        assertNull(failure);
        assertEquals("tmp 1/1", title.get());
        assertEquals(1, PdfQueue.pages(PdfQueue.pdfs("tmp", since, 1).get(0)));
    }
}
