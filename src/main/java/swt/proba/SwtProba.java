/*
 * Opens a 400x400 window with a text field and a checkbox beside a TimeInput2 that the checkbox
 * enables and disables. Each mouse press in the text field builds and opens a new modal dialog
 * with an hour row and a minute row. Each row is a read-only combo of two-digit values flanked by
 * left and right arrow buttons that step the selection and wrap around. Nothing here reads the
 * chosen time back from the dialog. Once the main shell is closed and the display disposed, the
 * program prints Double.MAX_VALUE.
 */
package swt.proba;

import com.ralribex.restoran.swt.components.SWTResourceDisposeListener;
import com.ralribex.restoran.swt.components.TimeInput2;

import java.text.DecimalFormat;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SwtProba {
    
    public static void main(String [] args) {
        Display display = new Display ();
        final Shell shell = new Shell(display);
        shell.setLayout(new GridLayout());
        
        Composite c = new Composite(shell, SWT.NONE);
        c.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
        c.setLayout(new FillLayout());

        final Text t = new Text(c, SWT.BORDER);         
        t.addListener(SWT.MouseDown, new Listener() {

            @Override
            public void handleEvent(Event event) {
                // PRIMARY_MODAL blocks input to the main shell while this dialog is open.
                final Shell dialog = new Shell (shell, SWT.DIALOG_TRIM | SWT.PRIMARY_MODAL);
                dialog.setLayout(new GridLayout(3, false));
                dialog.setBackground(dialog.getDisplay().getSystemColor(SWT.COLOR_WHITE));
                // The font is an OS resource created per dialog; it is handed to the
                // SWTResourceDisposeListener registered on the dialog's dispose below.
                final Font font = new Font(dialog.getDisplay(), "Arial", 28, SWT.NORMAL);
                // The 50x50 size hints size the arrow cells in the three-column grid. Row one
                // holds the hour minus, combo and plus; row two holds the minute controls in the
                // same order.
                final GridData dataLeftRight = new GridData(SWT.FILL, SWT.FILL, false, false);
                dataLeftRight.widthHint = 50;
                dataLeftRight.heightHint = 50;
                
                // The hour minus arrow sits in a bordered composite with FillLayout so the arrow
                // fills the whole 50x50 cell.
                Composite test = new Composite(dialog, SWT.BORDER);
                test.setLayout(new FillLayout());
                final Button hMinus = new Button(test, SWT.ARROW|SWT.LEFT);                
                // copyData gives each control its own GridData instance built from the shared
                // template.
                test.setLayoutData(GridDataFactory.copyData(dataLeftRight));
                
                final Combo hCombo = new Combo(dialog, SWT.DROP_DOWN|SWT.READ_ONLY);
                // The "00" pattern pads to two digits, so 5 becomes "05".
                final DecimalFormat df = new DecimalFormat("00");
                for(long i = 0; i < 24; i++) {
                    hCombo.add(df.format(i));
                }
                hCombo.select(0);
                hCombo.setFont(font);
                
                final Button hPlus = new Button(dialog, SWT.BORDER|SWT.ARROW|SWT.RIGHT);
                hPlus.setLayoutData(GridDataFactory.copyData(dataLeftRight));
                hMinus.addListener(SWT.Selection, new Listener() {
                   @Override
                   public void handleEvent(Event event) {
                       // Adding the item count keeps the operand non-negative. At index 0 with 24
                       // items, (24+0-1)%24 = 23, so "00" steps back to "23"; plain (0-1)%24 would
                       // be -1 in Java.
                       hCombo.select((hCombo.getItemCount() + hCombo.getSelectionIndex() - 1) % hCombo.getItemCount());
                   }
                });
                hPlus.addListener(SWT.Selection, new Listener() {
                   @Override
                   public void handleEvent(Event event) {
                       // At index 23, (23+1)%24 = 0, so "23" steps forward to "00".
                       hCombo.select((hCombo.getSelectionIndex() + 1) % hCombo.getItemCount());
                   }
                });
                
                
                final Button mMinus = new Button(dialog, SWT.ARROW|SWT.LEFT);
                mMinus.setLayoutData(GridDataFactory.copyData(dataLeftRight));                
                final Combo mCombo = new Combo(dialog, SWT.DROP_DOWN|SWT.READ_ONLY);
                for(long i = 0; i < 60; i++) {
                    mCombo.add(df.format(i));
                }
                mCombo.select(0);
                mCombo.setFont(font);
                final Button mPlus = new Button(dialog, SWT.ARROW|SWT.RIGHT);
                mPlus.setLayoutData(dataLeftRight);                
                mMinus.addListener(SWT.Selection, new Listener() {
                   @Override
                   public void handleEvent(Event event) {
                       // The same wrap works with 60 items: from index 0, (60-1)%60 = 59, giving
                       // "59".
                       mCombo.select((mCombo.getItemCount() + mCombo.getSelectionIndex() - 1) % mCombo.getItemCount());
                   }
                });
                mPlus.addListener(SWT.Selection, new Listener() {
                   @Override
                   public void handleEvent(Event event) {
                       mCombo.select((mCombo.getSelectionIndex() + 1) % mCombo.getItemCount());
                   }
                });
                // pack sizes the dialog to the combos and 50-pixel arrow cells before it is shown.
                dialog.pack();
                dialog.open();
                dialog.addDisposeListener(new SWTResourceDisposeListener(font));
            }
        });
        
        final Composite cc = new Composite(shell, SWT.BORDER);
        cc.setLayout(new GridLayout(2, false));
        cc.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
        final Button b = new Button(cc, SWT.CHECK);
        b.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
        final TimeInput2 ti2 = new TimeInput2(cc, SWT.NONE);
        ti2.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
        // A new check button starts unselected, so the time input starts disabled and follows the
        // checkbox from then on.
        ti2.setEnabled(b.getSelection());
        b.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                ti2.setEnabled(b.getSelection());
            }
            
        });
        
        shell.pack();
        // This fixed size replaces the size that pack just computed.
        shell.setSize(400, 400);
        shell.setVisible(true);
        while(!shell.isDisposed()) {
            if (!display.readAndDispatch ()) 
                display.sleep();
        }
        // The event loop exits only when the shell is disposed, so the line below runs after the
        // window has closed.
        display.dispose();
        
        System.out.println("Double.valueOf(Double.MAX_VALUE) = " + Double.valueOf(Double.MAX_VALUE).toString());
    }
    
    /**
     * Creates a new Display and a titled Shell with FillLayout, then returns without opening the
     * shell or running an event loop.
     */
    public static void openRokovnikInput() {
        Display d = new Display();
        Shell s = new Shell(d);
        s.setText("Unos stavke u rokovnik");
        s.setLayout(new FillLayout());
        
    }

}
