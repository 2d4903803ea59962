package gartetra.snmpmanager;

import java.net.InetAddress;
import java.net.UnknownHostException;

import gartetra.engine.resource.SnmpV3ManagerConfig;
import gartetra.engine.snmpmanager.process.SnmpCommandOperation;
import gartetra.engine.snmpmanager.process.SnmpOperationDataHolder;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * SNMP Operation Viewer. implemented Get/GetNext/Set function.
 * 
 */
abstract class AbstractSnmpOperationView extends ViewPart {

	/** Default community(read only). */
	protected static final String READ_COMMUNITY = "public";

	/** Default community(read write). */
	protected static final String READ_WRITE_COMMUNITY = "private";

	/** Button Get Command. */
	protected static final String GETREQUEST_BUTTON = "Get";

	/** Button GetNext Command. */
	protected static final String GETNEXTREQUEST_BUTTON = "GetNext";

	/** TextFiled Width. */
	protected static final int TEXT_WIDTH = 200;

	/** TextFiled Width. */
	protected static final int SET_VALUE_TEXT_WIDTH = 250;

	/** Scroll Composite init value. */
	protected static final int[] SCROLL_COMPOSITE_SIZE = {800, 200};

	/** SNMP Target IPAdress TextField. */
	protected Text targetIPText;

	/** Target OID TextField. */
	protected Text oidText;

	/** OID Access type TextField. */
	protected Text accessTypeText;

	/** Set Value TextField. */
	protected Text setValueText;

	/** Set Type Combo. */
	protected Combo snmpValueTypeCombo;

	/** RO Community TextField. */
	protected Text roCommunityText;

	/** RW Community TextField. */
	protected Text rwCommunityText;

	/** Button GetNextRequest. */
	protected Button getNextButton;

	/** Button GetRequest. */
	protected Button getRequestButton;

	/** Button SetRequest. */
	protected Button snmpSetButton;

	/** DataHolder. */
	protected SnmpOperationDataHolder dataHolder;

	/** SetValueText back ground color.(default) */
	protected Color textBackColor; 
	
	/**
	 * createPartControl.
	 * 
	 * @param parent Composite
	 */
	public abstract void createPartControl(final Composite parent);

	/**
	 * Get Request button function.
	 * 
	 */
	public void getRequestButtonListener() {

		// Check SNMP Target IP Address.
		if (!checkIPAddress()) {
			return;
		}

		// The buttons are disabled during the request. BusyIndicator.showWhile runs the request
		// synchronously on the UI thread, so they are re-enabled only after the request returns.
		getRequestButton.setEnabled(false);
		getNextButton.setEnabled(false);
		snmpSetButton.setEnabled(false);

		dataHolder.setViewSite(getViewSite());
		dataHolder.setTargetIP(targetIPText.getText());
		dataHolder.setRoCommunity(roCommunityText.getText());
		dataHolder.setTargetOid(oidText.getText());

		BusyIndicator.showWhile(
				PlatformUI.getWorkbench().getDisplay(),
				new Runnable() {
					public void run() {
						SnmpCommandOperation.getInstance().getRequest(dataHolder);
					}
				});

		getRequestButton.setEnabled(true);
		getNextButton.setEnabled(true);
		snmpSetButton.setEnabled(true);
	}

	/**
	 * GetNext button function.
	 * 
	 */
	public void getNextRequestButtonListener() {

		// Check SNMP Target IP Address.
		if (!checkIPAddress()) {
			return;
		}

		getRequestButton.setEnabled(false);
		getNextButton.setEnabled(false);
		snmpSetButton.setEnabled(false);

		dataHolder.setViewSite(getViewSite());
		dataHolder.setTargetIP(targetIPText.getText());
		dataHolder.setRoCommunity(roCommunityText.getText());
		dataHolder.setTargetOid(oidText.getText());

		BusyIndicator.showWhile(
				PlatformUI.getWorkbench().getDisplay(),
				new Runnable() {
					public void run() {
						SnmpCommandOperation.getInstance().getNextRequest(dataHolder);
					}
				});

		getRequestButton.setEnabled(true);
		getNextButton.setEnabled(true);
		snmpSetButton.setEnabled(true);
	}

	/**
	 * Set Request button function.
	 * 
	 */
	public void setRequestButtonListener() {

		// Check SNMP Target IP Address.
		if (!checkIPAddress()) {
			return;
		}

		// Only Set and GetNext are disabled and re-enabled here; Get keeps its state.
		snmpSetButton.setEnabled(false);
		getNextButton.setEnabled(false);

		dataHolder.setViewSite(getViewSite());
		dataHolder.setTargetIP(targetIPText.getText());
		dataHolder.setRwCommunity(rwCommunityText.getText());
		dataHolder.setTargetOid(oidText.getText());
		dataHolder.setSetValue(setValueText.getText());
		// The value type is the one shown in this view's combo.
		dataHolder.setSetType(snmpValueTypeCombo.getText());

		BusyIndicator.showWhile(
				PlatformUI.getWorkbench().getDisplay(),
				new Runnable() {
					public void run() {
						SnmpCommandOperation.getInstance().setRequest(dataHolder);
					}
				});

		snmpSetButton.setEnabled(true);
		getNextButton.setEnabled(true);
	}

	/**
	 * Check SNMP Target IP Address.
	 * 
	 */
	private boolean checkIPAddress() {

		boolean result = false;
		// For version 3 the agent must also be listed in the manager config, which is checked
		// further down.
		int snmpVersionNo = dataHolder.getSnmpVersion();

		String checkIP = targetIPText.getText();

		// Input Blank ?
		if (checkIP.equals("")) {

			// The message asks version 3 users to select an address rather than type one.
			if (snmpVersionNo == 3) {
				// A throwaway Shell parents the modal dialog and is disposed once the dialog
				// returns.
				Shell shell = new Shell();
				MessageDialog.openError(shell, "Error", "Select Agent Address");
				shell.dispose();

			} else {
				Shell shell = new Shell();
				MessageDialog.openError(shell, "Error", "Input Agent Address");
				shell.dispose();
			}

			targetIPText.setFocus();
			return result;
		}

		String ipAddress = "";
		try {
			// Host names are accepted and resolved, which may do a DNS lookup. The numeric form is
			// used only for the V3 lookup, while dataHolder still receives the text as typed.
			InetAddress host = InetAddress.getByName(checkIP);
			ipAddress = host.getHostAddress();

		} catch (UnknownHostException e) {
			Shell shell = new Shell();
			MessageDialog.openError(shell, "Error",  "UnknownHostException IP Address = " + targetIPText.getText());
			shell.dispose();
			targetIPText.setFocus();
			return result;
		}

		// Check for SNMP V3 Agent Address by config file.
		if (snmpVersionNo == 3
				&& SnmpV3ManagerConfig.getInstance().getResourceFileParse().getSnmpV3AgentInfo(ipAddress) == null) {

			Shell shell = new Shell();
			MessageDialog.openError(shell, "Error", "Not found SNMP V3 Agent Address = " + ipAddress);
			shell.dispose();

			// Unlike the other failures, this one leaves the focus where it is.
			return result;
		}

		result = true;
		return result;
	}

	/** focus method. */
	public void setFocus() {
	}

	/**
	 * Set initial display text.
	 * 
	 */
	public void setInitText() {
		// This is the MIB-2 sysDescr object.
		oidText.setText("1.3.6.1.2.1.1.1");
		snmpValueTypeCombo.setText("OCTETSTRING");
		accessTypeText.setText("read-only");
	}

	/**
	 * Set statusLineManager.
	 * 
	 */
	protected abstract void setStatusLine();

	/**
	 * @return oidText Text
	 */
	public Text getOidText() {
		return oidText;
	}

	/**
	 * @return snmpValueTypeCombo Combo
	 */
	public Combo getSnmpValueTypeCombo() {
		return snmpValueTypeCombo;
	}

	/**
	 * @return accessTypeText Text
	 */
	public Text getAccessTypeText() {
		return accessTypeText;
	}

	/**
	 * @return setValueText Text
	 */
	public Text getSetValueText() {
		return setValueText;
	}
}
