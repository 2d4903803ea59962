/*
 * Keeps one database table per monitored address that holds printer device rows read over SNMP,
 * and compares each new poll with the stored rows to raise change alarms. The table name is built
 * from the address: it gets an "IP" prefix, dots and hyphens become underscores, and "_print" is
 * appended. createTable drops, recreates and registers the table, and putSNMPPrint inserts rows.
 * updateSNMPPrint first runs checkPrintMib, which reads stored rows through findSNMPPrint, raises
 * alarms and may delete and reinsert them, and then rewrites each row by device index. Every
 * synchronized method locks the single instance and returns its pooled DatabaseAccess in a finally
 * block.
 */
package gartetra.database.access.model;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Logger;

import gartetra.database.access.control.DatabaseAccess;
import gartetra.database.access.control.DatabaseAccessControlKind;
import gartetra.database.access.control.DatabaseAccessPool;
import gartetra.database.access.control.DatabaseConnectionException;
import gartetra.engine.alarm.AlarmMessageMake;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.resource.SystemResourceFileParse;
import gartetra.engine.snmpmanager.process.MibValue;
import gartetra.engine.socket.info.PrintMibInfo;

public final class DBTablePrintMIB extends DBTableBase {
	
	public static final String SNMP_PRINT_TABLE_NAME = "_print";
	/**
	 * These column-name strings are used both in the CREATE TABLE text and as result-set labels in
	 * findSNMPPrint, so changing one changes the schema and the lookups together. The trailing
	 * numbers match the COLUMN_*_NO positions below.
	 */
	public static final String HR_DEVICE_INDEX = "hrDeciceIndex";		//0
	public static final String HR_DEVICE_TYPE = "hrDeviceType";		//1
	public static final String HR_DEVICE_DESC = "hrDeviceDescr";				//2
	public static final String HR_DEVICE_ID = "hrDeviceID";		//3
	public static final String HR_DEVICE_STATUS = "hrDeviceStatus";					//4
	public static final String HR_DEVICE_ERRORS = "hrDeviceErrors";		//5
	public static final String HR_PRINTER_STATUS = "hrPrinterStatus";			//6
	public static final String HR_PRINTER_DETECTED_ERROR_STATE ="hrPrinterDetectedErrorState";    //7
	/**
	 * Timestamp column written on every insert and update with the time of the call. findSNMPPrint
	 * never reads it back into PrintMibInfo.
	 */
	public static final String HR_CURDATE = "curdate";
	
	/**
	 * Positions in the array of lists passed to putSNMPPrint and updateSNMPPrint. Each position
	 * selects the list for one column, and entry i of every list belongs to the same device row.
	 */
	private static final int COLUMN_HR_DEVICE_INDEX_NO = 0;
	private static final int COLUMN_HR_DEVICE_TYPE_NO = 1;
	private static final int COLUMN_HR_DEVICE_DESC_NO = 2;
	private static final int COLUMN_HR_DEVICE_ID_NO = 3;
	private static final int COLUMN_HR_DEVICE_STATUS_NO = 4;
	private static final int COLUMN_HR_DEVICE_ERRORS_NO = 5;
	private static final int COLUMN_HR_PRINTER_STATUS_NO = 6;
	private static final int COLUMN_HR_PRINTER_DETECTED_ERROR_STATE_NO = 7;
	
	/**
	 * Static but assigned in the constructor, which the holder class runs once. Instance methods
	 * can therefore rely on it being set.
	 */
	private static Logger logger = null;

	/**
	 * Column list appended after the table name in CREATE TABLE. Only the device index is numeric
	 * (BIGINT). The four status columns take at most 10 characters, so longer SNMP values must fit
	 * that limit.
	 */
	private static final String SNMP_PRINT_TABLE_ITEM = 
			" (" + HR_DEVICE_INDEX + " BIGINT , "
				+ HR_DEVICE_TYPE + " VARCHAR(255), "
				+ HR_DEVICE_DESC + "  VARCHAR(255),"
				+ HR_DEVICE_ID + " VARCHAR(255),"
				+ HR_DEVICE_STATUS + " VARCHAR(10),"
				+ HR_DEVICE_ERRORS + " VARCHAR(10),"
				+ HR_PRINTER_STATUS + " VARCHAR(10),"
				+ HR_PRINTER_DETECTED_ERROR_STATE + " VARCHAR(10) ,"
				+ HR_CURDATE + " TIMESTAMP )";
	/**
	 * SimpleDateFormat keeps mutable state. Here it is only used from synchronized methods or from
	 * updatePrintTabel, which only the synchronized updateSNMPPrint calls, so calls never overlap.
	 */
	private final DateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Private so that the only instance is the one created by SingletonResource.
	 */
	private DBTablePrintMIB(){
		logger = Logger.getLogger(this.getClass().getName());
	}
	
	/**
	 * Drops any existing table before CREATE TABLE, so calling this again for the same address
	 * starts with an empty table instead of failing on a name clash. The new table is then
	 * registered with DBTableManagement under the original address.
	 */
	public synchronized void createTable(String targetIpAddress) throws DatabaseConnectionException, SQLException {
		
		String ipaddress = "IP" + targetIpAddress.replace('.', '_');
		ipaddress = ipaddress.replace('-', '_');
		// The borrowed access must go back to the pool. The finally block releases it even when
		// the drop or create throws.
		DatabaseAccess databaseAccess =  DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try{
			deleteTable(databaseAccess, ipaddress + SNMP_PRINT_TABLE_NAME);
			databaseAccess.executeUpdate("CREATE TABLE " + ipaddress + SNMP_PRINT_TABLE_NAME + SNMP_PRINT_TABLE_ITEM );
			DBTableManagement	tableManagement = new DBTableManagement();
			tableManagement.put(targetIpAddress, ipaddress + SNMP_PRINT_TABLE_NAME, "no");
		}finally{
			if(databaseAccess != null)
				gartetra.database.access.control.DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
		}
	}
	
	/**
	 * Uses the same name conversion as createTable and removes only the table. Unlike createTable,
	 * it does not call DBTableManagement.
	 */
	public synchronized void dropTable(String targetIpAddress) throws DatabaseConnectionException, SQLException{
		
		String ipaddress = "IP" + targetIpAddress.replace('.', '_');
		ipaddress = ipaddress.replace('-', '_');
		DatabaseAccess databaseAccess =  DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try{
			deleteTable(databaseAccess, ipaddress + SNMP_PRINT_TABLE_NAME);
		}finally{
			if(databaseAccess != null)
				gartetra.database.access.control.DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
		}
	}
	
	/**
	 * Returns every stored row as a PrintMibInfo, sorted by device index ascending. An empty table
	 * gives an empty list. Each column is read with getObject and then toString, so every column
	 * except curdate must hold a non-null value.
	 */
	public synchronized ArrayList findSNMPPrint(String tragetIpAddress) throws SQLException, DatabaseConnectionException {
		String convipaddress = "IP" + tragetIpAddress.replace('.', '_');
		convipaddress = convipaddress.replace('-', '_');
		
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;

		DatabaseAccess dataaccess =  DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		ArrayList nodeSNMPPrintList = new ArrayList();
		try {
			String sql = "SELECT * from " + convipaddress + SNMP_PRINT_TABLE_NAME 
					+ " order by " + HR_DEVICE_INDEX + " asc";
			// Works on a raw Connection instead of executeUpdate because it needs a ResultSet.
			// That connection must be handed back through releaseConnection before the
			// DatabaseAccess itself is released.
			conn = dataaccess.getConnection();
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			while(rs.next()){
				
				PrintMibInfo nodePrintMib = new PrintMibInfo();
				nodePrintMib.setHrDeciceIndex(rs.getObject(HR_DEVICE_INDEX).toString());		//0
				nodePrintMib.setHrDeviceType(rs.getObject(HR_DEVICE_TYPE).toString());	//1
				nodePrintMib.setHrDeviceDescr(rs.getObject(HR_DEVICE_DESC).toString());			//2
				nodePrintMib.setHrDeviceID(rs.getObject(HR_DEVICE_ID).toString());		//3
				nodePrintMib.setHrDeviceStatus(rs.getObject(HR_DEVICE_STATUS).toString());					//4
				nodePrintMib.setHrDeviceErrors(rs.getObject(HR_DEVICE_ERRORS).toString());			//5
				nodePrintMib.setHrPrinterStatus(rs.getObject(HR_PRINTER_STATUS).toString());			//6
				nodePrintMib.setHrPrinterDetectedErrorState(rs.getObject(HR_PRINTER_DETECTED_ERROR_STATE).toString());  //7

				nodeSNMPPrintList.add(nodePrintMib);
			}
			return nodeSNMPPrintList;
		} finally {
			// Cleanup runs in a fixed order: result set, statement, connection, then pool entry.
			// Close failures are only logged, so the later releases still run.
			if(rs != null){
				try {
					rs.close();
				} catch (SQLException e) {
					logger.warning(e.getMessage()+ " IP=" + tragetIpAddress);
					e.printStackTrace();
				}
				rs = null;
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					logger.warning(e.getMessage()+ " IP=" + tragetIpAddress);
					e.printStackTrace();
				}
				stmt = null;
			}
			//最後の仕事！
			if(conn != null){
				// The connection belongs to this DatabaseAccess, so it is returned to the access
				// object before the access is returned to the pool below.
				if(dataaccess != null){
					dataaccess.releaseConnection(conn);
					conn = null;
				}
			}
			if(dataaccess != null){
				gartetra.database.access.control.DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(dataaccess);
			}
		}
	}
	
	/**
	 * Inserts one row per entry of the first list. Every other column list must have at least as
	 * many entries, or get(i) throws. All rows from one call share the same curdate timestamp.
	 */
	public synchronized void putSNMPPrint(String tragetIpAddress, java.util.ArrayList[] interfacesList) throws DatabaseConnectionException, SQLException {
		String ipaddressTableName = "IP" + tragetIpAddress.replace('.', '_');
			ipaddressTableName = ipaddressTableName.replace('-', '_');
		Date date = Calendar.getInstance().getTime();
		DatabaseAccess databaseAccess =  DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		String sql = "";
		try {
			// The row count comes from interfacesList[0], the device-index list. Entry i is taken
			// from each of the eight column lists.
			for(int i=0 ; i < interfacesList[0].size(); i++){
				// Outside the two Derby names, every value, including the BIGINT index, is written
				// as a quoted string literal. The Derby branch instead writes the index as a bare
				// number produced by toSqlInteger.
				if(!DatabaseAccessControlKind.getInstance().getDatabaseName().equals("Apache Derby") && 
						!DatabaseAccessControlKind.getInstance().getDatabaseName().equals("Embedded Derby")){
					sql = "insert into " + ipaddressTableName +SNMP_PRINT_TABLE_NAME+
							"( " + HR_DEVICE_INDEX + 
							", " + HR_DEVICE_TYPE + 
							", " + HR_DEVICE_DESC + 
							", " + HR_DEVICE_ID + 
							", " + HR_DEVICE_STATUS +
							", " + HR_DEVICE_ERRORS +
							", " + HR_PRINTER_STATUS +
							", " + HR_PRINTER_DETECTED_ERROR_STATE + 
							", " + HR_CURDATE + 
							" )" +
							" VALUES( " + 
							 "'" 	+ escapeSql(((MibValue)interfacesList[COLUMN_HR_DEVICE_INDEX_NO].get(i)).getMibValue()) + "'" +  //0 Device Index
							",'" 	+ escapeSql(((MibValue)interfacesList[COLUMN_HR_DEVICE_TYPE_NO].get(i)).getMibValue()) + "'" +	//1 Device Type
							",'" 	+ escapeSql(((MibValue)interfacesList[COLUMN_HR_DEVICE_DESC_NO].get(i)).getMibValue()) + "'" +	//2 Device Desc  
							",'" 	+ escapeSql(((MibValue)interfacesList[COLUMN_HR_DEVICE_ID_NO].get(i)).getMibValue()) + "'" +			//3 Device ID
							",'" 	+ escapeSql(((MibValue)interfacesList[COLUMN_HR_DEVICE_STATUS_NO].get(i)).getMibValue()) + "'" +					//4 DeviceStatus
							",'" 	+ escapeSql(((MibValue)interfacesList[COLUMN_HR_DEVICE_ERRORS_NO].get(i)).getMibValue()) + "'" +	//5 DeviceErrors				
							",'" 	+ escapeSql(((MibValue)interfacesList[COLUMN_HR_PRINTER_STATUS_NO].get(i)).getMibValue()) + "'" +	//6 Printer Status
							",'" 	+ escapeSql(((MibValue)interfacesList[COLUMN_HR_PRINTER_DETECTED_ERROR_STATE_NO].get(i)).getMibValue())+ "'" +		 //7 Printer Error State
							",'"    + simpleDateformat.format(date) + "'" + 
							")";
					
					databaseAccess.executeUpdate(sql);
					
				}else{
					// Same insert as above except for the first value. Here the index goes through
					// toSqlInteger, so " 7" becomes 7 and a non-numeric index aborts the loop with
					// SQLException.
					sql = "insert into " + ipaddressTableName +SNMP_PRINT_TABLE_NAME+
							"( " + HR_DEVICE_INDEX + 
							", " + HR_DEVICE_TYPE + 
							", " + HR_DEVICE_DESC + 
							", " + HR_DEVICE_ID + 
							", " + HR_DEVICE_STATUS +
							", " + HR_DEVICE_ERRORS +
							", " + HR_PRINTER_STATUS +
							", " + HR_PRINTER_DETECTED_ERROR_STATE + 
							", " + HR_CURDATE + 
							" )" +
							" VALUES( " + 
							  toSqlInteger(((MibValue)interfacesList[COLUMN_HR_DEVICE_INDEX_NO].get(i)).getMibValue()) +  //0 Device Index
							",'" 	+ escapeSql(((MibValue)interfacesList[COLUMN_HR_DEVICE_TYPE_NO].get(i)).getMibValue()) + "'" +	//1 Device Type
							",'" 	+ escapeSql(((MibValue)interfacesList[COLUMN_HR_DEVICE_DESC_NO].get(i)).getMibValue()) + "'" +	//2 Device Desc  
							",'" 	+ escapeSql(((MibValue)interfacesList[COLUMN_HR_DEVICE_ID_NO].get(i)).getMibValue()) + "'" +			//3 Device ID
							",'" 	+ escapeSql(((MibValue)interfacesList[COLUMN_HR_DEVICE_STATUS_NO].get(i)).getMibValue()) + "'" +					//4 DeviceStatus
							",'" 	+ escapeSql(((MibValue)interfacesList[COLUMN_HR_DEVICE_ERRORS_NO].get(i)).getMibValue()) + "'" +	//5 DeviceErrors				
							",'" 	+ escapeSql(((MibValue)interfacesList[COLUMN_HR_PRINTER_STATUS_NO].get(i)).getMibValue()) + "'" +	//6 Printer Status
							",'" 	+ escapeSql(((MibValue)interfacesList[COLUMN_HR_PRINTER_DETECTED_ERROR_STATE_NO].get(i)).getMibValue())+ "'" +		 //7 Printer Error State
							",'"    + simpleDateformat.format(date) + "'" + 
							")";
					
					databaseAccess.executeUpdate(sql);
				}
			}
		
		} catch(SQLException ex){
			// Logs the statement that failed, or the last one built, together with the address,
			// then rethrows so the caller still sees the failure.
			logger.warning(ex.getMessage()+ " IP=" + tragetIpAddress + " SQL="+sql);
			throw ex;
		}catch (DatabaseConnectionException e) {
			logger.warning(e.getMessage()+ " IP=" + tragetIpAddress + " SQL="+sql);
			throw e;
		} finally {
			if(databaseAccess != null)
				gartetra.database.access.control.DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
		}
	}
	
	/**
	 * Comparison and alarms happen first and can reinsert rows; the per-row UPDATE follows.
	 * Exceptions from checkPrintMib propagate to the caller, while those from updatePrintTabel are
	 * only logged and swallowed.
	 */
	public synchronized void updateSNMPPrint(String tragetIpAddress, ArrayList[] interfacesArrayList) throws DatabaseConnectionException, SQLException {
		checkPrintMib(tragetIpAddress, interfacesArrayList);
		String ipaddressTablename = "IP" + tragetIpAddress.replace('.', '_');
		ipaddressTablename = ipaddressTablename.replace('-', '_');
		DatabaseAccess databaseAccess =  DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try {
			updatePrintTabel(databaseAccess, interfacesArrayList, ipaddressTablename);
		}catch(SQLException ex){
			logger.warning(ex.getMessage()+ " IP=" + tragetIpAddress);
			ex.printStackTrace();
		}catch (DatabaseConnectionException e) {
			logger.warning(e.getMessage()+ " IP=" + tragetIpAddress);
			e.printStackTrace();
		} finally {
			if(databaseAccess != null)
				gartetra.database.access.control.DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
		}
	}

	/**
	 * Compares the new poll with the stored rows. A change in row count, or a new index that is
	 * not stored, raises one alarm, deletes the stored rows and inserts the new set, then returns.
	 * Otherwise each field that differs raises its own alarm and the stored rows are left for
	 * updatePrintTabel.
	 */
	private void checkPrintMib(String tragetIpAddress, ArrayList[] interfacesArrayList) throws DatabaseConnectionException,SQLException {
		ArrayList preOidList = findSNMPPrint(tragetIpAddress);
		
		if(interfacesArrayList[0].size() != preOidList.size()){
			// Shows old and new row counts, e.g. 2 stored and 3 polled gives "(2-->3)".
			String message = "(" + preOidList.size() + "-->" + interfacesArrayList[0].size() + ")" ;
			setAlaram(tragetIpAddress, message, interfacesArrayList, preOidList);
			//過去のデータをDeleteする
			logger.info("interfacesList[COLUMN_HR_DEVICE_INDEX_NO].size() : " + interfacesArrayList[0].size());
			logger.info("preOidList.size() : " + preOidList.size());
			// Dumps every polled value, column by column, to help diagnose why the count changed.
			for(int i=0; i < interfacesArrayList.length; i++){
				ArrayList ifList = interfacesArrayList[i];
				for(int j=0; j < ifList.size(); j++){
					logger.info("now i=" + i + " j=" + j + " value=" + ifList.get(j));
				}
			}
			
			// Stored rows are deleted by their own indexes before the new set is inserted, so
			// indexes present in both sets do not end up duplicated.
			deleteIfIndex(tragetIpAddress, preOidList);
			putSNMPPrint(tragetIpAddress, interfacesArrayList);
			return;
		}
		else{
			// Sizes are equal here. Each polled row is matched to a stored row by device index
			// through a linear search over preOidList.
			for (int oidCount = 0; oidCount < interfacesArrayList[0].size(); oidCount++) {	
				String hrDeciceIndex = ((MibValue)interfacesArrayList[COLUMN_HR_DEVICE_INDEX_NO].get(oidCount)).getMibValue();		
				String hrDeviceType = ((MibValue)interfacesArrayList[COLUMN_HR_DEVICE_TYPE_NO].get(oidCount)).getMibValue();
				String hrDeviceDescr = ((MibValue)interfacesArrayList[COLUMN_HR_DEVICE_DESC_NO].get(oidCount)).getMibValue();			
				
				boolean isFoundIfIndex = false;
                PrintMibInfo printMibInfo = null;		
				for(int j=0; j < preOidList.size(); j++){
					printMibInfo = (PrintMibInfo)preOidList.get(j);
					String hrDeciceIndexOld = printMibInfo.getHrDeciceIndex();
					if(hrDeciceIndexOld.equals(hrDeciceIndex)){
						isFoundIfIndex = true;
						break;
					}				
				}
				if(isFoundIfIndex == false){
					//ifIndexが一致しないのは、完全におかしい
					logger.warning("Not Found hrDeciceIndex " + printMibInfo.getHrDeciceIndex());
					logger.warning("(Detect new hrDeciceIndex=" + hrDeciceIndex + " hrDeviceDescr=" + hrDeviceDescr + "(" + hrDeviceDescr + "))");
					String message = "(Detect new hrDeciceIndex=" + hrDeciceIndex + " hrDeviceDescr=" + hrDeviceDescr + "(" + hrDeviceDescr + "))";
					setAlaram(tragetIpAddress, message, interfacesArrayList, preOidList);
					deleteIfIndex(tragetIpAddress, preOidList);
					putSNMPPrint(tragetIpAddress, interfacesArrayList);
					return;
				}
				// After the break, printMibInfo is the stored row whose index equals the polled
				// one.
				String hrDeviceDescrOld = printMibInfo.getHrDeviceDescr();

				// A changed description raises an alarm only if it also fails the prefix test in
				// checkInterfaceMIBDataString. A stored value truncated at '?' therefore does not
				// count as a change.
				if(!hrDeviceDescrOld.equals(hrDeviceDescr) && !checkInterfaceMIBDataString(hrDeviceDescr, hrDeviceDescrOld)){
					logger.warning("Old hrDeviceDescr=" + hrDeviceDescrOld + " New hrDeviceDescr=" + hrDeviceDescr);
					String message = "(hrDeciceIndex=" + hrDeciceIndex + " " + hrDeviceDescr + " hrDeviceDescr : " + hrDeviceDescrOld + "-->" + hrDeviceDescr + ")";
					setAlaram(tragetIpAddress, message, interfacesArrayList, preOidList);
				}
				//hrDeviceTypeの変化
				String hrDeviceTypeOld  = printMibInfo.getHrDeviceType(); 
				if(!hrDeviceTypeOld.equals(hrDeviceType)){
					logger.warning("Old hrDeviceType=" + hrDeviceTypeOld + " New hrDeviceType=" + hrDeviceType);
					String message = "(ifIndex=" + hrDeciceIndex + " " + hrDeviceDescr + " hrDeviceType : " + hrDeviceTypeOld + "-->" + hrDeviceType + ")";
					setAlaram(tragetIpAddress, message, interfacesArrayList, preOidList);
				}
				//hrDeviceIDの変化
				String hrDeviceIDOld  = printMibInfo.getHrDeviceID(); 
				// Compares hrDeviceID the same way as the type. Any text difference raises its own
				// alarm.
				String hrDeviceID = ((MibValue)interfacesArrayList[COLUMN_HR_DEVICE_ID_NO].get(oidCount)).getMibValue();	
					if(!hrDeviceIDOld.equals(hrDeviceID)){
						logger.warning("Old hrDeviceStatus=" + hrDeviceIDOld + " New hrDeviceStatus=" + hrDeviceID);
						String message = "(hrDeciceIndex=" + hrDeciceIndex + " " + hrDeviceDescr +" hrDeviceDescr : " + hrDeviceIDOld + "-->" + hrDeviceID + ")";
						setAlaram(tragetIpAddress, message, interfacesArrayList, preOidList);
				}

				//hrDeviceStatusの変化
				String hrDeviceStatusOld  = printMibInfo.getHrDeviceStatus(); 
				String hrDeviceStatus = ((MibValue)interfacesArrayList[COLUMN_HR_DEVICE_STATUS_NO].get(oidCount)).getMibValue();			
				if(!hrDeviceStatusOld.equals(hrDeviceStatus)){									
					logger.warning("Old hrDeviceStatus=" + hrDeviceStatusOld + " New hrDeviceStatus=" + hrDeviceStatus);
					String message = "(hrDeciceIndex=" + hrDeciceIndex + " " + hrDeviceDescr +" hrDeviceStatus : " + hrDeviceStatusOld + "-->" + hrDeviceStatus + ")";
					setAlaram(tragetIpAddress, message, interfacesArrayList, preOidList);
				}
				
				//hrDeviceErrorsの変化
				String hrDeviceErrorsOld  = printMibInfo.getHrDeviceErrors(); 
				// A change in hrDeviceErrors is logged at info level rather than warning, but it
				// still raises an alarm.
				String hrDeviceErrors = ((MibValue)interfacesArrayList[COLUMN_HR_DEVICE_ERRORS_NO].get(oidCount)).getMibValue();		
				if(!hrDeviceErrorsOld.equals(hrDeviceErrors)){
					logger.info("Old hrDeviceErrors=" + hrDeviceErrorsOld + " New hrDeviceErrors=" + hrDeviceErrors);
					String message = "(hrDeciceIndex=" + hrDeciceIndex + " " + hrDeviceDescr + " hrDeviceErrors : " + hrDeviceErrorsOld + "-->" + hrDeviceErrors + ")";
					setAlaram(tragetIpAddress, message, interfacesArrayList, preOidList);
				}
				
				//Print State
				//HR Printer Status
				String hrPrinterStatusOld  = printMibInfo.getHrPrinterStatus(); 
				String hrPrinterStatus = ((MibValue)interfacesArrayList[COLUMN_HR_PRINTER_STATUS_NO].get(oidCount)).getMibValue();
				//HR Printer Detected Error State 
				String hrPrinterDetectedErrorStateOld  = printMibInfo.getHrPrinterDetectedErrorState(); 
				String hrPrinterDetectedErrorState = ((MibValue)interfacesArrayList[COLUMN_HR_PRINTER_DETECTED_ERROR_STATE_NO].get(oidCount)).getMibValue();			
						
				
				// Printer status and detected error state are checked together, so a change in
				// either, or both, produces a single alarm carrying both old-to-new pairs.
				if(!hrPrinterStatusOld.equals(hrPrinterStatus)||
						!hrPrinterDetectedErrorStateOld.equals(hrPrinterDetectedErrorState)){
					logger.info("(hrDeciceIndex=" + hrDeciceIndex +" " + hrDeviceDescr + " " +" (hrPrinterStatus : " + hrPrinterStatusOld + "-->" + hrPrinterStatus + " , hrPrinterDetectedErrorState : " + hrPrinterDetectedErrorStateOld + "-->" + hrPrinterDetectedErrorState + "))");
					String message = "(hrDeciceIndex=" + hrDeciceIndex +" " + hrDeviceDescr + " " + 
										" (hrPrinterStatus : " + hrPrinterStatusOld + "-->" + hrPrinterStatus + 
										" , hrPrinterDetectedErrorState : " + hrPrinterDetectedErrorStateOld + "-->" + hrPrinterDetectedErrorState + "))";
					setAlaram(tragetIpAddress, message, interfacesArrayList, preOidList);
				}
			}
		}
	}

	/**
	 * @param targetIpAddress
	 * @param message printer status change
	 * @param interfacesArrayList
	 * @param preOidList
	 */	
	private void setAlaram(String targetIpAddress, String message,
			ArrayList[] interfacesArrayList, ArrayList preOidList) {
		// Only the address and message are passed on to AlarmMessageMake; the two list parameters
		// are not used.
		AlarmMessageMake alarm = AlarmMessageMake.getInstance();
		alarm.setCahngePrintStatus(targetIpAddress, message);
	}

	/**
	 * @param databaseAccess
	 * @param interfacesArrayList
	 * @param ipaddressTablename
	 */
	private void updatePrintTabel(DatabaseAccess databaseAccess,
			ArrayList[] interfacesArrayList, String ipaddressTablename) throws DatabaseConnectionException, SQLException{
		// Rewrites every column of each polled row, matched by device index, with one shared
		// timestamp. The row count comes from the device-type list, which must be as long as the
		// other lists. The non-Derby statement quotes the index and ends with a semicolon. The
		// Derby one writes the index as a bare number.
		Date date = Calendar.getInstance().getTime();
		for(int i=0 ; i < interfacesArrayList[COLUMN_HR_DEVICE_TYPE_NO].size(); i++){
			if(!DatabaseAccessControlKind.getInstance().getDatabaseName().equals("Apache Derby") &&
					!DatabaseAccessControlKind.getInstance().getDatabaseName().equals("Embedded Derby")){
				databaseAccess.executeUpdate("UPDATE " +ipaddressTablename+SNMP_PRINT_TABLE_NAME+" "
						+ "set " + HR_DEVICE_INDEX + "='" + escapeSql(((MibValue)interfacesArrayList[COLUMN_HR_DEVICE_INDEX_NO].get(i)).getMibValue()) + "', "
						+ HR_DEVICE_TYPE + "='" + escapeSql(((MibValue)interfacesArrayList[COLUMN_HR_DEVICE_TYPE_NO].get(i)).getMibValue()) + "', "
						+ HR_DEVICE_DESC + "='" + escapeSql(((MibValue)interfacesArrayList[COLUMN_HR_DEVICE_DESC_NO].get(i)).getMibValue()) + "', "
						+ HR_DEVICE_ID + "='" + escapeSql(((MibValue)interfacesArrayList[COLUMN_HR_DEVICE_ID_NO].get(i)).getMibValue()) + "', "
						+ HR_DEVICE_STATUS + "='" + escapeSql(((MibValue)interfacesArrayList[COLUMN_HR_DEVICE_STATUS_NO].get(i)).getMibValue()) + "', "
						+ HR_DEVICE_ERRORS + "='" + escapeSql(((MibValue)interfacesArrayList[COLUMN_HR_DEVICE_ERRORS_NO].get(i)).getMibValue()) + "', "
						+ HR_PRINTER_STATUS + "='" + escapeSql(((MibValue)interfacesArrayList[COLUMN_HR_PRINTER_STATUS_NO].get(i)).getMibValue()) + "', "
						+ HR_PRINTER_DETECTED_ERROR_STATE + "='" + escapeSql(((MibValue)interfacesArrayList[COLUMN_HR_PRINTER_DETECTED_ERROR_STATE_NO].get(i)).getMibValue()) + "', "
						+ HR_CURDATE + "='" + simpleDateformat.format(date) + "'"
						+ " where "
						+  HR_DEVICE_INDEX + "='" + escapeSql(((MibValue)interfacesArrayList[COLUMN_HR_DEVICE_INDEX_NO].get(i)).getMibValue()) + "';");		
			} else {
				databaseAccess.executeUpdate("UPDATE " +ipaddressTablename+SNMP_PRINT_TABLE_NAME+" "
						+ "set " + HR_DEVICE_INDEX + "= " + toSqlInteger(((MibValue)interfacesArrayList[COLUMN_HR_DEVICE_INDEX_NO].get(i)).getMibValue()) + ", "
						+ HR_DEVICE_TYPE + "='" + escapeSql(((MibValue)interfacesArrayList[COLUMN_HR_DEVICE_TYPE_NO].get(i)).getMibValue()) + "', "
						+ HR_DEVICE_DESC + "='" + escapeSql(((MibValue)interfacesArrayList[COLUMN_HR_DEVICE_DESC_NO].get(i)).getMibValue()) + "', "
						+ HR_DEVICE_ID + "='" + escapeSql(((MibValue)interfacesArrayList[COLUMN_HR_DEVICE_ID_NO].get(i)).getMibValue()) + "', "
						+ HR_DEVICE_STATUS + "='" + escapeSql(((MibValue)interfacesArrayList[COLUMN_HR_DEVICE_STATUS_NO].get(i)).getMibValue()) + "', "
						+ HR_DEVICE_ERRORS + "='" + escapeSql(((MibValue)interfacesArrayList[COLUMN_HR_DEVICE_ERRORS_NO].get(i)).getMibValue()) + "', "
						+ HR_PRINTER_STATUS + "='" + escapeSql(((MibValue)interfacesArrayList[COLUMN_HR_PRINTER_STATUS_NO].get(i)).getMibValue()) + "', "
						+ HR_PRINTER_DETECTED_ERROR_STATE + "='" + escapeSql(((MibValue)interfacesArrayList[COLUMN_HR_PRINTER_DETECTED_ERROR_STATE_NO].get(i)).getMibValue()) + "', "
						+ HR_CURDATE + "='" + simpleDateformat.format(date) + "'"
						+ " where "
						+  HR_DEVICE_INDEX + "= " + toSqlInteger(((MibValue)interfacesArrayList[COLUMN_HR_DEVICE_INDEX_NO].get(i)).getMibValue()) + " ");			
			}
			
		}
	}
	
	/**
	 * Deletes the stored rows in preOidList one statement at a time, matched by numeric index. For
	 * example, index "3" gives "DELETE from IP10_0_0_5_print where hrDeciceIndex=3". An empty list
	 * deletes nothing.
	 */
	public synchronized void deleteIfIndex(String tragetIpAddress, ArrayList preOidList) throws DatabaseConnectionException, SQLException {
		String ipaddressTableName = "IP" + tragetIpAddress.replace('.', '_');
			ipaddressTableName = ipaddressTableName.replace('-', '_');
		DatabaseAccess databaseAccess =  DatabaseAccessPool.getInstance().popQueueDatabaseAccess();
		try {
			for(int i=0 ; i < preOidList.size(); i++){
				PrintMibInfo nodeview = (PrintMibInfo)preOidList.get(i);
				String ifIndex = nodeview.getHrDeciceIndex();
				String sql = "";

				// toSqlInteger throws SQLException for a non-numeric stored index, which stops the
				// loop; the finally block still releases the access.
				sql = "DELETE from " + ipaddressTableName +SNMP_PRINT_TABLE_NAME+ " where "+HR_DEVICE_INDEX+"="+toSqlInteger(ifIndex);
				
				databaseAccess.executeUpdate(sql);
			}
		}  finally {
			if(databaseAccess != null)
				gartetra.database.access.control.DatabaseAccessPool.getInstance().releaseQueueDatabaseAccess(databaseAccess);
		}
	}

	/**
	 * Doubles single quotes so a value can be placed inside a SQL string literal.
	 */
	private static String escapeSql(String value) {
		// A null value is returned unchanged. Because callers wrap the result in quotes, null is
		// written as the four-letter text 'null', not as SQL NULL.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Renders a value as an integer literal for a numeric SQL column.
	 */
	private static String toSqlInteger(String value) throws SQLException {
		// A null value becomes the SQL NULL keyword, which is not quoted.
		if (value == null) {
			return "null";
		}
		try {
			// The value is trimmed and parsed as a long, so " 0012 " becomes "12". Non-numeric
			// text, or a number too large for a long, raises SQLException instead of being
			// concatenated into the statement.
			return Long.toString(Long.parseLong(value.trim()));
		} catch (NumberFormatException e) {
			throw new SQLException("Invalid integer value: " + value);
		}
	}

	/**
	 * Returns true when the old string contains a '?' after its first character and the new string
	 * contains the text before that '?'. For example, old "Printer?A" and new "Printer XYZ" give
	 * the prefix "Printer", which is found, so the result is true.
	 */
	private boolean checkInterfaceMIBDataString(String newDataString, String oldDataString){
		SystemResourceFileParse resourceset = SystemResourceConfig.getInstance().getResourceFileParse();
		String databaseKind = resourceset.getResourceInfo().getDatabaseName();		
		// The check character is '?' whether or not the configured database is MySQL, so the
		// branch below does not change it.
		char checkCode = '?';
		
		if (databaseKind.equals("MySQL")) {
			//0x3F
			checkCode = '?';
		}
	
		boolean isMuch = false;
		int checkPos = oldDataString.indexOf(checkCode);
		// Requiring checkPos > 0 rules out a '?' at position 0. That case would give an empty
		// prefix, which every new string contains.
		if(checkPos > 0){
			String checkIfDesc = oldDataString.substring(0, checkPos );				    	 
			int check2 = newDataString.indexOf(checkIfDesc);
				if(check2 >= 0){
					isMuch = true;
				}
		}
		return isMuch;
	}


	
	/**
	 * Returns the one shared instance. The holder class is initialised on the first call, and JVM
	 * class initialisation guarantees it is created only once, even across threads.
	 */
	public final static DBTablePrintMIB getInstance(){
		return SingletonResource.RESOURCE;
	}

    /**
     * Holder class whose only job is to trigger creation of the instance on first access.
     */
    private final static class SingletonResource {
		static final DBTablePrintMIB RESOURCE = new DBTablePrintMIB();
    }
}
