/*
 * Runs a full-screen modal dialog that splits the unbilled Tura records of one Sto between a left
 * list and a right list, then either bills the right side or moves it to another Sto. The
 * constructor loads the Tura records into a SplittingTableModel and binds two ListViewers to the
 * model's left and right maps. It adds a middle column of buttons and then runs its own event loop
 * until the shell is disposed. The payment buttons each build a Placanje list or pick a
 * CrnoPlacanje and call makeRacun. Moving goes through the inner OdabirStola dialog and then
 * prebaciNaSto. Both paths call rastavi, which rewrites the model's Tura and StavkaRacuna objects
 * into left, right and delete lists that one server call then persists.
 */
package com.ralribex.restoran.sistem;

import com.ralribex.fiscal.FiscalException;
import com.ralribex.fiscal.fp550.SerialIOException;
import com.ralribex.restoran.BMTerminalSettings;
import com.ralribex.restoran.Konstante;
import com.ralribex.restoran.Restoran;
import com.ralribex.restoran.RestoranServer;
import com.ralribex.restoran.Utrosci;
import com.ralribex.restoran.exceptions.MenuVATGroupUndefinedException;
import com.ralribex.restoran.frontoffice.GrafikSalePrikazBela;
import com.ralribex.restoran.lang.LangUtil;
import com.ralribex.restoran.logs.ButtonLogger;
import com.ralribex.restoran.model.CrnoPlacanje;
import com.ralribex.restoran.model.Konobar;
import com.ralribex.restoran.model.NacinPlacanja;
import com.ralribex.restoran.model.Option;
import com.ralribex.restoran.model.OptionBO;
import com.ralribex.restoran.model.Placanje;
import com.ralribex.restoran.model.Racun;
import com.ralribex.restoran.model.StalniGost;
import com.ralribex.restoran.model.StavkaRacuna;
import com.ralribex.restoran.model.Sto;
import com.ralribex.restoran.model.Tura;
import com.ralribex.restoran.sistem.parts.rastavljanje.SplittingTableModel;
import com.ralribex.restoran.stampa.FiskalniRacun;
import com.ralribex.restoran.stampa.KopijaRacuna;
import com.ralribex.restoran.swt.components.GuestCounting;
import com.ralribex.restoran.swt.components.ImageButton;
import com.ralribex.restoran.swt.components.SWTMessage;
import com.ralribex.restoran.swt.extensions.contentproviders.LeftTableSplitContentProvider;
import com.ralribex.restoran.swt.extensions.contentproviders.RightTableSplitContentProvider;
import com.ralribex.restoran.swt.extensions.contentproviders.TableSplitListViewContentProvider;
import com.ralribex.restoran.swt.extensions.labelproviders.LeftTableSplitListViewLabelProvider;
import com.ralribex.restoran.swt.extensions.labelproviders.RightTableSplitListViewLabelProvider;
import com.ralribex.restoran.swt.extensions.listeners.FunctionalDisposeListener;
import com.ralribex.restoran.swt.extensions.listeners.FunctionalListener;
import com.ralribex.restoran.swt.extensions.listeners.FunctionalSelectionChangedListener;
import com.ralribex.restoran.swt.extensions.listeners.FunctionalSelectionListener;
import com.ralribex.restoran.swt.resources.FontCache;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang.SerializationUtils;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Holds the split state of one Sto for the life of a single dialog; all work happens inside the
 * constructor's event loop, so whoever constructs it gets control back only after the shell is
 * closed.
 */
public class Rastavljanje3Bela
{

  /**
   * Loaded once per class for the current locale; here it supplies only the title of the warning
   * shown when writing the daily consumption fails in makeRacun.
   */
  private static final ResourceBundle barmasterText = ResourceBundle
      .getBundle("barmasterText", Konstante.getCurLocale());

  /**
   * Set to "1" in the constructor and parsed into kolicina, which is how the first move amount
   * becomes 1.0.
   */
  private String broj = "";
  private Display display;
  private Shell shell;
  private Restoran restoran;
  private RestoranServer server;
  private Sto sto;
  /**
   * Read from the server setting once at construction; onPotvrda uses it to choose between the
   * stricter password rules and the rules that let an existing Sto be chosen without a matching
   * Konobar password.
   */
  private boolean menadzer;
  private SplittingTableModel model;
  private List listaLevo, listaDesno;
  private Composite menu;
   /**
    * Amount passed to model.moveRight on each arrow press; reload sets it back to 1.0, so every
    * press moves one unit of the selected StavkaRacuna.
    */
   private Double kolicina;
   /**
    * Background image handed to every ImageButton built by this class and its popup.
    */
   private Image bgImg;
   private Color fgColor;
   private Font bFont;

   private ListViewer leftLV;

   private ListViewer rightLV;
   /**
    * Primary monitor bounds; fonts and button sizes are derived from them so the layout scales
    * with the screen.
    */
   Rectangle bounds;
   /**
    * Read from the terminal settings; when true, makeRacun first asks for a guest count and
    * returns without billing if none is given.
    */
   boolean guestCounting = false;
   /**
    * Number of the source Sto as text; rastavi and prebaciNaSto stamp it into saStola on the
    * right-side Tura and StavkaRacuna objects.
    */
   String brStola = null;
   /**
    * Arrow button that moves one item right; the left selection listener turns it on and off, and
    * it stays null until napraviToolBar runs.
    */
   private ImageButton bPrebaci;
   private Konobar konobar;
   /**
    * Written by the two choice buttons in makeNumeric and read by onPotvrda; true keeps the
    * Konobar whose password was typed as the owner of the target Sto.
    */
   public boolean sefKonobarPotvrda;
   /**
    * Set by a button in makeKonobari; onPotvrda clears it before each confirmation and, when
    * non-null, uses it in place of the Konobar found by password.
    */
   private Konobar odabraniKonobar = null;
   ButtonLogger buttonLogger;


   /**
    * Builds the model from the server, lays out the three columns, wires the left selection rule,
    * and blocks in an event loop until the shell is disposed.
    */
   public Rastavljanje3Bela(final Shell parent, Restoran restoran, Sto s,
                            Konobar konobar, ButtonLogger buttonLogger)
    {
      this.display = parent.getDisplay();
      this.restoran = restoran;
      this.server = restoran.getServer();
      // Reloads the Sto by number from the server; only the number of the passed Sto is read here,
      // although the builder below receives the passed object itself.
      sto = server.getSto(s.getBroj());
      menadzer = server.getSetting(Option.SIFRA_SASTAVLANJE_STOLOVA).booleanValue();
      this.konobar = konobar;
      this.buttonLogger = buttonLogger;
      this.guestCounting = BMTerminalSettings
         .getSetting(OptionBO.BROJANJE_GOSTIJU);

      // Sizes come from the primary monitor; for example, a height of 1080 gives a bold font of
      // 1080 / 67.5 = 16 points.
      final Monitor primary = display.getPrimaryMonitor();
       bounds = primary.getBounds();
       broj = "1";
       kolicina = Double.valueOf(broj);
       fgColor = display.getSystemColor(SWT.COLOR_DARK_RED);
       bFont = FontCache.getFont("Arial", (int)(bounds.height/67.5), SWT.BOLD);

      // The builder gets the next Tura number from the server, which the model can use for the
      // Tura it creates when items are moved right.
      SplittingTableModel.Builder modelBuilder = SplittingTableModel.builder()
              .table(s).nextOrderNumber(server.sledeciBrojTure());
      brStola = String.valueOf(sto.getBroj());
      // Each Tura is refreshed from the database first, so edits held in memory from earlier
      // screens do not leak into the split.
      for (Tura t : server.getTureRastavljanje(sto.getBroj())) {
          server.getBase().refresh(t);
          // A Tura already tied to a Racun is paid and is left out of the split.
          if (t.getRacun() != null) {
              continue;
          }
          try {
              // When the Tura's own item collection is empty, the unbilled items are read from the
              // server; any exception while reading the collection falls back to the same server
              // read.
              if (t.getStavke().isEmpty()) {
                  modelBuilder.addOrder(t,
                          server.readNenaplaceneStavkeRacuna(t));
              } else {
                  modelBuilder.addOrder(t, t.getStavke());
              }
          } catch (Exception e) {
              modelBuilder.addOrder(t, server.readNenaplaceneStavkeRacuna(t));
          }

      }
      // Built once; both viewers show its live maps, so later moves only need a refresh, not new
      // input.
      model = modelBuilder.build();


      // PRIMARY_MODAL blocks the parent shell and NO_TRIM removes the title bar, so the buttons
      // are the only way to leave.
      shell = new Shell(parent, SWT.PRIMARY_MODAL | SWT.NO_TRIM);
      shell.setBackgroundMode(SWT.INHERIT_FORCE);
      shell.setText(LangUtil.getLocalString("TEXT_RASTAVLJANJE"));
      // Three columns, left to right: left list, button column, right list; only the two list
      // columns grab extra width.
      shell.setLayout(new GridLayout(3, false));
      shell.setMaximized(true);
      GridData data2 = new GridData(SWT.FILL, SWT.FILL, false, true);
      // Button column width, for example 1920 / 11.16 = about 172 pixels on a 1920-wide screen.
      data2.widthHint = (int)(bounds.width / 11.16);


      Font font = FontCache.getFont("Arial", 16, SWT.NORMAL);

      Composite levo = new Composite(shell, SWT.NONE);
      levo.setLayout(new GridLayout());
      levo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      listaLevo = new List(levo, SWT.BORDER | SWT.V_SCROLL);
      listaLevo.setFont(font);
      leftLV = new ListViewer(listaLevo);

      menu = new Composite(shell, SWT.NONE);
      menu.setLayoutData(data2);
      menu.setLayout(new GridLayout());

      Composite desno = new Composite(shell, SWT.NONE);
      desno.setLayout(new GridLayout());
      desno.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      listaDesno = new List(desno, SWT.BORDER | SWT.V_SCROLL);
      listaDesno.setFont(font);
      rightLV = new ListViewer(listaDesno);
      GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
      listaLevo.setLayoutData(data);
      listaDesno.setLayoutData(data);

      // Must run after both viewers and the menu composite exist, because it fills the viewers and
      // creates the buttons inside menu.
      load();

      // A selected StavkaRacuna that has a main item (getGlavnaStavka is non-null) disables the
      // arrow, so such items are never moved on their own; any other selection, including an empty
      // one, enables it.
      leftLV.addSelectionChangedListener((FunctionalSelectionChangedListener)(final SelectionChangedEvent e1) -> {

          // Guards against selection events fired before napraviToolBar has created the button.
          if (bPrebaci == null) {
              return;
          }
          boolean previousState = bPrebaci.getEnabled();
          boolean newState = true;
          ISelection selection = e1.getSelection();
          if (selection instanceof IStructuredSelection) {
              final IStructuredSelection structuredSelection = (IStructuredSelection)selection;
              Object selectedElement = structuredSelection.getFirstElement();
              if (selectedElement instanceof StavkaRacuna) {
                  StavkaRacuna item = (StavkaRacuna)selectedElement;
                  if (item.getGlavnaStavka() != null) {
                      newState = false;
                  }
              }
          }
          // setEnabled is only called when the state actually changes, which avoids repainting the
          // button on every selection.
          if (previousState != newState) {
              bPrebaci.setEnabled(newState);
          }
      });


      // The constructor returns only after this loop sees the shell disposed, which happens in the
      // exit button, makeRacun or naSto.
      shell.open();
      while (!shell.isDisposed())
         if (!shell.getDisplay().readAndDispatch())
            shell.getDisplay().sleep();
   }

    /**
     * Redraws both viewers from the model's current maps and resets the move amount to one unit.
     */
    private void reload() {
      leftLV.refresh();
      rightLV.refresh();
      kolicina = 1.0;
   }

    /**
     * The order also fixes the stacking of buttons in the middle column, which napraviToolBar
     * fills from top to bottom.
     */
    private void load() {
      napraviListuLevo();
      napraviToolBar();
        napraviListuDesno();
  }

    /**
     * Logs the press with Konobar and Sto, then moves every item to the right side in the model.
     */
    private void prebaciSve() {
        buttonLogger.info("Konobar: " + konobar.getPunoime()
                + ", sto:" + sto.getBroj()
                + ", pritisnuto dugme:ceo sto (prebaceno sve na desnu stranu) ");

        model.moveAllRight();
        reload();
    }

    /**
     * Logs the press, then moves every item back to the left side in the model.
     */
    private void vratiSve() {
        buttonLogger.info("Konobar: " + konobar.getPunoime()
                + ", sto:" + sto.getBroj()
                + ", pritisnuto dugme: vrati sve (vraceno sve na levu stranu) ");

        model.moveAllLeft();
        reload();
    }

    /**
     * Takes only the first selected element, moves kolicina units of it to the right, and
     * refreshes both lists.
     */
    private void prebaci() {
        IStructuredSelection iSel = (IStructuredSelection)leftLV.getSelection();
        Object o = iSel.getFirstElement();
        model.moveRight(o, kolicina);
        reload();

        // Clearing the selection with an ISelection that is not an IStructuredSelection makes the
        // left listener fall through to its default, so the arrow is enabled again after each
        // move.
        leftLV.setSelection(new ISelection() {
            @Override
            public boolean isEmpty() {
                return true;
            }
        });
    }

    private void vrati() {
        double kol = 0;
    }

    /**
     * Binds the left viewer to the model's left map; the content and label providers decide how
     * Tura keys and StavkaRacuna values appear as rows.
     */
    private void napraviListuLevo()
   {
       leftLV.setContentProvider(new LeftTableSplitContentProvider());
       leftLV.setLabelProvider(new LeftTableSplitListViewLabelProvider());
       leftLV.setInput(model.getOrdersLeft());
       leftLV.refresh();
   }

    /**
     * Binds the right viewer to the model's right map; getSumaDesno later reads the total from
     * this viewer's content provider.
     */
    void napraviListuDesno() {
       rightLV.setContentProvider(new RightTableSplitContentProvider());
       rightLV.setLabelProvider(new RightTableSplitListViewLabelProvider());
       rightLV.setInput(model.getOrdersRight());
       rightLV.refresh();
    }

    /**
     * Fills the middle column from top to bottom: a label with the Sto number, then the arrow,
     * whole-Sto, return-all, to-Sto, combined, cash, all-methods and exit buttons, all sharing one
     * layout data.
     */
    private void napraviToolBar()
   {
      // Switches to INHERIT_DEFAULT, replacing the INHERIT_FORCE set in the constructor before the
      // buttons are added.
      shell.setBackgroundMode(SWT.INHERIT_DEFAULT);
      GridData data2 = new GridData();
      // Button size from the screen, for example 1920 / 11.7 = about 164 by 1080 / 13.5 = 80
      // pixels, with 5 pixels of space above each button.
      data2.widthHint = (int)(bounds.width / 11.7);
       data2.heightHint = (int)(bounds.height / 13.5);
      data2.verticalIndent = 5;

      Label lSto = new Label(menu, SWT.CENTER | SWT.WRAP);
      lSto.setText(LangUtil.getLocalString("TEXT_STO_BROJ").concat(" ").concat(String.valueOf(sto.getBroj())));
      lSto.setFont(listaLevo.getFont());
      lSto.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));

      // SWT.ARROW with SWT.RIGHT draws a right-pointing arrow instead of text.
      bPrebaci = new ImageButton(menu, SWT.ARROW | SWT.RIGHT);

      bPrebaci.setBackgroundImage(bgImg);
      bPrebaci.setForeground(fgColor);
      bPrebaci.setPadding(8);
      bPrebaci.setFont(bFont);

      bPrebaci.addSelectionListener((FunctionalSelectionListener)(final SelectionEvent e) -> {
          buttonLogger.info("Konobar: " + konobar.getPunoime()
                  + ", sto:" + sto.getBroj()
                  + ", pritisnuto dugme: strelica na desno (stavka na desnu stranu)");
          prebaci();
      });

      bPrebaci.setLayoutData(data2);

      ImageButton bSto = new ImageButton(menu, SWT.NONE);
      bSto.setBackgroundImage(bgImg);
      bSto.setForeground(fgColor);
      bSto.setFont(bFont);

      bSto.setText(LangUtil.getLocalString("TEXT_CEO_STO"));
      bSto.setLayoutData(data2);
      bSto.addSelectionListener((FunctionalSelectionListener)(final SelectionEvent e) -> {
          prebaciSve();
      });

      ImageButton bVratiNazad = new ImageButton(menu, SWT.NONE);
      bVratiNazad.setBackgroundImage(bgImg);
      bVratiNazad.setForeground(fgColor);
      bVratiNazad.setFont(bFont);

      bVratiNazad.setText(LangUtil.getLocalString("TEXT_VRATI_SVE"));
      bVratiNazad.setLayoutData(data2);
      bVratiNazad.addSelectionListener((FunctionalSelectionListener)(final SelectionEvent e) -> {
          vratiSve();
      });

      ImageButton bNaSto = new ImageButton(menu, SWT.PUSH);
      bNaSto.setBackgroundImage(bgImg);
      bNaSto.setForeground(fgColor);
      bNaSto.setFont(bFont);
      bNaSto.setText(LangUtil.getLocalString("TEXT_PREBACI_NA_STO"));
      bNaSto.setLayoutData(data2);
      bNaSto.addSelectionListener((FunctionalSelectionListener)(final SelectionEvent e) -> {
          buttonLogger.info("Konobar: " + konobar.getPunoime()
                  + ", sto:" + sto.getBroj()
                  + ", pritisnuto dugme: prebaci na sto (otvara se meni za prebacivanje) ");
          // Moving needs a non-empty right map and at least one item in total; a right map holding
          // one Tura with an empty set sums to 0 and nothing opens.
          if (!model.getOrdersRight().isEmpty()) {
              final int size = model.getOrdersRight().values().stream()
                      .mapToInt(t->t.size()).sum();
              if(size > 0) {
                  naSto();
              }
          }
      });

      ImageButton bKombinovano = new ImageButton(menu, SWT.PUSH);
      bKombinovano.setBackgroundImage(bgImg);
      bKombinovano.setForeground(fgColor);
      bKombinovano.setFont(bFont);
      bKombinovano.setText(LangUtil.getLocalString("TEXT_KOMBINOVANO_PLACANJE"));
      bKombinovano.setLayoutData(data2);
        bKombinovano.addSelectionListener(
                (FunctionalSelectionListener)(final SelectionEvent e)
                -> {
                    buttonLogger.info("Konobar: " + konobar.getPunoime() +
                            ", sto:" + sto.getBroj() +
                            ", pritisnuto dugme: kombinovano placanje (otvara " +
                            "se meni za kombinovano placanje) ");
                    // The combined-payment dialog gets the right-side sum; a null list from it
                    // means the waiter cancelled, so no Racun is made.
                    if (!model.getOrdersRight().isEmpty()) {
                        KombinovanoPlacanjeBela kp =
                                new KombinovanoPlacanjeBela(shell, restoran,
                                        getSumaDesno());
                        java.util.List<Placanje> placanja = kp.getPlacanja();
                        if (placanja == null) {
                            return;
                        }
                        Logger.getLogger(Rastavljanje3Bela.class.getName()).log(
                                Level.SEVERE,
                                "Broj placanja iz rastavljanja : " + placanja.size());
                        makeRacun(placanja, null);
                    }
                });

      ImageButton bGotovina = new ImageButton(menu, SWT.PUSH);
      bGotovina.setBackgroundImage(bgImg);
      bGotovina.setForeground(fgColor);
      bGotovina.setFont(bFont);
      bGotovina.setText(LangUtil.getLocalString("TEXT_GOTOVINA"));
      bGotovina.setLayoutData(data2);
      bGotovina.addSelectionListener((FunctionalSelectionListener)(final SelectionEvent e) -> {
          buttonLogger.info("Konobar: " + konobar.getPunoime()
                  + ", sto:" + sto.getBroj()
                  + ", pritisnuto dugme: gotovina (precica za gotovinu iz rastavljsnja) ");
          // Cash shortcut: one GOTOVINA payment for the whole right-side sum, built without a
          // time, unlike the cash button in the popup.
          if (!model.getOrdersRight().isEmpty()) {
              java.util.List<Placanje> placanja = new ArrayList<>();
              Placanje placanje = new Placanje();
              placanje.setNacin(NacinPlacanja.GOTOVINA);
              placanje.setIznos(getSumaDesno());
              placanja.add(placanje);
              makeRacun(placanja, null);
          }
      });

      ImageButton bSviNacini = new ImageButton(menu, SWT.PUSH);
      bSviNacini.setBackgroundImage(bgImg);
      bSviNacini.setForeground(fgColor);
      bSviNacini.setFont(bFont);
      bSviNacini.setText(LangUtil.getLocalString("TEXT_SVI_NACINI"));
        bSviNacini.setLayoutData(data2);
        bSviNacini.addSelectionListener(
                (FunctionalSelectionListener)(final SelectionEvent e) -> {
                    napraviOdabirPlacanja();
                });

      ImageButton bIzlaz = new ImageButton(menu, SWT.PUSH);
      bIzlaz.setBackgroundImage(bgImg);
      bIzlaz.setForeground(fgColor);
      bIzlaz.setFont(bFont);
      bIzlaz.setText(LangUtil.getLocalString("TEXT_IZLAZ"));
      bIzlaz.setLayoutData(data2);
      bIzlaz.addSelectionListener((FunctionalSelectionListener)(final SelectionEvent e) -> {
          buttonLogger.info("Konobar: " + konobar.getPunoime()
                  + ", sto:" + sto.getBroj()
                  + ", pritisnuto dugme: Izlaz (rastavljanje-sastavljanje) ");

          // Every Tura and StavkaRacuna the dialog started with is refreshed from the database
          // before closing, which discards the quantity and list changes the moves made in memory.
          for(Map.Entry<Tura, Set<StavkaRacuna>> entry : model.getInitialOrders().entrySet()) {
              Tura tura = entry.getKey();
              server.getBase().refresh(tura);

              for (StavkaRacuna sr : entry.getValue()) {
                  server.getBase().refresh(sr);

              }
          }
          shell.close();
      });
   }

    /**
     * Reads the total from the right viewer's content provider; it gives 0 when the viewer is null
     * or the provider is not a TableSplitListViewContentProvider.
     */
    protected double getSumaDesno() {
      return Optional.ofNullable(rightLV)
              .map(lv->lv.getContentProvider())
              .filter(cp->cp instanceof TableSplitListViewContentProvider)
              .map(cp->((TableSplitListViewContentProvider)cp).getSum())
              .orElse(0d);
    }

    /**
     * Opens a four-column modal popup with the fixed payment kinds, then one button per
     * displayable CrnoPlacanje from the server, then an exit button; it blocks until the popup
     * closes.
     */
    private void napraviOdabirPlacanja() {
        buttonLogger.info("Konobar: " + konobar.getPunoime()
                + ", sto:" + sto.getBroj()
                + ", pritisnuto dugme: ostali nacini (otvara se meni za sva placanja) ");
        Shell popUpShell = Konstante.makeShell(new Shell(shell, SWT.PRIMARY_MODAL), "Odabir placanja");
        popUpShell.setBackgroundMode(SWT.INHERIT_DEFAULT);
        popUpShell.setText("Odabir placanja");
        GridLayout layout = new GridLayout();
        layout.numColumns = 4;
        popUpShell.setLayout(layout);

        Map<CrnoPlacanje, ImageButton> buttonsCrna = new HashMap<>();
        GridData dataForBela = new GridData();
        dataForBela.horizontalAlignment = SWT.LEFT;
        dataForBela.widthHint = 120;
        dataForBela.heightHint=80;

        // Each fixed-kind button builds one Placanje for the full right sum with the current time
        // and closes the popup before makeRacun, so the popup is gone before makeRacun opens its
        // own dialogs and closes the main shell.
        ImageButton gotovinaButton = new ImageButton(popUpShell, SWT.PUSH);
        gotovinaButton.setBackgroundImage(bgImg);
        gotovinaButton.setForeground(fgColor);
        gotovinaButton.setFont(bFont);
        gotovinaButton.setText(LangUtil.getLocalString("TEXT_GOTOVINA"));
        gotovinaButton.setLayoutData(dataForBela);
        gotovinaButton.addSelectionListener(
                (FunctionalSelectionListener)(final SelectionEvent e) -> {
                    if (!model.getOrdersRight().isEmpty()) {
                        buttonLogger.info("Konobar: " + konobar.getPunoime()
                                + ", sto:" + sto.getBroj()
                                + ", pritisnuto dugme: Gotovina (rastavljanje" +
                                "-sastavljanje svi nacini placanja) ");
                        java.util.List<Placanje> placanja = new ArrayList<>();
                        Placanje placanje = new Placanje();
                        placanje.setNacin(NacinPlacanja.GOTOVINA);
                        placanje.setIznos(getSumaDesno());
                        placanje.setVreme(new Date());
                        placanja.add(placanje);
                        popUpShell.close();
                        makeRacun(placanja, null);
                    }
                });

        // Same pattern with FAKTURA; makeRacun then requires it to be the only payment and opens
        // the Faktura dialog.
        ImageButton fakturaButton = new ImageButton(popUpShell, SWT.PUSH);
        fakturaButton.setBackgroundImage(bgImg);
        fakturaButton.setForeground(fgColor);
        fakturaButton.setFont(bFont);
        fakturaButton.setText(LangUtil.getLocalString("TEXT_FAKTURA"));
        fakturaButton.setLayoutData(dataForBela);
        fakturaButton.setEnabled(false);
        fakturaButton.addSelectionListener(
                (FunctionalSelectionListener)(final SelectionEvent e) -> {
                    buttonLogger.info("Konobar: " + konobar.getPunoime()
                            + ", sto:" + sto.getBroj()
                            + ", pritisnuto dugme: Faktura (rastavljanje-sastavljanje svi nacini placanja) ");
                    if (!model.getOrdersRight().isEmpty()) {
                        java.util.List<Placanje> placanja = new ArrayList<>();
                        Placanje placanje = new Placanje();
                        placanje.setNacin(NacinPlacanja.FAKTURA);
                        placanje.setIznos(getSumaDesno());
                        placanje.setVreme(new Date());
                        placanja.add(placanje);
                        popUpShell.close();
                        makeRacun(placanja, null);
                    }
                });

        // Same pattern with the CEK payment kind.
        ImageButton cekButton = new ImageButton(popUpShell, SWT.PUSH);
        cekButton.setBackgroundImage(bgImg);
        cekButton.setForeground(fgColor);
        cekButton.setFont(bFont);
        cekButton.setText(LangUtil.getLocalString("TEXT_CEK"));
        cekButton.setLayoutData(dataForBela);
        cekButton.addSelectionListener(
                (FunctionalSelectionListener)(final SelectionEvent e) -> {
                    buttonLogger.info("Konobar: " + konobar.getPunoime()
                            + ", sto:" + sto.getBroj()
                            + ", pritisnuto dugme: Cek (rastavljanje-sastavljanje svi nacini placanja) ");
                    if (!model.getOrdersRight().isEmpty()) {
                        java.util.List<Placanje> placanja = new ArrayList<>();
                        Placanje placanje = new Placanje();
                        placanje.setNacin(NacinPlacanja.CEK);
                        placanje.setIznos(getSumaDesno());
                        placanje.setVreme(new Date());
                        placanja.add(placanje);
                        popUpShell.close();
                        makeRacun(placanja, null);
                    }
                });

        // Same pattern with the KARTICA payment kind.
        ImageButton karticaButton = new ImageButton(popUpShell, SWT.PUSH);
        karticaButton.setBackgroundImage(bgImg);
        karticaButton.setForeground(fgColor);
        karticaButton.setFont(bFont);
        karticaButton.setText(LangUtil.getLocalString("TEXT_KARTICA"));
        karticaButton.setLayoutData(dataForBela);
        karticaButton.addSelectionListener(
                (FunctionalSelectionListener)(final SelectionEvent e) -> {
                    buttonLogger.info("Konobar: " + konobar.getPunoime()
                            + ", sto:" + sto.getBroj()
                            + ", pritisnuto dugme: Kartica (rastavljanje-sastavljanje svi nacini placanja) ");
                    if (!model.getOrdersRight().isEmpty()) {
                        java.util.List<Placanje> placanja = new ArrayList<>();
                        Placanje placanje = new Placanje();
                        placanje.setNacin(NacinPlacanja.KARTICA);
                        placanje.setIznos(getSumaDesno());
                        placanje.setVreme(new Date());
                        placanja.add(placanje);
                        popUpShell.close();
                        makeRacun(placanja, null);
                    }
                });

        GridData dataForCrna = new GridData();
        dataForCrna.horizontalAlignment = SWT.LEFT;
        dataForCrna.widthHint = 120;
        dataForCrna.heightHint=75;

        // The two names listed in the check are skipped whatever their case, as is any entry whose
        // getPrikazEkran is false.
        for (CrnoPlacanje cp : server.readSvaCrnaPlacanja()) {
            if(cp.getNaziv().equalsIgnoreCase("medjuzbir") ||
                    cp.getNaziv().equalsIgnoreCase("HOTELSKI GOST")) {
                continue;
            }
            if (!cp.getPrikazEkran()) {
                continue;
            }
            ImageButton button = new ImageButton(popUpShell, SWT.PUSH);
            // Without an image the button is styled as text like the fixed buttons; the catch
            // below uses the same style when the image bytes cannot be turned into an Image.
            if (cp.getSlika() == null) {
                button.setBackgroundImage(bgImg);
                button.setForeground(fgColor);
                button.setFont(bFont);
                button.setText(cp.getNaziv());
            } else {
                // A one-element array lets the anonymous listener reach the image; the image is
                // disposed together with its button because SWT images hold system resources that
                // garbage collection does not free.
                final Image[] img = new Image[1];
                try {
                    img[0] = new Image(display, cp.getSlika());
                    button.setBackgroundImage(img[0]);
                    button.addDisposeListener(new DisposeListener() {
                        @Override
                        public void widgetDisposed(DisposeEvent de) {
                            if (img[0] != null && !img[0].isDisposed()) {
                                img[0].dispose();
                            }

                        }
                    });

                } catch (Exception ex) {
                    button.setBackgroundImage(bgImg);
                    button.setForeground(fgColor);
                    button.setFont(bFont);
                    button.setText(cp.getNaziv());
                }
            }
            button.setLayoutData(dataForCrna);
            button.addSelectionListener(
                    (FunctionalSelectionListener)(final SelectionEvent e) -> {
                    // Passing a null list and the CrnoPlacanje sends makeRacun down the non-fiscal
                    // path; makeRacun turns the null list into an empty one.
                    if (!model.getOrdersRight().isEmpty()) {
                        popUpShell.close();
                        makeRacun(null, cp);
                    }
                });
            buttonsCrna.put(cp, button);
        }

        ImageButton izlaz = new ImageButton(popUpShell, SWT.PUSH);
        izlaz.setBackgroundImage(bgImg);
        izlaz.setForeground(fgColor);
        izlaz.setFont(bFont);
        izlaz.setText(LangUtil.getLocalString("TEXT_IZLAZ"));
        GridData dataForIzlaz = new GridData();
        dataForIzlaz.horizontalAlignment = SWT.RIGHT;
        // Spanning all four columns puts the exit button alone on a row, aligned right.
        dataForIzlaz.horizontalSpan = 4;
        dataForIzlaz.widthHint = 164;
        dataForIzlaz.heightHint = 80;
        izlaz.setLayoutData(dataForIzlaz);
        izlaz.addSelectionListener(
                (FunctionalSelectionListener)(final SelectionEvent e) -> {
                    buttonLogger.info("Konobar: " + konobar.getPunoime()
                            + ", sto:" + sto.getBroj()
                            + ", pritisnuto dugme: Izlaz (rastavljanje-sastavljanje-svi nacini placanja) ");
                    popUpShell.close();
                });

        // Packed to its content and then centered; the loop below keeps this method from returning
        // until the popup is disposed.
        popUpShell.pack();
        Konstante.centerShellOnDisplay(popUpShell);

        popUpShell.open();
        while (!popUpShell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }
    /**
     * Main algorithm for splitting orders into left and right. If items from
     * order are moved to the other side it's necessary to split that order to
     * two. It's easier to simply create new order. If any item is left to the
     * "left"-side, update current order accordingly. New order will be created
     * with all items that are moved to the right side.
     * 
     * @param leveTure receives the orders remaining on the left side
     * @param desneTure receives the orders on the right side
     * @param stavkeZaBrisanje receives the items to be deleted
     * @return true when no orders remain on the left side
     */
    private boolean rastavi(java.util.List<Tura> leveTure, java.util.List<Tura> desneTure,
        java.util.List<StavkaRacuna> stavkeZaBrisanje) {

        boolean brisiSto = false;

        // An empty left map means the whole Sto was moved; callers pass the source Sto to the
        // server only in that case.
        if (model.getOrdersLeft().isEmpty()) {

            brisiSto = true;

        }
        // this first
        leveTure.addAll(model.getOrdersLeft().entrySet().parallelStream()
            .map(e -> {
                Tura order = e.getKey();
                order.isPripremljena();
                order.getPocetak();
                order.getKraj();
                order.getStavke().clear();
                order.getStavke()
                    .addAll(e.getValue().parallelStream()
                        .peek(i -> i.setKolicina(
                            i.getKolicinaZaRastavljanjeLevo()))
                        .peek(i -> i.getPodStavke().parallelStream()
                            .forEach(si -> si.setKolicina(
                                si.getKolicinaZaRastavljanjeLevo())))
                        .flatMap(i -> Stream.concat(Stream.of(i),
                            i.getPodStavke().stream()))
                        .collect(Collectors.toList()));

                return order;
            }).collect(Collectors.toList()));

        // this second
        desneTure.addAll(model.getOrdersRight().entrySet()
            .parallelStream().filter(e -> e.getKey().getId() != null)
            .map(e -> {
                Tura order = e.getKey();
                order.setBrojStola(sto.getBroj());
                order.setSaStola(brStola);
                order.getStavke().clear();
                order.getStavke()
                    .addAll(e.getValue().parallelStream()
                        .peek(i -> i.setBrojStola(sto.getBroj()))
                        .peek(i -> i.setSaStola(brStola))
                        .peek(i -> i.setKolicina(
                            i.getKolicinaZaRastavljanjeDesno()))
                        .peek(i -> i.getPodStavke().parallelStream()
                            .forEach(si -> si.setKolicina(
                                si.getKolicinaZaRastavljanjeDesno())))
                        .peek(i -> i.getPodStavke().parallelStream()
                            .forEach(si -> si.setSaStola(brStola)))
                        .flatMap(i -> Stream.concat(Stream.of(i),
                            i.getPodStavke().stream()))
                        .collect(Collectors.toList()));

                return order;
            }).collect(Collectors.toList()));

        // this third
        model.getOrdersRight().entrySet().parallelStream()
            .filter(e -> e.getKey().getId() == null).peek(e -> {

                stavkeZaBrisanje.addAll(
                    e.getValue().parallelStream()
                        .filter(i -> i
                            .getKolicinaZaRastavljanjeLevo() == 0d)
                        .collect(Collectors.toList()));
            }).map(e -> {
                Tura order = e.getKey();
                order.setBrojStola(sto.getBroj());
                order.setSaStola(brStola);
                // The new Tura copies pocetak, kraj and the prepared flag from the first Tura in
                // the left map.
                order.setPocetak(
                    model.getOrdersLeft().keySet().iterator().next().getPocetak());
                order.setKraj(
                    model.getOrdersLeft().keySet().iterator().next().getKraj());
                order.setPripremljena(model.getOrdersLeft().keySet()
                    .iterator().next().isPripremljena());
                order.setStavke(SplittingTableModel
                    .groupTakenItemsIntoNewItems(e.getValue()).stream()
                    .flatMap(i -> Stream.concat(Stream.of(i),
                        i.getPodStavke().stream()))
                    .collect(Collectors.toList()));

                return e.getKey();
            }).findAny().ifPresent(o -> desneTure.add(o));

        return brisiSto;
    }

    /**
     * Runs rastavi and sets the target Sto number on every right Tura and its items, then persists
     * the left and right lists and the deletions in one server call.
     */
    private void prebaciNaSto(final Sto ciljniSto) {
        java.util.List<StavkaRacuna> stavkeZaBrisanje = new LinkedList<>();
        java.util.List<Tura> tureZaUpdate = new LinkedList<>();
        java.util.List<Tura> tureLevo = new LinkedList<>();
        java.util.List<Tura> tureDesno = new LinkedList<>();
        boolean ceoSto = rastavi(tureLevo, tureDesno, stavkeZaBrisanje);

        // With nothing left on the source Sto, the right Tura objects keep their own times and
        // only take the target number.
        if (tureLevo.isEmpty()) {
            tureDesno.parallelStream()
                    .peek(o -> o.setBrojStola(ciljniSto.getBroj()))
                    .flatMap(o -> o.getStavke().parallelStream())
                    .forEach(i -> i.setBrojStola(ciljniSto.getBroj()));

        } else {
            // re-assign orders on desno list
            tureDesno.parallelStream()
                    .peek(o -> o.setBrojStola(ciljniSto.getBroj()))
                    .peek(o -> o.setPripremljena(tureLevo.stream().findFirst()
                            .get().isPripremljena()))
                    .peek(o -> o.setPocetak(
                            tureLevo.stream().findFirst().get().getPocetak()))
                    .peek(o -> o.setKraj(
                            tureLevo.stream().findFirst().get().getKraj()))
                    .peek(o -> o.setSaStola(brStola))
                    .flatMap(o -> o.getStavke().parallelStream())
                    .forEach(i -> i.setBrojStola(ciljniSto.getBroj()));
        }
        tureZaUpdate.addAll(tureLevo);
        tureZaUpdate.addAll(tureDesno);
        try {
            // The source Sto goes to the server only when the whole Sto moved and the target
            // number differs; for example, moving everything from Sto 5 to Sto 5 passes null.
            server.updateTuraRastavljanje(tureZaUpdate, stavkeZaBrisanje,
                    ceoSto && sto.getBroj().compareTo(ciljniSto.getBroj()) != 0
                            ? sto
                            : null);
            Optional<Tura> newOrder = tureDesno.stream()
                    .filter(t -> t.getId() == null).findFirst();
            // Advances the server's Tura counter to one past the new Tura's number; a new Tura
            // numbered 41 stores "42".
            if (newOrder.isPresent()) {
                server.incrementBrojTure(Integer
                        .toString(newOrder.get().getBrojTure().intValue() + 1));
            }

        } catch (Exception ex) {
            Logger.getLogger(Rastavljanje3Bela.class.getName()).log(Level.SEVERE,
                    null, ex);
            Konstante.getPoruka3(shell, ex.getMessage());
        }

    }

    /**
     * Builds a closed Racun for the right side, persists the split and the Racun in one server
     * call, prints a fiscal Racun or a copy plus any invoice, and closes the split dialog.
     */
    public void makeRacun(java.util.List<Placanje> placanja, CrnoPlacanje cp) {
       // The non-fiscal path passes null; an empty list keeps the stream checks below working.
       placanja = Optional.ofNullable(placanja).orElseGet(LinkedList::new);

       String brojGostiju = null;
       StalniGost sg = null;
       String naziv = "", adresa = "", pib = "";
       Double popust = null;
       // When guest counting is on, a null answer means the prompt was cancelled and nothing is
       // billed.
       if (guestCounting) {
           GuestCounting gc = new GuestCounting();
           brojGostiju = gc.vratiBrojGostiju();
           if (brojGostiju == null) {
               return;
           }
       }
       boolean crno = (cp != null);
       // An invoice is possible only on the fiscal path; it is true when any payment has the
       // FAKTURA kind.
       boolean faktura = crno ? false
               : placanja.parallelStream()
                       .anyMatch(p -> NacinPlacanja.FAKTURA.equals(p.getNacin()));
       // An invoice cannot be combined with other payments, so a list holding FAKTURA plus any
       // other entry is refused with a message.
       if (faktura && placanja.size() != 1) {
           Konstante.getPoruka(shell, LangUtil
                   .getLocalString("PORUKA_FAKTURA_SE_NE_MOZE_KOMBINOVATI"));
           return;
       }

       Racun racun = new Racun();
       racun.setStorniran(false);
       // A Konobar below level "SEF" bills under the Konobar the server links to this Sto; a "SEF"
       // bills under his own name only when getNaplata is true.
       if (!konobar.getNivo().equals("SEF")) {
          racun.setKonobar(server.konobarZaSto(sto.getBroj()));
       } else {
          if (konobar.getNaplata()) {
             racun.setKonobar(konobar);
          } else {
             racun.setKonobar(server.konobarZaSto(sto.getBroj()));
          }
       }

       racun.setDatum(new Date());
       racun.setPopust(0d);
       racun.setFiskalniOdstampan(false);
       racun.setBrojStola(sto.getBroj());
       racun.setZatvoren(Boolean.TRUE);
       racun.setKasa(server.getCurrentCounter());
       racun.setBrojGostiju(brojGostiju);
       // Non-fiscal and fiscal Racun records draw their numbers from separate server sequences.
       racun.setBrojRacuna(crno ? server.nextNonFiscalBillNumber()
               : server.nextFiscalBillNumber());
       racun.setZdBroj(server.getLastOpenZD().getZdBroj());

       // The Faktura dialog supplies the customer; cancelling it returns before anything is split
       // or saved.
       if (faktura ) {
         Faktura f = new Faktura(null, new Shell(this.shell, SWT.APPLICATION_MODAL),
               server);
         if(f.getOtkazi()) return;
          sg = f.getStalniGost();
          naziv = f.getNaziv();
          adresa = f.getAdresa();
          pib = f.getPib();
          popust = f.getPopust();

          f.getValuta();
          racun.setBrojFakture(server.sledeciBrojFakture());
          // The discount is multiplied by 100 and rounded; for example 0.125 becomes 13.0.
          racun.setPopust((double) Math.round(popust.doubleValue() * 100d));
          racun.setStalniGost(sg);
       }

       if (!crno) {
           racun.setPlacanja(placanja);
       } else {
           racun.setCrnoPlacanje(cp.getNaziv());
       }

       racun.setTure(new LinkedList<>());
       java.util.List<Tura> tureLevo = new LinkedList<>();
       java.util.List<Tura> tureDesno = new LinkedList<>();
       java.util.List<StavkaRacuna> stavkeZaBrisanje = new LinkedList<>();


       // Splits the model into the lists the server call needs; it must run before the new-Tura
       // lookup below, which reads the right list it fills.
       boolean ceoSto = rastavi(tureLevo, tureDesno, stavkeZaBrisanje);
       Optional<Tura> newOrder = tureDesno.stream()
               .filter(t -> t.getId() == null)
               .findFirst();
       racun.setZdBroj(server.getLastOpenZD().getZdBroj());
       racun.setStavke(tureDesno.get(0).getStavke());
       racun.setStavke(new LinkedList<>());

       try {

           // The server stores the Racun, updates or creates the Tura records and deletes the
           // listed items in one call, and returns the stored Racun, which replaces the local one.
           racun = server.makeRacunUpdateTureRastavljanje(racun, tureLevo,
                   tureDesno, stavkeZaBrisanje, ceoSto ? sto : null);
           if (newOrder.isPresent()) {
               server.incrementBrojTure(Integer
                       .toString(newOrder.get().getBrojTure().intValue() + 1));
           }

           // A failed write of daily consumption only warns; the Racun is already stored and
           // printing goes ahead.
           if (!Utrosci.upisDnevnogUtroska(racun, server)) {
               server.log("racun.getId() " + racun.getId()
                       + "");
               SWTMessage.showMessageDialog(shell,
                       "Neuspesan upis utrosaka u tabeli dnevniutrosak",
                       String.format(barmasterText.getString("TEXT_UPOZORENJE")),
                       SWT.ICON_INFORMATION);
           }
       } catch (Exception ex) {
           Logger.getLogger(Rastavljanje3Bela.class.getName()).log(Level.SEVERE,
                   null, ex);
           MessageBox mb = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
           mb.setMessage(ex.getMessage());
           mb.open();
           return;
       }

       // A deep copy through Java serialization, so printing works on a separate object graph from
       // the one the server returned.
       Racun rCopy = (Racun) SerializationUtils.clone(racun);
       System.out.println("rCopy.getStavke().size() = "
               + rCopy.getStavke().size());
       // Fiscal printing: each known exception type goes to its own handler on Restoran, and any
       // other exception shows its message and clears the printed flag on the copy.
       if (!crno) {
           try {
               new FiskalniRacun(restoran).printFiscal(rCopy,
                       rCopy.getKonobar().getSkrIme());
           } catch (MenuVATGroupUndefinedException ex) {
               Logger.getLogger(Rastavljanje3Bela.class.getName()).log(Level.SEVERE,
                       null, ex);
               Konstante.getPoruka3(shell, ex.getMessage());
           } catch (FiscalException ex) {
               Logger.getLogger(Rastavljanje3Bela.class.getName()).log(Level.SEVERE,
                       null, ex);
               restoran.fiscalException(shell, ex);
           } catch (SQLException ex) {
               Logger.getLogger(Rastavljanje3Bela.class.getName()).log(Level.SEVERE,
                       null, ex);
               restoran.sqlException(shell, ex);
           } catch (SerialIOException ex) {
               Logger.getLogger(Rastavljanje3Bela.class.getName()).log(Level.SEVERE,
                       null, ex);
               restoran.ioException(shell, ex);
           } catch (Exception e) {
                Logger.getLogger(Rastavljanje3Bela.class.getName()).log(Level.SEVERE,
                        null, e);
                Konstante.getPoruka3(shell, e.getMessage());
                rCopy.setFiskalniOdstampan(false);
           }
       } else {
           try {
               // Constructing KopijaRacuna prints the non-fiscal copy.
               new KopijaRacuna(server, rCopy);

           } catch (MenuVATGroupUndefinedException ex) {
               Logger.getLogger(Rastavljanje3Bela.class.getName()).log(Level.SEVERE,
                       null, ex);
           }
       }

       // For an invoice, FakturaRacun is created with the copy count from the server setting.
       if (faktura) {
           int brojKopija = server.getSetting(Option.BROJ_KOPIJA_FAKTURE).intValue();
           new FakturaRacun(this.display, restoran, rCopy, restoran.getStope(),
                   brojKopija, "", false, null);
       }

       // The split dialog closes even when printing failed, since the Racun is already stored.
       shell.close();
    }

    /**
     * Asks for a target Sto through OdabirStola; a null result means the choice was cancelled and
     * the split dialog stays open.
     */
    public void naSto() {
        OdabirStola os = new OdabirStola(shell, server);
        if (os.getOutSto() == null) {
            return;
        }

        // A blocked target shows a message and closes the whole split dialog without moving
        // anything.
        if (os.getOutSto().getBlokiran()) {
           SWTMessage.showLocalizedMessageDialog(shell, String.format(
              Konstante.getBundle().getString("PORUKA_IZABRANI_STO_JE_BLOKIRAN")));
           shell.close();
           return;
        }

        // A Sto without an id was made up in onPotvrda and is stored first, so the moved Tura
        // records point at an existing Sto.
        if (os.getOutSto().getId() == null) {
            server.addStoQuery(os.getOutSto());
        }
        prebaciNaSto(os.getOutSto());
        shell.close();
    }

   /**
    * Full-screen keypad dialog that asks for a target Sto number and a Konobar password, checks
    * them in onPotvrda, and exposes the result through getOutSto; its constructor blocks until the
    * dialog closes.
    */
   private class OdabirStola
   {

      private RestoranServer server;
      private Image numBack, backImg;
      private Font buttFont, numFont;
      private Color buttCol, textCol;
      private Display display;
      private Text textSto, textSifra;
      /**
       * Sto names from the server, passed to the floor plan view.
       */
      private Map<Integer, String> naziviStolova;

      /**
       * Stays null unless onPotvrda accepts the input, which is how naSto tells a cancel from a
       * choice.
       */
      private Sto outSto = null;
      /**
       * Set by the cancel buttons in makeNumeric and makeKonobari; onPotvrda stops without
       * choosing a Sto when it is true.
       */
      protected boolean zatvori = false;

      public OdabirStola(final Shell parent, final RestoranServer server)
      {
         this.server = server;
         this.display = parent.getDisplay();

         naziviStolova = server.getNaziviStolova();

         final Shell shell = new Shell(parent, SWT.PRIMARY_MODAL | SWT.NO_TRIM);
         shell.setBackgroundMode(SWT.INHERIT_FORCE);
         shell.setMaximized(true);
         // Colors made from theme values here are disposed through listeners on the shell, since
         // SWT colors are system resources.
         final Color bgColor = new Color(display,
                 BMTerminalSettings.getFOTheme().getBackgroundColor());
         shell.addDisposeListener((FunctionalDisposeListener)(final DisposeEvent e) -> {
             bgColor.dispose();
         });
         shell.setLayout(new GridLayout());
         shell.setBackground(bgColor);

         final Composite numerickaContainer = new Composite(shell, SWT.NONE);
         numerickaContainer.setLayout(new GridLayout(2, false));
         numerickaContainer.setLayoutData(
                 new GridData(SWT.CENTER, SWT.CENTER, true, true));

         buttFont = FontCache
                 .getFont(BMTerminalSettings.getFOTheme().getMediumButtonFont());
         numFont = FontCache
                 .getFont(BMTerminalSettings.getFOTheme().getNumButtonFont());
         buttCol = new Color(display,
                 BMTerminalSettings.getFOTheme().getButtonFontColor());
         shell.addDisposeListener((FunctionalDisposeListener)(final DisposeEvent e) -> {
             buttCol.dispose();
         });
         textCol = new Color(display,
                 BMTerminalSettings.getFOTheme().getTextFontColor());
         shell.addDisposeListener((FunctionalDisposeListener)(final DisposeEvent e) -> {
             textCol.dispose();
         });

         Composite numerickaParent = new Composite(numerickaContainer,
                 SWT.BORDER);
         numerickaParent.setLayout(new GridLayout(2, false));
         numerickaParent.setLayoutData(
                 new GridData(SWT.RIGHT, SWT.TOP, true, true));

         GridData data = new GridData();
         data.widthHint = 150;
         data.heightHint = 30;
         GridData data2 = new GridData();
         data2.widthHint = 150;
         data2.heightHint = 30;
         Label label = new Label(numerickaParent, SWT.NONE);
         label.setText(LangUtil.getLocalString("TEXT_PREBACIVANJE_NA_STO").concat(": "));
         label.setLayoutData(data);
         textSto = new Text(numerickaParent, SWT.BORDER);
         textSto.setLayoutData(data);
         Label label2 = new Label(numerickaParent, SWT.NONE);
         label2.setText(LangUtil.getLocalString("TEXT_SIFRA_KONOBARA").concat(": "));
         label2.setLayoutData(data);
         textSifra = new Text(numerickaParent,
                 SWT.PASSWORD | SWT.BORDER);
         textSifra.setLayoutData(data);

         // Pressing Enter in the password field logs the move and confirms, the same as the
         // confirm button.
         textSifra.addListener(SWT.KeyDown, (FunctionalListener)(final Event event) -> {
             if (event.keyCode == SWT.KEYPAD_CR || event.keyCode == SWT.CR) {
                 server.log(
                         "Log za rastavljanje/sastavljanje: sa stola " + sto.getBroj()
                         + " na sto " + textSto.getText());
                 onPotvrda(shell);
             }
         });
         Composite numericka = new Composite(numerickaContainer, SWT.BORDER);
         numericka.setLayout(new GridLayout(4, false));
         numericka.setBackgroundMode(SWT.INHERIT_DEFAULT);
         numericka.setLayoutData(
                 new GridData(SWT.LEFT, SWT.CENTER, true, true));

         GridData gridData = new GridData();
         gridData.heightHint = 80;
         gridData.widthHint = 80;
         GridData gridData2 = new GridData();
         gridData2.widthHint = 164;
         gridData2.heightHint = 80;
         gridData2.horizontalAlignment = SWT.CENTER;

         GridData gridData3 = new GridData();
         gridData3.heightHint = 80;
         gridData3.widthHint = 80;
         gridData3.horizontalSpan = 2;

         // Four-column keypad: 7 8 9 cancel, then 4 5 6 floor plan, then 1 2 and a 3 spanning two
         // cells, then 0, delete, an empty cell and confirm.
         createNumButton(numericka, SWT.NO_FOCUS, gridData, "7");
         createNumButton(numericka, SWT.NO_FOCUS, gridData, "8");
         createNumButton(numericka, SWT.NO_FOCUS, gridData, "9");
         createButton(numericka, SWT.NONE, gridData2,
                 LangUtil.getLocalString("TEXT_OTKAZI"), (final Event e) -> {
                     buttonLogger.info("Konobar: " + konobar.getPunoime()
                             + ", sto:" + sto.getBroj()
                             + " na sto:" + textSto.getText()
                             + ", pritisnuto dugme: otkazi (ekran zavrsni za rastavljanje-sastavljanja-) ");
                     shell.close();
                 });
         createNumButton(numericka, SWT.NO_FOCUS, gridData, "4");
         createNumButton(numericka, SWT.NO_FOCUS, gridData, "5");
         createNumButton(numericka, SWT.NO_FOCUS, gridData, "6");
         createButton(numericka, SWT.NONE, gridData2,
                 LangUtil.getLocalString("TEXT_GRAFIK_SALE"), (final Event e) -> {
                     buttonLogger.info("Konobar: " + konobar.getPunoime()
                             + ", sto:" + sto.getBroj()
                             + " na sto:" + textSto.getText()
                             + ", pritisnuto dugme: Grafik sale (ekran zavrsni za rastavljanje-sastavljanja-) ");

                     // The floor plan view returns the chosen Sto number, which is written into
                     // the Sto field before focus moves to the password field.
                     GrafikSalePrikazBela gsp = new GrafikSalePrikazBela(shell, server, naziviStolova, sto.getKonobar(), server.getGrafikeJPA());
                     if (gsp.getBrojStola() != null) {
                         textSto.setText(gsp.getBrojStola().toString());
                         textSifra.setFocus();
                     }
                 });
         createNumButton(numericka, SWT.NO_FOCUS, gridData, "1");

         createNumButton(numericka, SWT.NO_FOCUS, gridData, "2");
         createNumButton(numericka, SWT.NO_FOCUS, gridData3, "3");
         createNumButton(numericka, SWT.NO_FOCUS, gridData, "0");

         // The delete key posts the backspace character, so the focused field deletes one
         // character as if the key had been typed.
         ImageButton bDelete = createNumButton(numericka,
                 SWT.NO_FOCUS | SWT.ARROW | SWT.LEFT, gridData, "\b");

         bDelete.setPadding(8);
         bDelete.setText("");

         // Empty label that only fills the third cell of the last row, putting confirm in the
         // fourth.
         Label l9 = new Label(numericka, SWT.NONE);
         l9.setLayoutData(gridData);
         createButton(numericka, SWT.NONE, gridData2,
                 LangUtil.getLocalString("TEXT_POTVRDI"), (final Event e) -> {
                     buttonLogger.info("Konobar: " + konobar.getPunoime()
                             + ", sto:" + sto.getBroj()
                             + " na sto:" + textSto.getText()
                             + ", pritisnuto dugme: Potvrdi (ekran zavrsni za rastavljanje-sastavljanja-) ");

                     server.log(
                             "Log za rastavljanje/sastavljanje: sa stola " + sto.getBroj()
                             + " na sto " + textSto.getText());
                     onPotvrda(shell);
                 });

         numericka.pack();
         numerickaParent.pack();
         numerickaContainer.pack();

         shell.open();

         while (!shell.isDisposed())
         {
            if (!display.readAndDispatch())
               display.sleep();
         }
      }

      /**
       * Shows every Konobar from the server as a button in a five-column grid; picking one stores
       * it in odabraniKonobar and closes the shell passed in, which is the makeNumeric shell.
       */
      public void makeKonobari(Shell shellic) {

         int w = 600;
         int h = 600;
         final Shell shellSefKonobari = new Shell(shellic, SWT.PRIMARY_MODAL);
         shellSefKonobari.setLayout(new GridLayout(1, false));
         shellSefKonobari.setMaximized(false);

         Rectangle bounds = shellSefKonobari.getDisplay().getPrimaryMonitor().getBounds();
         shellSefKonobari.setSize(w, h);
         // Centered by hand on the primary monitor; for a 1920 by 1080 screen the 600 by 600 shell
         // sits at 660, 240.
         shellSefKonobari.setLocation(bounds.width / 2 - w / 2, bounds.height / 2 - h / 2);

         Composite allTogether = new Composite(shellSefKonobari, SWT.NONE);
         allTogether.setLayout(new GridLayout(1, true));

         Composite numericka = new Composite(allTogether, SWT.BORDER);
         numericka.setLayout(new GridLayout(1, false));

         // dugmad za operatere
         Group operateri = new Group(numericka, SWT.SHADOW_IN);
         operateri.setText("Operateri");
         GridLayout layout = new GridLayout();
         layout.numColumns = 5;
         operateri.setLayout(layout);
         GridData data = new GridData(GridData.FILL_BOTH);
         data.grabExcessHorizontalSpace = true;
         data.grabExcessVerticalSpace = true;
         operateri.setLayoutData(data);

         GridData gridData2 = new GridData();
         // Five buttons per row across the 600-pixel shell: 600 / 5 - 10 = 110 pixels each.
         gridData2.widthHint = w / 5 - 10;
         gridData2.heightHint = 80;

         // lista operatera
         for (final Konobar konobar : server.readSveKonobar()) {
            final Button btnKonobar = new Button(operateri, SWT.NONE);
            btnKonobar.setText(konobar.getPunoime() + " (" + konobar.getNivo() + ")");
            btnKonobar.setData(konobar);
            btnKonobar.setForeground(buttCol);
            btnKonobar.setBackgroundImage(backImg);
            btnKonobar.setLayoutData(gridData2);

            btnKonobar.addListener(SWT.Selection, new Listener() {
               @Override
               public void handleEvent(Event e) {
                  odabraniKonobar = (Konobar) btnKonobar.getData();
                  shellic.close();

               }
            });
         }

         // dugmad izlaz
         Group izlaz = new Group(numericka, SWT.SHADOW_IN);
         izlaz.setText("Operateri");
         layout = new GridLayout();
         layout.numColumns = 5;
         izlaz.setLayout(layout);
         data = new GridData(GridData.FILL_BOTH);
         data.grabExcessHorizontalSpace = true;
         data.grabExcessVerticalSpace = true;
         izlaz.setLayoutData(data);

         gridData2 = new GridData();
         gridData2.widthHint = w / 5 - 10;
         gridData2.heightHint = 80;

         // dugme za Izlaz
         Button btnIzlaz = new Button(izlaz, SWT.NONE);
         btnIzlaz.setText("Otkaži");
         btnIzlaz.setFont(buttFont);
         btnIzlaz.setForeground(buttCol);
         btnIzlaz.setBackgroundImage(backImg);
         btnIzlaz.setLayoutData(gridData2);

         btnIzlaz.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event e) {
               // Cancel sets zatvori and closes only this shell; the makeNumeric shell stays open
               // behind it.
               zatvori = true;
               shellSefKonobari.close();

            }
         });

         shellSefKonobari.open();

         while (!shellSefKonobari.isDisposed()) {
            if (!shellSefKonobari.getDisplay().readAndDispatch()) {
               shellSefKonobari.getDisplay().sleep();
            }
         }
      }

      /**
       * Lets a "SEF" choose who takes the target Sto: himself, the Konobar from the password
       * lookup, or a Konobar picked from the list; the two direct choices set sefKonobarPotvrda,
       * and the method blocks until its shell closes.
       */
      public void makeNumeric(Shell shell) {
         int w = 600;
         int h = 600;
         final Shell shellSefKonobar = new Shell(shell, SWT.PRIMARY_MODAL);
         shellSefKonobar.setLayout(new GridLayout(1, false));
         shellSefKonobar.setMaximized(false);

         Rectangle bounds = shellSefKonobar.getDisplay().getPrimaryMonitor().getBounds();
         shellSefKonobar.setSize(w, h);
         shellSefKonobar.setLocation(bounds.width / 2 - w / 2, bounds.height / 2 - h / 2);

         Composite allTogether = new Composite(shellSefKonobar, SWT.NONE);
         allTogether.setLayout(new GridLayout(1, true));

         Composite numericka = new Composite(allTogether, SWT.BORDER);
         numericka.setLayout(new GridLayout(4, false));

         // dugmad nivo konobara
         GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
         gridData.horizontalSpan = 4;
         gridData.heightHint = 40;
         gridData.verticalAlignment = SWT.CENTER;

         Label naslov = new Label(numericka, SWT.CENTER);
         naslov.setFont(buttFont);
         naslov.setText("Odaberite konobara na kojeg zelite da zaduzite sto");
         naslov.setLayoutData(gridData);

         GridData gridData2 = new GridData();
         // Three buttons per row across the 600-pixel shell: 600 / 3 - 20 = 180 pixels each.
         gridData2.widthHint = w / 3 - 20;
         gridData2.heightHint = 80;

         // dugme za SefKonobar
         ImageButton sefSto = new ImageButton(numericka, SWT.NONE);
         sefSto.setText("Sef zaduzuje sto");
         sefSto.setFont(buttFont);
         sefSto.setForeground(buttCol);
         sefSto.setBackgroundImage(backImg);
         sefSto.setLayoutData(gridData2);

         sefSto.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event e) {
               sefKonobarPotvrda = true;
               shellSefKonobar.close();

            }
         });

         // dugme za Konobar
         ImageButton konobarSto = new ImageButton(numericka, SWT.NONE);
         konobarSto.setText("Konobar zaduzuje sto");
         konobarSto.setFont(buttFont);
         konobarSto.setForeground(buttCol);
         konobarSto.setBackgroundImage(backImg);
         konobarSto.setLayoutData(gridData2);

         konobarSto.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event e) {
               sefKonobarPotvrda = false;
               shellSefKonobar.close();

            }
         });

         // dugme za odabir konobara
         ImageButton konobariSto = new ImageButton(numericka, SWT.NONE);
         konobariSto.setText("Odaberi konobara");
         konobariSto.setFont(buttFont);
         konobariSto.setForeground(buttCol);
         konobariSto.setBackgroundImage(backImg);
         konobariSto.setLayoutData(gridData2);

         konobariSto.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event e) {
               // The picked Konobar lands in odabraniKonobar, and makeKonobari closes this shell,
               // which ends this method's loop as well.
               makeKonobari(shellSefKonobar);

            }
         });

         // fejk labele za razmake
         Label l3 = new Label(numericka, SWT.NONE);
         Label l4 = new Label(numericka, SWT.NONE);
         Label l5 = new Label(numericka, SWT.NONE);
         Label l6 = new Label(numericka, SWT.NONE);
         Label l7 = new Label(numericka, SWT.NONE);
         Label l8 = new Label(numericka, SWT.NONE);
         Label l9 = new Label(numericka, SWT.NONE);
         Label l10 = new Label(numericka, SWT.NONE);
         Label l11 = new Label(numericka, SWT.NONE);
         Label l12 = new Label(numericka, SWT.NONE);
         Label l13 = new Label(numericka, SWT.NONE);

         gridData2 = new GridData();
         gridData2.widthHint = w / 3 - 20;
         gridData2.heightHint = 80;

         // dugme za Izlaz
         ImageButton izlaz = new ImageButton(numericka, SWT.NONE);
         izlaz.setText("Otkaži");
         izlaz.setFont(buttFont);
         izlaz.setForeground(buttCol);
         izlaz.setBackgroundImage(backImg);
         izlaz.setLayoutData(gridData2);

         izlaz.addListener(SWT.Selection, new Listener() {
            @Override
            public void handleEvent(Event e) {
               // Cancel sets zatvori so onPotvrda returns without choosing a Sto.
               zatvori = true;
               shellSefKonobar.close();

            }
         });

         shellSefKonobar.open();

         while (!shellSefKonobar.isDisposed()) {
            if (!shellSefKonobar.getDisplay().readAndDispatch()) {
               shellSefKonobar.getDisplay().sleep();
            }
         }
      }

      /**
       * Creates a themed text button whose selection is handled by the given listener.
       */
      private ImageButton createButton(Composite parent, int style,
              GridData layoutData, String title,
              FunctionalListener selectionListener)
      {
         ImageButton button = new ImageButton(parent, style);
         button.setBackgroundImage(backImg);
         button.setForeground(buttCol);
         button.setFont(buttFont);
         button.setText(title);
         button.setLayoutData(layoutData);

         button.addListener(SWT.Selection, selectionListener);
         return button;
      }

      /**
       * Creates a keypad button whose press is replayed as a key event; callers pass SWT.NO_FOCUS
       * so focus stays in the text field that should receive it.
       */
      private ImageButton createNumButton(Composite parent, int style,
              Object layoutData, String title)
      {
         ImageButton numButton = new ImageButton(parent, style);
         numButton.setBackgroundImage(numBack);
         numButton.setForeground(buttCol);
         numButton.setFont(numFont);
         numButton.setText(title);
         numButton.setLayoutData(layoutData);
         addListenerNumeric(title, numButton);
         return numButton;
      }

      private void addListenerNumeric(final String s, Control b)
      {
         // Posts a KeyDown and a KeyUp for the first character of the title to the current
         // display, so the focused Text receives it exactly like a typed key.
         b.addListener(SWT.Selection, (FunctionalListener)(final Event e) -> {
             Event event = new Event();
             event.character = s.charAt(0);
             event.keyCode = s.charAt(0);
             event.type = SWT.KeyDown;
             Display.getCurrent().post(event);
             event = new Event();
             event.character = s.charAt(0);
             event.keyCode = s.charAt(0);
             event.type = SWT.KeyUp;
             Display.getCurrent().post(event);
         });
      }

      /**
       * Checks the typed Sto number and password; on success it stores the target Sto in outSto
       * and closes the dialog, otherwise it shows a message or moves focus and keeps the dialog
       * open.
       */
      private void onPotvrda(Shell shellOdabira)
      {
         // Each confirmation starts from a cleared choice; with an empty Sto field only the focus
         // moves.
         if (!textSto.getText().isEmpty())
         {
            // Each confirmation starts without the choice of an earlier one.
            zatvori = false;
            sefKonobarPotvrda = false;
            odabraniKonobar = null;
            // provera unosa
            int br;
            try
            {
               // A Sto number that does not parse as an integer shows an input error; an empty
               // password only moves focus to that field.
               br = Integer.valueOf(textSto.getText());
               if (textSifra.getText().isEmpty())
               {
                  textSifra.setFocus();
                  return;
               }
            } catch (Exception ex)
            {
               ex.printStackTrace();
               Konstante.getPoruka(shellOdabira, "Pogresan unos!");
               textSto.setFocus();
               return;
            }

            Konobar konobar = null;
            // Without the manager setting the password must match a Konobar; a "SEF" is then asked
            // through makeNumeric who should take the Sto.
            if (!menadzer)
            { // loguje konobar
                konobar = server.konobarBySifra(textSifra.getText());
                if (konobar == null) {
                    Konstante.getPoruka(shellOdabira,
                            "Konobar sa unesenom sifrom ne postoji!");
                    textSifra.setFocus();
                    return;
                }
                if (konobar.getNivo().equals("SEF")) {
                    makeNumeric(shellOdabira);
                }
                if (zatvori) {
                    return;
                }
                // A picked Konobar wins; otherwise, unless the "SEF" chose to take the Sto
                // himself, the Konobar is looked up again by the same password.
                if (odabraniKonobar != null) {
                    konobar = odabraniKonobar;
                } else if (!sefKonobarPotvrda) {
                    konobar = server.konobarBySifra(textSifra.getText());
                } // u suprotnom konobar ostaje sef kojem je unesena sifra
            } else
            { // loguje menadzer
               // With the manager setting a new Sto still needs a valid password, while an
               // existing Sto accepts any password and only a "SEF" gets the makeNumeric choice.
               if (server.getSto(br) == null)
               { // novi sto i konobar mora imati sifru
                 konobar = server.konobarBySifra(textSifra.getText());
                  if (konobar == null) {
                      Konstante.getPoruka(shellOdabira,
                              "Morate uneti sifru konobara!");
                      textSifra.setFocus();
                      return;
                  }
                  if (konobar.getNivo().equals("SEF")) {
                      makeNumeric(shellOdabira);
                  }

               } else { // stari sto, individualna sifra za svaki sto, konobar
                         // ne mora imati sifru

                  konobar = server.konobarBySifra(textSifra.getText());
                  if (konobar != null && konobar.getNivo().equals("SEF")) {
                      makeNumeric(shellOdabira);
                  }

               }
               if (zatvori) {
                    return;
                }
                if (odabraniKonobar != null) {
                    konobar = odabraniKonobar;
                } else if (!sefKonobarPotvrda) {
                    konobar = server.konobarBySifra(textSifra.getText());
                } // u suprotnom konobar ostaje sef kojem je unesena sifra

            }

            // A Sto not yet on the server is created in memory as unblocked and given the resolved
            // Konobar; an existing one must already belong to that Konobar, compared with equals.
            Sto sto = server.getSto(br);
            if (sto == null) { // novi sto
                sto = new Sto();
                sto.setBroj(br);
                sto.setBlokiran(false);
                sto.setKonobar(konobar);
            } else if (!sto.getKonobar().equals(konobar)) { // pogresan unos
                                                            // konobara
                Konstante.getPoruka(shellOdabira,
                        "Uneta sifra ne odgovara sifri konobara!");
                textSifra.setFocus();
                return;
            }

            // Storing the Sto before closing lets naSto read it after the constructor returns.
            outSto = sto;
            shellOdabira.close();
         } else
            textSto.setFocus();
      }

      /**
       * Returns the accepted Sto, or null when the dialog closed without a valid confirmation.
       */
      public Sto getOutSto()
    {
        return outSto;
    }

   }
}
