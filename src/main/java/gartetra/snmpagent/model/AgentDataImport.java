/*
 * Loads agent instance data from text lines of the form name.suffix=value, read from a plugin
 * bundle resource or a file, into the shared agent MIB tree. For each line, parseAgentData may
 * first rewrite a detected device IP address to the local host address. It then resolves the name
 * to a MIB definition by shortening it and resolves the typed definition by trimming OID arcs. It
 * builds an SNMP value by syntax and records the instance in lists, the instance data map and a
 * table row. After the last line, createAgentTree links the instances through next-OID pointers
 * and setSysupTime sets the engine start time.
 */
package gartetra.snmpagent.model;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import gartetra.application.GarteTraApplication;
import gartetra.application.GarteTraPlugin;
import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.mibtree.AgentMibTree;
import gartetra.snmp.mibtree.MibInfo;
import gartetra.snmp.snmpobject.bit.SnmpBit;
import gartetra.snmp.snmpobject.integer.SnmpCounter32;
import gartetra.snmp.snmpobject.integer.SnmpCounter64;
import gartetra.snmp.snmpobject.integer.SnmpGauge32;
import gartetra.snmp.snmpobject.integer.SnmpInteger;
import gartetra.snmp.snmpobject.integer.SnmpTimeTicks;
import gartetra.snmp.snmpobject.integer.SnmpUInteger32;
import gartetra.snmp.snmpobject.message.AbstractSnmpObject;
import gartetra.snmp.snmpobject.message.SnmpNull;
import gartetra.snmp.snmpobject.message.SnmpObjectIdentifier;
import gartetra.snmp.snmpobject.octetstring.SnmpIPAddress;
import gartetra.snmp.snmpobject.octetstring.SnmpOctetString;
import gartetra.snmpagent.process.ThreadAgent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.osgi.framework.Bundle;

public class AgentDataImport {
	public static final String SYSUPTIME_OID = "1.3.6.1.2.1.1.3.0";
	/**
	 * Static, but assigned by the constructor, so the methods can log only after an instance has
	 * been created.
	 */
	private static Logger logger = null;
	private static final String IPADENTADDR_OID_DESC = "ipAdEntAddr";
	/**
	 * Both point at the shared maps of AgentMibTree, fetched at the start of each parse: this one
	 * is keyed by MIB description, agentOidMap by numeric OID.
	 */
	private HashMap agentOidDescriptionMap = null;
	private HashMap agentOidMap = null;
	/**
	 * Rebuilt on each parse in line order; index i matches index i of searchOidDescriptionList,
	 * and createAgentTree relies on that.
	 */
	private ArrayList agentOidInfoList = new ArrayList();
	private ArrayList searchOidDescriptionList = new ArrayList();
	/**
	 * Empty until a line naming an ipAdEntAddr instance reveals the device address; it is never
	 * reset, so it carries over to later imports on the same object.
	 */
	private String deviceAddress = "";
	/**
	 * Host address of this machine, written in place of the device address.
	 */
	private String localIPAddr = "";
	/**
	 * Text returned by setAgentData; it stays empty unless the device address is detected during
	 * that import.
	 */
	private String messageChangeIPAddress = "";

	public AgentDataImport() {
		logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * Reads a resource from the plugin bundle and shows its rows in the given table; a missing
	 * entry is reported as FileNotFoundException, and read failures as AgentDataImportException.
	 */
	public void setDefaultAgentData(String csvFile, Table table)
			throws AgentDataImportException, FileNotFoundException {
		Bundle bundle = GarteTraPlugin.getInstance().getBundle();
		URL url = bundle.getEntry(csvFile);

		if (url == null) {
			throw new FileNotFoundException("FileNotFound : " + csvFile);
		}

		URLConnection con = null;
		InputStream in = null;
		BufferedReader br = null;

		try {
			con = url.openConnection();
			in = con.getInputStream();
		} catch (IOException e) {
			logger.warning(e.getMessage());
			throw new AgentDataImportException(e.getMessage());
		}

		try {
			br = new BufferedReader(new InputStreamReader(con.getInputStream()));
			this.parseAgentData(csvFile, br, table);

		} catch (IOException e) {
			logger.warning("BufferedReader : " + e.getMessage());
			throw new AgentDataImportException("BufferedReader : "
					+ e.getMessage());
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e1) {
					logger.warning("BufferedReader close : " + e1.getMessage());
					throw new AgentDataImportException(
							"BufferedReader close : " + e1.getMessage());
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e1) {
					logger.warning("InputStreamReader close : "
							+ e1.getMessage());
					throw new AgentDataImportException(
							"InputStreamReader close : " + e1.getMessage());
				}
			}
		}

	}

	/**
	 * Imports a file from the file system; with a null table the rows go to the application's
	 * agent table view. Returns the replacement notice, or an empty string.
	 */
	public String setAgentData(String csvFile) throws AgentDataImportException,
			FileNotFoundException {
		this.messageChangeIPAddress = "";
		
		FileReader fileReader = null;
		BufferedReader bufferReader = null;

		try {
			fileReader = new FileReader(csvFile);
			bufferReader = new BufferedReader(fileReader);
			this.parseAgentData(csvFile, bufferReader, null);
		} catch (FileNotFoundException e) {
			logger.warning("Import agent data file : " + e.getMessage()
					+ " , file: " + csvFile);
			throw e;
		} finally {
			if (bufferReader != null) {
				try {
					bufferReader.close();
				} catch (IOException e1) {
					logger.warning("BufferedReader close : " + e1.getMessage());
					throw new AgentDataImportException(
							"BufferedReader close : " + e1.getMessage());
				}
			}
			if (fileReader != null) {
				try {
					fileReader.close();
				} catch (IOException e2) {
					logger.warning("FileReader close : " + e2.getMessage());
					throw new AgentDataImportException("FileReader close : "
							+ e2.getMessage());
				}
			}
		}
		
		return this.messageChangeIPAddress;

	}

	/**
	 * Clears the per-parse lists, then handles lines until readLine returns null. A line without a
	 * dot in its name, or with a syntax that createAgentSnmpObject does not know, is skipped; an
	 * unresolvable name or a bad value aborts the whole import. The line number in messages is the
	 * next instance number, so skipped lines are not counted.
	 */
	private void parseAgentData(String csvFile, BufferedReader bufferReader,
			Table table) throws AgentDataImportException {
		agentOidInfoList.clear();
		searchOidDescriptionList.clear();
		
		try {
			// If the local host cannot be resolved, only a warning is logged and localIPAddr keeps
			// its prior value.
			InetAddress inetAddress = InetAddress.getLocalHost();
			this.localIPAddr = inetAddress.getHostAddress();
		} catch (UnknownHostException e4) {
			logger.warning("UnknownHostException : " + e4.getMessage());
			e4.printStackTrace();
		}

		String[] arrayLine = null;
		int agentDataCounter = 1;

		try {
			AgentMibTree agentMibTable = AgentMibTree.getInstance();
			agentOidDescriptionMap = agentMibTable.getMibDescripHashMap();
			agentOidMap = agentMibTable.getOidHashMap();

			while ((arrayLine = this.splitReadLine(
					bufferReader.readLine(), "=")) != null) {
				
				// Returns null for lines that do not split into exactly two parts, and those lines
				// are then used unchanged.
				String[] workArrayLine = this.checkDeviceIPAddress(arrayLine);
				if(workArrayLine != null){
					arrayLine = workArrayLine;
				}
				
				int oidPositionWork = arrayLine[0].lastIndexOf(".");
				if (oidPositionWork < 0) {
					logger.warning("Format error import file : " + csvFile
							+ " : line =" + agentDataCounter + "  "
							+ arrayLine[0]);

					continue;
				}

				// Example: for ifDescr.1="eth0" the last dot is at index 7, so the first candidate
				// is ifDescr.
				String searchOidDescription = arrayLine[0].substring(0,
						oidPositionWork);

				// Shorten the description until it matches a known MIB entry
				MibInfo agentOidInfo = null;
				boolean isFound = false;
				String searchOid = "";
				// Each miss drops one more character from the end of the part before the last dot;
				// once the candidate is empty, the next miss throws. On a match, searchOid is the
				// definition's OID followed by the rest of the name, e.g. definition OID X with
				// rest .1 gives X.1.
				for (int i = 0; i < arrayLine[0].length(); i++) {
					if (agentOidDescriptionMap
							.containsKey(searchOidDescription)) {
						isFound = true;
						agentOidInfo = (MibInfo) agentOidDescriptionMap
								.get(searchOidDescription);
						searchOid = agentOidInfo.getOid()+ arrayLine[0].substring(searchOidDescription.length(),arrayLine[0].length());
						break;
					} else {
						if(oidPositionWork >=i){
							searchOidDescription = arrayLine[0].substring(0, oidPositionWork - i);
						}else{
							logger.warning("oidPositionWork : " + oidPositionWork);
							logger.warning("i : " + i);
							throw new AgentDataImportException(
									"Undefined OID, import file : " + csvFile
											+ " : line =" + agentDataCounter+" OID description="+arrayLine[0]);
						}
					}
				}

				oidPositionWork = searchOid.lastIndexOf(".");
				// Reached when nothing matched and nothing was thrown, which happens when the name
				// ends with its last dot and searchOid stays empty.
				if (oidPositionWork < 0) {
					throw new AgentDataImportException(
							"Undefined OID, import file : " + csvFile
									+ " : line =" + agentDataCounter+" OID="+searchOid);
				}
				
				String workSearchOid = searchOid.substring(0, oidPositionWork);
				if (isFound) {
					isFound = false;
					// Drops trailing arcs until the OID is a key of the OID map; that entry
					// replaces the description match and supplies syntax and access. If no prefix
					// matches, the description match is kept.
					for (int i = 0; i < searchOid.length(); i++) {
						if (agentOidMap.containsKey(workSearchOid)) {
							isFound = true;
							agentOidInfo = (MibInfo) agentOidMap
									.get(workSearchOid);
							break;
						} else {
							int checkOidPos = workSearchOid.lastIndexOf(".");
							if(checkOidPos < 0){
								break;
							}
							workSearchOid = workSearchOid.substring(0,checkOidPos);
						}
					}
				}

				// Only a null value stored in one of the maps can leave this unset, because a
				// failed search has already thrown.
				if (agentOidInfo == null) {
					logger.warning("Undefined OID, import file : " + csvFile
							+ " : line =" + agentDataCounter);
					throw new AgentDataImportException(
							"Undefined OID, import file : " + csvFile
									+ " : line =" + agentDataCounter);
				}

				AbstractSnmpObject agentSnmpObject = null;
				try {

					// A line with nothing after = splits into one part, so its value is the empty
					// string.
					if (arrayLine.length > 1) {
						agentSnmpObject = this.createAgentSnmpObject(
								arrayLine[1], agentOidInfo.getSyntax());
					} else {
						agentSnmpObject = this.createAgentSnmpObject("",
								agentOidInfo.getSyntax());
					}

					// Unknown syntax: the line adds no entry and does not advance the counter.
					if (agentSnmpObject == null) {
						continue;
					}

				} catch (NumberFormatException e3) {
					logger.warning("NumberFormatException "
							+ e3.getMessage());
					e3.printStackTrace();
					throw new AgentDataImportException(
							"Format error import file : " + csvFile
									+ " : line =" + agentDataCounter);

				} catch (SnmpBadValueException e3) {
					logger.warning("SnmpBadValueException "
							+ e3.getMessage());
					e3.printStackTrace();
					throw new AgentDataImportException(
							"Format error import file : " + csvFile
									+ " : line =" + agentDataCounter);
				}

				// Taken relative to the matched description, so characters trimmed off by the
				// search stay in the suffix.
				String oidSuffix = arrayLine[0].substring(
						searchOidDescription.length(), arrayLine[0].length());

				try {
					// Both lists grow together here, keeping their indexes aligned for
					// createAgentTree.
					this.searchOidDescriptionList.add(searchOidDescription);
					this.createAgentOidInfo(agentOidInfo, oidSuffix,
							arrayLine[0], agentSnmpObject);

					// The OID arcs beyond the matched OID-map entry; showTable appends them to the
					// definition's description.
					String descriptionSuffix = searchOid.substring(
							workSearchOid.length(), searchOid.length());
					this.showTable(table, agentDataCounter, agentOidInfo,
							oidSuffix, descriptionSuffix, agentSnmpObject);
					
					agentDataCounter++;
				} catch (Exception e2) {
					logger.warning(e2.getMessage());
					e2.printStackTrace();
					throw new AgentDataImportException(
							"Format error import file : " + csvFile
									+ " : line =" + agentDataCounter);
				}

			}

			// Linking needs every entry in file order, and setSysupTime reads the OID map that
			// createAgentTree has just filled.
			this.createAgentTree();
			this.setSysupTime();

		} catch (AgentDataImportException e) {
			// Rethrown as is, so the catch-all below does not replace its line-specific message.
			throw e;
		} catch (Exception e1) {
			logger.warning(e1.getMessage());
			e1.printStackTrace();
			throw new AgentDataImportException("Abort import file : " + csvFile);

		} finally {
			// Close failures here are only logged.
			if (bufferReader != null) {
				try {
					bufferReader.close();
				} catch (IOException e2) {
					logger.warning(e2.getMessage());
					e2.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds the instance record: the OID is the resolved definition's OID plus the name suffix,
	 * the description is the full name as read, and access is copied from the definition.
	 */
	private void createAgentOidInfo(MibInfo miboid, String oidSuffix,
			String agentDescription, AbstractSnmpObject agentSnmpObject)
			throws Exception {
		MibInfo agentMibInfo = new MibInfo();

		agentMibInfo.setAgentMibValue(agentSnmpObject);
		agentMibInfo.setOid(miboid.getOid() + oidSuffix);
		agentMibInfo.setDescrip(agentDescription);
		agentMibInfo.setAccess(miboid.getAccess());
		agentMibInfo.setAgentInstance(true);

		agentOidInfoList.add(agentMibInfo);

	}

	/**
	 * Fills six columns: instance number, description, OID, value, syntax and access text. Also
	 * registers a record under the instance OID in AgentInstanceDataMap, where a repeated OID
	 * replaces the earlier record.
	 */
	private void showTable(Table table, int agentDataCounter, MibInfo miboid,
			String oidSuffix, String agentDescriptionSuffix,
			AbstractSnmpObject agentSnmpObject) {

		String[] agentTableArray = new String[6];

		agentTableArray[0] = Long.toString(agentDataCounter);
		agentTableArray[1] = miboid.getDescrip() + agentDescriptionSuffix;
		agentTableArray[2] = miboid.getOid() + oidSuffix;
		agentTableArray[3] = agentSnmpObject.toString();
		agentTableArray[4] = String.valueOf(miboid.getSyntax());
		// Only ro and rw are recognised; any other access code is shown as not-accessible.
		if (miboid.getAccess().equals("ro")) {
			agentTableArray[5] = "read-only";
		} else if (miboid.getAccess().equals("rw")) {
			agentTableArray[5] = "read-write";
		} else {
			agentTableArray[5] = "not-accessible";
		}

		MibInfo agentOidInfo = new MibInfo();
		agentOidInfo.setInstanceNo(agentDataCounter);
		agentOidInfo.setOid(agentTableArray[2]);
		agentOidInfo.setDescrip(agentTableArray[1]);
		agentOidInfo.setValue(agentTableArray[3]);
		agentOidInfo.setSyntax(agentTableArray[4]);
		agentOidInfo.setAccess(miboid.getAccess());
		agentOidInfo.setAgentInstance(true);

		AgentInstanceDataMap.getInstance().setAgentInstanceDataMap(
				agentTableArray[2], agentOidInfo);

		// A null table means the row goes to the application's agent table view.
		if (table == null) {
			Table agentTable = GarteTraApplication.getAgentTableView()
					.getTable();
			TableItem tableItem = new TableItem(agentTable, SWT.NULL);
			tableItem.setText(agentTableArray);
			tableItem.setData(agentTableArray);
		} else {
			TableItem tableItem = new TableItem(table, SWT.NULL);
			tableItem.setText(agentTableArray);
			tableItem.setData(agentTableArray);
		}
	}

	/**
	 * Returns null for an unknown syntax name. Surrounding double quotes are removed only for the
	 * string, Bits, Opaque and ObjectID-fallback cases; the numeric types parse the raw text, so a
	 * quoted number throws NumberFormatException.
	 */
	private AbstractSnmpObject createAgentSnmpObject(String agentValue,
			String oidType) throws NumberFormatException,
			SnmpBadValueException {

		AbstractSnmpObject snmpObject = new SnmpNull();
		String value = "";
		String checkValue = agentValue;
		// Example: "eth0" becomes eth0; text without both a leading and a trailing quote is used
		// as is.
		if (checkValue.indexOf("\"") == 0
				&& checkValue.lastIndexOf("\"") == (checkValue.length() - 1)) {
			value = checkValue.substring(1, checkValue.length() - 1);
		} else {
			value = agentValue;
		}

		if (oidType.equals("INTEGER")) {
			snmpObject = new SnmpInteger(Integer.parseInt(agentValue));
		} else if (oidType.equals("Counter32")) {
			snmpObject = new SnmpCounter32(Long.parseLong(agentValue));
		} else if (oidType.equals("Counter64")) {
			// Parsed as long, so a Counter64 value above 9223372036854775807 throws
			// NumberFormatException.
			snmpObject = new SnmpCounter64(Long.parseLong(agentValue));
		} else if (oidType.equals("Gauge32")) {
			snmpObject = new SnmpGauge32(Long.parseLong(agentValue));
		} else if (oidType.equals("OctetString")) {
			snmpObject = new SnmpOctetString(value);
		} else if (oidType.equals("IpAddress")) {
			snmpObject = new SnmpIPAddress(agentValue);
		} else if (oidType.equals("ObjectID")) {
			try {
				snmpObject = new SnmpObjectIdentifier(agentValue);
			} catch (SnmpBadValueException e) {
				// A value that is not a numeric OID is taken as a quoted MIB name: its first and
				// last characters are cut and the rest is looked up. A match gives that
				// definition's OID; with no match, the value is stored as an octet string.
				MibInfo workMibOid = (MibInfo)this.agentOidDescriptionMap.get(agentValue.substring(1, agentValue.length()-1));
				String detectObjectID = null;
				if(workMibOid != null){
					detectObjectID = workMibOid.getOid();
				}
				
				if(detectObjectID != null){
					snmpObject = new SnmpObjectIdentifier(detectObjectID);
				}else{
					snmpObject = new SnmpOctetString(value);
				}
			}
		} else if (oidType.equals("TimeTicks")) {
			snmpObject = new SnmpTimeTicks(Long.parseLong(agentValue));
		} else if (oidType.equals("Uinteger32")) {
			snmpObject = new SnmpUInteger32(Long.parseLong(agentValue));
		} else if (oidType.equals("Bits")) {
			snmpObject = new SnmpBit(Integer.parseInt(value));
		} else if (oidType.equals("Opaque")) {
			snmpObject = new SnmpBit(Integer.parseInt(value));
		} else if (oidType.equals("DisplayString")) {
			snmpObject = new SnmpOctetString(value);
		} else {
			return null;
		}

		return snmpObject;
	}

	/**
	 * For each entry in file order, appends it to the instance list of the definition found by its
	 * matched description. The first instance of a definition becomes that definition's next OID,
	 * and each instance points to the entry after it in file order, the last one to null. The
	 * definition's list is not cleared here, so a repeated import adds to the instances already in
	 * it.
	 */
	private void createAgentTree() {
		for (int agentCount = 0; agentCount < agentOidInfoList.size(); agentCount++) {

			MibInfo nextAgentMibInfo = null;
			if ((agentCount + 1) < agentOidInfoList.size()) {
				nextAgentMibInfo = (MibInfo) agentOidInfoList
						.get(agentCount + 1);
			}

			MibInfo oidDefineInfo = (MibInfo) agentOidDescriptionMap
					.get(searchOidDescriptionList.get(agentCount));
			MibInfo agentMibInfo = (MibInfo) agentOidInfoList.get(agentCount);
			oidDefineInfo.getAgaentMibInfoList().add(agentMibInfo);

			if (oidDefineInfo.getAgaentMibInfoList().size() == 1) {
				if (nextAgentMibInfo == null) {
					agentMibInfo.setNextMibOid(null);
				} else {
					agentMibInfo.setNextMibOid(nextAgentMibInfo.getOid());
				}

				oidDefineInfo.setNextMibOid(agentMibInfo.getOid());
			}

			if (oidDefineInfo.getAgaentMibInfoList().size() > 1) {

				// For a later instance of the same definition, the previous instance is repointed
				// to this one, so instances of one definition chain together even when other lines
				// come between them; the previous record is then stored again under its OID.
				MibInfo preAgentMibInfo = (MibInfo) oidDefineInfo
						.getAgaentMibInfoList().get(
								oidDefineInfo.getAgaentMibInfoList().size() - 2);

				if (nextAgentMibInfo == null) {
					agentMibInfo.setNextMibOid(null);
				} else {
					agentMibInfo.setNextMibOid(nextAgentMibInfo.getOid());
				}

				preAgentMibInfo.setNextMibOid(agentMibInfo.getOid());
				agentOidMap.put(preAgentMibInfo.getOid(), preAgentMibInfo);
			}

			// Keyed by instance OID, so an instance whose OID is already a key replaces the
			// existing entry.
			agentOidMap.put(agentMibInfo.getOid(), agentMibInfo);
		}
	}

	/**
	 * Works back from the imported sysUpTime value to an engine start time: for example, 360000
	 * ticks times 10 is 3,600,000 ms, so the start is set one hour before now.
	 */
	private void setSysupTime() {
		AgentMibTree mibtable = AgentMibTree.getInstance();
		HashMap oidMap = mibtable.getOidHashMap();

		if (oidMap.containsKey(SYSUPTIME_OID)) {
			MibInfo miboid = (MibInfo) oidMap.get(SYSUPTIME_OID);

			if (miboid != null) {
				AbstractSnmpObject sysupTimeObject = ((MibInfo) oidMap
						.get(AgentDataImport.SYSUPTIME_OID)).getAgentMibValue();
				// A value that is not a plain number throws here, and parseAgentData reports that
				// as an aborted import.
				long importSysupTime = Long.parseLong(sysupTimeObject
						.getValue().toString());
				// sysUpTime is in hundredths of a second
				long sysupTimeMills = System.currentTimeMillis()
						- (importSysupTime * 10);

				ThreadAgent.getInstance().setStartEngineTime(sysupTimeMills);
			}
		}
	}

	/**
	 * Splits on each = as a regular expression; a null line means end of input, gives null and
	 * ends the read loop.
	 */
	private String[] splitReadLine(String line, String delim) {
		String[] arrayLine = null;

		if (line != null) {
			arrayLine = line.split(delim);
		}
		
		return arrayLine;
	}

	/**
	 * Returns null unless the line has exactly two parts. Until a device address is known, each
	 * line is checked for one. The line that reveals it, and every later line, gets the first
	 * occurrence of that address in both name and value replaced by the local address, while
	 * earlier lines stay as read. The array is changed in place.
	 */
	private String[] checkDeviceIPAddress(String[] arrayLine) {
		if (arrayLine == null || arrayLine.length != 2) {
			return null;
		}

		if (this.deviceAddress.equals("")) {
			this.deviceAddress = this.getDeviceIPAddress(arrayLine[0]);

			if (!this.deviceAddress.equals("")) {
				String workOid = this.updateOIDDeviceIPAddress(arrayLine[0],
						this.deviceAddress);
				if (!workOid.equals("")) {
					arrayLine[0] = workOid;
				}

				String workValue = this.updateValueDeviceIPAddress(arrayLine[1],
						this.deviceAddress);
				if (!workValue.equals("")) {
					arrayLine[1] = workValue;
				}
			}
		} else {
			String workOid = this.updateOIDDeviceIPAddress(arrayLine[0],
					this.deviceAddress);
			if (!workOid.equals("")) {
				arrayLine[0] = workOid;
			}

			String workValue = this.updateValueDeviceIPAddress(arrayLine[1],
					this.deviceAddress);
			if (!workValue.equals("")) {
				arrayLine[1] = workValue;
			}
		}

		return arrayLine;
	}

	private String getDeviceIPAddress(String oid) {
		String deviceLocalIPAddress = "";
		int oidPositionWork = oid.indexOf(IPADENTADDR_OID_DESC);

		if (oidPositionWork >= 0) {
			// Takes everything after the first twelve characters, which is the address when the
			// name starts with ipAdEntAddr and a dot.
			deviceLocalIPAddress = oid.substring(IPADENTADDR_OID_DESC
					.length() + 1, oid.length());

			// Returning empty for the unspecified and loopback addresses keeps detection open for
			// later lines.
			if (deviceLocalIPAddress.equals("0.0.0.0")
					|| deviceLocalIPAddress.equals("127.0.0.1")) {
				return "";
			}
			
			logger.info("deviceIPAddress : " + deviceLocalIPAddress);
			// The notice is set only when replacement will happen, because the update methods
			// change nothing while the local address is loopback.
			if(!this.localIPAddr.equals("127.0.0.1")){
				this.messageChangeIPAddress = "Replace Device IP Address : " + deviceLocalIPAddress + " --> " + this.localIPAddr;
			}
		}

		return deviceLocalIPAddress;
	}

	/**
	 * An empty result means no change: either the local address is loopback or the name does not
	 * contain the device address.
	 */
	private String updateOIDDeviceIPAddress(String oid, String deviceAddress) {
		if (this.localIPAddr.equals("127.0.0.1")) {
			return "";
		}

		String deviceOIDIPAddress = "";
		int oidPositionWork = oid.indexOf(deviceAddress);

		if (oidPositionWork >= 0) {
			deviceOIDIPAddress = oid.replaceFirst(deviceAddress,
					this.localIPAddr);
		}

		return deviceOIDIPAddress;
	}

	/**
	 * Same rules as updateOIDDeviceIPAddress, applied to the value text.
	 */
	private String updateValueDeviceIPAddress(String value,
			String deviceAddress) {
		if (this.localIPAddr.equals("127.0.0.1")) {
			return "";
		}

		String deviceValueIPAddress = "";
		int oidPositionWork = value.indexOf(deviceAddress);

		if (oidPositionWork >= 0) {
			deviceValueIPAddress = value.replaceFirst(deviceAddress,
					this.localIPAddr);
		}

		return deviceValueIPAddress;
	}

}
