/*
 * Lets a cashier charge a restaurant bill, or a single menu sale, to a hotel room and guest, and
 * hands the chosen guest back to the caller. open builds a full-screen modal shell. It has a left
 * panel for the amount and a room-number filter, and a right StackLayout of three pages: rooms,
 * the guests of the chosen room, and a confirmation page. Rooms and guests come from one of three
 * sources picked by settings: the PostExample reservation service when RECEPCIJA_PROTEL is on, the
 * JSONSerbianBookers client when SERBIAN_BOOKERS is on, or otherwise the hotel database reached
 * through the inner HotelskiGost. Confirming sends the charge to that same source. On success the
 * dialog closes and getSg returns a StalniGost carrying the guest name and, except on the older
 * database path, the room label.
 */
package com.ralribex.restoran.sistem;

import com.ralribex.restoran.BMTerminalSettings;
import com.ralribex.restoran.JSONoperation.JSONSerbianBookers;
import com.ralribex.restoran.Konstante;
import com.ralribex.restoran.PostExample;
import com.ralribex.restoran.RestoranServer;
import com.ralribex.restoran.constants.StatLogic;
import com.ralribex.restoran.model.Kasa;
import com.ralribex.restoran.model.MeniPromet;
import com.ralribex.restoran.model.Option;
import com.ralribex.restoran.model.ProtelReservation;
import com.ralribex.restoran.model.Racun;
import com.ralribex.restoran.model.Setting;
import com.ralribex.restoran.model.StalniGost;
import com.ralribex.restoran.model.StavkaRacuna;
import com.ralribex.restoran.model.controller.KasaController;
import com.ralribex.restoran.parts.InputException;
import com.ralribex.restoran.parts.IntInput2;
import com.ralribex.restoran.swt.components.ImageButton;
import com.ralribex.restoran.swt.components.NumericKeyboard;
import com.ralribex.restoran.swt.resources.FontCache;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Holds the state of one dialog; open blocks in its own event loop until the shell is closed, and
 * the caller then reads getSg and isVisible.
 */
public class HotelskiGostNaplata {
       
    /**
     * Localized labels for the current locale; every visible text except the error messages comes
     * from this bundle.
     */
    private final ResourceBundle barmasterText = ResourceBundle.getBundle("barmasterText", Konstante.getCurLocale());

    /**
     * Top-level modal shell; closing it ends the dialog, which happens on Exit, on a successful
     * transfer, and on the RECEPCIJA_PROTEL confirm whatever its outcome.
     */
    private Shell shellFull;
    /**
     * Left panel inside shellFull; the event loop in open runs until this composite is disposed,
     * which happens when shellFull closes.
     */
    private Composite shell;
    private Composite buttons;
    private StackLayout buttonsLayout;
    /**
     * Pages of the right-hand stack: index 0 rooms, 1 guests of a room, 2 confirmation; loadSobe,
     * showRoomGuests and showGuest each rebuild their page from scratch whenever it is shown.
     */
    private Composite[] buttonsStack;
    /**
     * Amount given by the caller; shown when meniPromet is null, and sent as the charged value on
     * the RECEPCIJA_PROTEL path and on the older database path.
     */
    private double iznos;
    /**
     * Payment description; on the older database path it selects which configured service name is
     * charged (see addRestoranUsluga).
     */
    private String placanje;
    private HotelskiGost hg;
    private RestoranServer rs;
    /**
     * Room label to room id for the current room list. The id is the soba id on the older database
     * path, 0 for RECEPCIJA_PROTEL and noviTip rooms, and whatever JSONSerbianBookers returns on
     * that path.
     */
    private Map<String, Long> sobe = new HashMap<>();
    /**
     * Guest display name to guest id for the selected room; confirming looks up the id of gost
     * here, so guests whose names collide keep only one entry.
     */
    private Map<String, Long> gosti = new HashMap<>();
    /**
     * Result for the caller; set on a successful transfer and cleared to null by Exit.
     */
    private StalniGost sg;
    /**
     * True from open until the shell is closed or a transfer finishes.
     */
    private boolean visible;
    private Racun racun;
    private Color buttCol;
    private Font buttFont;
    /**
     * Name of the guest chosen on the guests page; it is also the key into gosti and into
     * rs.getStalniGost.
     */
    private String gost;
    /**
     * Room label chosen on the rooms page, kept as text; on the older database path it is the soba
     * id written as a decimal string.
     */
    private String soba;
    private TableViewer stavkeV;
    /**
     * When non-null, the dialog charges this menu sale as a single line instead of the items of
     * racun, and its total replaces iznos on screen.
     */
    private MeniPromet meniPromet;
    private com.ralribex.restoran.model.Meni meni;

    
    private HttpURLConnection httpConn;
    /**
     * Reservations last fetched on the RECEPCIJA_PROTEL path; loadSobe refills it and
     * loadGosti(String) reads guest names from it, so the guest list follows the latest room
     * search.
     */
    private List<ProtelReservation> protelReservationsList = new ArrayList<>();
    /**
     * Client for the reservation service; it keeps the last found reservation and the success flag
     * that the confirm button reads.
     */
    private PostExample postExample = new PostExample();
    /**
     * Copy of the SERBIAN_BOOKERS setting taken in the constructor; bookers is created only when
     * it is true, and every use of bookers sits behind this flag.
     */
    private boolean serbianBookers;
    private JSONSerbianBookers bookers;

    /**
     * Only stores its arguments and reads SERBIAN_BOOKERS; no widget or connection is made until
     * open.
     */
    public HotelskiGostNaplata(RestoranServer rs, double iznos, String placanje, Racun racun, MeniPromet meniPromet) {
        super();

        this.rs = rs;
        this.iznos = iznos;
        this.placanje = placanje;
        this.racun = racun;
        this.meniPromet = meniPromet;
        this.meni = meni;

        // The setting is read once here, so HotelskiGost, created later in open, and every branch
        // see the same value for the life of this dialog.
        this.serbianBookers = rs.getSetting(Option.SERBIAN_BOOKERS).booleanValue();
        if (serbianBookers) {
            bookers = new JSONSerbianBookers(rs);
        }
    }

    private void initComponents() {
        
        // The left panel is a two-column grid: a caption column and a value column, with titles
        // and separators spanning both.
        shell = new Composite(shellFull, SWT.NONE);
        shell.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
        shell.setLayout(new GridLayout(2, false));

        Label lbl = new Label(shell, SWT.CENTER);
        lbl.setFont(buttFont);
        lbl.setText(String.format(barmasterText.getString("TEXT_UNOS_HOTELSKE_USLUGE")));
        lbl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));

        Label lblSep = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
        lblSep.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));

        // The service address is set here, before the first loadSobe, which open calls only after
        // initComponents has run.
        this.postExample.setIpAddress(rs.getSetting(Option.RECEPCIJA_PROTEL_ADRESA).stringValue());
        
        Label samoTextIznos = new Label(shell, SWT.RIGHT);
        samoTextIznos.setFont(buttFont);
        samoTextIznos.setText(String.format(barmasterText.getString("TEXT_IZNOS")) + ":");
        Label iznosLabel = new Label(shell, SWT.NONE);
        iznosLabel.setFont(buttFont);
        
        // A menu sale shows its own total; otherwise the amount given to the constructor is shown.
        if (meniPromet != null) {
            iznosLabel.setText("" + meniPromet.getTotal());
        } else {
            iznosLabel.setText("" + iznos);
        }

        Label lblSep2 = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
        lblSep2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));

        Label sobaL = new Label(shell, SWT.NONE);
        sobaL.setFont(buttFont);
        sobaL.setText(String.format(barmasterText.getString("TEXT_BROJ_SOBE")) + ":");

        final IntInput2 brojSobe = new IntInput2(shell, String.format(barmasterText.getString("TEXT_BROJ_SOBE")), true);
        brojSobe.getControl().setFont(buttFont);
        // The filter is applied when Enter is released, not on each digit.
        brojSobe.getControl().addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent e) {
                if (e.character == SWT.CR) {
                    // Input that IntInput2 rejects ends up as an empty filter, which loadSobe
                    // treats as no filter, so every room is listed.
                    Integer filt = null;
                    try {
                        filt = brojSobe.getResult();
                    } catch (InputException ex) {
                        ex.printStackTrace(System.out);
                    }
                    loadSobe(filt == null ? "" : filt.toString());
                }
            }

        });

        Composite numericka = new NumericKeyboard(shell, SWT.NONE, false, true, String.format(barmasterText.getString("TEXT_POTVRDI")), null);
        numericka.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

        Label lblSep3 = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
        lblSep3.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 2, 1));

        Composite c = new Composite(shell, SWT.NONE);
        c.setLayout(new GridLayout(2, true));
        c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1));

        // Exit clears sg before closing so the caller sees that no guest was chosen; closing also
        // fires the shell listener added in open.
        final ImageButton izlaz = new ImageButton(shell, SWT.NO_FOCUS);
        izlaz.setFont(buttFont);
        izlaz.setForeground(buttCol);
        izlaz.setText(String.format(barmasterText.getString("TEXT_IZLAZ")));
        GridData otk = new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1);
        izlaz.setLayoutData(otk);
        izlaz.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent se) {
                sg = null;
                shellFull.close();
                visible = false;
            }

        });

        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        brojSobe.getControl().setLayoutData(gd);

        // Setting the tab list on contents prevents the traversal to those other Control objects on the page.
        shell.setTabList(new Control[] { brojSobe.getControl() });

        // Right-hand area; its StackLayout shows one page of buttonsStack at a time, selected
        // through topControl.
        buttons = new Composite(shellFull, SWT.BORDER);
        buttons.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        buttonsLayout = new StackLayout();
        buttonsLayout.marginHeight = 0;
        buttonsLayout.marginWidth = 0;
        buttons.setLayout(buttonsLayout);
        // The pages are created empty here and filled later, so buttonsStack must exist before
        // loadSobe runs.
        buttonsStack = new Composite[3];
        buttonsStack[0] = new Composite(buttons, SWT.NONE); //soba
        buttonsStack[1] = new Composite(buttons, SWT.NONE); //gost
        buttonsStack[2] = new Composite(buttons, SWT.NONE); //potvrda

    }

    /**
     * Builds and shows the dialog, and does not return until it is closed. The order matters:
     * resources first, then hg, which may open the database connection that loadSobe checks, then
     * the widgets, then the first room list.
     */
    public void open(Display display) {
        // The color belongs to this dialog and is disposed after the event loop; the font comes
        // from FontCache and is not disposed here.
        this.buttCol = new Color(display, BMTerminalSettings.getFOTheme().getButtonFontColor());
        this.buttFont = FontCache.getFont(BMTerminalSettings.getFOTheme().getMediumButtonFont());

        visible = true;
        shellFull = new Shell(display, SWT.APPLICATION_MODAL | SWT.NO_TRIM);
        shellFull.setLayout(new GridLayout(2, false));

        // Constructing HotelskiGost reads the hotel settings and, on the database path, connects;
        // a failed connection leaves hg.connection null and the room list empty.
        this.hg = new HotelskiGost(rs);

        initComponents();

        // The database connection exists only when neither RECEPCIJA_PROTEL nor serbianBookers is
        // on, the same condition HotelskiGost uses when it opens it.
        shellFull.addShellListener(new ShellAdapter() {

            public void shellClosed(ShellEvent se) {
                visible = false;
                if (!rs.getSetting(Option.RECEPCIJA_PROTEL).booleanValue() && !serbianBookers) {
                    hg.closeConnection();
                }
            }

        });
       
        shellFull.setMaximized(true);
        shellFull.setFullScreen(true);

        shellFull.open();
        
        // Runs after the shell is open so that buttons has its on-screen width, which sets the
        // number of button columns; null means no filter.
        this.loadSobe(null);

        // Local event loop: open does not return until the left panel is disposed together with
        // the shell.
        while (!shell.isDisposed()) {
            if (!shell.getDisplay().readAndDispatch()) {
                shell.getDisplay().sleep();
            }
        }
        buttCol.dispose();
    }

    private void transmitData() {
        if (hg.isNoviTip()) {
            if (!hg.addRestoranUsluga(gosti.get(gost), iznos, racun, meniPromet)) {
                Konstante.getPoruka(shellFull, "Greska u upisu dodatne usluge!");
            } else {
                // The guest is looked up by name; when none is found, a new StalniGost carrying
                // only the name is used instead, so sg is never null after a success.
                sg = rs.getStalniGost(gost);
                if (getSg() == null) {
                    sg = new StalniGost();
                    getSg().setNaziv(gost);
                }
                if (sg != null) {
                    sg.setOznakaSobe(soba);
                }
                shellFull.close();
                visible = false;
            }
        } else {
            if (!hg.addRestoranUsluga(gosti.get(gost), iznos)) {
                Konstante.getPoruka(shellFull, "Greska u upisu dodatne usluge!");
            } else {
                sg = rs.getStalniGost(gost);
                if (getSg() == null) {
                    sg = new StalniGost();
                    getSg().setNaziv(gost);
                }
                shellFull.close();
                visible = false;
            }
        }
    }

    /**
     * Rebuilds the rooms page from the active source. With RECEPCIJA_PROTEL it fetches
     * reservations for this counter and keeps the room labels that contain the filter as a
     * substring. With serbianBookers the filter is ignored. On the database path the filter is
     * passed to HotelskiGost.getSobe. If no source applies because there is no connection, sobe
     * keeps its previous content.
     */
    private void loadSobe(String filter) {

        if (rs.getSetting(Option.RECEPCIJA_PROTEL).booleanValue()) {
            try {
                Kasa kasa = KasaController.getCurrentCounter();
                // Reservations are queried per counter id; the list read next is kept in
                // protelReservationsList so guest names can be picked from it later without
                // another request.
                this.postExample.getPOSTFindReservationByName(String.valueOf(kasa.getId()));

                HashMap<String, Long> map = new HashMap<String, Long>();
                try {
                    protelReservationsList = this.postExample.getProtelReservationsList();
                    if (!protelReservationsList.isEmpty()) {
                        for (ProtelReservation protelReservation : protelReservationsList) {
                            // Several reservations in one room collapse into one key; the value is
                            // 0 because rooms on this path carry no id.
                            map.put(protelReservation.getRoom(), 0l);
                        }
                    }
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
                // Every value is 0 and the sort is stable, so the order stays as the HashMap gives
                // it. Example: filter "1" keeps "101" and "210" but drops "305".
                HashMap<String, Long> sobeHG = sortByValues(map);
                if (filter != null && filter.length() != 0) {
                    HashMap<String, Long> sobeHGF = new HashMap<String, Long>(map.entrySet().stream().filter(x -> x.getKey().contains(filter)).collect(Collectors.toMap(x -> x.getKey(), x -> x.getValue())));

                    sobe = sortByValues(sobeHGF);
                } else {

                    sobe = sortByValues(sobeHG);
                }

            } catch (Exception ex) {
                // Any failure here, such as a null counter or a failed request, is printed, and
                // sobe keeps its previous content.
                ex.printStackTrace();
            }

        } else if (serbianBookers) {
            sobe = bookers.getBookersRooms();
        } else if (hg.connection != null) {
            // An empty filter takes the unfiltered query; either query needs the connection that
            // the condition above checks.
            if (filter != null && filter.length() != 0) {
                sobe = hg.getSobe(filter);
            } else {

                sobe = hg.getSobe();
            }
        }

        // Column count for a grid of 164 px buttons: the width minus its remainder, divided by
        // 164. Example: a 700 px area gives 700 % 164 = 44, then (700 - 44) / 164 = 4 columns.
        int bw = 164;
        int bh = 80;
        int w = buttons.getClientArea().width;
        int hs = 0;
        int lm = 0;
        int rm = 0;
        int w2 = bw + hs;
        int count = (w - lm - rm - (w - lm - rm) % w2) / w2;

        // Old buttons are disposed before rebuilding, so repeated filtering does not pile up
        // buttons.
        for (Control control : buttonsStack[0].getChildren()) {
            control.dispose();
        }
        buttonsStack[0].setLayout(new GridLayout(1, true));
        Label room = new Label(buttonsStack[0], SWT.CENTER);
        room.setFont(buttFont);
        room.setText(String.format(barmasterText.getString("TEXT_SOBE")));
        room.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, count, 1));
        Label roomSep = new Label(buttonsStack[0], SWT.SEPARATOR | SWT.HORIZONTAL);
        roomSep.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, count, 1));

        // One GridData is shared by every room button, so all of them get the same 164 by 80 size
        // hint.
        GridData bDat = new GridData(SWT.CENTER, SWT.CENTER, true, false);
        bDat.widthHint = bw;
        bDat.heightHint = bh;

        // Rooms go into a vertically scrolling grid so that a long list fits the page.
        ScrolledComposite scrolledComposite = new ScrolledComposite(buttonsStack[0], SWT.BORDER | SWT.V_SCROLL);
        scrolledComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.setExpandVertical(true);

        Composite innerComposite = new Composite(scrolledComposite, SWT.NONE);
        innerComposite.setLayout(new GridLayout(count, true));
        for (Map.Entry<String, Long> entry : sobe.entrySet()) {
            final String key = entry.getKey();

            final Long value = entry.getValue();

            final ImageButton ib = new ImageButton(innerComposite, SWT.NO_FOCUS);
            ib.setText(key);
            // The room id travels on the button and is read back only on the older database path.
            ib.setData(value);
            ib.setForeground(buttCol);
            ib.setFont(buttFont);
            ib.setLayoutData(bDat);
            ib.addListener(SWT.Selection, new Listener() {

                @Override
                public void handleEvent(Event event) {
                    ImageButton ib = (ImageButton) event.widget;

                    if (rs.getSetting(Option.RECEPCIJA_PROTEL).booleanValue()) {
                        loadGosti(ib.getText());
                    } else {
                        if (hg.isNoviTip()) {
                            loadGosti(ib.getText());
                        } else if (serbianBookers) {
                            loadSerbianBookeraGuests(ib.getText());
                        } else {
                            Long idSobe = null;
                            // A button whose data is not a Long is ignored, and the page stays on
                            // rooms.
                            try {
                                idSobe = (Long) ib.getData();
                            } catch (Exception ex) {
                                idSobe = null;
                            }
                            if (idSobe != null) {
                                loadGosti(idSobe);
                            }
                        }
                    }
                }

            });

        }

        scrolledComposite.setContent(innerComposite);
        // Set the minimum size
        scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.setExpandVertical(true);
        // The minimum size is the inner grid's natural size, so the vertical scroll bar appears
        // once the buttons are taller than the page.
        scrolledComposite.setMinSize(innerComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

        buttonsStack[0].pack();
        // Setting the tab list on contents prevents the traversal to those other Control objects on the page.
        buttonsStack[0].setTabList(new Control[] {});
        // Showing the rooms page also hides whatever guest or confirmation page was on top.
        buttonsLayout.topControl = buttonsStack[0];
        buttons.layout();
    }

    /**
     * Returns a LinkedHashMap whose iteration order is ascending by value, with ties kept in the
     * input map's order because Collections.sort is stable. Example: {"12"=7, "3"=2} comes back as
     * "3", then "12". Values must be non-null, since compareTo is called on them.
     */
    private HashMap<String, Long> sortByValues(HashMap<String, Long> map) {
        List list = new LinkedList(map.entrySet());
        // Defined Custom Comparator here
        Collections.sort(list, new Comparator() {

            public int compare(Object o1, Object o2) {
                return ((Comparable) ((Map.Entry) (o1)).getValue()).compareTo(((Map.Entry) (o2)).getValue());
            }

        });

        // Here I am copying the sorted list in HashMap
        // using LinkedHashMap to preserve the insertion order
        HashMap sortedHashMap = new LinkedHashMap();
        for (Iterator it = list.iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            sortedHashMap.put(entry.getKey(), entry.getValue());
        }
        return sortedHashMap;
    }

    /**
     * Older database path: the soba id, not the room number, becomes soba and is shown on the
     * guest page; the guests listed are those not checked out of that soba.
     */
    private void loadGosti(Long idSobe) {
        soba = Long.toString(idSobe);
        gosti = hg.getGosti(idSobe);

        showRoomGuests();
    }

    /**
     * Passes the room label to the bookers client; the id needed for sending is looked up again in
     * sobe at confirm time.
     */
    private void loadSerbianBookeraGuests(String input) {
        soba = input;
        gosti = bookers.getBookersGuests(soba);

        showRoomGuests();
    }

    /**
     * Clears the current guest map first. On the RECEPCIJA_PROTEL path the same map is refilled
     * from protelReservationsList with "first last" names mapped to 0; otherwise it is replaced by
     * the noviTip query result.
     */
    private void loadGosti(String idSobe) {
        gosti.clear();
        if (!rs.getSetting(Option.RECEPCIJA_PROTEL).booleanValue()) {
            soba = idSobe;
            gosti = hg.getGosti(idSobe);
        } else {
            soba = idSobe;
            for (ProtelReservation protelReservation : protelReservationsList) {
                if (idSobe.equals(protelReservation.getRoom())) {
                    gosti.put(protelReservation.getFirstName() + " " + protelReservation.getLastname(), 0l);
                }
            }
        }

        showRoomGuests();
    }

    /**
     * Rebuilds the guests page: a room caption, a Back button to the rooms page, and one button
     * per guest that opens the confirmation page for that name. Buttons follow the iteration order
     * of gosti, so they are not sorted.
     */
    private void showRoomGuests() {
        for (Control control : buttonsStack[1].getChildren()) {
            control.dispose();
        }
        // Same column arithmetic as loadSobe; here the grid is the page itself, so the captions
        // span every column.
        int bw = 164;
        int bh = 80;
        int w = buttons.getClientArea().width;
        int hs = 0;
        int lm = 0;
        int rm = 0;
        int w2 = bw + hs;
        int count = (w - lm - rm - (w - lm - rm) % w2) / w2;
        GridData bDat = new GridData(SWT.CENTER, SWT.CENTER, true, false);
        bDat.widthHint = bw;
        bDat.heightHint = bh;

        buttonsStack[1].setLayout(new GridLayout(count, true));
        Label room = new Label(buttonsStack[1], SWT.CENTER);
        room.setFont(buttFont);
        room.setText(String.format(barmasterText.getString("TEXT_SOBA")) + ": " + soba);
        room.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, count, 1));
        Label roomSep = new Label(buttonsStack[1], SWT.SEPARATOR | SWT.HORIZONTAL);
        roomSep.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, count, 1));
        final ImageButton ibBack = new ImageButton(buttonsStack[1], SWT.NO_FOCUS);
        ibBack.setText(String.format(barmasterText.getString("TEXT_NAZAD")));
        ibBack.setForeground(buttCol);
        ibBack.setFont(buttFont);
        ibBack.setLayoutData(bDat);
        ibBack.addListener(SWT.Selection, new Listener() {

            @Override
            public void handleEvent(Event event) {

                buttonsLayout.topControl = buttonsStack[0];
                buttons.layout();

            }

        });
        for (Map.Entry<String, Long> entry : gosti.entrySet()) {
            final String key = entry.getKey();
            final Long value = entry.getValue();
            final ImageButton ib = new ImageButton(buttonsStack[1], SWT.NO_FOCUS);
            ib.setText(key);
            ib.setData(value);

            ib.setForeground(buttCol);
            ib.setFont(buttFont);

            ib.setLayoutData(bDat);
            ib.addListener(SWT.Selection, new Listener() {

                @Override
                public void handleEvent(Event event) {
                    ImageButton ib = (ImageButton) event.widget;
                    showGuest(ib.getText());

                }

            });

        }

        buttonsStack[1].pack();
        // Setting the tab list on contents prevents the traversal to those other Control objects on the page.
        buttonsStack[1].setTabList(new Control[] {});
        buttonsLayout.topControl = buttonsStack[1];
        buttons.layout();
    }

    /**
     * Rebuilds the confirmation page for the chosen guest. It holds a table of what will be
     * charged, a summary of room, guest, optional menu and amount, and Back and Confirm buttons.
     * Confirm sends the charge through the same source that produced the room list.
     */
    private void showGuest(String guest) {
        gost = guest;
        for (Control ctrl : buttonsStack[2].getChildren()) {
            ctrl.dispose();
        }
        buttonsStack[2].setLayout(new GridLayout(2, false));
        buttonsStack[2].setBackgroundMode(SWT.INHERIT_FORCE);
        // Single-selection table; it only lists the charged lines.
        stavkeV = new TableViewer(buttonsStack[2], SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);

        stavkeV.getTable().setLinesVisible(true);
        stavkeV.getTable().setHeaderVisible(true);

        TableViewerColumn tvc1 = new TableViewerColumn(stavkeV, SWT.LEFT);
        tvc1.getColumn().setWidth(300);
        tvc1.getColumn().setText(String.format(barmasterText.getString("TEXT_ARTIKAL")));
        tvc1.setLabelProvider(new CellLabelProvider() {

            @Override
            public void update(ViewerCell vc) {
                // The table input is a one-element list holding meniPromet itself, so the element
                // cast here is that same object.
                if (meniPromet != null) {
                    meniPromet = (MeniPromet) vc.getElement();
                    vc.setText(meniPromet.getNaziv());
                } else {
                    StavkaRacuna sr = (StavkaRacuna) vc.getElement();
                    vc.setText(sr.getNaziv());
                }

            }

        });

        TableViewerColumn tvc2 = new TableViewerColumn(stavkeV, SWT.RIGHT);
        tvc2.getColumn().setWidth(60);
        tvc2.getColumn().setText(String.format(barmasterText.getString("TEXT_KOLICINA")));
        tvc2.setLabelProvider(new CellLabelProvider() {

            @Override
            public void update(ViewerCell vc) {
                if (meniPromet != null) {
                    meniPromet = (MeniPromet) vc.getElement();
                    vc.setText(StatLogic.getNumber02NG(meniPromet.getKolicina()));
                } else {
                    StavkaRacuna sr = (StavkaRacuna) vc.getElement();
                    vc.setText(StatLogic.getNumber02NG(sr.getKolicina()));
                }

            }

        });

        TableViewerColumn tvc3 = new TableViewerColumn(stavkeV, SWT.RIGHT);
        tvc3.getColumn().setWidth(100);
        tvc3.getColumn().setText(String.format(barmasterText.getString("TEXT_UKUPNO")));
        tvc3.setLabelProvider(new CellLabelProvider() {

            @Override
            public void update(ViewerCell vc) {
                if (meniPromet != null) {
                    meniPromet = (MeniPromet) vc.getElement();
                    vc.setText(StatLogic.getNumber02NG(meniPromet.getTotal()));
                } else {
                    StavkaRacuna sr = (StavkaRacuna) vc.getElement();
                    vc.setText(StatLogic.getNumber02NG(sr.getVrednostSaPopustom()));
                }

            }

        });

        // The input is either the one menu sale or the bill's items; the column providers tell the
        // element type apart with the same meniPromet test.
        stavkeV.setContentProvider(new ArrayContentProvider());
        if (meniPromet != null) {
            stavkeV.setInput(Collections.singletonList(meniPromet));
            System.out.println("MENI PROMET : " + meniPromet.getNaziv() + ", " + meniPromet.getKolicina() + ", " + meniPromet.getTotal());
        } else {
            stavkeV.setInput(racun.getStavke());
        }

        stavkeV.getTable().setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));

        Composite data = new Composite(buttonsStack[2], SWT.NONE);
        data.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
        data.setLayout(new GridLayout(2, false));
        Label lRoom = new Label(data, SWT.RIGHT);
        lRoom.setText(String.format(barmasterText.getString("TEXT_SOBA")) + ": ");
        lRoom.setFont(buttFont);
        lRoom.setData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        Label room = new Label(data, SWT.RIGHT);
        room.setText(soba);
        room.setFont(buttFont);
        room.setData(new GridData(SWT.FILL, SWT.CENTER, false, false));

        Label lGuest = new Label(data, SWT.RIGHT);
        lGuest.setText(String.format(barmasterText.getString("TEXT_GOST")) + ": ");
        lGuest.setFont(buttFont);
        lGuest.setData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        Label guestName = new Label(data, SWT.RIGHT);
        guestName.setText(gost);
        guestName.setFont(buttFont);
        guestName.setData(new GridData(SWT.FILL, SWT.CENTER, false, false));

        if (meniPromet != null) {
            Label men = new Label(data, SWT.RIGHT);
            men.setText(String.format(barmasterText.getString("TEXT_MENI")) + ": ");
            men.setFont(buttFont);
            men.setData(new GridData(SWT.FILL, SWT.CENTER, false, false));
            Label menNaziv = new Label(data, SWT.RIGHT);
            menNaziv.setText(meniPromet.getNaziv());
            menNaziv.setFont(buttFont);
            menNaziv.setData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        }

        // The amount shown is the menu total or iznos, matching the left panel.
        Label lAmmount = new Label(data, SWT.RIGHT);
        lAmmount.setText(String.format(barmasterText.getString("TEXT_IZNOS")) + ": ");
        lAmmount.setFont(buttFont);
        lAmmount.setData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        Label amount = new Label(data, SWT.RIGHT);
        if (meniPromet != null) {
            amount.setText(StatLogic.getNumber02(meniPromet.getTotal()));
        } else {
            amount.setText(StatLogic.getNumber02(iznos));
        }
        amount.setFont(buttFont);
        amount.setData(new GridData(SWT.FILL, SWT.CENTER, false, false));

        Composite control = new Composite(buttonsStack[2], SWT.NONE);
        control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        control.setLayout(new GridLayout(2, true));
        final ImageButton back = new ImageButton(control, SWT.NO_FOCUS);
        back.setText(String.format(barmasterText.getString("TEXT_NAZAD")));
        back.setFont(buttFont);
        back.setForeground(buttCol);
        GridData backDat = new GridData(SWT.CENTER, SWT.CENTER, true, false);
        backDat.widthHint = 164;
        backDat.heightHint = 80;
        back.setLayoutData(backDat);
        // Back returns to the guests page without rebuilding it.
        back.addListener(SWT.Selection, new Listener() {

            @Override
            public void handleEvent(Event event) {

                buttonsLayout.topControl = buttonsStack[1];
                buttons.layout();

            }

        });

        final ImageButton potvrda = new ImageButton(control, SWT.NO_FOCUS);
        potvrda.setText(String.format(barmasterText.getString("TEXT_POTVRDI")));
        potvrda.setFont(buttFont);
        potvrda.setForeground(buttCol);
        GridData okDat = new GridData(SWT.CENTER, SWT.CENTER, true, false);
        okDat.widthHint = 164;
        okDat.heightHint = 80;
        potvrda.setLayoutData(okDat);
        potvrda.addListener(SWT.Selection, new Listener() {

            @Override
            public void handleEvent(Event event) {
                // The three branches match the sources used in loadSobe and are checked in the
                // same order.
                if (rs.getSetting(Option.RECEPCIJA_PROTEL).booleanValue()) {

                    try {
                        // The reservation for the chosen room is looked up first; its number is
                        // then used to close the invoice for this counter.
                        postExample.getPOSTFindReservationByRoom(soba, 1, String.valueOf(KasaController.getCurrentCounter().getId()));
                        try {
                            
                            postExample.sendPOSTCloseInvoice(racun, "Payment", iznos, Long.parseLong(postExample.getProtelReservation().getResNo()), String.valueOf(KasaController.getCurrentCounter().getId()));
                        } catch (NumberFormatException | IOException ex) {
                            ex.printStackTrace();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    // An exception from either request above is only printed; the outcome is
                    // decided solely by postExample.isSuccess.
                    System.out.println("Ovde proveravam da li je zahtev uspesan " + postExample.isSuccess());
                    // On success the reservation number is written as the bill's note, and sg gets
                    // the guest and the room.
                    if (postExample.isSuccess()) {
                        sg = rs.getStalniGost(gost);
                        if (getSg() == null) {
                            sg = new StalniGost();
                            getSg().setNaziv(gost);
                        }
                        if (sg != null) {
                            sg.setOznakaSobe(soba);
                        }
                        racun.setNapomena(postExample.getProtelReservation().getResNo());
                    } else {
                        Konstante.getPoruka(shellFull, "Prebacivanje racuna na odabranu sobu nije dozvoljeno, proverite status sobe!");
                    }

                    // This branch closes the dialog whether or not the transfer succeeded; the
                    // other two keep it open after a failure.
                    shellFull.close();
                    visible = false;
                    
                } else if (serbianBookers) {
                    sg = rs.getStalniGost(gost);
                    // The room's id from sobe is sent with the bill; the bookers session is logged
                    // out only after a successful send.
                    if (bookers.sendBill(racun, gost, sobe.get(soba))) {
                        bookers.logout();
                        if (getSg() == null) {
                            sg = new StalniGost();
                            getSg().setNaziv(gost);
                        }
                        if (sg != null) {
                            sg.setOznakaSobe(soba);
                        }
                        shellFull.close();
                        visible = false;
                    } else {
                        Konstante.getPoruka(shellFull, "Prebacivanje na sobu nije uspelo, proverite vašu internet konekciju. Ukoliko je internet konekcija u redu pozovite tehničku podršku");
                    }
                    
                } else {
                    // Database path; see transmitData.
                    transmitData();
                }

            }

        });

        buttonsStack[2].pack();
        buttonsLayout.topControl = buttonsStack[2];
        buttons.layout();
    }

    /**
     * The guest the bill was charged to; set by a successful transfer and cleared by Exit.
     */
    public StalniGost getSg() {
        return sg;
    }

    public MeniPromet getMeniPromet() {
        return meniPromet;
    }

    /**
     * Affects the confirmation page only when set before showGuest builds it, since that page and
     * its label providers read this field.
     */
    public void setMeniPromet(MeniPromet meniPromet) {
        this.meniPromet = meniPromet;
    }

    public boolean isVisible() {
        return visible;
    }

    public class HotelskiGost {

        private Connection connection;
        private RestoranServer serv;
        private List<String> usluge;
        /**
         * Stays false when RECEPCIJA_NOVI_TIP cannot be read, which selects the older schema.
         */
        private boolean noviTip = false;
        private String nazivUsluge;

        public HotelskiGost(RestoranServer serv) {
            this.serv = serv;
            usluge = new ArrayList<>();
            Setting novaRec = serv.getSetting(Option.RECEPCIJA_NOVI_TIP);
            // A null Setting raises NullPointerException here, which is only printed and leaves
            // noviTip false.
            try {
                noviTip = novaRec.booleanValue();
            } catch (NullPointerException ex) {
                System.out.println("Novi tip hotela nije podesen");
            } catch (Exception ex) {
                Logger.getLogger(HotelskiGostNaplata.class.getName()).log(Level.WARNING, ex
                        .getMessage(), ex);
            }
            Setting nazivUslug = serv.getSetting(Option.RECEPCIJA_USLUGA);
            try {
                nazivUsluge = nazivUslug.stringValue();
            } catch (NullPointerException ex) {
                System.out.println("Naziv usluge nije podesen");
            } catch (Exception ex) {
                Logger.getLogger(HotelskiGostNaplata.class.getName()).log(Level.WARNING, ex
                        .getMessage(), ex);
            }
            // Unlike the guarded reads above, this line requires RECEPCIJA_USLUGA to be set. The
            // value is a ';' separated list and empty parts are dropped, so "Hrana;Pice;" gives
            // two names.
            String[] splited = serv.getSetting(Option.RECEPCIJA_USLUGA).stringValue().split(";");
            for (String split : splited) {
                if (!split.isEmpty()) {
                    usluge.add(split);
                }
            }
            // Uses the outer dialog's rs and serbianBookers; the connection is opened only on the
            // database path, matching the close in the shell listener of open.
            if (!rs.getSetting(Option.RECEPCIJA_PROTEL).booleanValue() && !serbianBookers) {
                this.setConnection();
            }
        }

        /**
         * The old type uses a MySQL database hotel2 on RECEPCIJA_HOST. The noviTip type uses the
         * SQLEXPRESS instance on that host, with the database named by BAZA_HOTEL. A failure is
         * only logged and leaves connection null, and the dialog then lists no rooms.
         */
        private void setConnection() {
            if (!this.noviTip) {
                String hostName = serv.getSetting(Option.RECEPCIJA_HOST).stringValue();
                try {
                    // A missing driver class is only logged; the connection attempt below still
                    // runs and reports its own failure.
                    Class.forName("com.mysql.jdbc.Driver");
                } catch (ClassNotFoundException ex) {
                    Logger.getLogger(HotelskiGostNaplata.class.getName()).log(Level.WARNING, ex
                            .getMessage(), ex);
                }
                try {
                    connection = DriverManager.getConnection("jdbc:mysql://" + hostName + "/hotel2", "root", "<db-password>");
                } catch (Exception e) {
                    System.err.println("Cannot connect to database server");
                    e.printStackTrace();
                    if (connection != null) {
                        try {
                            connection.close();
                        } catch (Exception t) {
                        }
                    }
                }
            } else {
                try {
                    String userName = "sa";
                    String password = "<db-password>";
                    String hostName = serv.getSetting(Option.RECEPCIJA_HOST).stringValue();
                    String baza = serv.getSetting(Option.BAZA_HOTEL).stringValue();
                    String url = "jdbc:sqlserver://" + hostName + "\\SQLEXPRESS;databaseName=" + baza + "";
                    Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");

                    connection = DriverManager.getConnection(url, userName, password);
                } catch (ClassNotFoundException ex) {
                    Logger.getLogger(HotelskiGostNaplata.class.getName()).log(Level.SEVERE, null, ex);
                } catch (SQLException ex) {
                    Logger.getLogger(HotelskiGostNaplata.class.getName()).log(Level.SEVERE, null, ex);
                }

            }
        }

        /**
         * Lists rooms without a filter. noviTip returns the distinct rooms of department '1' from
         * v_oktodo, each with value 0. The older schema returns soba rows with broj above 0 and
         * sprat not negative, keyed by broj as text with the soba id as value. Results go into a
         * HashMap, so the ORDER BY order is not kept.
         */
        public Map<String, Long> getSobe() {
            if (noviTip) {
                Map<String, Long> ret = new HashMap<>();
                Statement statement = null;
                ResultSet rs = null;
                String queryString = "SELECT distinct(room) FROM v_oktodo WHERE ok_department = '1' ORDER BY room ASC;";
                try {
                    statement = connection.createStatement();
                    // A query error is logged, and the rows read so far, possibly none, are
                    // returned.
                    rs = statement.executeQuery(queryString);
                    while (rs.next()) {
                        ret.put(rs.getString(1), 0l);
                    }
                } catch (SQLException ex) {
                    Logger.getLogger(HotelskiGost.class.getName()).log(Level.SEVERE, null, ex);
                } finally {
                    try {
                        if (statement != null) {
                            // Under JDBC, closing the statement first also closes its result set,
                            // so the second close has nothing left to do.
                            statement.close();
                        }
                        if (rs != null) {
                            rs.close();
                        }
                    } catch (SQLException sqle) {
                        Logger.getLogger(HotelskiGost.class.getName()).log(Level.SEVERE, null, sqle);
                    }
                }
                return ret;
            } else {
                Map<String, Long> ret = new HashMap<>();
                Statement statement = null;
                ResultSet rs = null;
                String queryString = "SELECT id, broj FROM soba WHERE broj > 0 AND sprat >= 0 ORDER BY broj ASC;";
                try {
                    statement = connection.createStatement();
                    rs = statement.executeQuery(queryString);
                    while (rs.next()) {
                        ret.put(rs.getString(2), rs.getLong(1));
                    }
                } catch (SQLException ex) {
                    Logger.getLogger(HotelskiGost.class.getName()).log(Level.SEVERE, null, ex);
                } finally {
                    try {
                        if (statement != null) {
                            statement.close();
                        }
                        if (rs != null) {
                            rs.close();
                        }
                    } catch (SQLException sqle) {
                        Logger.getLogger(HotelskiGost.class.getName()).log(Level.SEVERE, null, sqle);
                    }
                }
                return ret;
            }
        }

        /**
         * Filtered variant; a null or empty filter means no filter. noviTip matches rooms
         * containing the text, so "12" finds "112" and "120". The older schema needs an exact
         * positive room number: "105" adds broj = 105, while "abc" or "0" fall back to the full
         * list.
         */
        public Map<String, Long> getSobe(String filter) {
            if (filter == null || filter.length() == 0) {
                filter = null;
            }
            if (noviTip) {
                Map<String, Long> ret = new HashMap<>();
                PreparedStatement statement = null;
                ResultSet rs = null;
                String queryString = "SELECT distinct(room) FROM v_oktodo WHERE ok_department = '1' " + (filter != null ? "AND room LIKE ? " : "") + "ORDER BY room ASC;";
                try {
                    statement = connection.prepareStatement(queryString);
                    if (filter != null) {
                        statement.setString(1, "%" + filter + "%");
                    }
                    rs = statement.executeQuery();
                    while (rs.next()) {
                        ret.put(rs.getString(1), 0l);
                    }
                } catch (SQLException ex) {
                    Logger.getLogger(HotelskiGost.class.getName()).log(Level.SEVERE, null, ex);
                } finally {
                    try {
                        if (statement != null) {
                            statement.close();
                        }
                        if (rs != null) {
                            rs.close();
                        }
                    } catch (SQLException sqle) {
                        Logger.getLogger(HotelskiGost.class.getName()).log(Level.SEVERE, null, sqle);
                    }
                }
                return ret;
            } else {
                Integer broj = null;
                try {
                    broj = Integer.parseInt(filter);
                } catch (Exception ex) {
                    broj = null;
                }
                // Non-positive numbers could never match because of broj > 0, so they are treated
                // as no filter.
                if (broj != null && broj <= 0) {
                    broj = null;
                }
                Map<String, Long> ret = new HashMap<>();
                Statement statement = null;
                ResultSet rs = null;
                String queryString = "SELECT id, broj FROM soba WHERE broj > 0 " + (broj != null ? "AND broj = " + Integer.toString(broj) : "") + " AND sprat >= 0 ORDER BY broj ASC;";
                try {
                    statement = connection.createStatement();
                    rs = statement.executeQuery(queryString);
                    while (rs.next()) {
                        ret.put(rs.getString(2), rs.getLong(1));
                    }
                } catch (SQLException ex) {
                    Logger.getLogger(HotelskiGost.class.getName()).log(Level.SEVERE, null, ex);
                } finally {
                    try {
                        if (statement != null) {
                            statement.close();
                        }
                        if (rs != null) {
                            rs.close();
                        }
                    } catch (SQLException sqle) {
                        Logger.getLogger(HotelskiGost.class.getName()).log(Level.SEVERE, null, sqle);
                    }
                }
                return ret;
            }
        }

        /**
         * Guests still checked in (odjavljen = 0) in the given soba, keyed "ime prezime" with the
         * gost id as value; two guests with the same full name leave only the last row read.
         */
        public Map<String, Long> getGosti(Long sobaId) {
            Map<String, Long> ret = new HashMap<>();
            Statement statement = null;
            ResultSet rs = null;
            String queryString = "SELECT id, ime, prezime FROM gost WHERE odjavljen = 0 AND soba_id = " + sobaId + ";";
            try {
                statement = connection.createStatement();
                rs = statement.executeQuery(queryString);
                while (rs.next()) {
                    ret.put(rs.getString(2) + " " + rs.getString(3), rs.getLong(1));
                }
            } catch (SQLException ex) {
                Logger.getLogger(HotelskiGost.class.getName()).log(Level.SEVERE, null, ex);
            } finally {
                try {
                    if (statement != null) {
                        statement.close();
                    }
                    if (rs != null) {
                        rs.close();
                    }
                } catch (SQLException sqle) {
                    Logger.getLogger(HotelskiGost.class.getName()).log(Level.SEVERE, null, sqle);
                }
            }
            return ret;
        }

        /**
         * Newer schema: guests of department '1' whose room label equals sobaId exactly, keyed
         * "name surname" with guestid as value.
         */
        public Map<String, Long> getGosti(String sobaId) {
            Map<String, Long> ret = new HashMap<>();
            PreparedStatement statement = null;
            ResultSet rs = null;
            String queryString = "SELECT guestid, name, surname FROM v_oktodo WHERE ok_department = '1' AND room = ?;";
            try {
                statement = connection.prepareStatement(queryString);
                statement.setString(1, sobaId);
                rs = statement.executeQuery();
                while (rs.next()) {
                    ret.put(rs.getString(2) + " " + rs.getString(3), rs.getLong(1));
                }
            } catch (SQLException ex) {
                Logger.getLogger(HotelskiGost.class.getName()).log(Level.SEVERE, null, ex);
            } finally {
                try {
                    if (statement != null) {
                        statement.close();
                    }
                    if (rs != null) {
                        rs.close();
                    }
                } catch (SQLException sqle) {
                    Logger.getLogger(HotelskiGost.class.getName()).log(Level.SEVERE, null, sqle);
                }
            }
            return ret;
        }

        /**
         * Older schema charge. The service name is the last entry of usluge whose upper-case text
         * occurs in the upper-cased placanje; placanje "Soba hrana" with usluge [Hrana, Pice]
         * picks "Hrana". Its id is read from usluga, then one gostextra row is inserted for today
         * with naplaceno 0 and the given amount. Returns false when no service id is found or on
         * an SQL error.
         */
        public boolean addRestoranUsluga(Long gostId, double iznos) {
            Statement statement = null;
            ResultSet rs = null;
            Long uslugaID = null;
            // This local hides the field nazivUsluge; with no match it stays empty and is still
            // used for the lookup.
            String nazivUsluge = "";
            for (String usluga : usluge) {

                if (placanje.toUpperCase().contains(usluga.toUpperCase())) {
                    nazivUsluge = usluga;
                }
            }
            String queryString = "SELECT id FROM usluga WHERE naziv = ?;";
            try {
                PreparedStatement select = connection.prepareStatement(queryString);
                statement = select;
                select.setString(1, nazivUsluge);
                rs = select.executeQuery();
                // If several services share the name, the last id read is used.
                while (rs.next()) {
                    uslugaID = rs.getLong(1);
                }
                rs.close();
                statement.close();
                if (uslugaID == null) {
                    return false;
                }
                statement = connection.createStatement();
                String insertString = "INSERT INTO gostextra (datum, naplaceno, vrednost, gost_id, usluga_id) VALUES ('" + Konstante.getSQLDateFormat(new Date()) + "'," + 0 + "," + iznos + ","
                + gostId + "," + uslugaID + ");";
                statement.executeUpdate(insertString);
            } catch (SQLException sqle) {
                Logger.getLogger(HotelskiGost.class.getName()).log(Level.SEVERE, null, sqle);
                return false;
            } finally {
                if (statement != null) {
                    try {
                        statement.close();
                    } catch (SQLException ex) {
                        Logger.getLogger(HotelskiGost.class.getName()).log(Level.SEVERE, null, ex);
                        return false;
                    }
                }
            }
            return true;
        }

        public boolean addRestoranUsluga(Long gostId, double iznos, Racun racun, MeniPromet meniPromet) {
            PreparedStatement statement = null;
            PreparedStatement statementIt = null;
            try {
                // Preconditions for the transfer are a bill with at least one item in getStavke()
                // and a waiter set. Any of these missing returns false before autocommit is
                // touched.
                if (racun == null || racun.getStavke() == null || racun.getStavke().isEmpty() || racun.getKonobar() == null) {
                    return false;
                }
                connection.setAutoCommit(false);
                connection.rollback(); // drops what a failed earlier attempt left uncommitted
                // servtype 4, status 'N' and deptid 0 are fixed; department is the configured
                // service name.
                statement = connection.prepareStatement("INSERT INTO dbo.todo (ddate, ttime, billno, guestid, servtype, status, department, waiterid, waiter, deptid) values (?, ?, ?, ?, 4, 'N', ?, ?, ?, 0);", Statement.RETURN_GENERATED_KEYS);
                statement.setDate(1, new java.sql.Date(racun.getDatum().getTime()));
                statement.setString(2, new SimpleDateFormat("HH:mm:ss").format(racun.getDatum()));
                // The bill number falls back to the bill's id when the bill has no number; a bill
                // with no number and id 57 is written as billno 57.
                statement.setInt(3, racun.getBrojRacuna() == null ? racun.getId().intValue() : racun.getBrojRacuna().intValue());
                statement.setInt(4, gostId.intValue());
                statement.setString(5, nazivUsluge != null ? nazivUsluge : "restoran");
                statement.setInt(6, racun.getKonobar().getId().intValue());
                statement.setString(7, racun.getKonobar().getSkrIme());
                int ret = statement.executeUpdate();
                if (ret == 0) {
                    connection.rollback();
                    statement.close();
                    return false;
                }
                int todoId = -1;
                // The id generated by this insert, not the highest one, which may be another terminal's.
                ResultSet idSet = statement.getGeneratedKeys();
                while (idSet.next()) {
                    todoId = idSet.getInt(1);
                }
                if (todoId == -1) {
                    connection.rollback();
                    statement.close();
                    return false;
                }
                idSet.close();
                // Bill items carry their own article id and discounted value; a menu sale has no
                // article id, gets 0, and uses its total as the line total.
                if (meniPromet == null) {
                    statementIt = connection.prepareStatement("INSERT INTO dbo.tododet (idtodo, article, qtty, price, total, articleid)values (?, ?, ?, ?, ?, ?);");
                    for (StavkaRacuna sr : racun.getStavke()) {
                        statementIt.clearParameters();
                        statementIt.setInt(1, todoId);
                        statementIt.setString(2, sr.getNaziv());
                        statementIt.setDouble(3, sr.getKolicina());
                        statementIt.setDouble(4, sr.getCena());
                        statementIt.setDouble(5, sr.getVrednostSaPopustom());
                        statementIt.setInt(6, sr.getArtikal().getId().intValue());
                        int reta = statementIt.executeUpdate();
                        if (reta == 0) {
                            connection.rollback();
                            statement.close();
                            statementIt.close();

                            return false;
                        }
                    }
                } else {
                    statementIt = connection.prepareStatement("INSERT INTO dbo.tododet (idtodo, article, qtty, price, total, articleid)values (?, ?, ?, ?, ?, ?);");
                    statementIt.clearParameters();
                    statementIt.setInt(1, todoId);
                    statementIt.setString(2, meniPromet.getNaziv());
                    statementIt.setDouble(3, meniPromet.getKolicina());
                    statementIt.setDouble(4, meniPromet.getCena());
                    statementIt.setDouble(5, meniPromet.getTotal());
                    statementIt.setFloat(6, 0f);
                    int reta = statementIt.executeUpdate();
                    if (reta == 0) {
                        connection.rollback();
                        statement.close();
                        statementIt.close();

                        return false;
                    }
                }
                // Header and lines become visible together only at this commit.
                connection.commit();
                statement.close();
                statementIt.close();
            } catch (SQLException sqle) {
                Logger.getLogger(HotelskiGost.class.getName()).log(Level.SEVERE, null, sqle);
                return false;
            } finally {
                if (statement != null) {
                    try {
                        statement.close();
                        if (statementIt != null) {
                            statementIt.close();
                        }
                    } catch (SQLException ex) {
                        Logger.getLogger(HotelskiGost.class.getName()).log(Level.SEVERE, null, ex);
                        return false;
                    }
                }
            }

            return true;
        }

        /**
         * Does nothing when no connection was made; an error while closing is only logged.
         */
        public void closeConnection() {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (SQLException sqle) {
                Logger.getLogger(HotelskiGost.class.getName()).log(Level.SEVERE, null, sqle);
            }
        }

        /**
         * Selects the schema for every query in this class and the guest loader used by the
         * dialog.
         */
        public boolean isNoviTip() {
            return noviTip;
        }

    }

}
