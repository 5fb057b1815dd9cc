/*
 * A TreeViewer subclass with a type parameter T that no shown member uses. Its three constructors
 * and setContentProvider pass their arguments straight to TreeViewer unchanged.
 */
package swt.proba;

import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

public class TypedTreeViewer<T> extends TreeViewer {
    
    public TypedTreeViewer(Tree tree) {
        super(tree);
    }
    
    public TypedTreeViewer(Composite parent, int style) {
        super(parent, style);
    }
    
    public TypedTreeViewer(Composite parent) {
        super(parent);
    }
    
    @Override
    public void setContentProvider(final IContentProvider contentProvider) {
        super.setContentProvider(contentProvider);
    }
    
}
