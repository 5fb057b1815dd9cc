/*
 * Builds a maximized modal dialog for entering a NivelacijaStara record and its items, each
 * holding an old price, a new price and a percent change. On the right, search results from the
 * sample articles appear in a list; pressing Enter on a result adds it as an item to the table on
 * the left. Editing an item's new price recomputes its change and also rewrites its article's
 * price. The table's input is the record's own item list, and the search list's input is
 * resultArts, so every change is made to those lists in place and then shown with a viewer
 * refresh. The constructor runs its own event loop and does not return until the dialog is closed;
 * it then disposes the parent shell.
 */
package swt.proba;

import com.ralribex.restoran.constants.StatLogic;
import com.ralribex.restoran.model.Artikal;
import com.ralribex.restoran.model.NivelacijaStara;
import com.ralribex.restoran.model.NivelacijaStaraStavka;
import com.ralribex.restoran.model.PodgrupaArtikala;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class NivelacijaUnos {
	
	/**
	 * The whole pool of searchable articles, filled only by loadTestData; searchArticles reads it
	 * and never changes it.
	 */
	private List<Artikal> articles;

	/**
	 * The same list object stays the input of lArticles for the dialog's lifetime, so
	 * searchArticles clears and refills it rather than replacing it.
	 */
	private List<Artikal> resultArts = new LinkedList<>();
	
	/**
	 * Its input is nivelacija's item list itself, so additions and removals show up after
	 * refresh().
	 */
	private TableViewer itemTV;
	
	/**
	 * Set before any other method runs and never null afterwards; loadTestData, addItem and
	 * removeItem all change its item list.
	 */
	private NivelacijaStara nivelacija;
	
	private TableColumnLayout itemTcl;
	
	private ListViewer lArticles;

	public NivelacijaUnos(Shell parent, NivelacijaStara n) {
		// A null argument gets number 1, a mark of the form number/current four-digit year and the
		// sample items.
		boolean sampleItems = n == null;
		if(n == null) {
			n=new NivelacijaStara();
			n.setBroj(nextNivelationNumber());
			n.setBrNivelacije(formNivelationMark(n.getBroj()));
		}
		
		nivelacija = n;
		
		articles=new LinkedList<>();
		
		// This must come after nivelacija is assigned, because with sample items it adds to
		// nivelacija's item list and links each item back to it.
		loadTestData(sampleItems);
		
		final Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.PRIMARY_MODAL);
		shell.setText("Unos nivelacije");
		// The grid has three equal columns: the record data group and the item table span two of
		// them, and the search group takes the third, spanning three rows.
		shell.setLayout(new GridLayout(3, true));
		shell.setMaximized(true);
		
		Group nc = new Group(shell, SWT.SHADOW_ETCHED_OUT);
		nc.setText("Podaci o nivelaciji");
		nc.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		nc.setLayout(new RowLayout());
		
		Group carts = new Group(shell, SWT.SHADOW_NONE);
		carts.setText("Pretraga artikala");
		carts.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 1, 3));
		carts.setLayout(new GridLayout());
		
		Label lbn = new Label(nc, SWT.CENTER);
		lbn.setText("BrojNivelacije: ");
		
		final Text tbn = new Text(nc, SWT.BORDER);
		tbn.setText(n.getBrNivelacije());
		// Each keystroke in the number field writes straight into nivelacija, so the record and
		// the field never drift apart.
		tbn.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				Text t = (Text) e.widget;
				nivelacija.setBrNivelacije(t.getText());
				System.out.println(nivelacija.getBrNivelacije());
			}
		});
		
		Group ct = new Group(shell, SWT.SHADOW_ETCHED_IN);
		ct.setText("Stavke nivelacije");
		ct.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		ct.setLayout(new FillLayout());
		
		Composite ctin = new Composite(ct, SWT.BORDER);
		itemTcl = new TableColumnLayout();
		ctin.setLayout(itemTcl);
		
		itemTV = new TableViewer(ctin, SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL);
		itemTV.setContentProvider(ArrayContentProvider.getInstance());
		itemTV.getTable().setLinesVisible(true);
		itemTV.getTable().setHeaderVisible(true);
		
		
		makeColumns(itemTV, itemTcl);
		
		final Text artSrch = new Text(carts, SWT.BORDER | SWT.SINGLE);
		artSrch.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		final Button bSrch = new Button(carts, SWT.PUSH);
		bSrch.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		bSrch.setText("Traži");
		
		// One listener serves both controls; the widget checks keep the button's Selection and the
		// field's KeyUp from triggering each other. The criteria are read before the field is
		// cleared.
		Listener searchListener = new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				
				String criteria = artSrch.getText();
				
				switch (event.type) {
				case SWT.Selection:
					if (event.widget.equals(bSrch)) {
						searchArticles(criteria);
						artSrch.setText("");
						System.out.println("dugme");
					}
					break;
				case SWT.KeyUp:
					if (event.widget.equals(artSrch)) {
						if (event.keyCode == SWT.KEYPAD_CR || event.keyCode == SWT.CR){
							searchArticles(criteria);
							artSrch.setText("");
							System.out.println("text");
						}
					}
					break;

				default:
					break;
				}
				
			}
		};
		
		artSrch.addListener(SWT.KeyUp, searchListener);
		bSrch.addListener(SWT.Selection, searchListener);
		
		// Single selection, so addItem only has to look at one index.
		lArticles = new ListViewer(carts, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL); 
		
		lArticles.getList().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		lArticles.setContentProvider(ArrayContentProvider.getInstance());
		
		lArticles.setInput(resultArts);
		
		// The refresh is needed because addItem changes the table's input list directly, and the
		// viewer does not notice that by itself.
		Listener addListener = new Listener() {
			
			@Override
			public void handleEvent(Event event) {
				if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR) {
					addItem();
					itemTV.refresh();
				}
				
			}
		};
		
		lArticles.getControl().addListener(SWT.KeyUp, addListener);
		
		if (nivelacija != null) {
			itemTV.setInput(nivelacija.getStavke());
		}
		
		Composite ctrls = new Composite(shell, SWT.NONE);
		ctrls.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		ctrls.setLayout(new RowLayout());
		
		Button bListaj = new Button(ctrls, SWT.PUSH);
		bListaj.setText("Listaj");
		
		// Prints the record and all its items to standard output; each item must have an article,
		// or reading its price fails.
		bListaj.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				System.out.println("Nivelacija - "+ nivelacija.getBrNivelacije());
				System.out.println("Datum nivelacije - " + StatLogic.getDateString(nivelacija.getDatum()));
				System.out.println("Datum unosa - " + StatLogic.getDateString(nivelacija.getDatumUnosa()));
				System.out.println("Uneo - " + nivelacija.getUneo());
				for (NivelacijaStaraStavka ns : nivelacija.getStavke()) {
					System.out.println("");
					System.out.println("\tNaziv stavke - " + ns.getNaziv());
					System.out.println("\tStara cena stavke - " + StatLogic.getNumber02(ns.getStaraCena()));
					System.out.println("\tNova cena stavke - " + StatLogic.getNumber02(ns.getNovaCena()));
					System.out.println("\tNova cena artikla - " + StatLogic.getNumber02(ns.getArtikal().getCena()));
					System.out.println("\tPromena artikla - " + StatLogic.getNumber02(ns.getPromena()));
				}
			}
		});
		
		Button bRemItem = new Button(ctrls, SWT.PUSH);
		bRemItem.setText("Ukloni stavku");
		
		bRemItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// IZBACI STAVKU
				removeItem();
				System.out.println("Nivelacija - "+ nivelacija.getBrNivelacije());
				System.out.println("Datum nivelacije - " + StatLogic.getDateString(nivelacija.getDatum()));
				System.out.println("Datum unosa - " + StatLogic.getDateString(nivelacija.getDatumUnosa()));
				System.out.println("Uneo - " + nivelacija.getUneo());
				for (NivelacijaStaraStavka ns : nivelacija.getStavke()) {
					System.out.println("");
					System.out.println("\tNaziv stavke - " + ns.getNaziv());
					System.out.println("\tStara cena stavke - " + StatLogic.getNumber02(ns.getStaraCena()));
					System.out.println("\tNova cena stavke - " + StatLogic.getNumber02(ns.getNovaCena()));
					System.out.println("\tNova cena artikla - " + StatLogic.getNumber02(ns.getArtikal().getCena()));
					System.out.println("\tPromena artikla - " + StatLogic.getNumber02(ns.getPromena()));
				}
			}
		});
		
		shell.open();
		
		// Column index 3 is "Nova cena", the only column with editing support. Editing starts on
		// the first item, if there is one.
		if (itemTV.getElementAt(0) != null) itemTV.editElement(itemTV.getElementAt(0), 3);
		
		// This loop blocks the constructor until the dialog closes. The parent is then disposed,
		// which also ends the loop in main.
		while(!shell.isDisposed()) {
			if(!shell.getDisplay().readAndDispatch()) {
				shell.getDisplay().sleep();
			}
		}
		
		parent.dispose();
	}


	private void addItem() {
		// The index is -1 when nothing is selected; otherwise it indexes the list viewer, whose
		// order matches resultArts after a search.
		int curIndex = lArticles.getList().getSelectionIndex();
		Artikal curArt = null;
		if (curIndex>=0) {
			curArt = (Artikal) lArticles.getElementAt(curIndex);
		}
		if (curArt != null) {
			// A new item starts with old and new price both equal to the article's current price
			// and with a change of 0. Nothing checks for an article already in the list, so
			// pressing Enter again adds another item for it.
			NivelacijaStaraStavka ns = new NivelacijaStaraStavka();
			ns.setArtikal(curArt);
			ns.setNaziv(curArt.getName());
			ns.setNivelacija(nivelacija);
			ns.setStaraCena(curArt.getCena());
			ns.setNovaCena(curArt.getCena());
			ns.setPromena(0.0);
			nivelacija.getStavke().add(ns);
		}
	}
	
	private void removeItem() {
		// The table allows multiple selection, so every selected row is removed; remove(Object)
		// drops the first list entry equal to each selected item.
		ISelection sel = itemTV.getSelection();
		IStructuredSelection sSel = null;
		if (sel != null && sel instanceof IStructuredSelection) {
			sSel = (IStructuredSelection) sel;
		}
		
		if (sSel != null) {
			Iterator it = sSel.iterator();
			while (it.hasNext()) {
				NivelacijaStaraStavka ns = (NivelacijaStaraStavka) it.next();
				nivelacija.getStavke().remove(ns);
			}
		}
		
		itemTV.refresh();
		
	}

	/**
	 * Criteria shorter than 3 characters do nothing, and the previous results stay listed. Each
	 * space becomes ".*", so "art 1" matches "Artikal 12": the words must appear in order, with
	 * anything between them. The words themselves are matched as plain text.
	 */
	private void searchArticles(String criteria) {
		final String filter = criteria;
		
		if(filter==null || filter.length()<3) return;
		
		// Pattern.quote wraps the text in \Q...\E, and each space becomes \E.*\Q, closing the
		// literal, adding .* and reopening it; "art 1" becomes \Qart\E.*\Q1\E. Consecutive spaces
		// only add an empty \Q\E, which matches nothing extra.
		String filt1 = Pattern.quote(filter).replace(" ", "\\E.*\\Q");
		
		// With UNICODE_CASE, letters outside ASCII also match regardless of case.
		final Pattern pFil = Pattern.compile(filt1, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		
		resultArts.clear();
		
		List<Artikal> tempList = new LinkedList<>();
		
		for (Artikal artikal : articles) {
			Matcher mN = pFil.matcher(artikal.getName());
			// A second route to a match: the bar code contains the whole criteria, spaces
			// included, ignoring case; articles with a null bar code skip this test.
			if (mN.find() || (artikal.getBarCode() != null && artikal.getBarCode().toUpperCase().contains(filter.toUpperCase()))) {
				tempList.add(artikal);
			}
		}
		
		// Names starting with the first word of the criteria rank first, ignoring case. When
		// neither name does, the prefix is shortened one character at a time, so a longer shared
		// prefix ranks earlier. Ties fall back to compareTo, which does consider case.
		Comparator<Artikal> srchComp = new Comparator<Artikal>() {
			
			@Override
			public int compare(Artikal o1, Artikal o2) {
				// If the criteria begin with a space, the first split element is "", which every
				// name starts with, so the order is plainly alphabetical.
				String filt = filter.split(" ")[0];
				
				do {
					// Da li počinju sa filterom?
					boolean cond1 = o1.getName().toLowerCase().startsWith(filt.toLowerCase());
					boolean cond2 = o2.getName().toLowerCase().startsWith(filt.toLowerCase());
					
					if (cond1 && cond2) {
						// Sortiraj po imenima slobodno
						return o1.getName().compareTo(o2.getName());
					}
					
					if(cond1 && !cond2) return -1;
					if(!cond1 && cond2) return 1;
					
					// skrati pretragu
					filt = filt.substring(0, filt.length()-1);
					if (filt.length() <=0) {
						return o1.getName().compareTo(o2.getName());
					}
					
				} while (true);
				
			}
		};
		
		// Collections.sort is stable, so names that compare equal keep their pool order.
		Collections.sort(tempList, srchComp);
		
		resultArts.addAll(tempList);

		lArticles.refresh();
	}

	/**
	 * Six columns, each with weight 1 and resizable, share the width equally. Their order matters,
	 * because "Nova cena" must stay at index 3 to match NewPriceEditingSupport and the first edit
	 * in the constructor.
	 */
	private void makeColumns(final TableViewer tv, TableColumnLayout tcl) {
		
		// Prva kolona
		final TableViewerColumn tvc1 = new TableViewerColumn(tv, SWT.LEFT);
		tvc1.getColumn().setText("Naziv artikla");
		tvc1.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				NivelacijaStaraStavka ns = (NivelacijaStaraStavka) element;
				return ns.getNaziv();
			}
		});
		tcl.setColumnData(tvc1.getColumn(), new ColumnWeightData(1, true));
		// Druga kolona
		final TableViewerColumn tvc2 = new TableViewerColumn(tv, SWT.LEFT);
		tvc2.getColumn().setText("Podgrupa");
		tvc2.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				NivelacijaStaraStavka ns = (NivelacijaStaraStavka) element;
				// Every item's article needs a subgroup here, or rendering fails; loadTestData
				// sets one on each article.
				return ns.getArtikal().getPodgrupa().getNaziv();
			}
		});
		tcl.setColumnData(tvc2.getColumn(), new ColumnWeightData(1, true));
		// Treća kolona
		TableViewerColumn tvc3 = new TableViewerColumn(tv, SWT.LEFT);
		tvc3.getColumn().setText("Stara cena");
		tvc3.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				NivelacijaStaraStavka ns = (NivelacijaStaraStavka) element;
				return StatLogic.getNumber02(ns.getStaraCena());
			}
		});
		tcl.setColumnData(tvc3.getColumn(), new ColumnWeightData(1, true));
		// Četvrta kolona
		final TableViewerColumn tvc4 = new TableViewerColumn(tv, SWT.LEFT);
		tvc4.getColumn().setText("Nova cena");
		tvc4.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				NivelacijaStaraStavka ns = (NivelacijaStaraStavka) element;
				return StatLogic.getNumber02(ns.getNovaCena());
			}
		});
		// This passes the field itemTV rather than tv; in the only call they are the same viewer.
		tvc4.setEditingSupport(new NewPriceEditingSupport(itemTV, 3));
		tcl.setColumnData(tvc4.getColumn(), new ColumnWeightData(1, true));
		
		// peta kolona
		final TableViewerColumn tvc5 = new TableViewerColumn(tv, SWT.LEFT);
		tvc5.getColumn().setText("Nova cena artikla");
		tvc5.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				NivelacijaStaraStavka ns = (NivelacijaStaraStavka) element;
				// This shows the article's current price, which setValue overwrites with the new
				// price, so after an edit it matches "Nova cena".
				return StatLogic.getNumber02(ns.getArtikal().getCena());
			}
		});
		tcl.setColumnData(tvc5.getColumn(), new ColumnWeightData(1, true));
		
		// sesta kolona
		final TableViewerColumn tvc6 = new TableViewerColumn(tv, SWT.LEFT);
		tvc6.getColumn().setText("Promena");
		tvc6.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				NivelacijaStaraStavka ns = (NivelacijaStaraStavka) element;
				// The change is already stored as a percent, since setValue multiplies by 100.
				return StatLogic.getNumber02(ns.getPromena()) + "%";
			}
		});
		tcl.setColumnData(tvc6.getColumn(), new ColumnWeightData(1, true));

	}

	/**
	 * Fills the searchable articles with a sample of 68. With sampleItems, each of the first 48
	 * also gets an item in nivelacija. Prices cycle through 100, 200, 300, 400, and subgroups
	 * cycle through the five "PG n" entries.
	 */
	private void loadTestData(boolean sampleItems) {
		PodgrupaArtikala[] pgarr = new PodgrupaArtikala[5];
		
		for (int i = 0; i < pgarr.length; i++) {
			PodgrupaArtikala pga = new PodgrupaArtikala();
			pga.setNaziv("PG " + i);
			pga.setSkrNaziv(pga.getNaziv());
			pgarr[i] = pga;
		}
		
		for (int i = 0; i < 48; i++) {
			Artikal a = new Artikal();
			a.setName("Artikal " + i);
			a.setSkrNaziv("Artikal " + i);
			a.setPodgrupa(pgarr[i % pgarr.length]);
			// The price cycles with i: for i = 5, 5 % 4 + 1 = 2, so the price is 200.0; the
			// subgroup is pgarr[i % 5].
			a.setCena((i % 4 + 1) * 100.0);
			articles.add(a);
			// Without sample items, the articles are still loaded for searching, but no items are
			// made.
			if (!sampleItems) continue;
			NivelacijaStaraStavka ns = new NivelacijaStaraStavka();
			ns.setArtikal(a);
			ns.setNaziv(a.getName());
			ns.setNivelacija(nivelacija);
			ns.setStaraCena(a.getCena());
			ns.setNovaCena(a.getCena());
			ns.setPromena(0.0);
			nivelacija.getStavke().add(ns);
		}

		// Dodaj neke za pretragu
		int ss = articles.size();
		for (int i = 0; i < 20; i++) {
			Artikal a = new Artikal();
			a.setName("Artikal " + (i+ss));
			a.setSkrNaziv("Artikal " + (i+ss));
			a.setPodgrupa(pgarr[i % pgarr.length]);
			a.setCena((i % 4 + 1) * 100.0);
			articles.add(a);
		}
		
	}

	/**
	 * Opens an empty host shell and then the dialog, which blocks; when the dialog closes it
	 * disposes the host, so the loop below ends at once.
	 */
	public static void main(String[] args) {
		Display d = new Display();
		Shell s = new Shell(d, SWT.SHELL_TRIM);
		s.open();
		new NivelacijaUnos(s, null);
		while (!s.isDisposed()) {
			if (!d.readAndDispatch()) {
				d.sleep();
			}
		}
		d.dispose();
		System.out.println("Display disposed");
	}

	private Integer nextNivelationNumber() {
		
		return 1;
	}

	private String formNivelationMark(Integer nivelationNumber) {
		
		// Yields the number, a slash and the current four-digit year, as formatted by
		// SimpleDateFormat "yyyy".
		return nivelationNumber+"/"+new SimpleDateFormat("yyyy").format(new Date());
	}
	
	/**
	 * Editing for the new-price column. Up moves the editor to the previous row and Down or keypad
	 * Enter to the next, wrapping at both ends.
	 */
	private class NewPriceEditingSupport extends EditingSupport {

		private final TableViewer viewer;
		
		private int editorColumnIndex;  
		
		private TextCellEditor tce;

		public NewPriceEditingSupport(TableViewer viewer, int editorColIndex) {
			super(viewer);
			this.viewer = viewer;
			this.editorColumnIndex = editorColIndex;
		}

		@Override
		protected CellEditor getCellEditor(Object element) {
			// One editor serves every row; it is made on the first activation.
			if (tce != null) return tce;
			tce = new TextCellEditor(viewer.getTable());
			tce.getControl().addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					// The index is the table selection, or -1 with no selection, which disables
					// moving. With 48 rows, Up from row 0 gives (0 - 1 + 48) % 48 = 47, and Down
					// from row 47 gives (48 + 48) % 48 = 0. Adding itemCount keeps the Up result
					// from going negative under Java's %.
					int curIndex = viewer.getTable().getSelectionIndex();
					int itemCount = viewer.getTable().getItemCount();
					switch (e.keyCode) {
					case SWT.ARROW_UP:
						System.out.println("GORE");
						if(curIndex >= 0) {
							viewer.editElement(viewer.getElementAt((curIndex-1+itemCount) % itemCount), editorColumnIndex);
						}
						break;
					case SWT.ARROW_DOWN :
					// Only the keypad Enter moves down; the main Enter key is not handled here.
					case SWT.KEYPAD_CR :
						System.out.println("DOLE");
						if(curIndex >= 0) {
							viewer.editElement(viewer.getElementAt((curIndex+1+itemCount) % itemCount), editorColumnIndex);
						}
						break;

					default:
						break;
					}
				}
			});
			return tce;
		}

		@Override
		protected boolean canEdit(Object element) {
			return true;
		}

		@Override
		protected Object getValue(Object element) {
			// The editor receives the new price as text formatted by StatLogic.getNumber02.
			return StatLogic.getNumber02(((NivelacijaStaraStavka) element).getNovaCena());
		}

		@Override
		protected void setValue(Object element, Object value) {
			
			Double novaCena = StatLogic.parseDouble02Suppress((String.valueOf(value)));
			// Text that is no number reads as 0; it leaves the prices as they were.
			if (novaCena == 0 && !String.valueOf(value).matches("[\\s0.,]+")) return;
			
			NivelacijaStaraStavka ns = (NivelacijaStaraStavka) element;
			// The change is the new-to-old ratio minus one: old 200 and new 250 give 0.25, stored
			// as 25.0.
			Double promena = (novaCena / ns.getStaraCena()) - 1;
			ns.setNovaCena(novaCena);
			ns.setPromena(promena * 100);
			// The article's own price is rewritten too, so the "Nova cena artikla" column and
			// Listaj's output follow the edit.
			ns.getArtikal().setCena(novaCena);
			// Passing null as the properties relabels every column of that row.
			viewer.update(element, null);
		}

	}

}
