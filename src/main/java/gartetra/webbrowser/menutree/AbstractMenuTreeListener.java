package gartetra.webbrowser.menutree;

import org.eclipse.jface.viewers.ISelectionChangedListener;

/**
 * Base of the listeners of a menu tree: a subclass opens what the selected menu entry names.
 */
public abstract class AbstractMenuTreeListener implements ISelectionChangedListener {

}
