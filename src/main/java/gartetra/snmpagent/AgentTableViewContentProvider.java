package gartetra.snmpagent;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider of the agent MIB instance table. The rows are added to the table as
 * TableItems directly and no input is set; an array input is passed through.
 */
public class AgentTableViewContentProvider implements IStructuredContentProvider {

	/**
	 * Any input that is not an array gives no elements, and that includes null.
	 */
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Object[]) {
			return (Object[]) inputElement;
		}
		return new Object[0];
	}

	/**
	 * There is nothing to release.
	 */
	public void dispose() {

	}

	/**
	 * Nothing to do, because the provider keeps no reference to the input.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}

}
