/*
 * Sets up the SWT container for a JFace list viewer. It is a borderless three-column grid whose
 * middle cell is a strip that stacks its children, with a side panel on each side that starts
 * hidden. The middle cell takes all spare width, the side cells take only their preferred width,
 * and every cell fills the full height.
 */
package swt.proba;

import org.eclipse.jface.viewers.AbstractListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class BMButtonStrip extends AbstractListViewer{
    /**
     * Outer composite, created on the given parent with the caller's style; the other three
     * composites are its children.
     */
    private Composite cMain;
    private Composite cLeft;
    private Composite cStrip;
    private Composite cRight;
    private StackLayout stack;
    
    public BMButtonStrip(Composite parent, int style) {
        this.cMain = new Composite(parent, style);
        
        // Zero margins and spacing let the three cells sit flush against each other and against
        // the parent's edges.
        GridLayout gl = new GridLayout(3, false);
        gl.horizontalSpacing = 0;
        gl.marginHeight = 0;
        gl.marginWidth = 0;
        gl.verticalSpacing = 0;
        cMain.setLayout(gl);
        
        cLeft = new Composite(cMain, SWT.NONE);
        cLeft.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
        // A hidden panel still occupies its grid cell, because GridData.exclude is not set; hiding
        // it only stops it from being drawn.
        cLeft.setVisible(false);
        
        cStrip = new Composite(cMain, SWT.NONE);
        cStrip.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // StackLayout shows only its topControl child and hides the rest. No topControl is set
        // here, so the strip shows nothing until one is chosen.
        stack = new StackLayout();
        cStrip.setLayout(stack);
        
        
        cRight = new Composite(cMain, SWT.NONE);
        cRight.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
        // Mirrors the left panel: the same layout data, and also hidden at start.
        cRight.setVisible(false);
    }
    
    
    
    
    @Override
    protected void listAdd(String string, int i) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected int[] listGetSelectionIndices() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected int listGetItemCount() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected void listSetItems(String[] strings) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected void listRemoveAll() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected void listRemove(int i) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected void listSetItem(int i, String string) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected void listSetSelection(int[] ints) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected void listShowSelection() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected void listDeselectAll() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void reveal(Object o) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Control getControl() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    
}
