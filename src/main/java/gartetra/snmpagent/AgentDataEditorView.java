/*
 * Text editor view for agent data in the format of the agent data file. On opening and on each
 * Reload it copies every instance in AgentInstanceDataMap, sorts the copies by instance number and
 * shows one "description=value" line per instance. Save writes the current text, including any
 * manual edits, to a file the user picks. The agent's data is never changed here; new data reaches
 * the agent only when the saved file is imported again.
 */
package gartetra.snmpagent;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import gartetra.snmp.mibtree.MibInfo;
import gartetra.snmpagent.model.AgentInstanceDataMap;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;

/**
 * Editor of agent data in the format of the agent data file ("description.index=value" lines).
 * "Reload" shows the data the agent holds; "Save" writes the text to a file that the agent
 * table's import action reads.
 */
public class AgentDataEditorView extends AbstractAgentView {

	/**
	 * Static, yet assigned in every constructor; because the name is always the class name, each
	 * call sets it to the same logger.
	 */
	private static Logger logger;

	private Text agentDataText;

	public AgentDataEditorView() {
		logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * Lays out a two-column grid with the Reload and Save buttons side by side on the first row
	 * and the text area spanning both columns below them.
	 */
	public void createPartControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));

		Button reloadButton = new Button(composite, SWT.NONE);
		reloadButton.setText("Reload");
		reloadButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showAgentData();
			}
		});
		Button saveButton = new Button(composite, SWT.NONE);
		saveButton.setText("Save");
		saveButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				saveAgentData();
			}
		});

		agentDataText = new Text(composite, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;
		agentDataText.setLayoutData(gridData);
		// Must come after agentDataText is created, because showAgentData writes into it; this is
		// why the view opens already filled.
		showAgentData();
	}

	/**
	 * Show the agent instances in the order of their instance numbers.
	 */
	private void showAgentData() {
		Map map = AgentInstanceDataMap.getInstance().getAgentInstanceMap();
		List<MibInfo> instances;
		// Only the copy of the values is taken under the map's lock, so the sorting and text
		// building that follow do not hold up other threads that lock the same map.
		synchronized (map) {
			instances = new ArrayList<MibInfo>(map.values());
		}
		// Sorts by instance number, not by map order; instances numbered 3, 1 and 2 are listed as
		// 1, 2, 3.
		Collections.sort(instances, new Comparator<MibInfo>() {
			public int compare(MibInfo info1, MibInfo info2) {
				return Integer.compare(info1.getInstanceNo(), info2.getInstanceNo());
			}
		});
		StringBuilder buffer = new StringBuilder();
		for (MibInfo info : instances) {
			// Text.DELIMITER is the platform line separator used by the SWT Text widget, so each
			// instance ends up on its own line.
			buffer.append(info.getDescrip()).append('=').append(info.getValue()).append(Text.DELIMITER);
		}
		agentDataText.setText(buffer.toString());
	}

	/**
	 * Write the text to a file chosen by the user.
	 */
	private void saveAgentData() {
		FileDialog saveDialog = new FileDialog(getSite().getShell(), SWT.SAVE);
		String agentFile = saveDialog.open();
		// A null path means the dialog was cancelled, and nothing is written.
		if (agentFile == null) {
			return;
		}
		Writer writer = null;
		try {
			// FileOutputStream replaces the contents of an existing file instead of appending to
			// it.
			writer = new OutputStreamWriter(new FileOutputStream(agentFile));
			writer.write(agentDataText.getText());
		} catch (IOException e) {
			logger.warning(e.getMessage());
			MessageDialog.openError(getSite().getShell(), "Error", "IOException " + e.getMessage());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					logger.warning(e.getMessage());
				}
			}
		}
	}
}
