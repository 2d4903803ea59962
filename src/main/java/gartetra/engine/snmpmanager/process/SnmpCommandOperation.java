/*
 * Runs SNMP Get, GetNext-walk and Set operations from a UI panel and puts each answered variable
 * into the shared OID table as a five-column row: description, OID, value, type tag, access. Each
 * request opens a ManagerDispatcher with the target, community and version taken from the
 * SnmpOperationDataHolder, sends one PDU type, and closes the dispatcher in a finally block.
 * checkReportOID and findOidDescription label a response by writing instance fields, and the
 * caller reads those fields right after the call. For version 3, an error-test mode first runs
 * setTestError to alter the stored agent config. After the request, the agent's discovery state,
 * engine ID, boots and time are copied into the panel. Failures are shown in a message box.
 */
package gartetra.engine.snmpmanager.process;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Logger;

import gartetra.application.GarteTraApplication;
import gartetra.engine.resource.SnmpV3ManagerConfig;
import gartetra.engine.resource.SnmpV3ManagerConfigInfo;
import gartetra.engine.resource.SnmpV3ManagerUserConfigInfo;
import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.messageformat.SnmpConfigurationException;
import gartetra.snmp.messageformat.SnmpErrorStatusException;
import gartetra.snmp.messageformat.SnmpMIBGetException;
import gartetra.snmp.messageformat.SnmpMappingTableController;
import gartetra.snmp.messageformat.SnmpSetException;
import gartetra.snmp.messageformat.SnmpUnmuchRequestIDException;
import gartetra.snmp.messageformat.SnmpUnmuchRequestMsgIDException;
import gartetra.snmp.messageformat.SnmpVarBindList;
import gartetra.snmp.mibtree.ManagerMibTree;
import gartetra.snmp.mibtree.MibInfo;
import gartetra.snmp.snmpobject.message.AbstractSnmpObject;
import gartetra.snmp.snmpobject.message.SnmpObjectIdentifier;
import gartetra.snmp.snmpobject.message.SnmpSequence;
import gartetra.snmp.snmpv3.SnmpEngineID;
import gartetra.snmp.snmpv3.SnmpV3AuthAbortException;
import gartetra.snmp.snmpv3.SnmpV3ConfigurationException;
import gartetra.snmp.snmpv3.SnmpV3DecryptAbortException;
import gartetra.snmp.snmpv3.UsmUserManager;
import gartetra.snmptest.SnmpErrorTest;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Used as a single instance obtained through getInstance. The label fields below are overwritten
 * on every lookup, so a row must be built from them before the next checkReportOID or
 * findOidDescription call.
 */
public final class SnmpCommandOperation {

	
	// Logger
	private static Logger logger;

	// SNMP manager config info
	private SnmpV3ManagerConfigInfo info = null;

	// DATE form
	private DateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	// OID descriptions and access found for the last response
	private String reportOidDescription = "";
	/**
	 * Set by findOidDescription to the matched MIB entry's description plus the OID's remaining
	 * suffix, or "unknown" when no tree key matches.
	 */
	private String searchOidDescription = "";
	/**
	 * Set by findOidDescription from the matched entry's access code: read-only, read-write or
	 * not-accessible, or "unknown" when nothing matches.
	 */
	private String searchOidAccess = "";

	/**
	 * Private, so the only instance is the one built by SingletonResource. It also assigns the
	 * static logger, and that happens only once.
	 */
	private SnmpCommandOperation() {
		logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * Sends one GetRequest for the holder's target OID and adds the first varbind of the response
	 * to the OID table. A response whose OID is one of the report counters adds two rows: the
	 * report row, then the regular row, because the regular row is built unconditionally after the
	 * report check.
	 */
	public void getRequest(SnmpOperationDataHolder dataHolder) {
		int version = dataHolder.getSnmpVersion();

		// In version 3 error-test mode (any control code other than Normal), the stored agent
		// config is altered before the real request. If that preparation fails, the request is not
		// sent at all.
		if (version == 3) {
			if (!SnmpErrorTest.getInstance().getManagerErrorControlCode().equals("Normal")) {
				logger.info("Error test : " + SnmpErrorTest.getInstance().getManagerErrorControlCode());
				try {
					setTestError(dataHolder);
				} catch (SnmpCommandErrorTestException e) {
					// エラーメッセージ 表示
					MessageBox alertMessageBox = new MessageBox(
							dataHolder.getViewSite().getShell(),
							72
							);
					alertMessageBox.setMessage(e.getMessage());
					alertMessageBox.open();
					e.printStackTrace();
					return;
				}
			}
		}
		String targetIPAddress = dataHolder.getTargetIP();
		// Get uses the read-only community.
		String community = dataHolder.getRoCommunity();
		String oid = dataHolder.getTargetOid();

		// Declared outside the try so that the finally block can close it.
		ManagerDispatcher dispacher = null;

		try {
			String returnOid = oid;
			dispacher = new ManagerDispatcher();
			// The dispatcher must be configured with target, community and version before any
			// dispatch call. The PDU tag passed next, -96, is 0xA0 as a signed byte, the
			// GetRequest tag.
			dispacher.setManagerDispatcher(targetIPAddress, community, version);

			// GetRequest PDU
			SnmpVarBindList newVars = dispacher.dispathGetMessage(version, (byte) -96, returnOid);

			// A null list means there is no usable response. The method returns after the alert
			// and skips the version 3 status update, but the finally block still closes the
			// connection.
			if (newVars == null) {
				MessageBox alertMessageBox = new MessageBox(
						dataHolder.getViewSite().getShell(),
						72
						);

				alertMessageBox.setMessage("Abort MIB Get");
				alertMessageBox.open();
				return;
			} else {
				// Only the first varbind is read. Element 0 of the list is the OID/value pair;
				// within that pair, element 0 is the OID and element 1 is the value.
				SnmpSequence responsePair = (SnmpSequence) newVars.getSNMPObjectAt(0);
				SnmpObjectIdentifier responseOID = (SnmpObjectIdentifier) responsePair.getSNMPObjectAt(0);
				AbstractSnmpObject responseValue = (AbstractSnmpObject) responsePair.getSNMPObjectAt(1);
				// The BER tag description of the value becomes the type column.
				String responseTypeString = responseValue.getTagDescription();

				logger.info("Return OID :" + responseOID.toString()); 
				logger.info("Return responseValue :" + responseValue); 
				logger.info("Return responseTypeString :" + responseTypeString); 

				// checkReportOID also sets reportOidDescription, which must be read into column 0
				// before findOidDescription runs.
				if (checkReportOID(responseOID.toString())) {
					String[] mib = new String[5];

					mib[0] = this.reportOidDescription;
					mib[1] = responseOID.toString();
					mib[2] = responseValue.toString();
					mib[3] = responseTypeString;
					// Called here only for its effect on searchOidAccess; the description it
					// writes is not used in this row.
					this.findOidDescription(mib[1]);
					mib[4] = this.searchOidAccess;
					
					// Rows go to the application's shared OID table view. The item data holds the
					// same array as the text.
					Table oidTable = GarteTraApplication.getOidTableView().getViewer().getTable();
					TableItem item = new TableItem(oidTable, SWT.NONE);
	
					item.setText(mib);
					item.setData(mib);
				}

				// This row is added for every response, whether or not it is a report.
				String[] mib = new String[5];

				mib[1] = responseOID.toString();
				mib[2] = responseValue.toString();
				mib[3] = responseTypeString;
				this.findOidDescription(mib[1]);
				// Column 0 is assigned only after findOidDescription, because it reads the
				// description that call just wrote.
				mib[0] = searchOidDescription;
				mib[4] = searchOidAccess;
				
				Table oidTable = GarteTraApplication.getOidTableView().getViewer().getTable();
				TableItem item = new TableItem(oidTable, SWT.NONE);

				item.setText(mib);
				item.setData(mib);
			} // else-end

			// リクエスト送信後処理
			if (version == 3) {
				// Version 3 post-processing rereads the agent entry by IP after the exchange and
				// copies its state into the panel.
				info = SnmpV3ManagerConfig.getInstance().getResourceFileParse().getSnmpV3AgentInfo(targetIPAddress);
				
				if (info != null) {

					if (info.isLearned()) {
						dataHolder.getAgentLearnedText().setText("Dicovery");
					} else {
						dataHolder.getAgentLearnedText().setText("Undiscovery");
					}

					// A null or empty engine ID leaves the field blank instead of showing a bare
					// 0x prefix.
					if (info.getSnmpEngineID() != null &&  !info.getSnmpEngineID().equals("")) {
						dataHolder.getEngineIDText().setText("0x" + info.getSnmpEngineID());
					} else {
						// Learner Not ready
						dataHolder.getEngineIDText().setText("");
					}

					dataHolder.getEngineBootText().setText(info.getSnmpEngineBoots());

					long agentSnmpEngineTime = 0L;

					// The stored engine time is parsed as a long. A non-numeric value throws
					// NumberFormatException, which none of the catches below handle.
					agentSnmpEngineTime = Long.parseLong(info.getSnmpEngineTime());

					Date agentDate = Calendar.getInstance().getTime();
					// Date.setTime takes milliseconds since the epoch. For example, a stored value
					// of 3600000 is formatted as one hour after the epoch in the local zone, which
					// is 1970-01-01 01:00:00 in UTC.
					agentDate.setTime(agentSnmpEngineTime);

					dataHolder.getEngineSysUpTimeText().setText(dateformat.format(agentDate));

					// In error-test mode the entry is saved with learned set to false, and the
					// panel shows Undiscovery to match.
					if (!SnmpErrorTest.getInstance().getManagerErrorControlCode().equals("Normal")) {
						info = SnmpV3ManagerConfig.getInstance().getResourceFileParse().getSnmpV3AgentInfo(dataHolder.getTargetIP());
						info.setLearned(false);
						SnmpV3ManagerConfig.getInstance().getResourceFileParse().updateSnmpV3ManagerConfigInfo(dataHolder.getTargetIP(), info);
						
						dataHolder.getAgentLearnedText().setText("Undiscovery");						
					}
				}
			}
		} catch (SnmpErrorStatusException e1) {
			// エラーメッセージ 表示
			MessageBox alertMessageBox = new MessageBox(
					dataHolder.getViewSite().getShell(),
					72
					);
			// Error-status exceptions are only shown, without a stack trace. Most of the other
			// SNMP and security failures below are shown and also printed.
			alertMessageBox.setMessage(e1.getMessage());
			alertMessageBox.open();
		} catch (SnmpUnmuchRequestIDException e1) {
			// エラーメッセージ 表示
			MessageBox alertMessageBox = new MessageBox(
					dataHolder.getViewSite().getShell(),
					72
					);
			alertMessageBox.setMessage(e1.getMessage());
			alertMessageBox.open();

			e1.printStackTrace();
		} catch (SnmpUnmuchRequestMsgIDException e1) {
			// エラーメッセージ 表示
			MessageBox alertMessageBox = new MessageBox(
					dataHolder.getViewSite().getShell(),
					72
					);
			alertMessageBox.setMessage(e1.getMessage());
			alertMessageBox.open();

			e1.printStackTrace();
		} catch (GeneralSecurityException e1) {
			// エラーメッセージ 表示
			MessageBox alertMessageBox = new MessageBox(
					dataHolder.getViewSite().getShell(),
					72
					);
			alertMessageBox.setMessage(e1.getMessage());
			alertMessageBox.open();

			e1.printStackTrace();
		} catch (SocketException e1) {
			// エラーメッセージ 表示
			MessageBox alertMessageBox = new MessageBox(
					dataHolder.getViewSite().getShell(),
					72
					);
			alertMessageBox.setMessage(e1.getMessage());
			alertMessageBox.open();

			e1.printStackTrace();
		} catch (SnmpBadValueException e1) {
			// エラーメッセージ 表示
			MessageBox alertMessageBox = new MessageBox(
					dataHolder.getViewSite().getShell(),
					72
					);
			alertMessageBox.setMessage(e1.getMessage());
			alertMessageBox.open();

			e1.printStackTrace();
		} catch (SnmpConfigurationException e1) {
			// エラーメッセージ 表示
			MessageBox alertMessageBox = new MessageBox(
					dataHolder.getViewSite().getShell(),
					72
					);
			alertMessageBox.setMessage(e1.getMessage());
			alertMessageBox.open();

			e1.printStackTrace();
		} catch (SnmpV3ConfigurationException e1) {
			// エラーメッセージ 表示
			MessageBox alertMessageBox = new MessageBox(
					dataHolder.getViewSite().getShell(),
					72
					);
			alertMessageBox.setMessage(e1.getMessage());
			alertMessageBox.open();

			e1.printStackTrace();
		} catch (SnmpV3DecryptAbortException e1) {
			// エラーメッセージ 表示
			MessageBox alertMessageBox = new MessageBox(
					dataHolder.getViewSite().getShell(),
					72
					);
			alertMessageBox.setMessage(e1.getMessage());
			alertMessageBox.open();

			e1.printStackTrace();
		} catch (SnmpV3AuthAbortException e1) {
			// エラーメッセージ 表示
			MessageBox alertMessageBox = new MessageBox(
					dataHolder.getViewSite().getShell(),
					72
					);
			alertMessageBox.setMessage(e1.getMessage());
			alertMessageBox.open();

			e1.printStackTrace();
		} catch (SnmpMIBGetException e1) {
			// エラーメッセージ 表示
			MessageBox alertMessageBox = new MessageBox(
					dataHolder.getViewSite().getShell(),
					72
					);
			alertMessageBox.setMessage(e1.getMessage());
			alertMessageBox.open();

			e1.printStackTrace();
		} catch (SnmpSetException e1) {
			// エラーメッセージ 表示
			MessageBox alertMessageBox = new MessageBox(
					dataHolder.getViewSite().getShell(),
					72
					);
			alertMessageBox.setMessage(e1.getMessage());
			alertMessageBox.open();

			e1.printStackTrace();
		} catch (UnknownHostException e1) {
			// エラーメッセージ 表示
			MessageBox alertMessageBox = new MessageBox(
					dataHolder.getViewSite().getShell(),
					72
					);
			// UnknownHostException and SocketException are IOException subclasses, so Java
			// requires their catches to come before the IOException one. The host case gets a
			// prefixed message.
			alertMessageBox.setMessage("UnknownHostException : " + e1.getMessage());
			alertMessageBox.open();
		} catch (IOException e1) {
			// エラーメッセージ 表示
			MessageBox alertMessageBox = new MessageBox(
					dataHolder.getViewSite().getShell(),
					72
					);
			alertMessageBox.setMessage(e1.getMessage());
			alertMessageBox.open();
		} finally {
			// Runs on every path, including the early return after the null-response alert.
			dispacher.closeConnection();
		}
	} // public void getRequest(SnmpOperationDataHolder dataHolder) - End

	/**
	 * Walks the subtree under the target OID with repeated GetNext requests and adds one table row
	 * per response. Each step requests the OID returned by the previous one. The walk stops on a
	 * report OID, on a response outside the subtree, or with an alert on a null response.
	 */
	public void getNextRequest(SnmpOperationDataHolder dataHolder) {
		int version = dataHolder.getSnmpVersion();

		// Same error-test preparation as in getRequest.
		if (version == 3) {
			if (!SnmpErrorTest.getInstance().getManagerErrorControlCode().equals("Normal")) {
				logger.info("Error test : " + SnmpErrorTest.getInstance().getManagerErrorControlCode());
				try {
					setTestError(dataHolder);
				} catch (SnmpCommandErrorTestException e) {
					// エラーメッセージ 表示
					MessageBox alertMessageBox = new MessageBox(
							dataHolder.getViewSite().getShell(),
							72
							);
					alertMessageBox.setMessage(e.getMessage());
					alertMessageBox.open();
					e.printStackTrace();
					return;
				}
			}
		}
		String targetIPAddress = dataHolder.getTargetIP();
		String community = dataHolder.getRoCommunity();
		String oid = dataHolder.getTargetOid();

		ManagerDispatcher dispacher = null;
		try {
			// returnOid carries the walk position, while oid stays the original root used for the
			// subtree test.
			String returnOid = oid;
			dispacher = new ManagerDispatcher();
			dispacher.setManagerDispatcher(targetIPAddress, community, version);
			// Walk the subtree with GetNextRequest PDUs
			while(true) {
				// -95 is 0xA1 as a signed byte, the GetNextRequest tag.
				SnmpVarBindList newVars = dispacher.dispathGetMessage(version, (byte) -95, returnOid);

				if (newVars != null) {
					SnmpSequence responsePair = (SnmpSequence) newVars.getSNMPObjectAt(0);
					SnmpObjectIdentifier responseOID = (SnmpObjectIdentifier) responsePair.getSNMPObjectAt(0);

					logger.info("Return OID :" + responseOID.toString());
					AbstractSnmpObject responseValue = (AbstractSnmpObject) responsePair.getSNMPObjectAt(1);
					String responseTypeString = responseValue.getTagDescription();
	
					// A report OID adds its row and then ends the walk with a break, so no regular
					// row is added for it.
					if (checkReportOID(responseOID.toString())) {
						String[] mib = new String[5];

						mib[0] = this.reportOidDescription;
						mib[1] = responseOID.toString();
						mib[2] = responseValue.toString();
						mib[3] = responseTypeString;
						this.findOidDescription(mib[1]);
						mib[4] = this.searchOidAccess;

						Table oidTable = GarteTraApplication.getOidTableView().getViewer().getTable();
						TableItem item = new TableItem(oidTable, SWT.NONE);

						item.setText(mib);
						item.setData(mib);
						
						break;
					}
	
					// The response's last component is dropped before the subtree test, so a
					// response that is the root plus one component still counts as inside.
					int checkOidPos = responseOID.toString().lastIndexOf(".");
					
					String workSearchOid = "";
					// If the response OID has no dot, the parent stays empty. An empty string
					// contains no non-empty root, so the walk ends.
					if (checkOidPos >= 0) {
						workSearchOid = responseOID.toString().substring(0 , checkOidPos);
					}
					
					// Stop once the response leaves the requested subtree
					if (workSearchOid.indexOf(oid) < 0) {
						// indexOf tests containment anywhere in the string, not only as a prefix.
						// Example: root 1.3.6.1.2.1.1 and response 1.3.6.1.2.1.1.5.0 give parent
						// 1.3.6.1.2.1.1.5, which contains the root, so the row is added. A
						// response of 1.3.6.1.2.1.2.1.0 gives 1.3.6.1.2.1.2.1, which does not
						// contain it, so the loop ends without adding that row.
						break;
					}
	
					String[] mib = new String[5];
	
					mib[1] = responseOID.toString();
					mib[2] = responseValue.toString();
					mib[3] = responseTypeString;
					this.findOidDescription(mib[1]);
					mib[0] =this.searchOidDescription;
					mib[4] = this.searchOidAccess;
	
					Table oidTable = GarteTraApplication.getOidTableView().getViewer().getTable();
					TableItem item = new TableItem(oidTable, SWT.NONE);
					
					item.setText(mib);
					item.setData(mib);
					
					// Advancing to the returned OID moves the walk forward; without this, the same
					// GetNext would repeat.
					returnOid = responseOID.toString();
				} else {
					MessageBox alertMessageBox = new MessageBox(
							dataHolder.getViewSite().getShell(),
							72
							);

					alertMessageBox.setMessage("Abort MIB Get");
					alertMessageBox.open();
					
					// Returning here skips the version 3 status update. Rows already added stay in
					// the table.
					return;
				}
			} // while(true)-end

			// リクエスト送信後処理
			if (version == 3) {
				// Same status copy as in getRequest. It is reached only when the loop ends through
				// a break.
				info = SnmpV3ManagerConfig.getInstance().getResourceFileParse().getSnmpV3AgentInfo(targetIPAddress);
				
				if (info != null) {

					if (info.isLearned()) {
						dataHolder.getAgentLearnedText().setText("Dicovery");
					} else {
						dataHolder.getAgentLearnedText().setText("Undiscovery");
					}

					if (info.getSnmpEngineID() != null &&  !info.getSnmpEngineID().equals("")) {
						dataHolder.getEngineIDText().setText("0x" + info.getSnmpEngineID());
					} else {
						// Learner Not ready
						dataHolder.getEngineIDText().setText("");
					}

					dataHolder.getEngineBootText().setText(info.getSnmpEngineBoots());

					long agentSnmpEngineTime = 0L;

					agentSnmpEngineTime = Long.parseLong(info.getSnmpEngineTime());

					Date agentDate = Calendar.getInstance().getTime();
					agentDate.setTime(agentSnmpEngineTime);

					dataHolder.getEngineSysUpTimeText().setText(dateformat.format(agentDate));

					if (!SnmpErrorTest.getInstance().getManagerErrorControlCode().equals("Normal")) {
						info = SnmpV3ManagerConfig.getInstance().getResourceFileParse().getSnmpV3AgentInfo(dataHolder.getTargetIP());
						info.setLearned(false);
						SnmpV3ManagerConfig.getInstance().getResourceFileParse().updateSnmpV3ManagerConfigInfo(dataHolder.getTargetIP(), info);
						dataHolder.getAgentLearnedText().setText("Undiscovery");						
					}
				}
			}
		} catch (SnmpErrorStatusException e1) {
			// エラーメッセージ 表示
			MessageBox alertMessageBox = new MessageBox(
					dataHolder.getViewSite().getShell(),
					72
					);
			alertMessageBox.setMessage(e1.getMessage());
			alertMessageBox.open();
		} catch (SnmpUnmuchRequestIDException e1) {
			// エラーメッセージ 表示
			MessageBox alertMessageBox = new MessageBox(
					dataHolder.getViewSite().getShell(),
					72
					);
			alertMessageBox.setMessage(e1.getMessage());
			alertMessageBox.open();

			e1.printStackTrace();
		} catch (SnmpUnmuchRequestMsgIDException e1) {
			// エラーメッセージ 表示
			MessageBox alertMessageBox = new MessageBox(
					dataHolder.getViewSite().getShell(),
					72
					);
			alertMessageBox.setMessage(e1.getMessage());
			alertMessageBox.open();

			e1.printStackTrace();
		} catch (GeneralSecurityException e1) {
			// エラーメッセージ 表示
			MessageBox alertMessageBox = new MessageBox(
					dataHolder.getViewSite().getShell(),
					72
					);
			alertMessageBox.setMessage(e1.getMessage());
			alertMessageBox.open();

			e1.printStackTrace();
		} catch (SocketException e1) {
			// エラーメッセージ 表示
			MessageBox alertMessageBox = new MessageBox(
					dataHolder.getViewSite().getShell(),
					72
					);
			alertMessageBox.setMessage(e1.getMessage());
			alertMessageBox.open();

			e1.printStackTrace();
		} catch (SnmpBadValueException e1) {
			// エラーメッセージ 表示
			MessageBox alertMessageBox = new MessageBox(
					dataHolder.getViewSite().getShell(),
					72
					);
			alertMessageBox.setMessage(e1.getMessage());
			alertMessageBox.open();

			e1.printStackTrace();
		} catch (SnmpConfigurationException e1) {
			// エラーメッセージ 表示
			MessageBox alertMessageBox = new MessageBox(
					dataHolder.getViewSite().getShell(),
					72
					);
			alertMessageBox.setMessage(e1.getMessage());
			alertMessageBox.open();

			e1.printStackTrace();
		} catch (SnmpV3ConfigurationException e1) {
			// エラーメッセージ 表示
			MessageBox alertMessageBox = new MessageBox(
					dataHolder.getViewSite().getShell(),
					72
					);
			alertMessageBox.setMessage(e1.getMessage());
			alertMessageBox.open();

			e1.printStackTrace();
		} catch (SnmpV3DecryptAbortException e1) {
			// エラーメッセージ 表示
			MessageBox alertMessageBox = new MessageBox(
					dataHolder.getViewSite().getShell(),
					72
					);
			alertMessageBox.setMessage(e1.getMessage());
			alertMessageBox.open();

			e1.printStackTrace();
		} catch (SnmpV3AuthAbortException e1) {
			// エラーメッセージ 表示
			MessageBox alertMessageBox = new MessageBox(
					dataHolder.getViewSite().getShell(),
					72
					);
			alertMessageBox.setMessage(e1.getMessage());
			alertMessageBox.open();

			e1.printStackTrace();
		} catch (SnmpMIBGetException e1) {
			// エラーメッセージ 表示
			MessageBox alertMessageBox = new MessageBox(
					dataHolder.getViewSite().getShell(),
					72
					);
			alertMessageBox.setMessage(e1.getMessage());
			alertMessageBox.open();

			e1.printStackTrace();
		} catch (SnmpSetException e1) {
			// エラーメッセージ 表示
			MessageBox alertMessageBox = new MessageBox(
					dataHolder.getViewSite().getShell(),
					72
					);
			alertMessageBox.setMessage(e1.getMessage());
			alertMessageBox.open();

			e1.printStackTrace();
		} catch (UnknownHostException e1) {
			// エラーメッセージ 表示
			MessageBox alertMessageBox = new MessageBox(
					dataHolder.getViewSite().getShell(),
					72
					);
			alertMessageBox.setMessage("UnknownHostException : " + e1.getMessage());
			alertMessageBox.open();
		} catch (IOException e1) {
			// エラーメッセージ 表示
			MessageBox alertMessageBox = new MessageBox(
					dataHolder.getViewSite().getShell(),
					72
					);
			alertMessageBox.setMessage(e1.getMessage());
			alertMessageBox.open();
		} finally {
			dispacher.closeConnection();
		}
	} // public void getNextRequest(SnmpOperationDataHolder dataHolder) Method - End

	// Setリクエスト処理メソッド
	public void setRequest(SnmpOperationDataHolder dataholder) {

		// Set uses the read-write community. The value object is built from the holder's type name
		// and given the holder's value string, then sent in a SetRequest, and the first response
		// varbind is added to the table.
		ManagerDispatcher dispacher = null;
		try {
			String rwCommunity = dataholder.getRwCommunity();
			int version = dataholder.getSnmpVersion();
			
			// The community is masked in the log.
			logger.info("IP=" + dataholder.getTargetIP() + " version=" + version + " Community=****");

			dispacher = new ManagerDispatcher();
			dispacher.setManagerDispatcher(dataholder.getTargetIP(), rwCommunity, version);

			String itemID = dataholder.getTargetOid();
			String valueString = dataholder.getSetValue();
			String valueTypeString = dataholder.getSetType();

			logger.info("valueTypeString = "+ valueTypeString);

			// The mapping table supplies an SNMP object for the type name, and setValue receives
			// the raw text. Failures at either step fall to the generic Exception catch.
			AbstractSnmpObject itemValue =
				SnmpMappingTableController.getInstance().
							getSnmpObjectInstance(valueTypeString);

			itemValue.setValue(valueString);

			// SetRequest PDU
			SnmpVarBindList newVars = 
					dispacher.dispathSetMessage(version, (byte) -93, itemID, itemValue);

			// Only element 0 of the response is read. A report OID gets its report label in column
			// 0; any other OID gets the MIB-tree description.
			SnmpSequence responsePair = (SnmpSequence) newVars.getSNMPObjectAt(0);

			SnmpObjectIdentifier responseOID =
						(SnmpObjectIdentifier) responsePair.getSNMPObjectAt(0);

			logger.info("Response OID = " + responseOID.toString());						

			if (checkReportOID(responseOID.toString())) {
				logger.info("Report ID = " + responseOID.toString() + " : " + this.reportOidDescription);				

				AbstractSnmpObject responseValue = (AbstractSnmpObject) responsePair.getSNMPObjectAt(1);
				String responseTypeString = responseValue.getTagDescription();

				String[] mib = new String[5];

				mib[0] = this.reportOidDescription;
				mib[1] = responseOID.toString();
				mib[2] = responseValue.toString();
				mib[3] = responseTypeString;
				// Used here only for searchOidAccess.
				this.findOidDescription(mib[1]);
				mib[4] = this.searchOidAccess;

				Table oidTable = GarteTraApplication.getOidTableView().getViewer().getTable();
				TableItem item = new TableItem(oidTable, SWT.NONE);

				item.setText(mib);
				item.setData(mib);

			} else {
				logger.info("Return OID = " + responseOID.toString());			
				
				AbstractSnmpObject responseValue = (AbstractSnmpObject) responsePair.getSNMPObjectAt(1);
				String responseTypeString = responseValue.getTagDescription();

				String[] mib = new String[5];
	
				mib[1] = responseOID.toString();
				mib[2] = responseValue.toString();
				mib[3] = responseTypeString;
				this.findOidDescription(mib[1]);
				mib[0] = this.searchOidDescription;
				mib[4] = this.searchOidAccess;

				Table oidTable = GarteTraApplication.getOidTableView().getViewer().getTable();
				TableItem item = new TableItem(oidTable, SWT.NONE);

				item.setText(mib);
				item.setData(mib);
			}
			
		} catch (SnmpSetException e) {
			logger.warning(e.getMessage());			

			MessageBox alertMessageBox = new MessageBox(
					dataholder.getViewSite().getShell(),
					72
					);
			alertMessageBox.setMessage(e.getMessage());
			alertMessageBox.open();

			e.printStackTrace();

		} catch (UnknownHostException e) {
			logger.warning(e.getMessage());						

			MessageBox alertMessageBox = new MessageBox(
					dataholder.getViewSite().getShell(),
					72
					);
			alertMessageBox.setMessage("UnknownHostException : " + e.getMessage());
			alertMessageBox.open();

			e.printStackTrace();
		} catch (Exception e) {
			// Catching Exception sends every remaining failure, checked or unchecked, to the same
			// logged alert.
			logger.warning(e.getMessage());						

			MessageBox alertMessageBox = new MessageBox(
					dataholder.getViewSite().getShell(),
					72
					);
			alertMessageBox.setMessage(e.getMessage());
			alertMessageBox.open();

			e.printStackTrace();
		} finally {
			dispacher.closeConnection();
		}
	
	} // public void setRequest() Method - End

	// チェック対象OIDがマネージャ受信OIDかチェックする
	public boolean checkReportOID(String checkOID) {
		
		// Maps the six report counter OIDs, 1.3.6.1.6.3.15.1.1.1.0 through 1.3.6.1.6.3.15.1.1.6.0,
		// to labels that match the error-test control codes checked in setTestError. Matching is
		// exact string equality, so an OID without its trailing .0 is not recognised.
		boolean isCheckReportOID = false;
		// Reset first, so a non-report OID leaves an empty description instead of the previous
		// one.
		this.reportOidDescription = "";
		
		if (checkOID.equals("1.3.6.1.6.3.15.1.1.1.0")) {
			this.reportOidDescription = "Unsupported security level";
			isCheckReportOID = true;
		} else if (checkOID.equals("1.3.6.1.6.3.15.1.1.2.0")) {
			this.reportOidDescription = "Not in time packet";
			isCheckReportOID = true;
		} else if (checkOID.equals("1.3.6.1.6.3.15.1.1.3.0")) {
			this.reportOidDescription = "Unknown user name";
			isCheckReportOID = true;
		} else if (checkOID.equals("1.3.6.1.6.3.15.1.1.4.0")) {
			this.reportOidDescription = "Unknown engine ID";
			isCheckReportOID = true;
		} else if (checkOID.equals("1.3.6.1.6.3.15.1.1.5.0")) {
			this.reportOidDescription = "Wrong digest";
			isCheckReportOID = true;
		} else if (checkOID.equals("1.3.6.1.6.3.15.1.1.6.0")) {
			this.reportOidDescription = "Descryption error";
			isCheckReportOID = true;
		}

		logger.info("isCheckReportOID = " + isCheckReportOID);		
		logger.info("oidDescription = " + this.reportOidDescription);
		
		return isCheckReportOID;
		
	} // method checkReportOID - End

	// マネージャツリーのOIDの説明をみつける
	public void findOidDescription(String oid) {

		// Looks up the OID minus its last component in the manager MIB tree map, trimming the
		// candidate one character per pass until a key matches. The OID must contain at least one
		// dot. Because trimming is by character, tested keys need not end on a component boundary.
		int oidwork = 0;
		// Both fields start as unknown and stay unknown when no key matches.
		this.searchOidDescription = "unknown";
		this.searchOidAccess = "unknown";
		
		oidwork = oid.lastIndexOf(".");
		
		// The first candidate drops the final component, which is usually the instance index.
		String searchOid = oid.substring(0, oidwork);

		System.out.println("oidNext : " + oid.substring(0, oidwork));				

		// Pass i tests the current candidate, then trims it to oidwork - i characters, so passes 0
		// and 1 test the same string. Example: for 1.3.6.1.2.1.1.1.0, oidwork is 15. Candidates
		// run 1.3.6.1.2.1.1.1 (twice), then 1.3.6.1.2.1.1., then 1.3.6.1.2.1.1, and so on down to
		// 1 on the last pass.
		for (int i = 0; i <= oidwork; i++) {
			if (ManagerMibTree.getInstance().getOidHashMap().containsKey(searchOid)) {
				MibInfo miboid = (MibInfo) ManagerMibTree.getInstance().getOidHashMap().get(searchOid);

				// The description is the entry's text plus whatever part of the OID follows the
				// entry's own OID length. Example: an entry with OID 1.3.6.1.2.1.1.1 and
				// description D gives D.0 for 1.3.6.1.2.1.1.1.0.
				this.searchOidDescription = miboid.getDescrip() + oid.substring(miboid.getOid().length(), oid.length());

				// Any access code other than ro or rw maps to not-accessible.
				if (miboid.getAccess().equals("ro")) {
					this.searchOidAccess = "read-only";
				} else if (miboid.getAccess().equals("rw")) {
					this.searchOidAccess = "read-write";
				} else {
					this.searchOidAccess = "not-accessible";
				}
				break;
			} else {
				searchOid = oid.substring(0, oidwork - i);
				
				System.out.println("oidworkPos - i : " + (oidwork - i));
				System.out.println("searchOid : " + searchOid);				
			}
		}

	} // method findOidDescription - End

	/**
	 * Prepares a version 3 error test. It first sends a GetNext to the target, then rewrites the
	 * stored agent entry according to the control code, whose values match the report labels of
	 * checkReportOID. Any failure becomes SnmpCommandErrorTestException, and that exception makes
	 * the caller abort the request.
	 */
	private void setTestError(SnmpOperationDataHolder dataholder) throws SnmpCommandErrorTestException {
		int version = dataholder.getSnmpVersion();
		String community = dataholder.getRoCommunity();
		String requestOID = dataholder.getTargetOid();

		ManagerDispatcher dispacher = null;
		try {
			dispacher = new ManagerDispatcher();
			dispacher.setManagerDispatcher(dataholder.getTargetIP(), community, version);
			// The response is discarded. The agent entry is read only after this exchange
			// completes.
			dispacher.dispathGetMessage(version, (byte) -95, requestOID);
		} catch (SnmpUnmuchRequestIDException e) {
			logger.warning("Abort error test : " + e.getMessage());
			throw new SnmpCommandErrorTestException("Abort error test : " + e.getMessage());
		} catch (SnmpUnmuchRequestMsgIDException e) {
			logger.warning("Abort error test : " + e.getMessage());
			throw new SnmpCommandErrorTestException("Abort error test : " + e.getMessage());
		} catch (GeneralSecurityException e) {
			logger.warning("Abort error test : " + e.getMessage());
			throw new SnmpCommandErrorTestException("Abort error test : " + e.getMessage());
		} catch (SnmpErrorStatusException e) {
			logger.warning("Abort error test : " + e.getMessage());
			throw new SnmpCommandErrorTestException("Abort error test : " + e.getMessage());
		} catch (SnmpBadValueException e) {
			logger.warning("Abort error test : " + e.getMessage());
			throw new SnmpCommandErrorTestException("Abort error test : " + e.getMessage());
		} catch (SnmpV3AuthAbortException e) {
			logger.warning("Abort error test : " + e.getMessage());
			throw new SnmpCommandErrorTestException("Abort error test : " + e.getMessage());
		} catch (SnmpV3DecryptAbortException e) {
			logger.warning("Abort error test : " + e.getMessage());
			throw new SnmpCommandErrorTestException("Abort error test : " + e.getMessage());
		} catch (SocketException e) {
			logger.warning("Abort error test : " + e.getMessage());
			throw new SnmpCommandErrorTestException("Abort error test : " + e.getMessage());
		} catch (SnmpConfigurationException e) {
			logger.warning("Abort error test : " + e.getMessage());
			throw new SnmpCommandErrorTestException("Abort error test : " + e.getMessage());
		} catch (SnmpV3ConfigurationException e) {
			logger.warning("Abort error test : " + e.getMessage());
			throw new SnmpCommandErrorTestException("Abort error test : " + e.getMessage());
		} catch (SnmpMIBGetException e) {
			logger.warning("Abort error test : " + e.getMessage());
			throw new SnmpCommandErrorTestException("Abort error test : " + e.getMessage());
		} catch (SnmpSetException e) {
			logger.warning("Abort error test : " + e.getMessage());
			throw new SnmpCommandErrorTestException("Abort error test : " + e.getMessage());
		} catch (IOException e) {
			logger.warning("Abort error test : " + e.getMessage());
			throw new SnmpCommandErrorTestException("Abort error test : " + e.getMessage());
		} finally {
			dispacher.closeConnection();
		}
		// The result goes into the shared info field. The cases below use it without a null check
		// and change user 0 of its user list.
		info = SnmpV3ManagerConfig.getInstance().getResourceFileParse().getSnmpV3AgentInfo(dataholder.getTargetIP());
		String testCode = SnmpErrorTest.getInstance().getManagerErrorControlCode();

		logger.info("ErrorTest : " + testCode);

		// Unsupported security level: the entry is marked unlearned and user 0's level is
		// switched. NOAUTH becomes PRIV, and AUTH and PRIV become NOAUTH.
		if (testCode.equals("Unsupported security level")) {
			logger.info("UNSUPPORTED_SECURITY_LEVEL : Unknown engine ID");
			info.setLearned(false);

			SnmpV3ManagerUserConfigInfo userInfo = (SnmpV3ManagerUserConfigInfo) info.getUserList().get(0);

			if (userInfo.getAuthPriv().equals("NOAUTH")) {	
				userInfo.setAuthPriv("PRIV");
			} else if (userInfo.getAuthPriv().equals("AUTH")) {
				userInfo.setAuthPriv("NOAUTH");
			} else if (userInfo.getAuthPriv().equals("PRIV")) {
				userInfo.setAuthPriv("NOAUTH");
			}
			// The modified user is added back and the entry is saved under the target IP.
			info.addUserList(userInfo);
			SnmpV3ManagerConfig.getInstance().getResourceFileParse().updateSnmpV3ManagerConfigInfo(dataholder.getTargetIP(), info);
			
		} else if (testCode.equals("Not in time packet")) {
			// Not in time packet: boots and time are both set to Integer.MAX_VALUE, 2147483647,
			// and saved. The learned flag is left as it was.
			info.setSnmpEngineBoots(Integer.toString(Integer.MAX_VALUE));
			info.setSnmpEngineTime(Integer.toString(Integer.MAX_VALUE));
			SnmpV3ManagerConfig.getInstance().getResourceFileParse().updateSnmpV3ManagerConfigInfo(dataholder.getTargetIP(), info);

		} else if (testCode.equals("Unknown user name")) {
			logger.info("UNKNOWN_USER_NAME : Unknown user name");
			// Unknown user name: the entry is marked unlearned, user 0 is renamed to a fixed name,
			// the entry is saved, and the USM user list is registered again under the stored
			// engine ID.
			info.setLearned(false);

			SnmpV3ManagerUserConfigInfo userInfo = (SnmpV3ManagerUserConfigInfo) info.getUserList().get(0);
			userInfo.setUsername("ABC DEF");
			info.addUserList(userInfo);
			SnmpV3ManagerConfig.getInstance().getResourceFileParse().updateSnmpV3ManagerConfigInfo(dataholder.getTargetIP(), info);
			try {
				// Both failures caught here, including NumberFormatException, become the test's
				// abort exception.
				UsmUserManager.getInstance().registList(new SnmpEngineID(info.getSnmpEngineID()), info);
			} catch (NumberFormatException e) {
				logger.warning("Abort UNKNOWN_USER_NAME error test : " + e.getMessage());
				throw new SnmpCommandErrorTestException("Abort UNKNOWN_USER_NAME error test : " + e.getMessage());
			} catch (SnmpV3ConfigurationException e) {
				logger.warning("Abort UNKNOWN_USER_NAME error test : " + e.getMessage());
				throw new SnmpCommandErrorTestException("Abort UNKNOWN_USER_NAME error test : " + e.getMessage());
			}
		} else if (testCode.equals("Unknown engine ID")) {
			logger.info("UNKNOWN_ENGINEID : Unknown engine ID");
			// Unknown engine ID: the entry is marked learned but given engine ID Long.MAX_VALUE,
			// 9223372036854775807, as a decimal string, with boots and time at Integer.MAX_VALUE.
			// It is then saved and registered again.
			info.setLearned(true);
			info.setSnmpEngineID(Long.toString(Long.MAX_VALUE));
			info.setSnmpEngineBoots(Integer.toString(Integer.MAX_VALUE));
			info.setSnmpEngineTime(Integer.toString(Integer.MAX_VALUE));
			SnmpV3ManagerConfig.getInstance().getResourceFileParse().updateSnmpV3ManagerConfigInfo(dataholder.getTargetIP(), info);

			try {
				UsmUserManager.getInstance().registList(new SnmpEngineID(info.getSnmpEngineID()), info);
			} catch (NumberFormatException e) {
				logger.warning("Abort UNKNOWN_ENGINEID error test : " + e.getMessage());
				throw new SnmpCommandErrorTestException("Abort UNKNOWN_ENGINEID error test : " + e.getMessage());
			} catch (SnmpV3ConfigurationException e) {
				logger.warning("Abort UNKNOWN_ENGINEID error test : " + e.getMessage());
				throw new SnmpCommandErrorTestException("Abort UNKNOWN_ENGINEID error test : " + e.getMessage());
			}
		} else if (testCode.equals("Wrong digest")) {
			logger.info("WRONG_DIGEST : Wrong digest");
			logger.info(((SnmpV3ManagerUserConfigInfo) info.getUserList().get(0)).getUsername());
			info.setLearned(false);
			
			SnmpV3ManagerUserConfigInfo userInfo = (SnmpV3ManagerUserConfigInfo) info.getUserList().get(0);
			// Wrong digest: the entry is marked unlearned, and user 0's authentication pass phrase
			// is replaced with a fixed phrase before saving.
			userInfo.setAuthPassPhrase("AUTHPASSPHRASE");
			info.addUserList(userInfo);
			SnmpV3ManagerConfig.getInstance().getResourceFileParse().updateSnmpV3ManagerConfigInfo(dataholder.getTargetIP(), info);

			userInfo = (SnmpV3ManagerUserConfigInfo) info.getUserList().get(0);
			logger.info("AuthPassPhrase : " + userInfo.getAuthPassPhrase());

		} else if (testCode.equals("Descryption error")) {
			logger.info("DECRYPTION_ERROR : Descryption error");
			logger.info(((SnmpV3ManagerUserConfigInfo) info.getUserList().get(0)).getUsername());
			info.setLearned(false);

			SnmpV3ManagerUserConfigInfo userInfo = (SnmpV3ManagerUserConfigInfo) info.getUserList().get(0);
			// Decryption error: same pattern, but the privacy pass phrase is replaced.
			userInfo.setPrivPassPhrase("PRIVPASSPHRASE");
			info.addUserList(userInfo);
			SnmpV3ManagerConfig.getInstance().getResourceFileParse().updateSnmpV3ManagerConfigInfo(dataholder.getTargetIP(), info);

			userInfo = (SnmpV3ManagerUserConfigInfo) info.getUserList().get(0);
			logger.info("PrivPassPhrase : " + userInfo.getPrivPassPhrase());
		} else {
			// Any other code only reloads the entry; nothing is changed or saved.
			info = SnmpV3ManagerConfig.getInstance().getResourceFileParse().getSnmpV3AgentInfo(dataholder.getTargetIP());
		}
		
	}
	
	// インスタンスを返す
	public static SnmpCommandOperation getInstance() {
		// The holder class is initialised on the first call, so the instance is created lazily,
		// and JVM class initialisation makes that happen once.
		return SingletonResource.RESOURCE;
	}

	// ネストクラス
	private static class SingletonResource {
		static final SnmpCommandOperation RESOURCE = new SnmpCommandOperation();	
	}
}
