/*
 * Scans an IPv4 address range for reachable hosts and registers each one that responds as a
 * monitored node, using settings taken from the form. start reads the form on the UI thread, then
 * runs probe and register on a background thread. Each result row and the final status are posted
 * back with asyncExec. probe submits one reachability check per address to a pool of PROBE_THREADS
 * workers and collects the answers in address order. register skips addresses already in the
 * register table and copies the template into a new NodeInformation named after the host.
 */
package gartetra.engine.view.editorpart.nodedetect;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import gartetra.database.access.model.DBTableNodeRegister;
import gartetra.engine.nodecontrol.NodeAdd;
import gartetra.engine.socket.info.NodeInformation;
import gartetra.engine.view.editorpart.common.AbstractNodeEditor;
import gartetra.engine.view.editorpart.node.EditorNodeConfig;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * ノードの自動検出。このマシンからアドレス範囲に到達確認（ICMPまたはTCP echo）をし、応答したアドレスを
 * 入力した監視設定でNodeAddにより登録する（登録済みのアドレスはそのまま）。
 */
public class EditorAutoNodeDetect extends AbstractNodeEditor {

	/** 入力欄: ラベル, NodeInformationの項目（nullは検出の設定）, 初期値 */
	private static final String[][] FIELDS = { { "Start address", null, "127.0.0.1" }, { "End address", null, "127.0.0.1" },
			{ "Timeout (ms)", null, "1000" }, { "Group", "Group", "Discovery" }, { "Node kind", "NodeKind", "" },
			{ "SNMP version", "SnmpVersion", "SNMPV2C" }, { "RO community", "RoCommunity", "public" },
			{ "Ping period", "PingPeriod", "1" }, { "Ping threshold", "PingThreshold", "1000" },
			{ "SNMP period", "SnmpPeriod", "5" } };

	/** 一度に確認するアドレス数 */
	private static final int PROBE_THREADS = 16;

	/**
	 * Boxes 0 to 2 hold the scan settings that start reads directly; boxes 3 onward map to
	 * NodeInformation properties.
	 */
	private Text[] texts = new Text[FIELDS.length];

	/**
	 * Disabled while a scan runs and re-enabled by the background thread at the end, so the button
	 * cannot start a second scan until the first one finishes.
	 */
	private Button startButton;

	private Label statusLabel;

	private Table table;

	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(1, false));
		Composite form = new Composite(parent, SWT.NONE);
		form.setLayout(new GridLayout(4, false));
		for (int i = 0; i < FIELDS.length; i++) {
			new Label(form, SWT.NONE).setText(FIELDS[i][0]);
			texts[i] = new Text(form, SWT.BORDER);
			texts[i].setLayoutData(new GridData(120, SWT.DEFAULT));
			texts[i].setText(FIELDS[i][2]);
		}
		startButton = createButton(parent, "Discovery start", new Runnable() {
			public void run() {
				start();
			}
		});
		statusLabel = new Label(parent, SWT.NONE);
		statusLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		table = createTable(parent, new String[] { "IP address", "Host name", "Result" });
	}

	private void start() {
		final String startAddress = texts[0].getText().trim();
		final String endAddress = texts[1].getText().trim();
		// Parsed on the UI thread before the thread starts, so a non-numeric timeout throws here
		// and no scan begins.
		final int timeout = Integer.parseInt(texts[2].getText().trim());
		final NodeInformation template = new NodeInformation();
		// Skips the three scan fields, whose property name is null, and copies the rest into one
		// template that every registration shares.
		for (int i = 3; i < FIELDS.length; i++) {
			setProperty(template, FIELDS[i][1], texts[i].getText().trim());
		}
		table.removeAll();
		startButton.setEnabled(false);
		statusLabel.setText("Discovery " + startAddress + " - " + endAddress);
		new Thread(new Runnable() {
			public void run() {
				String status;
				try {
					ArrayList answers = probe(startAddress, endAddress, timeout);
					for (int i = 0; i < answers.size(); i++) {
						String ipaddress = (String) answers.get(i);
						String result;
						try {
							result = register(ipaddress, template);
						} catch (Exception e) {
							result = "Error " + e.getMessage();
						}
						// The host name is looked up for every responding address, whether it was
						// added, already registered or failed. An exception from the lookup leaves
						// the loop and is reported as a discovery error.
						showRow(new String[] { ipaddress, InetAddress.getByName(ipaddress).getHostName(), result });
					}
					status = "Discovery end : " + answers.size() + " nodes answered";
				} catch (Exception e) {
					logger.warning("Discovery error " + e.getMessage());
					status = "Discovery error : " + e.getMessage();
				}
				final String message = status;
				// The final status is posted back to the UI thread, and the disposal check skips
				// it if the editor was closed during the scan.
				table.getDisplay().asyncExec(new Runnable() {
					public void run() {
						if (!table.isDisposed()) {
							statusLabel.setText(message);
							startButton.setEnabled(true);
						}
					}
				});
			}
		}, "Node Discovery").start();
	}

	/**
	 * Rows are added asynchronously on the UI thread because this is called from the background
	 * scan thread.
	 */
	private void showRow(final String[] row) {
		table.getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (!table.isDisposed()) {
					new TableItem(table, SWT.NONE).setText(row);
				}
			}
		});
	}

	/**
	 * アドレス範囲（両端を含む、IPv4）に到達確認をする。
	 * 
	 * @return 応答したアドレスのリスト（アドレス順）
	 */
	public static ArrayList probe(String startAddress, String endAddress, final int timeout) throws Exception {
		// Both ends become unsigned 32-bit values held in a long, so the loop covers the range
		// inclusively. If start is greater than end, nothing is probed and the list is empty.
		long start = toLong(startAddress);
		long end = toLong(endAddress);
		ExecutorService executor = Executors.newFixedThreadPool(PROBE_THREADS);
		ArrayList answers = new ArrayList();
		try {
			ArrayList futures = new ArrayList();
			for (long address = start; address <= end; address++) {
				// The shifts split the long back into its four bytes, high to low, and each cast
				// keeps only the low eight bits.
				final InetAddress target = InetAddress.getByAddress(new byte[] { (byte) (address >> 24), (byte) (address >> 16),
						(byte) (address >> 8), (byte) address });
				futures.add(executor.submit(new Callable() {
					public Object call() throws Exception {
						return target.isReachable(timeout) ? target.getHostAddress() : null;
					}
				}));
			}
			for (int i = 0; i < futures.size(); i++) {
				// Futures are read in submission order, so answers come out in address order even
				// though checks finish in any order. get waits for each check, and an exception
				// from a check propagates out of probe.
				Object answer = ((Future) futures.get(i)).get();
				if (answer != null) {
					answers.add(answer);
				}
			}
		} finally {
			// shutdownNow also runs on failure, so pending checks are cancelled and the pool
			// threads are released.
			executor.shutdownNow();
		}
		return answers;
	}

	private static long toLong(String address) throws UnknownHostException {
		// getByName also accepts host names and resolves them; an IPv6 result has 16 bytes and is
		// rejected below.
		byte[] bytes = InetAddress.getByName(address).getAddress();
		if (bytes.length != 4) {
			throw new UnknownHostException("Not IPv4 address : " + address);
		}
		return ((bytes[0] & 0xffL) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
	}

	/**
	 * 応答したアドレスを監視ノードとして登録する。ノード名はホスト名。
	 * 
	 * @param template 監視設定（グループ、種別、SNMP、周期）
	 * @return "Added"、登録済みの場合は"Registered"
	 */
	public static String register(String ipaddress, NodeInformation template) throws Exception {
		// An address already in the register table is left untouched and reported as Registered.
		if (!DBTableNodeRegister.getInstance().findTarget(ipaddress).isEmpty()) {
			return "Registered";
		}
		NodeInformation nodeInfo = new NodeInformation();
		// Copies every NODE_PROPERTIES value from the template, including ones the form did not
		// set, then overrides the address and the name.
		for (int i = 0; i < EditorNodeConfig.NODE_PROPERTIES.length; i++) {
			setProperty(nodeInfo, EditorNodeConfig.NODE_PROPERTIES[i], getProperty(template, EditorNodeConfig.NODE_PROPERTIES[i]));
		}
		nodeInfo.setIpaddress(ipaddress);
		// The node name is the reverse lookup result; when that lookup fails, InetAddress returns
		// the address text itself.
		nodeInfo.setNodename(InetAddress.getByName(ipaddress).getHostName());
		NodeAdd.getInstance().addNode(nodeInfo, true);
		return "Added";
	}
}
