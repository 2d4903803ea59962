/*
 * Supplies the node table's rows: the viewer's input is a List of String[] rows.
 */
package gartetra.engine.nodemaneger.list;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * ノード一覧テーブルの内容。入力は行(String[])のリスト。
 */
public class NodeListTableViewContentProvider implements IStructuredContentProvider {

	public NodeListTableViewContentProvider() {
	}

	public Object[] getElements(Object inputElement) {
		// The input must be a List; each entry becomes one table element.
		return ((List) inputElement).toArray();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
