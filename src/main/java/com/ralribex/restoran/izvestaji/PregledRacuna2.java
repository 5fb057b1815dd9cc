/*
 * Shows the closed bills of a date range in an SWT table and lets the user act on the selected
 * bill: print or export the table, reprint a fiscal receipt, print a copy, print an invoice or
 * cash bill copy, change the client, edit items, change the payment type or delete the bill.
 * PregledRacunaInput2 builds the filter form, and its ok() opens PregledRacuna2 in a new shell.
 * The constructor loads one map per bill from server.getSviRacuni into mapa, and insertRows keeps
 * only closed bills so that table row i is mapa entry i. Every action turns the selection index
 * into a mapa entry, loads the Racun by its "id" and, after a change, rebuilds the rows from mapa.
 */
package com.ralribex.restoran.izvestaji;

import Stampa.core.GridPrinter;
import Stampa.core.ImageCache;
import Stampa.test.PrintHandler;
import Stampa.test.TableWrapper;

import com.ralribex.fiscal.FiscalException;
import com.ralribex.fiscal.fp550.SerialIOException;
import com.ralribex.hotel.swt.swing2swt.components.SWTComponent;
import com.ralribex.hotel.swt.swing2swt.components.SWTContainer;
import com.ralribex.hotel.swt.swing2swt.components.SWTOptionPane;
import com.ralribex.restoran.Dugmici;
import com.ralribex.restoran.ImagePath;
import com.ralribex.restoran.Konstante;
import com.ralribex.restoran.PostExample;
import com.ralribex.restoran.Restoran;
import com.ralribex.restoran.RestoranServer;
import com.ralribex.restoran.SWTContainerClass;
import com.ralribex.restoran.constants.StatLogic;
import com.ralribex.restoran.exceptions.MenuVATGroupUndefinedException;
import com.ralribex.restoran.model.Artikal;
import com.ralribex.restoran.model.Country;
import com.ralribex.restoran.model.CrnoPlacanje;
import com.ralribex.restoran.model.Komitent;
import com.ralribex.restoran.model.Konobar;
import com.ralribex.restoran.model.LogRecord;
import com.ralribex.restoran.model.NacinPlacanja;
import com.ralribex.restoran.model.Option;
import com.ralribex.restoran.model.Placanje;
import com.ralribex.restoran.model.Racun;
import com.ralribex.restoran.model.Setting;
import com.ralribex.restoran.model.StalniGost;
import com.ralribex.restoran.model.StavkaRacuna;
import com.ralribex.restoran.model.Storno;
import com.ralribex.restoran.model.StornoStavka;
import com.ralribex.restoran.model.TipStorna;
import com.ralribex.restoran.parts.DateInput2;
import com.ralribex.restoran.parts.InputException;
import com.ralribex.restoran.sistem.CalendarAdapter;
import com.ralribex.restoran.sistem.FakturaRacun;
import com.ralribex.restoran.sistem.GotovinskiRacun;
import com.ralribex.restoran.sistem.HotelskiGostNaplata;
import com.ralribex.restoran.sistem.IzmenaStavkiRacuna;
import com.ralribex.restoran.sistem.KomitentiBela;
import com.ralribex.restoran.sistem.RekonstrukcijaPoUtroscima;
import com.ralribex.restoran.sistem.StalniGostiStoloviBela2;
import com.ralribex.restoran.sistem.XLSExporter;
import com.ralribex.restoran.sistem.fpProtocols.FLinkProtocol;
import com.ralribex.restoran.sistem.fpProtocols.metalink.MetaLinkProtocol;
import com.ralribex.restoran.stampa.FiskalniRacun;
import com.ralribex.restoran.stampa.KopijaRacuna;
import com.ralribex.restoran.stampa.StampaBrisanjaRacuna;
import com.ralribex.restoran.stampa.StampaStorna;
import com.ralribex.restoran.swt.components.PregledStavkeRacuna;
import com.ralribex.restoran.swt.components.SWTMessage;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.SerializationUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class PregledRacuna2 {
    private Restoran restoran;
    private RestoranServer server;
    /**
     * Rows are created only by insertRows, one per entry left in mapa, so every handler reads the
     * selection index as an index into mapa.
     */
    Table table;
    SWTContainer parent;
    Shell shell;
    Composite composite;

    static List<CrnoPlacanje> crnaPlacanja;
    
    String artikli;
    /**
     * Set once in the constructor and never changed afterwards, so makeHeaders and insertRows
     * always agree on whether the OSTALO column and its cell are present.
     */
    boolean crno;
    MenuItem promenaPlacanjaItem;
    private static final ResourceBundle barmasterText = ResourceBundle.getBundle("barmasterText", Konstante.getCurLocale());

    Map<Integer, Racun> mapaRacuna = new HashMap<>();
    /**
     * These are the start and end bounds from Konstante. The query in the constructor uses the raw
     * d1 and d2; these fields are passed only to the new view that promenaNacinaPlacanja opens
     * after a payment change, where they are normalized again.
     */
    Date day1;
    Date day2;
    Artikal a;
    Konobar k;
    List<NacinPlacanja> belaP;
    List<String> crnaP;
    private boolean dozvoliBrisanje;
    private boolean meniEnabled = false;
    /**
     * Written by the selection listener after it has moved the selection to the nearest row with
     * text; the fiscal-print button checks that this row is still selected before it asks
     * anything.
     */
    int index = 0;
    private StalniGost sg;
    /**
     * Receipt number handed to the invoice or cash bill copy; it is reset to "" when the bill has
     * no number, so a value from an earlier bill does not carry over.
     */
    String brojBI = "";

    /**
     * One map per bill, with keys such as "id", "total", "konobar", "zatvoren", "komitent" and
     * "popust". After insertRows it holds only closed bills, in table order. Deletion removes the
     * entry at the selected row, and client changes write into the entry in place.
     */
    List<Map<String, Object>> mapa;
    /**
     * Used only on the hotel guest deletion path: a storno is posted to reception, and isSuccess()
     * is read right after the call to decide whether deletion goes on.
     */
    private PostExample postExample = new PostExample();
    /**
     * Comma-joined filter strings built in the constructor; they are kept as fields so the
     * item-edit handler can rerun exactly the same query.
     */
    private String cPlacanja;
    private String bPlacanja;
    /**
     * When this setting is true the fiscal-receipt button is not created at all.
     */
    private boolean BMaster;

    /**
     * Builds the whole window in a fixed order: the query, the headers, the rows, the table
     * listeners, the first button row, the second row (only when crno) and the popup menu (only
     * when dozvoliBrisanje). It then packs the table, maximizes the shell and opens it. The shell
     * comes from owner and is restyled here.
     */
    public PregledRacuna2(SWTContainer owner, Restoran r, Date d1, Date d2, Artikal a, Konobar k, List<NacinPlacanja> bela, List<String> crnaPl, boolean dozvoliBrisanje) {
        this.restoran = r;
        this.server = restoran.getServer();
        this.parent = owner;
        this.dozvoliBrisanje = dozvoliBrisanje;
        shell = parent.getControl().getShell();
        shell.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        shell.setLayout(new GridLayout());
        // The flag is true when at least one extra payment type was ticked in the filter, and it
        // adds the OSTALO column, the second button row and the context menu items.
        crno = crnaPl.size() > 0;
        day1 = Konstante.getPocetniDatum(d1, server);
        day2 = Konstante.getKrajnjiDatum(d2, server);
        this.a = a;
        this.k = k;
        this.belaP = bela;
        this.crnaP = crnaPl;
        // B_MASTER is read directly, while the MENI setting is checked for null and read inside a
        // try, so a missing or unreadable MENI setting leaves meniEnabled false and the MENI
        // column hidden.
        BMaster = server.getSetting(Option.B_MASTER).booleanValue();

        Setting meniSetting = server.getSetting(Option.MENI);
        try {
            meniEnabled = meniSetting == null ? false : meniSetting.booleanValue();
        } catch (Exception ex) {

        }
        // Joins the descriptions of the ticked standard payment types. For descriptions "A" and
        // "B" the loop builds "A,B,", and the trim below cuts it to "A,B". An empty list leaves ""
        // and nothing is trimmed.
        bPlacanja = "";
        for (NacinPlacanja np : bela) {
            bPlacanja += np.getOpis() + ",";
        }

        if (bPlacanja.length() > 0) {
            bPlacanja = bPlacanja.substring(0, bPlacanja.length() - 1);
        }

        // Same join for the extra payment names; with nothing ticked cPlacanja stays "" and crno
        // is false.
        cPlacanja = "";
        for (String np : crnaPl) {
            cPlacanja += np + ",";
        }

        if (cPlacanja.length() > 0) {
            cPlacanja = cPlacanja.substring(0, cPlacanja.length() - 1);
        }
        // The server gets the raw dates, the filters and the joined payment strings. Rows that are
        // not closed are removed later by insertRows, not by this query.
        mapa = server.getSviRacuni(d1, d2, a, k, bPlacanja, cPlacanja, new LinkedList<>());

        // MULTI lets several rows be selected, but every handler uses only getSelectionIndex,
        // which is the first selected row.
        table = new Table(shell, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);

        GridData data = new GridData(GridData.FILL, GridData.FILL, true, true);
        data.heightHint = 200;
        table.setLayoutData(data);

        // Create a header for the table
        makeHeaders();
        // Create items for the table
        insertRows();
        // A double click opens the item view for the first selected bill; with no selection it
        // does nothing.
        table.addListener(SWT.MouseDoubleClick, new Listener() {
            @Override
            public void handleEvent(Event event) {
                if (table.getSelectionIndex() == -1) {
                    return;
                }
                Map<String, Object> mapa_racun = mapa.get(table.getSelectionIndex());
                Racun r = server.getBase().find(Racun.class, mapa_racun.get("id"));
                new PregledStavkeRacuna(r, server);
            }
        });

        // Moves the selection from a row whose first cell is empty up to the nearest row above
        // that has text, stopping at row 0. For example, clicking row 5 when row 5 is empty and
        // row 4 has text deselects 5, selects 4 and leaves index at 4.
        table.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                TableItem ti = (TableItem) e.item;
                index = ti.getParent().getSelectionIndex();
                ti.getParent().deselect(ti.getParent().indexOf(ti));

                while ((ti.getText(0) == null || ti.getText().equals("")) && index > 0) {
                    index--;

                    ti = ti.getParent().getItem(index);
                }

                ti.getParent().select(ti.getParent().indexOf(ti));

            }
        });

        // INHERIT_FORCE makes the button composites below take the white background set on the
        // shell.
        shell.setBackgroundMode(SWT.INHERIT_FORCE);

        Composite cc = new Composite(shell, SWT.NONE);
        data = new GridData(GridData.FILL, GridData.FILL, true, false);
        cc.setLayoutData(data);
        // The first button row has 11 grid columns; the exit button's span below fills what the
        // other buttons leave over, so its right alignment lands at the edge.
        cc.setLayout(new GridLayout(11, false));
        // This one GridData is shared by every button in this row until it is replaced for the
        // exit button, so all of them are 120 by 50.
        GridData rd = new GridData(120, 50);

        Button print = new Button(cc, SWT.PUSH);
        try {
            print.setImage(ImageCache.getImage("print.gif"));
        } catch (Exception ex) {
        }
        print.setText(String.format(barmasterText.getString("TEXT_STAMPA")));
        print.setLayoutData(rd);

        // Prints the table as it is shown, with a title that carries the requested dates d1 and
        // d2, not the normalized day1 and day2.
        print.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event e) {
                GridPrinter gp = new GridPrinter(new PrintHandler());
                gp.printTable(new TableWrapper(table),
                        false,
                        true,
                        String.format(barmasterText.getString("TEXT_PREGLED_RACUNA")) + ": " + StatLogic.getDateString(d1) + " --> " + StatLogic.getDateString(d2),
                        shell, server);
            }
        });

        Button export = new Button(cc, SWT.PUSH | SWT.WRAP);
        try {
            export.setImage(ImageCache.getImage("xls-icon.png"));
        } catch (Exception ex) {
        }
        export.setText(String.format(barmasterText.getString("TEXT_EXCEL_IZVOZ")));
        // Exports the visible table; an IOException is only logged and the user gets no message.
        export.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event e) {
                try {
                    XLSExporter.exportTable(table, shell);
                } catch (IOException ex) {
                    Logger.getLogger(PregledRacuna2.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
        export.setLayoutData(rd);

        /* STAMPA FISKALNOG RACUNA */
        if (!BMaster) {
            // Created only when B_MASTER is off. It prints a new fiscal receipt, not a copy, so
            // the device is charged again.
            Button stampFiskala = new Button(cc, SWT.PUSH | SWT.WRAP);
            try {
                stampFiskala.setImage(ImageCache.getImage("print.gif"));
            } catch (Exception ex) {
            }
            stampFiskala.setText(String.format(barmasterText.getString("TEXT_STAMPA_FISKALNOG_RACUNA")));
            stampFiskala.addListener(SWT.Selection, new Listener() {
                @Override
                public void handleEvent(Event e) {
                    if (table.getSelectionIndex() == -1) {
                        return;
                    }
                    try {
                        // index comes from the selection listener; if that row is no longer
                        // selected, the button does nothing.
                        if (!table.isSelected(index)) {
                            return;
                        }
                        int odgovor = SWTMessage.showLocalizedWarningDialog(shell, "Ovo nije kopija fiskalnog ise\u010dka. \u0160tampom ovog ise\u010dka cete ponovo zadu\u017eiti fiskalni uredjaj.");
                        // Only an OK answer goes on; any other dialog result leaves the bill
                        // untouched.
                        if (odgovor == SWT.OK) {
                            stampaFiskalnogRacuna();
                        }
                    } catch (NullPointerException ex) {
                        Logger.getLogger(PregledRacuna2.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            });
            stampFiskala.setLayoutData(rd);
        }

        Button stampKopijeRac = new Button(cc, SWT.PUSH | SWT.WRAP);
        try {
            stampKopijeRac.setImage(ImageCache.getImage("print.gif"));
        } catch (Exception ex) {
        }
        stampKopijeRac.setText(String.format(barmasterText.getString("TEXT_STAMPA_KOPIJE_RACUNA")));
        stampKopijeRac.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event e) {
                // With no selection, or when the bill is missing, nothing is shown.
                if (table.getSelectionIndex() == -1) {
                    return;
                }
                try {
                    Map<String, Object> mapa_racun = mapa.get(table.getSelectionIndex());
                    Racun r = server.getBase().find(Racun.class, mapa_racun.get("id"));
                    if (r == null) {
                        return;
                    }
                    // A copy is allowed only for bills with an extra payment type (non-null
                    // getCrnoPlacanje); for any other bill a message is shown instead.
                    if (r.getCrnoPlacanje() == null) {
                        Konstante.getPoruka(shell, String.format(barmasterText.getString("PORUKA_ZA_IZABRANI_RACUN_KOPIJA_NIJE_DOZVOLJENA")));
                        return;
                    }
                    try {
                        new KopijaRacuna(server, r);
                    } catch (MenuVATGroupUndefinedException ex) {
                        Logger.getLogger(PregledRacuna2.class.getName()).log(Level.SEVERE, null, ex);
                    }
                } catch (NullPointerException npe) {

                }

            }
        });
        stampKopijeRac.setLayoutData(rd);

        Button stampFakGotRac = new Button(cc, SWT.PUSH | SWT.WRAP);
        try {
            stampFakGotRac.setImage(ImageCache.getImage("print.gif"));
        } catch (Exception ex) {
        }
        stampFakGotRac.setText(String.format(barmasterText.getString("TEXT_STAMPA_KOPIJE_FAKTURE")));
        // Handles only bills without an extra payment type; for a bill that has one, the click
        // does nothing.
        stampFakGotRac.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event e) {
                if (table.getSelectionIndex() == -1) {
                    return;
                }
                Map<String, Object> mapa_racun = mapa.get(table.getSelectionIndex());
                Racun r = server.getBase().find(Racun.class, mapa_racun.get("id"));

                // The copy type is chosen from the bill's payments. With payments GOTOVINA and
                // FAKTURA the list contains FAKTURA, so FakturaRacun is used; with GOTOVINA and
                // KARTICA only, GotovinskiRacun is used.
                if (r.getCrnoPlacanje() == null) {
                    List<NacinPlacanja> placanja = new ArrayList<>();

                    for (Placanje p : server.getPlacanja(r)) {
                        placanja.add(p.getNacin());
                    }

                    brojBI = (r.getBrojBI() == null || r.getBrojBI().length() <= 0) ? "" : r.getBrojBI();

                    if (placanja.contains(NacinPlacanja.FAKTURA)) {
                        new FakturaRacun(shell.getDisplay(), restoran, r, restoran.getStope(), 1, brojBI, false, null);
                    } else {
                        new GotovinskiRacun(shell.getDisplay(), restoran, r, restoran.getStope(), brojBI);

                    }
                }
            }
        });
        stampFakGotRac.setLayoutData(rd);

        Button izmenaKomitenta = new Button(cc, SWT.PUSH | SWT.WRAP);
        izmenaKomitenta.setText(String.format(barmasterText.getString("TEXT_IZMENA_KOMITENTA")));
        izmenaKomitenta.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event e) {
                if (table.getSelectionIndex() == -1) {
                    return;
                }
                Map<String, Object> mapa_racun = mapa.get(table.getSelectionIndex());
                Racun racun = server.getBase().find(Racun.class, mapa_racun.get("id"));
                // Bills that are not invoices and have no client are skipped. A bill with a client
                // goes to the client picker. An invoice without a client goes to the regular guest
                // picker.
                if (table.getSelectionIndex() == -1 || (!racun.isFaktura() && racun.getKomitent() == null)) {
                    return;
                }
                try {
                    if (racun.getKomitent() != null) {
                        KomitentiBela kb = new KomitentiBela(shell.getDisplay(), shell, restoran, racun, racun.getKonobar());
                        if (kb.getKomitent() != null) {
                            Komitent k = kb.getKomitent();
                            server.log("Promena komitenta na racunu br: " + racun.getId() + ", sa " + racun.getKomitent().getNaziv() + " na " + k.getNaziv() + "");
                            // The table is rebuilt from mapa, whose selected entry
                            // promenaKomitenta has just updated; the server is not queried again.
                            promenaKomitenta(racun, k);
                            table.removeAll();
                            insertRows();
                        }
                    } else {
                        // r here is the Restoran passed to the constructor, not a bill.
                        StalniGostiStoloviBela2 s = new StalniGostiStoloviBela2(shell.getDisplay(), shell, r);

                        if (s.getGost() != null) {
                            sg = s.getGost();
                            server.log("Promena Stalnog gosta na racunu br: " + racun.getId() + ", sa " + (racun.getStalniGost() == null ? "" : racun.getStalniGost().getNaziv()) + " na " + sg.getNaziv() + "");
                            // The regular guest is written into the same "komitent" key of the row
                            // map, so it shows in the client column.
                            promenaKomitenta(racun, sg);
                            table.removeAll();
                            insertRows();
                        }
                    }
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }

            }
        });
        izmenaKomitenta.setLayoutData(rd);

//izmena stavke na računu
        Button izmenaRacuna = new Button(cc, SWT.PUSH | SWT.WRAP);
        izmenaRacuna.setText(String.format(barmasterText.getString("TEXT_IZMENA_RACUNA")));
        izmenaRacuna.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event event) {
                // This local index hides the field set by the selection listener; only the current
                // selection counts here.
                int index = table.getSelectionIndex();
                if (index >= 0) {
                    Map<String, Object> mapa_racun = mapa.get(index);
                    Racun racun = server.getBase().find(Racun.class, mapa_racun.get("id"));
                    // The edit dialog runs first, consumption for the bill's date is rebuilt next,
                    // and only then is the query rerun, so the new rows show the edited totals.
                    new IzmenaStavkiRacuna(server, racun, shell);
                    new RekonstrukcijaPoUtroscima(shell, racun.getDatum(), server, false);
                    mapa = server.getSviRacuni(d1, d2, a, k, bPlacanja, cPlacanja, new LinkedList<>());
                    table.removeAll();
                    insertRows();
                } else {
                    Konstante.prikaziMessageBox(shell, barmasterText.getString("PORUKA_IZABRANI_RACUN_NIJE_VALIDAN"));
                }

            }
        });
        izmenaRacuna.setLayoutData(rd);

        Button izlaz = new Button(cc, SWT.PUSH);
        rd = new GridData(120, 50);
        rd.horizontalAlignment = SWT.RIGHT;

        rd.grabExcessHorizontalSpace = true;
        // The span fills the rest of the 11 columns. For example, crno false gives 1 + 2 = 3; crno
        // true with deletion allowed gives 1 + 0 = 1; crno true without deletion gives 1 + 1 = 2.
        rd.horizontalSpan = 1 + (crno ? (dozvoliBrisanje == true ? 0 : 1) : 2);
        izlaz.setLayoutData(rd);
        izlaz.setText(String.format(barmasterText.getString("TEXT_IZLAZ")));
        izlaz.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event e) {
                shell.close();
            }
        });

        // The second button row; it only gets buttons when crno is true, otherwise it stays empty.
        Composite cc1 = new Composite(shell, SWT.NONE);
        data = new GridData(GridData.FILL, GridData.FILL, true, false);
        cc1.setLayoutData(data);
        cc1.setLayout(new GridLayout(10, false));
        GridData rd1 = new GridData(120, 50);
        rd1.horizontalAlignment = SWT.LEFT;

        if (crno) {

            Button izmena = new Button(cc1, SWT.PUSH);
            izmena.setText(String.format(barmasterText.getString("TEXT_PROMENA_N.P._SKR")));
            izmena.setLayoutData(rd1);
            // Same payment-change path as the popup menu item: it reloads the selected bill and
            // calls promenaNacinaPlacanja. A NullPointerException along the way is swallowed.
            izmena.addListener(SWT.Selection, new Listener() {
                @Override
                public void handleEvent(Event e) {

                    if (table.getSelectionIndex() == -1) {
                        return;
                    }
                    try {
                        Map<String, Object> mapa_racun = mapa.get(table.getSelectionIndex());
                        Racun r = server.getBase().find(Racun.class, mapa_racun.get("id"));
                        // Only bills with an extra payment type can have their payment changed.
                        if (r.getCrnoPlacanje() == null) {
                            return;
                        }
                        promenaNacinaPlacanja(r);
                    } catch (NullPointerException npe) {
                    }

                }
            });

            if (dozvoliBrisanje) {
                // Shown only when both crno and dozvoliBrisanje are true; it shares rd1 with the
                // payment-change button.
                Button brisanje = new Button(cc1, SWT.PUSH);
                brisanje.setLayoutData(rd1);
                brisanje.setText(String.format(barmasterText.getString("TEXT_BRISANJE_RACUNA")));
                brisanje.addListener(SWT.Selection, new Listener() {
                    @Override
                    public void handleEvent(Event e) {
                        brisanjeRacuna();
                    }
                });
            }
        }

        // MENI
        if (dozvoliBrisanje) {
            // The menu is built whenever deletion is allowed, but its items are added only when
            // crno is true, so with crno false it is empty.
            final Menu menu = new Menu(shell, SWT.POP_UP);

            if (crno) {
                promenaPlacanjaItem = new MenuItem(menu, SWT.PUSH);
                promenaPlacanjaItem.setText(String.format(barmasterText.getString("TEXT_PROMENA_NACINA_PLACANJA")));
                promenaPlacanjaItem.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent event) {
                        if (table.getSelectionIndex() == -1) {
                            return;
                        }
                        try {
                            Map<String, Object> mapa_racun = mapa.get(table.getSelectionIndex());
                            Racun r = server.getBase().find(Racun.class, mapa_racun.get("id"));
                            if (r.getCrnoPlacanje() == null) {
                                return;
                            }
                            promenaNacinaPlacanja(r);
                        } catch (NullPointerException npe) {
                        }

                    }
                });
            }

            if (crno) {
                MenuItem brisanjeItem = new MenuItem(menu, SWT.PUSH);
                brisanjeItem.setText(String.format(barmasterText.getString("TEXT_BRISANJE_RACUNA")));
                brisanjeItem.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent event) {
                        brisanjeRacuna();
                    }
                });
            }

            // The menu is attached to the table only once a row is selected on a right click;
            // after that it stays attached for later clicks.
            table.addListener(SWT.MenuDetect, new Listener() {
                @Override
                public void handleEvent(Event event) {
                    if (table.getSelectionIndex() != -1) {
                        Map<String, Object> mapa_racun = mapa.get(table.getSelectionIndex());

                        Racun r = server.getBase().find(Racun.class, mapa_racun.get("id"));

                        if (r != null && r.getPlacanja() != null && !r.getPlacanja().isEmpty()) {
                        }
                        table.setMenu(menu);
                    }
                }
            });

            // The menu belongs to the shell, not the table, so it is disposed together with the
            // table here.
            table.addListener(SWT.Dispose, new Listener() {
                @Override
                public void handleEvent(Event event) {
                    menu.dispose();
                }
            });

        }

        // pack sizes the columns to their content before the shell is maximized and opened.
        table.pack();
        shell.setMaximized(true);
        shell.open();
    }

    /**
     * This deletes the selected bill, but only if it has an extra payment type. With no selection
     * it does nothing. Any NullPointerException along the way is swallowed without a message.
     */
    private void brisanjeRacuna() {

        if (table.getSelectionIndex() == -1) {
            return;
        }
        try {
            Map<String, Object> mapa_racun = mapa.get(table.getSelectionIndex());
            Racun r = server.getBase().find(Racun.class, mapa_racun.get("id"));
            // attached is printed to the console here and checked again after the rounds and items
            // are deleted; only then does it decide whether deleteBlackReceiptJPA runs.
            boolean attached = server.getBase().contains(r);
            System.out.println(attached);
            // The date is kept before any deletion because the consumption rebuild at the end of
            // the method needs it. That rebuild also runs when the bill has no extra payment type
            // and nothing is deleted.
            Date datumBrisanja = r.getDatum();
            if (r.getCrnoPlacanje() != null) {

                boolean protelStorno = false;
                System.out.println("r.getCrnoPlacanje() " + r.getCrnoPlacanje());
                // Only a bill paid as "HOTELSKI GOST" (after trimming) needs reception. With
                // RECEPCIJA_PROTEL on, a storno is posted there first, and deletion goes on only
                // if that succeeds. All other bills go straight to deletion.
                if (r.getCrnoPlacanje().trim().equals("HOTELSKI GOST")) {
                    if (server.getSetting(Option.RECEPCIJA_PROTEL).booleanValue()) {
                        // storniranje racuna na recepciji (Protel)
                        Racun rCopy = (Racun) SerializationUtils.clone(r);
                        for (StavkaRacuna sRacuna : rCopy.getStavke()) {
                            sRacuna.setKolicina(sRacuna.getKolicina() * -1);
                        }
                        try {
                            // An empty note selects the posting that carries payment codes;
                            // otherwise the negated copy is posted with its note as the reference.
                            if (rCopy.getNapomena().equals("")) {

                                // Each payment gets a code: GOTOVINA 1, KARTICA 2, FAKTURA 3, CEK
                                // 4, and anything else 1. The codes are joined by commas. For
                                // example, cash plus card gives "1,2,", which is trimmed to "1,2"
                                // before posting.
                                String placanje = "";
                                for (Placanje p : rCopy.getPlacanja()) {
                                    String kljuc = p.getNacin().getOpis().toUpperCase();
                                    switch (kljuc) {
                                        case "GOTOVINA":
                                            placanje += "1";
                                            break;
                                        case "KARTICA":
                                            placanje += "2";
                                            break;
                                        case "FAKTURA":
                                            placanje += "3";
                                            break;
                                        case "CEK":
                                            placanje += "4";
                                            break;
                                        default:
                                            placanje += "1";
                                            break;
                                    }
                                    placanje += ",";
                                }
                                // This call passes the original bill r and its total, while the
                                // other branch passes the negated copy and its total.
                                postExample.sendPOSTCloseInvoiceStornoNova(r, "Payment", r.total(), placanje.substring(0, placanje.length() - 1), String.valueOf(r.getKasa().getId()));
                            } else {
                                postExample.sendPOSTCloseInvoiceStorno(rCopy, "Payment", rCopy.total(), rCopy.getNapomena(), String.valueOf(rCopy.getKasa().getId()));
                            }
                            System.out.println("postExample.isSuccess() " + postExample.isSuccess());
                            // Only a reported success lets deletion go on; a failed post or a
                            // caught NumberFormatException or IOException leaves protelStorno
                            // false.
                            if (postExample.isSuccess()) {
                                protelStorno = true;

                            }
                        } catch (NumberFormatException | IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        protelStorno = true;
                    }
                } else {
                    protelStorno = true;
                }

                // When reception did not accept the storno, the bill stays in place and only a
                // message is shown.
                if (!protelStorno) {

                    Konstante.getPoruka(shell, "Racun nije obrisan!");
                    return;
                } else {
                    try {
                        // The negated copy is written to daily consumption first; if that fails,
                        // the method returns before any storno record is saved or anything is
                        // deleted.
                        Racun rCopy = (Racun) SerializationUtils.clone(r);
                        for (StavkaRacuna sRacuna : rCopy.getStavke()) {
                            sRacuna.setKolicina(sRacuna.getKolicina() * -1);
                        }

                        if (!server.upisDnevnogUtroska(rCopy)) {
                            SWTMessage.showMessageDialog(shell, "Neuspesan upis utrosaka u tabeli dnevniutrosak", String.format(barmasterText.getString("TEXT_UPOZORENJE")), SWT.ICON_INFORMATION);
                            return;
                        }

                        // The storno record mirrors the bill: table, waiter, date, deletion time
                        // and one StornoStavka per item with its round number and discounted
                        // value, each linked back to the record. The user is the logged-in name,
                        // or else the waiter's short name.
                        Storno s = new Storno();
                        s.setKonobar(r.getKonobar());
                        s.setBrojStola(r.getBrojStola());
                        s.setDatum(r.getDatum());
                        s.setVremeStorniranja(new Date());
                        s.setTip(TipStorna.RACUN);
                        s.setUser((server.getUser()) != null ? server.getUser().getName() : r.getKonobar().getSkrIme());
                        s.setStavke(new LinkedList<StornoStavka>());
                        for (StavkaRacuna sr : r.getStavke()) {
                            StornoStavka ss = new StornoStavka(sr.getArtikal(), sr.getKolicina(), sr.getTura().getBrojTure(), sr.getVrednostSaPopustom());
                            ss.setStorno(s);

                            s.getStavke().add(ss);
                        }

                        // Persistence order: the storno is saved, then the rounds, then the items
                        // are deleted. The bill itself is deleted only if it is still attached
                        // afterwards.
                        attached = server.getBase().contains(r);
                        System.out.println(attached);
                        System.out.println("sada radi perzistenciju");
                        server.addStornoJPA(s);
                        server.deleteTura(r);
                        attached = server.getBase().contains(r);
                        System.out.println(attached);
                        server.deleteStavkeRacuna(r);
                        attached = server.getBase().contains(r);
                        System.out.println(attached);
                        System.out.println("zavrsava perzistenciju");
                        // The row index is read before the table is rebuilt, because removeAll
                        // clears the selection.
                        int rInd = table.getSelectionIndex();
                        attached = server.getBase().contains(r);
                        System.out.println(attached);
                        if (attached) {
                            server.deleteBlackReceiptJPA(r);
                        }
                        // The deletion slip is printed from r, which still holds its items in
                        // memory after the database rows are gone.
                        new StampaBrisanjaRacuna(r, restoran);
                        // Removing the entry keeps mapa aligned with the rebuilt rows without a
                        // new query.
                        mapa.remove(rInd);
                        table.removeAll();
                        insertRows();
                        server.log("Brisanje racuna br: " + r.getId() + "");
                        server.log(String.format(barmasterText.getString("TEXT_OBRISAN")) + " " + r);

                    } catch (Exception ex) {
                        // Other errors are shown in a dialog and logged. The method does not
                        // return here, so the consumption rebuild below still runs.
                        ex.printStackTrace();
                        SWTOptionPane.showMessageDialog(SWTComponent.getSWTComponent(shell), ex.getMessage(),
                                String.format(barmasterText.getString("TEXT_BARMASTER")), 0);
                        Logger.getLogger(PregledRacuna2.class.getCanonicalName()).log(Level.WARNING, ex.getMessage(), ex);

                    }

                }
            }
            // rekonstrukcija utrošaka na dan racuna
            new RekonstrukcijaPoUtroscima(shell, datumBrisanja, server, false);

        } catch (NullPointerException npe) {
        }

    }

    /**
     * Column order must match the arrays in insertRows: amount, waiter, date, time, table, number,
     * till, cash, cheque, card, invoice, then OSTALO if crno, MENI if enabled, then closed,
     * client, receipt number and the hotel guest name column. With crno true, MENI off and no
     * hotel option that makes 15 columns.
     */
    private void makeHeaders() {

        TableColumn tc2 = new TableColumn(table, SWT.CENTER);
        tc2.setText(String.format(barmasterText.getString("TEXT_IZNOS")));
        tc2.setWidth(60);

        TableColumn tc9 = new TableColumn(table, SWT.CENTER);
        tc9.setText(String.format(barmasterText.getString("TEXT_KONOBAR")));
        tc9.setWidth(80);
        TableColumn tc3 = new TableColumn(table, SWT.CENTER);
        tc3.setText(String.format(barmasterText.getString("TEXT_DATUM")));
        tc3.setWidth(80);
        TableColumn tc4 = new TableColumn(table, SWT.CENTER);
        tc4.setText(String.format(barmasterText.getString("TEXT_VREME")));
        tc4.setWidth(50);
        TableColumn tc6 = new TableColumn(table, SWT.CENTER);
        tc6.setText(String.format(barmasterText.getString("TEXT_STO")));
        tc6.setWidth(60);
        TableColumn tc44 = new TableColumn(table, SWT.CENTER);
        tc44.setText(String.format(barmasterText.getString("TEXT_BROJ")));
        tc44.setWidth(60);

        TableColumn tc77 = new TableColumn(table, SWT.CENTER);
        tc77.setText(String.format(barmasterText.getString("TEXT_KASA")));
        tc77.setWidth(60);

        TableColumn tc7 = new TableColumn(table, SWT.CENTER);
        tc7.setText(String.format(barmasterText.getString("TEXT_GOTOVINA")));
        tc7.setWidth(60);
        TableColumn tc12 = new TableColumn(table, SWT.CENTER);
        tc12.setText(String.format(barmasterText.getString("TEXT_CEK")));
        tc12.setWidth(60);
        TableColumn tc13 = new TableColumn(table, SWT.CENTER);
        tc13.setText(String.format(barmasterText.getString("TEXT_KARTICA")));
        tc13.setWidth(60);
        TableColumn tc14 = new TableColumn(table, SWT.CENTER);
        tc14.setText(String.format(barmasterText.getString("TEXT_FAKTURA")));
        tc14.setWidth(60);
        if (crno) {
            TableColumn tc17 = new TableColumn(table, SWT.CENTER);
            tc17.setText(String.format(barmasterText.getString("TEXT_OSTALO")));
            // OSTALO is packed to its header text instead of getting the fixed width of 60 used
            // elsewhere.
            tc17.pack();

        }

        if (meniEnabled) {
            TableColumn tc22 = new TableColumn(table, SWT.CENTER);
            tc22.setText(String.format(barmasterText.getString("TEXT_MENI")));
            tc22.setWidth(60);
        }
        TableColumn tc16 = new TableColumn(table, SWT.CENTER);
        tc16.setText(String.format(barmasterText.getString("TEXT_ZATVOREN")));
        tc16.setWidth(60);
        TableColumn tc10 = new TableColumn(table, SWT.CENTER);
        tc10.setText(String.format(barmasterText.getString("TEXT_KOMITENT")));
        tc10.setWidth(140);

        TableColumn tc121 = new TableColumn(table, SWT.CENTER);
        tc121.setText(String.format(barmasterText.getString("TEXT_BROJ_ISECKA")));
        tc121.setWidth(100);

        // The hotel guest column can only appear when crno is true, since it needs a ticked extra
        // payment name in crnaP.
        if (hotelskiGostCekiran()) {
            // kolona sa imenom hotelskog gosta
            TableColumn tc122 = new TableColumn(table, SWT.CENTER);
            tc122.setText(String.format(barmasterText.getString("TEXT_IME_HOTELSKOG_GOSTA")));
            tc122.setWidth(100);
        }
    }

    /**
     * Builds one TableItem per entry in mapa; it must be called after removeAll, otherwise rows
     * are appended to the old ones.
     */
    private void insertRows() {
        // Only bills whose "zatvoren" value is "DA" get a row. Other entries are dropped from mapa,
        // so that row i stays the bill at index i.
        mapa.removeIf(m -> !racunZatvoren(m));
        for (Map<String, Object> m : mapa) {
            if (!racunZatvoren(m)) {
                continue;
            }
            TableItem ti = new TableItem(table, SWT.NONE);
            if (crno) {
                if (meniEnabled) {
                    // Four arrays cover the crno and meniEnabled combinations, in the same key
                    // order as the headers. A missing "total" is shown as a formatted 0. The guest
                    // name is always the last string, even when that column was not created.
                    ti.setText(new String[]{
                        (m.get("total") == null ? Konstante.getNumber2(0d) : Konstante.getNumber2((Double) m.get("total"))),
                        m.get("konobar") + "",
                        m.get("datum") + "",
                        m.get("vreme") + "",
                        m.get("sto") + "",
                        m.get("broj") + "",
                        m.get("kasa") + "", // broj kase
                        m.get("gotovina") + "",
                        m.get("cek") + "",
                        m.get("kartica") + "",
                        m.get("faktura") + "",
                        m.get("crno") + "",
                        m.get("meni") + "",
                        m.get("zatvoren") + "",
                        m.get("komitent") + "",
                        m.get("brojIsecka") + "",
                        m.get("imeHotelskogGosta") + ""
                    });

                } else {
                    ti.setText(new String[]{
                        (m.get("total") == null ? Konstante.getNumber2(0d) : Konstante.getNumber2((Double) m.get("total"))),
                        m.get("konobar") + "",
                        m.get("datum") + "",
                        m.get("vreme") + "",
                        m.get("sto") + "",
                        m.get("broj") + "",
                        m.get("kasa") + "", // broj kase
                        m.get("gotovina") + "",
                        m.get("cek") + "",
                        m.get("kartica") + "",
                        m.get("faktura") + "",
                        m.get("crno") + "",
                        m.get("zatvoren") + "",
                        m.get("komitent") + "",
                        m.get("brojIsecka") + "",
                        m.get("imeHotelskogGosta") + "",
                    }
                    );
                }
            } else if (meniEnabled) {
                ti.setText(new String[]{
                    (m.get("total") == null ? Konstante.getNumber2(0d) : Konstante.getNumber2((Double) m.get("total"))),
                    m.get("konobar") + "",
                    m.get("datum") + "",
                    m.get("vreme") + "",
                    m.get("sto") + "",
                    m.get("broj") + "",
                    m.get("kasa") + "", // broj kase
                    m.get("gotovina") + "",
                    m.get("cek") + "",
                    m.get("kartica") + "",
                    m.get("faktura") + "",
                    m.get("meni") + "",
                    m.get("zatvoren") + "",
                    m.get("komitent") + "",
                    m.get("brojIsecka") + "",
                    m.get("imeHotelskogGosta") + ""
                });
            } else {

                ti.setText(new String[]{
                    (m.get("total") == null ? Konstante.getNumber2(0d) : Konstante.getNumber2((Double) m.get("total"))),
                    m.get("konobar") + "",
                    m.get("datum") + "",
                    m.get("vreme") + "",
                    m.get("sto") + "",
                    m.get("broj") + "",
                    m.get("kasa") + "", // broj kase
                    m.get("gotovina") + "",
                    m.get("cek") + "",
                    m.get("kartica") + "",
                    m.get("faktura") + "",
                    m.get("zatvoren") + "",
                    m.get("komitent") + "",
                    m.get("brojIsecka") + "",
                    m.get("imeHotelskogGosta") + ""
                });
            }
            // Bills with a "popust" value above 0.0 are drawn in dark green; a missing value
            // leaves the default colour.
            if (m.get("popust") != null && ((Double) m.get("popust")) > 0.0d) {
                ti.setForeground(shell.getDisplay().getSystemColor(SWT.COLOR_DARK_GREEN));
            }
        }
    }

    /**
     * Concatenation turns a missing value into "null", so only an exact, case-sensitive "DA"
     * counts as closed.
     */
    private boolean racunZatvoren(Map<String, Object> mapa) {
        return (mapa.get("zatvoren") + "").equals("DA");
    }

    /**
     * Filter form for the bill view: a date range, an article, a waiter and one check box per
     * payment type. Its OK button opens PregledRacuna2 with what was chosen.
     */
    public static class PregledRacunaInput2 {

        private DateInput2 odDatuma;
        private DateInput2 doDatuma;
        private Restoran restoran;
        private RestoranServer server;
        private Combo artikal;
        private Combo konobar;
        Konobar k;
        Artikal a;
        NacinPlacanja np = null;
        List<Artikal> artikli;
        List<Konobar> konobari;
        SWTContainer parent;

        List<Button> belaDugmici = new ArrayList<Button>();
        List<Button> crnaDugmici = new ArrayList<Button>();

        /**
         * With inspektor true, check boxes for extra payment types are added as well; without it
         * crnaDugmici stays empty, so the opened view has crno false.
         */
        public PregledRacunaInput2(SWTContainer owner, Restoran r, boolean inspektor) {
            this.parent = owner;
            this.restoran = r;
            this.server = restoran.getServer();
            // Both lists are kept so that combo index i, for i of 1 or more, maps back to entry i
            // - 1; index 0 is the "all" entry.
            artikli = server.ArtikliZaFO();
            konobari = server.readKonobar();
            Shell shell = parent.getControl().getShell();

            shell.setLayout(new GridLayout(1, false));
            Composite panel1 = new Composite(shell, SWT.NONE);
            panel1.setLayout(new GridLayout(3, false));
            GridData data = new GridData();
            Composite panel2 = new Composite(shell, SWT.NONE);
            panel2.setLayout(new GridLayout(1, false));

            data = new GridData();

            Label slika = new Label(panel1, SWT.NONE);
            // The image is created here and disposed when its label is disposed.
            final Image pregledV = new Image(shell.getDisplay(), ImagePath.getPath() + "/pregledV.gif");
            slika.setImage(pregledV);
            slika.addListener(SWT.Dispose, new Listener() {
                public void handleEvent(Event e) {
                    pregledV.dispose();
                }
            });
            slika.setLayoutData(data);

            data = new GridData();
            data.heightHint = 80;
            data.widthHint = 440;

            Group grupaText = new Group(panel1, SWT.NONE);
            grupaText.setText(String.format(barmasterText.getString("TEXT_PREGLED_RACUNA")));
            grupaText.setLayout(new FillLayout());
            grupaText.setLayoutData(data);
            new Label(grupaText, SWT.WRAP);

            Label uputstvo = new Label(panel1, SWT.SHADOW_OUT);

            data = new GridData();
            data.widthHint = 115;
            data.heightHint = 90;
            uputstvo.setLayoutData(data);

            data = new GridData();
            data.widthHint = 670;

            Group grupa1 = new Group(panel2, SWT.CENTER);
            grupa1.setLayout(new GridLayout(2, false));
            grupa1.setText(String.format(barmasterText.getString("TEXT_UNOS_DATUMA")));
            grupa1.setLayoutData(data);

            data = new GridData();
            data.widthHint = 670;
            data.heightHint = 110;

            Group grupa2 = new Group(panel2, SWT.NONE);
            grupa2.setLayout(new GridLayout(2, false));
            grupa2.setText(String.format(barmasterText.getString("TEXT_FILTER_IZVESTAJA")));
            grupa2.setLayoutData(data);

            data = new GridData();
            data.widthHint = 670;
            data.heightHint = 80;

            Group grupa21 = new Group(panel2, SWT.NONE);
            grupa21.setLayout(new GridLayout(8, false));
            grupa21.setText(String.format(barmasterText.getString("TEXT_FILTER_NACINA_PLACANJA")));
            grupa21.setLayoutData(data);

            data = new GridData();
            data.widthHint = 670;
            data.heightHint = 60;

            Group grupa3 = new Group(panel2, SWT.NONE);
            grupa3.setLayout(new GridLayout(2, false));
            grupa3.setText("");
            grupa3.setLayoutData(data);

            SWTContainer parent2 = new SWTContainer(grupa1);
            Label od = new Label(grupa1, SWT.NONE);
            od.setText(String.format(barmasterText
                    .getString("TEXT_OD_DATUMA")) + ":");
            // Both dates default to the server's getLastDateZD, so the form opens on a one-day
            // range.
            odDatuma = new DateInput2(parent2,
                    String.format(barmasterText.getString("TEXT_OD_DATUMA")),
                    new Date(server.getLastDateZD().getTime()), false, server);
            odDatuma.getControl().addMouseListener(new CalendarAdapter(odDatuma, shell));

            Label doD = new Label(grupa1, SWT.NONE);
            doD.setText(String.format(barmasterText
                    .getString("TEXT_DO_DATUMA")) + ":");
            doDatuma = new DateInput2(parent2,
                    String.format(barmasterText.getString("TEXT_DO_DATUMA")),
                    new Date(server.getLastDateZD().getTime()), false, server);
            doDatuma.getControl().addMouseListener(new CalendarAdapter(doDatuma, shell));

            Label art = new Label(grupa2, SWT.NONE);
            art.setText(String.format(barmasterText
                    .getString("TEXT_ARTIKAL")) + ":");
            artikal = new Combo(grupa2, SWT.READ_ONLY);
            artikal.add(String.format(barmasterText.getString("TEXT_SVI_ARTIKLI")));
            for (Artikal ar : artikli) {
                artikal.add(ar.getName());
            }
            artikal.select(0);

            Label kon = new Label(grupa2, SWT.NONE);
            kon.setText(String.format(barmasterText.getString("TEXT_KONOBAR")) + ":");

            konobar = new Combo(grupa2, SWT.READ_ONLY);
            konobar.add(String.format(barmasterText.getString("TEXT_SVI_KONOBARI")));
            for (Konobar ko : konobari) {
                konobar.add(ko.getPunoime());
            }
            konobar.select(0);

            // One check box per NacinPlacanja value, all ticked. Their order is the order of
            // values(), which ok() relies on to map box i back to the enum constant.
            for (int i = 0; i < NacinPlacanja.values().length; i++) {

                Button b = new Button(grupa21, SWT.CHECK);
                b.setText(NacinPlacanja.values()[i].getOpis());
                b.setSelection(true);
                belaDugmici.add(b);
            }

            if (inspektor) {
                // Extra payment boxes start unticked. The name "Medjuzbir" gets no box, and a
                // box's label text is exactly the name later passed to the view.
                for (CrnoPlacanje cp : server.readCrnaPlacanjaIzvestaji()) {
                    if (!cp.getNaziv().equals("Medjuzbir")) {
                        Button b = new Button(grupa21, SWT.CHECK);
                        b.setText(cp.getNaziv());
                        crnaDugmici.add(b);
                    }
                }
            }

            Button cancelButt = Dugmici.getCancelButton(grupa3);

            cancelButt.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event e) {
                    cancel();
                }
            });
            Button okButt = Dugmici.getOkButton(grupa3);

            okButt.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event e) {
                    ok();
                }
            });

            // This one GridData object is given to all eight labels and inputs, so they share
            // width 150, height 30 and indent 10.
            data = new GridData();
            data.horizontalAlignment = SWT.LEFT;
            data.horizontalIndent = 10;
            data.widthHint = 150;
            data.heightHint = 30;
            od.setLayoutData(data);
            doD.setLayoutData(data);
            kon.setLayoutData(data);
            art.setLayoutData(data);
            odDatuma.getControl().setLayoutData(data);
            doDatuma.getControl().setLayoutData(data);
            konobar.setLayoutData(data);
            artikal.setLayoutData(data);

            SWTContainerClass.setDimension(shell);
        }

        private void cancel() {
            parent.getControl().getShell().close();
        }

        /**
         * Reads both dates, collects the ticked payment types and maps the combos to an article
         * and a waiter, with null meaning all. It logs the request and opens the view in a new
         * shell with deletion allowed. An InputException from a date shows an error dialog and
         * opens nothing.
         */
        private void ok() {
            try {
                Date day1 = odDatuma.getResult();
                Date day2 = doDatuma.getResult();

                List<NacinPlacanja> bela = new ArrayList<NacinPlacanja>();
                for (int i = 0; i < belaDugmici.size(); i++) {
                    Button b = belaDugmici.get(i);
                    if (b.getSelection()) {
                        bela.add(NacinPlacanja.values()[i]);
                    }
                }

                List<String> crna = new ArrayList<String>();
                for (Button b : crnaDugmici) {
                    if (b.getSelection()) {
                        crna.add(b.getText());
                    }
                }

                if (artikal.getSelectionIndex() == 0) {
                    a = null;
                } else {
                    // For example, combo selection 3 picks artikli.get(2), since entry 0 is the
                    // "all articles" text.
                    a = artikli.get(artikal.getSelectionIndex() - 1);
                }
                if (konobar.getSelectionIndex() == 0) {
                    k = null;
                } else {
                    k = konobari.get(konobar.getSelectionIndex() - 1);
                }
                server.log(String.format(barmasterText.getString("TEXT_PREGLED_RACUNA")) + ": " + String.format(barmasterText.getString("TEXT_OD_DATUMA")) + " -> " + StatLogic.getDateString(day1) + " " + String.format(barmasterText.getString("TEXT_DO_DATUMA")) + " ->" + StatLogic.getDateString(day2));
                Shell shell2 = new Shell(parent.getControl().getShell().getDisplay());
                shell2.setText(String.format(barmasterText.getString("TEXT_PREGLED_RACUNA_ZA_PERIOD")) + ": " + StatLogic.getDateString(day1) + " -> " + StatLogic.getDateString(day2));
                SWTContainer parent2 = new SWTContainer(shell2);

                new PregledRacuna2(parent2, restoran, day1, day2, a, k, bela, crna, true);

            } catch (InputException ex) {
                SWTOptionPane.showMessageDialog(parent,
                        ex.getMessage(), String
                        .format(barmasterText
                                        .getString("TEXT_GRESKA")),
                        2);
            }

        }
    }

    /**
     * Reloads the bill by id, sets the client and writes the client object into the selected row's
     * map, so the next insertRows shows it. The selection must not change between the caller's
     * lookup and this call.
     */
    private void promenaKomitenta(Racun racun, Komitent kom) {
        Racun r = server.getBase().find(Racun.class, racun.getId());
        r.setKomitent(kom);
        mapa.get(table.getSelectionIndex()).put("komitent", kom);
        server.updateRacun(r);
        server.getBase().refresh(r);
    }

    /**
     * Same as the client variant, but the regular guest is stored under the "komitent" key of the
     * row map.
     */
    private void promenaKomitenta(Racun racun, StalniGost stalniGost) {
        Racun r = server.getBase().find(Racun.class, racun.getId());
        r.setStalniGost(stalniGost);
        mapa.get(table.getSelectionIndex()).put("komitent", stalniGost);
        server.updateRacun(r);
        server.getBase().refresh(r);
    }

    /**
     * Replaces the bill's payments with one payment of the full total in cash, card or cheque,
     * clears the extra payment type, gives the bill the current time and a new fiscal bill number,
     * saves it and prints a fiscal receipt. It then opens a fresh view with the same filters,
     * rebuilds consumption for the old date and closes this view. Hotel bills still locked at
     * reception are refused first.
     */
    private void promenaNacinaPlacanja(final Racun racun) {
        if (!checkHotelReceiptUnlocked(racun)) {
            SWTMessage.showMessageDialog(shell, String.format(barmasterText.getString("PORUKA_PLACANJE_NE_MOZE_BITI_PROMENJENO_ZA_IZABRANI_RACUN_DOK_SE_ISTI_NE_STORNIRA_NA_RECEPCIJI")));
            return;
        }
        final Shell shell2 = new Shell(shell.getDisplay());
        shell2.setText(String.format(barmasterText.getString("TEXT_IZBOR_PLACANJA")));

        // The entries are added in the order cash, card, cheque; the switch in the OK handler maps
        // indexes 0, 1 and 2 in that same order.
        final Combo placanje = new Combo(shell2, SWT.READ_ONLY);
        placanje.add(String.format(barmasterText.getString("TEXT_GOTOVINA")));
        placanje.add(String.format(barmasterText.getString("TEXT_KARTICA")));

        placanje.add(String.format(barmasterText.getString("TEXT_CEK")));
        placanje.select(0);

        Button cancelButt = Dugmici.getCancelButton(shell2);
        cancelButt.addListener(SWT.Selection, new Listener() {

            @Override
            public void handleEvent(Event e) {
                shell2.close();
            }
        });

        Button okButt = Dugmici.getOkButton(shell2);
        okButt.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event e) {
                // The original date is kept before setDatum overwrites it, so consumption is
                // rebuilt for the day the bill was first made.
                Date datumPromene = racun.getDatum();
                List<Placanje> placanja = new ArrayList<>();
                Placanje p = new Placanje();
                p.setRacun(racun);
                p.setIznos(racun.total());
                switch (placanje.getSelectionIndex()) {
                    case 0:
                        p.setNacin(NacinPlacanja.GOTOVINA);
                        break;
                    case 1:
                        p.setNacin(NacinPlacanja.KARTICA);
                        break;
                    case 2:
                        p.setNacin(NacinPlacanja.CEK);
                        break;
                }
                server.log(String.format(barmasterText.getString("TEXT_IZMENA_RACUNA_VREME_NAPLATE")) + ": " + StatLogic.getDateTimeString(racun.getDatum()) + " nacin placanja: " + racun.getCrnoPlacanje() + " -> " + p.getNacin().name());
                p.setVreme(new Date());
                placanja.add(p);

                racun.setPlacanja(placanja);
                racun.setCrnoPlacanje(null);
                racun.setNaOsnovno(false);
                racun.setDatum(new Date());
                // The bill takes the next fiscal number and is marked as not yet printed, so the
                // fiscal print below treats it as a new receipt.
                racun.setBrojRacuna(server.nextFiscalBillNumber());
                racun.setFiskalniOdstampan(false);
                server.updateRacunaNPJPA(racun);
                try {
                    // Print errors go to the restoran handlers, and the steps after this still
                    // run, so the view is reopened even if printing failed.
                    new FiskalniRacun(restoran).printFiscal(racun, racun.getKonobar().getSkrIme());
                } catch (MenuVATGroupUndefinedException ex) {
                    Logger.getLogger(PregledRacuna2.class.getName()).log(Level.SEVERE, null, ex);
                } catch (FiscalException ex) {
                    restoran.fiscalException(shell, ex);
                } catch (SQLException ex) {
                    restoran.sqlException(shell, ex);
                } catch (SerialIOException ex) {
                    restoran.ioException(shell, ex);
                }
                server.refresh();

                // The new view gets a new shell and the same filters; day1 and day2 are passed and
                // normalized again in that constructor.
                new PregledRacuna2(SWTContainerClass.makeContainer(new Shell(shell.getDisplay()), ""), restoran, day1, day2, a, k, belaP, crnaP, dozvoliBrisanje);
                shell2.close();
                new RekonstrukcijaPoUtroscima(shell, datumPromene, server, false);
                shell.close();
            }
        });

        GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = 10;
        layout.marginWidth = 10;
        layout.verticalSpacing = 10;
        layout.horizontalSpacing = 10;
        shell2.setLayout(layout);
        GridData data = new GridData();
        data.horizontalAlignment = SWT.LEFT;
        data.widthHint = 150;
        data.horizontalSpan = 2;

        placanje.setLayoutData(data);
        SWTContainerClass.setDimension(shell2);
        shell2.open();
    }

    /**
     * Prints a fiscal receipt for the selected bill unless it was already printed or has an extra
     * payment type; in both cases a message is shown instead. Device, database and serial errors
     * go to the restoran handlers.
     */
    private void stampaFiskalnogRacuna() {
        try {
            int row = table.getSelectionIndex();
            if (row < 0) {
                return;
            }
            Map<String, Object> mapa_racun = mapa.get(row);
            Racun r = server.getBase().find(Racun.class, mapa_racun.get("id"));
            if (r == null) {
                return;
            }
            if (r.getFiskalniOdstampan()) {
                Konstante.getPoruka(shell, String.format(barmasterText.getString("PORUKA_FISKALNI_RACUN_JE_VEC_ODSTAPAN")));
                return;
            }
            if (r.getCrnoPlacanje() != null) {
                Konstante.getPoruka(shell, String.format(barmasterText.getString("PORUKA_ZA_IZABRANI_RACUN_NEMOGUCA_STAMPA_FISKALA")));
                return;
            }

            new FiskalniRacun(restoran).printFiscal(r, r.getKonobar().getSkrIme());

        } catch (MenuVATGroupUndefinedException ex) {
            Logger.getLogger(PregledRacuna2.class.getName()).log(Level.SEVERE, null, ex);
        } catch (FiscalException ex) {
            restoran.fiscalException(shell, ex);
        } catch (SQLException ex) {
            restoran.sqlException(shell, ex);
        } catch (SerialIOException ex) {
            restoran.ioException(shell, ex);
        }

    }

    /**
     * Returns a new EnumMap with cash, cheque, card and invoice set to 0; iteration follows the
     * enum declaration order, not the order of the puts.
     */
    public Map<NacinPlacanja, Double> makeMap() {
        Map<NacinPlacanja, Double> mapa = new EnumMap<NacinPlacanja, Double>(NacinPlacanja.class);
        mapa.put(NacinPlacanja.GOTOVINA, 0d);
        mapa.put(NacinPlacanja.CEK, 0d);
        mapa.put(NacinPlacanja.KARTICA, 0d);
        mapa.put(NacinPlacanja.FAKTURA, 0d);
        return mapa;
    }

    /**
     * Returns true when the bill has no extra payment type, when its payment name does not contain
     * "hotel", or when reception linking or the new reception type is off. Otherwise it asks the
     * reception database for the bill's status: S or D unlock it, N unlocks it and is changed to
     * D, while A, any other value, no row or a connection error keep it locked.
     */
    private boolean checkHotelReceiptUnlocked(Racun r) {
        if (r.getCrnoPlacanje() == null) {
            return true;
        }
        // The pattern is case-insensitive and matches anywhere in the text, so "HOTELSKI GOST" and
        // "Hotel" both count.
        Pattern pattern = Pattern.compile(".*hotel.*", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(r.getCrnoPlacanje());
        if (!matcher.find()) {
            // Racun nije na hotel
            return true;
        }
        boolean unlocked;
        Setting hotelExists = server.getSetting(Option.RECEPCIJA_POVEZIVANJE);
        if (hotelExists == null || !hotelExists.booleanValue()) {
            return true;
        }
        Setting newType = server.getSetting(Option.RECEPCIJA_NOVI_TIP);
        if (newType == null || !newType.booleanValue()) {
            return true;
        }
        try {
            String userName = "sa";
            String password = "CHANGE_ME";
            // The host comes from the RECEPCIJA_HOST setting; the URL targets its SQLEXPRESS
            // instance and the recp database.
            String hostName = server.getSetting(Option.RECEPCIJA_HOST).stringValue();
            String url = "jdbc:sqlserver://" + hostName + "\\SQLEXPRESS;databaseName=recp";
            Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
            try (Connection conn = DriverManager.getConnection(url, userName, password); Statement stat = conn.createStatement()) {
                ResultSet rs = stat.executeQuery("SELECT status, id FROM dbo.todo WHERE br_rac = " + r.getBrojRacuna() + ";");

                String status = null;
                Integer id = null;
                // If several rows share the bill number, the values of the last row read are the
                // ones that count.
                while (rs.next()) {
                    status = rs.getString("status");
                    id = rs.getInt("id");
                }
                if (status != null) {
                    if (status.equalsIgnoreCase("S")) {
                        unlocked = true;
                    } else if (status.equalsIgnoreCase("N")) {
                        // The N row is changed to D, so a later check for the same bill sees it as
                        // already unlocked.
                        stat.executeUpdate("UPDATE dbo.todo SET status = 'D' WHERE id = " + id + ";");
                        unlocked = true;
                    } else if (status.equalsIgnoreCase("A")) {
                        unlocked = false;
                    } else if (status.equalsIgnoreCase("D")) {
                        unlocked = true;
                    } else {
                        unlocked = false;
                    }
                } else {
                    unlocked = false;
                }
            }
        } catch (ClassNotFoundException | SQLException ex) {
            Logger.getLogger(HotelskiGostNaplata.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
        return unlocked;
    }

    /**
     * Collects the payment types in the bill's order; a type paid twice appears twice.
     */
    private List<NacinPlacanja> getNacine(Racun t) {
        List<NacinPlacanja> n = new ArrayList<NacinPlacanja>();
        for (Placanje p : t.getPlacanja()) {
            n.add(p.getNacin());
        }
        return n;
    }

    /**
     * Reverses a bill: it asks for confirmation, needs at least one payment and builds a Storno
     * from the items. For BIH with printer type 21 or 22 it asks for a receipt number and sends
     * the reversal through the matching protocol; other countries and printer types print a storno
     * slip, and a null country prints nothing. It then logs, saves through the server, removes the
     * row and rebuilds consumption.
     */
    private void stornoBelogRacuna(Racun r) {
        Date datum = r.getDatum();
        if (r == null || r.getId() == null) {

            SWTMessage.showLocalizedMessageDialog(shell, String.format(Konstante.getBundle().getString("PORUKA_IZABRANI_RACUN_NIJE_VALIDAN")));
            return;
        }
        if (!Konstante.getPorukaDaNe(shell, Konstante.getBundle().getString("PORUKA_DA_LI_STE_SIGURNI_DA_ZELITE_DA_STORNIRATE_FISKALNI_RACUN")).isOdgovorPozitivan()) {
            return;
        }

        try {
            List<NacinPlacanja> npList = getNacine(r);
            if (npList.isEmpty()) {
                SWTMessage.showLocalizedMessageDialog(shell, String.format(Konstante.getBundle().getString("PORUKA_IZABRANI_RACUN_NEMA_PODATKE_O_PLACANJU")));
                return;
            }
            if (r.getZdBroj() != 0L) {
                Racun rCopy = (Racun) SerializationUtils.clone(r);
                for (StavkaRacuna sRacuna : rCopy.getStavke()) {
                    sRacuna.setKolicina(sRacuna.getKolicina() * -1);
                }
            }

            Country drzava = server.getCurrentCountry();
            Storno s = new Storno(r.getBrojStola(), r.getKonobar());
            s.setTip(TipStorna.RACUN);
            // "SYSTEM" stands in for the user name when nobody is logged in.
            s.setUser(((server.getUser() == null) ? "SYSTEM" : server.getUser().getName()));
            for (StavkaRacuna sr : r.getStavke()) {
                // The third argument here is the table number, whereas brisanjeRacuna passes each
                // item's round number.
                StornoStavka ss = new StornoStavka(sr.getArtikal(), sr.getKolicina(), r.getBrojStola(), sr.getVrednostSaPopustom());
                s.addStavka(ss);
            }
            if (drzava != null) {
                switch (drzava) {
                    case BIH:
                        if (Konstante.getTipStampaca() == 21
                                || Konstante.getTipStampaca() == 22) {
                            Integer result = SWTMessage.showIntInputDialog(shell, String.format(Konstante.getBundle().getString("TEXT_BROJ_ISECKA")) + ":",
                                    String.format(Konstante.getBundle().getString("PORUKA_UNESITE_BROJ_ISECKA")));
                            // A null result means the number dialog was cancelled, and nothing is
                            // reversed.
                            if (result == null) {
                                System.out.println("Otkazana akcija");
                                return;
                            }
                            // A NO answer on the confirmation of the typed number stops before
                            // anything is sent.
                            int resp = SWTMessage.showLocalizedInfoDialog(shell, String.format(Konstante.getBundle().getString("TEXT_BROJ_ISECKA_JE")) + " " + result);
                            if (resp == SWT.NO) {
                                return;
                            }
                            if (Konstante.getTipStampaca() == 21) {
                                FLinkProtocol.getInstance().stornoRacuna(result, r);
                            } else if (Konstante.getTipStampaca() == 22) {
                                MetaLinkProtocol.getInstance().stornoRacuna(result, r);
                            }

                        } else {
                            new StampaStorna(s, restoran);
                        }
                        break;
                    default:
                        new StampaStorna(s, restoran);
                        break;
                }
            }
            LogRecord rec = new LogRecord();
            rec.setDan(new Date());
            rec.setVreme(new Date());
            rec.setUname(server.getUser().getName());
            // The log text gets the bill date, the formatted total and the payment name, or the
            // "combined" text when the bill has more than one payment.
            rec.setWhat(String.format(Konstante.getBundle()
                    .getString("LOG_STORNO_BELOG_RACUNA"),
                    StatLogic.getDateString(r.getDatum()),
                    StatLogic.getNumber02NG(r.total()), npList.size() == 1
                    ? npList.get(0).getOpis()
                    : String.format(Konstante.getBundle()
                                    .getString("TEXT_KOMBINOVANO"))));
            // The server call saves the reversal and the log record; only after it returns are the
            // row removed and the table rebuilt.
            server.storniranjeBelogRacuna(r, s, rec);
            mapa.remove(table.getSelectionIndex());
            table.removeAll();
            insertRows();
            new RekonstrukcijaPoUtroscima(shell, datum, server, false);

        } catch (Exception ex) {
            Logger.getLogger(PregledRacuna2.class.getName()).log(Level.WARNING, "Doslo je do greske prilikom storniranja belog racuna", ex);
            Konstante.getPoruka3(shell, Konstante.getBundle().getString("PORUKA_DOSLO_JE_DO_GRESKE_PRILIKOM_STORNIRANJA_RACUNA"));
            return;
        }

    }

    /**
     * True when any ticked extra payment name contains "HOTELSKI" (case-sensitive); makeHeaders
     * uses it to add the hotel guest name column.
     */
    private boolean hotelskiGostCekiran() {
        for (String crno : crnaP) {
            if (crno.contains("HOTELSKI")) {
                return true;
            }
        }
        return false;
    }

}
