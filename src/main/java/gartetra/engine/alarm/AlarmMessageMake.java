/*
 * Turns monitored events (ping, SNMP, HTTP, mail, database, port scan, syslog and status changes)
 * into alarms. Each method except the test one looks up an AlarmCodeInformation template by a
 * fixed string key through AlarmMessageResource.getAlertMessage and appends call-specific detail
 * to its message. It then passes the address, the template and the composed text to
 * AlarmPut.putAlarm. Most methods then hand the same address and template to
 * AlarmRecovery.putAlarmRecoveryInoformation, always after putAlarm. All methods synchronize on
 * the one shared instance, so reports from different threads run one at a time.
 */
package gartetra.engine.alarm;

import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.socket.info.ResourceInfo;

/**
 * The class is final and its constructor private, so the holder class below creates the only
 * instance.
 */
public final class AlarmMessageMake {

	private AlarmMessageMake(){
	}

	/**
	 * The JVM initialises the nested holder class only on the first call, which creates the
	 * instance lazily without explicit locking; every later call returns that same object, which
	 * is also the monitor that all the synchronized methods share.
	 */
	public static AlarmMessageMake getInstance() {
		return SingletonAlarmPut.ALARMPUT;
	}
	
	private static class SingletonAlarmPut {
		static final AlarmMessageMake ALARMPUT = new AlarmMessageMake();
	}
	
	/**
   * 試験用のエラーを設定する。
	 * 
	 * @param ipAddress
	 * @param message
	 */
  public synchronized void setEorrorTest(String ipAddress, String message){
  	// Unlike every other method here, the record is built by hand instead of looked up, so
  	// ipaddress, nodename, group and engineAddress stay null and the message is the caller's text
  	// unchanged.
  	AlarmCodeInformation alarmInfo = new AlarmCodeInformation();
  	alarmInfo.setId("Test ID");
  	alarmInfo.setLevel("ERROR");
  	alarmInfo.setCode("Test Code");
  	alarmInfo.setMessage(message);
  	// Nothing is appended here, so the third argument equals the record's own message.
  	AlarmPut.getInstance().putAlarm(ipAddress, alarmInfo, alarmInfo.getMessage());
  	// AlarmRecovery receives the record and address only, never the composed text, and this call
  	// comes after putAlarm.
  	AlarmRecovery.getInstance().putAlarmRecoveryInoformation(ipAddress, alarmInfo);
  }
  
	/**
   * IPアドレスが解決できなかった場合のエラーを設定する。
	 * 
	 * @param ipaddress
	 */
  public synchronized void setEorrorUnknownHostException(String ipaddress){
		// Key "32" selects the template, and its message is reported with no detail appended.
		AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("32");
		AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo, alarmInfo.getMessage());
		AlarmRecovery.getInstance().putAlarmRecoveryInoformation(ipaddress, alarmInfo);
  }

	/**
   * インタフェース状態の変化を設定する。
	 * 
	 * @param ipaddress
	 * @param message
	 */
  public synchronized void setCahngeInterfaceStatus(String ipaddress, String message){
		// No separator is inserted, so a template message "T" and message " up" give "T up"; any
		// spacing must come from the argument. Unlike the failure reports, no AlarmRecovery entry
		// is made.
		AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("23");
		AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo, 
				alarmInfo.getMessage() + message);
  }
  
	/**
   * プリンタ状態の変化を設定する。
	 * 
	 * @param ipaddress
	 * @param message
	 */
  public synchronized void setCahngePrintStatus(String ipaddress, String message){
		// Same pattern as setCahngeInterfaceStatus with key "38": direct concatenation and no
		// AlarmRecovery call.
		AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("38");
		AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo, 
				alarmInfo.getMessage() + message);
  }
  
	/**
   * インタフェースの変化を設定する。
	 * 
	 * @param ipaddress
	 * @param message
	 */
  public synchronized void setCahngeInterface(String ipaddress, String message){
		// Key "24", appended directly and reported as an alarm only.
		AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("24");
		AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo, 
				alarmInfo.getMessage() + message);
  }
  
	/**
   * プリンタインタフェースの変化を設定する。
	 * 
	 * @param ipaddress
	 * @param message
	 */
  public synchronized void setCahngePrinterInterface(String ipaddress, String message){
		AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("39");
		AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo, 
				alarmInfo.getMessage() + message);
  }
  
	/**
   * ノードの変化を設定する。
	 * 
	 * @param ipaddress
	 * @param message
	 */
  public synchronized void setCahngeNode(String ipaddress, String message){
		// Key "25"; the same direct append with no recovery entry as the other setCahnge methods.
		AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("25");
		AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo, 
				alarmInfo.getMessage() + message);
  }
  
	/**
   * ノードのシステム情報の変化を設定する。
	 * 
	 * @param ipaddress
	 * @param message
	 */
  public synchronized void setCahngeNodeSystemInfo(String ipaddress, String message){
		// Key "26"; the caller's text is joined straight onto the template message.
		AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("26");
		AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo, 
				alarmInfo.getMessage() + message);
  }
  
	/**
   * ping timeoutを設定する。
	 * 
	 * @param ipaddress
	 */
	public synchronized void setErrorPingTimeout(String ipaddress){
		// Key "1"; the alarm text is the bare template message because this method takes no detail
		// argument.
		AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("1");
		AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo, alarmInfo.getMessage());
  	// Unlike the status-change methods, failure reports also register the record with
  	// AlarmRecovery once the alarm has been put.
  	AlarmRecovery.getInstance().putAlarmRecoveryInoformation(ipaddress, alarmInfo);
	}
	
	/**
   * ping destination host unreachableを設定する。
	 * 
	 * @param ipaddress
	 */
	public synchronized void setEorrorPingDestinationHostUnreachable(String ipaddress){
		// Key "2"; like the ping timeout, the message is reported without added detail.
		AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("2");
		AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo, alarmInfo.getMessage());
  	AlarmRecovery.getInstance().putAlarmRecoveryInoformation(ipaddress, alarmInfo);
	}
	
	/**
   * SNMP timeout errorを設定する。
   * 
   * @param ipAddress
   * @param oid
   * @param socketTimeout
   */
  public synchronized void setErrorSNMPTimeout(String ipAddress, String oid, int socketTimeout){
  	// Key "4"; the template record passed to AlarmRecovery carries none of the OID or timeout
  	// detail.
  	AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("4");
  	// With oid "A" and socketTimeout 5000 the text becomes template message + " OID=A Socket
  	// Tmeout=5000ms"; the ms suffix is fixed, so the value is expected in milliseconds.
  	AlarmPut.getInstance().putAlarm(ipAddress, alarmInfo, 
  			alarmInfo.getMessage() + " OID=" + oid + " Socket Tmeout=" + socketTimeout + "ms");
  	AlarmRecovery.getInstance().putAlarmRecoveryInoformation(ipAddress, alarmInfo);
  }
	
	/**
   * SNMP no route to host errorを設定する。
	 * 
	 * @param ipaddress
	 * @param oid
	 */
	public synchronized void setErrorSNMPNoRouteToHost(String ipaddress, String oid){
		AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("5");
		// The separator here is " : OID=", while the timeout method above uses " OID=" without a
		// colon.
		AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo, alarmInfo.getMessage() + " : OID=" + oid);
  	AlarmRecovery.getInstance().putAlarmRecoveryInoformation(ipaddress, alarmInfo);
	}
	
	/**
   * SNMP IO Exception errorを設定する。
	 * 
	 * @param ipaddress
	 * @param oid
	 * @param msg
	 */
	public synchronized void setErrorSNMPIOException(String ipaddress, String oid, String msg){
		AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("6");
		// The exception text comes before the OID, as template + " " + msg + " : OID=" + oid; a
		// null msg prints as "null".
		AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo,
				alarmInfo.getMessage() + " " + msg + " : OID=" + oid);
  	AlarmRecovery.getInstance().putAlarmRecoveryInoformation(ipaddress, alarmInfo);
	}
	
	/**
   * SNMP Error Status message errorを設定する。
	 * 
	 * @param ipaddress
	 * @param msg
	 */
	public synchronized void setErrorSNMPErrorStatus(String ipaddress, String msg){
		AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("27");
		// The error-status text follows a single space after the template message.
		AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo, 
				alarmInfo.getMessage() + " " + msg);
  	AlarmRecovery.getInstance().putAlarmRecoveryInoformation(ipaddress, alarmInfo);
	}
	
	/**
   * SNMP MIB abort errorを設定する。
	 * 
	 * @param ipaddress
	 * @param oid
	 */
	public synchronized void setErrorSNMPAbortMIB(String ipaddress, String oid){
		AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("28");
		// Key "28", with the OID after " : OID=" as in setErrorSNMPNoRouteToHost.
		AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo,
				alarmInfo.getMessage() + " : OID=" + oid);
  	AlarmRecovery.getInstance().putAlarmRecoveryInoformation(ipaddress, alarmInfo);
	}
	
	/**
   * SNMP V3 Report OID errorを設定する。
	 * 
	 * @param ipaddress
	 * @param oid
	 * @param oidDescription
	 * @param countValue
	 */
	public synchronized void setErrorSNMPV3ReportOID(String ipaddress, String oid, String oidDescription
			, String countValue){
		AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("29");
		// The template message is followed directly by "=", so with oid "X", description "D" and
		// countValue "3" the text is template + "=X(D) Count=3".
		AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo,
				alarmInfo.getMessage() + "=" + oid + "(" + oidDescription + ") Count=" + countValue);
  	AlarmRecovery.getInstance().putAlarmRecoveryInoformation(ipaddress, alarmInfo);
	}
	
	/**
   * SNMP Unmatch Request IDを設定する。
	 * 
	 * @param ipaddress
	 * @param msg
	 */
	public synchronized void setErrorSNMPUnmuchRequestID(String ipaddress, String msg){
		// Both overloads of this method share key "30"; this one appends only free text, while the
		// int overload adds both IDs.
		AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("30");
		AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo,
				alarmInfo.getMessage() + " " + msg);
  	AlarmRecovery.getInstance().putAlarmRecoveryInoformation(ipaddress, alarmInfo);
	}
	
	/**
   * SNMPリクエストIDとレスポンスIDが一致しない場合にアラームメッセージを設定する。
	 * 
	 * @param ipaddress
	 * @param requestID
	 * @param receiveRequestID
	 * @param msg
	 */
	public synchronized void setErrorSNMPUnmuchRequestID(String ipaddress, int requestID, int receiveRequestID, String msg){
		AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("30");
		// With requestID 17 and receiveRequestID 18 the text becomes template + " request ID=17
		// receive ID=18 " + msg, showing both values side by side.
		AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo,
				alarmInfo.getMessage() + " request ID=" + requestID 
				+ " receive ID=" + receiveRequestID + " " + msg);
  	AlarmRecovery.getInstance().putAlarmRecoveryInoformation(ipaddress, alarmInfo);
	}

	/**
   * SNMPv3 request-msg-id不一致を設定する。
	 * 
	 * @param ipaddress
	 * @param requestMsgID
	 * @param receiveMsgID
	 * @param msg
	 */
	public synchronized void setErrorSNMPV3UnmuchRequestMsgID(String ipaddress, int requestMsgID, String receiveMsgID, String msg){
		// The sent MsgID is an int while the received one is a String; both are printed as given.
		AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("31");
		AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo,
				alarmInfo.getMessage() + " request MsgID=" + requestMsgID 
				+ " receive MsgID=" + receiveMsgID + " " + msg);
  	AlarmRecovery.getInstance().putAlarmRecoveryInoformation(ipaddress, alarmInfo);
	}
	
	/**
   * 応答時間閥値超過エラーを設定する。
	 * 
	 * @param ipaddress
	 * @param difftime
	 * @param pingThreshold
	 */
	public synchronized void setPingResOver(String ipaddress, long difftime, int pingThreshold){
		AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("3");
		String msg = alarmInfo.getMessage();
		// With difftime 250 and pingThreshold 200 this yields template + " Threshold=200ms
		// Value=250ms"; no comparison is made here, so the caller decides that the threshold was
		// exceeded.
		msg = msg + " Threshold=" + pingThreshold + "ms" + " Value=" + difftime + "ms";
		AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo, msg);
  	AlarmRecovery.getInstance().putAlarmRecoveryInoformation(ipaddress, alarmInfo);
	}
	
	/**
   * OID取得閥値超過エラーを設定する。
	 * 
	 * @param ipaddress
	 * @param oid
	 * @param mibName
	 * @param type
	 * @param data
	 * @param threshold
	 */
	public synchronized void setStatisticsMIBOver(String ipaddress,
			String oid , String mibName, String type, double data, double threshold) {
		AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("15");
		String msg = alarmInfo.getMessage();
		// Doubles print in Java's default form, so threshold 80 and data 91.5 with type "%" give "
		// Threshold=80.0 % value=91.5"; the type string sits between the threshold and the value.
		msg = msg 
				+ " OID=" + oid 
				+ "(" + mibName + ")"
				+ " Threshold=" 
				+ threshold + " " + type + " value=" + data;
		AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo, msg);
  	AlarmRecovery.getInstance().putAlarmRecoveryInoformation(ipaddress, alarmInfo);
	}
	
	/**
   * 統計情報の閥値超過の復旧メッセージを設定する。
	 * 
	 * @param ipaddress
	 * @param oid
	 * @param mibName
	 * @param type
	 * @param data
	 * @param threshold
	 */
	public synchronized void setRecoveryStatisticsMIBOver(String ipaddress,
			String oid, String mibName, String type, double data, double threshold) {
		// Key "16" uses the same text layout as setStatisticsMIBOver and is registered with
		// AlarmRecovery just as the failure is.
		AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("16");
		String msg = alarmInfo.getMessage();
		msg = msg 
				+ " OID=" + oid + "(" + mibName + ")"
				+ " Threshold=" + threshold + " " + type + " value=" + data;
		AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo, msg);
  	AlarmRecovery.getInstance().putAlarmRecoveryInoformation(ipaddress, alarmInfo);
	}
	
	/**
   * ping応答時間閥値超過復旧エラーを設定する。
	 * 
	 * @param ipaddress
	 * @param diffTime
	 * @param pingThreshold
	 */
	public synchronized void setRecoveryPingResOver(String ipaddress, long diffTime, int pingThreshold){
		// Key "8" uses the same Threshold/Value layout as setPingResOver.
		AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("8");
		String msg = alarmInfo.getMessage();
		msg = msg + " Threshold=" + pingThreshold + "ms" + " Value=" + diffTime + "ms";
		AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo, msg);
  	AlarmRecovery.getInstance().putAlarmRecoveryInoformation(ipaddress, alarmInfo);
	}
	
	/**
   * Pingの復旧タイムアウトエラーを設定する。
	 * 
	 * @param ipaddress
	 */
	public synchronized void setRecoveryPingTimeout(String ipaddress){
		AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("7");
		String msg = alarmInfo.getMessage();
		// Timeout and retry are read from the loaded resource configuration when the recovery is
		// reported, not passed in by the caller.
		ResourceInfo resourceInfo = SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo();
		// With a pingTimeout of 1000 and a pingRetry of 3 the text gains " Timeout Value=1000ms
		// Retry value=3".
		msg = msg 
				+ " Timeout Value=" + resourceInfo.getPingTimeout() + "ms" 
				+ " Retry value=" + resourceInfo.getPingRetry();
		AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo, msg);
  	AlarmRecovery.getInstance().putAlarmRecoveryInoformation(ipaddress, alarmInfo);
	}
	
	/**
   * SNMPの復旧タイムアウトエラーを設定する。
	 * 
	 * @param ipaddress
	 * @param oid
	 * @param socketTimeout
	 */
	public synchronized void setRecoverySNMPTimeout(String ipaddress,String oid, int socketTimeout){
		AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("9");
		String msg = alarmInfo.getMessage();
		// Key "9"; the layout matches setErrorSNMPTimeout.
		msg = msg + " OID=" + oid + " Socket Tmeout=" + socketTimeout + "ms";
		AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo, msg);
  	AlarmRecovery.getInstance().putAlarmRecoveryInoformation(ipaddress, alarmInfo);
	}
	
	/**
   * ルートの復旧エラーを設定する。
	 * 
	 * @param ipaddress
	 * @param oid
	 */
	public synchronized void setRecoverySNMPNoRouteToHost(String ipaddress,String oid){
		AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("10");
		String msg = alarmInfo.getMessage();
		// The recovery text adds the OID with " OID=", without the colon that the failure method
		// uses.
		msg = msg + " OID=" + oid;
		AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo, msg);
  	AlarmRecovery.getInstance().putAlarmRecoveryInoformation(ipaddress, alarmInfo);
	}
	
	/**
   * SNMPのIO例外の復旧エラーを設定する。
	 * 
	 * @param ipaddress
	 * @param oid
	 */
	public synchronized void setRecoverySNMPIOException(String ipaddress,String oid){
		AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("11");
		String msg = alarmInfo.getMessage();
		// Key "11"; unlike setErrorSNMPIOException, no exception text is included.
		msg = msg + " OID=" + oid;
		AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo, msg);
  	AlarmRecovery.getInstance().putAlarmRecoveryInoformation(ipaddress, alarmInfo);
	}
	
	/**
   * SNMP TRAP受信を設定する。
	 * 
	 * @param ipaddress
	 * @param message
	 */
	public synchronized void setTrapReceive(String ipaddress, String message){
		AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("12");
		// Trap details follow " : ", and a trap is registered with AlarmRecovery like the failure
		// reports.
		String msg = alarmInfo.getMessage() + " : " + message;
		AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo, msg);
  	AlarmRecovery.getInstance().putAlarmRecoveryInoformation(ipaddress, alarmInfo);
	}
	
	/**
   * http get errorを設定する。
	 * 
	 * @param ipaddress
	 * @param message
	 */
	public synchronized void setHTTPGetError(String ipaddress, String message){
		AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("17");
		// Key "17"; the HTTP, POP3 and SMTP methods below all use the " : " separator and register
		// with AlarmRecovery.
		String msg = alarmInfo.getMessage() + " : " + message;
		AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo, msg);
  	AlarmRecovery.getInstance().putAlarmRecoveryInoformation(ipaddress, alarmInfo);
	}

	/**
   * http get復旧errorを設定する。
	 * 
	 * @param ipaddress
	 * @param message
	 */
	public synchronized void setRecoveryHTTPGetError(String ipaddress, String message){
		// Key "18"; it shares the layout of setHTTPGetError.
		AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("18");
		String msg = alarmInfo.getMessage() + " : " + message;
		AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo, msg);
  	AlarmRecovery.getInstance().putAlarmRecoveryInoformation(ipaddress, alarmInfo);
	}

	/**
	 * pop3通信エラーを設定する。
	 * 
	 * @param ipaddress
	 * @param message
	 */
	public synchronized void setPop3Error(String ipaddress, String message){
		AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("19");
		String msg = alarmInfo.getMessage() + " : " + message;
		AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo, msg);
  	AlarmRecovery.getInstance().putAlarmRecoveryInoformation(ipaddress, alarmInfo);
	}
	
	/**
	 * pop3復旧通信エラーを設定する。
	 * 
	 * @param ipaddress
	 * @param message
	 */
	public synchronized void setRecoveryPop3Error(String ipaddress, String message){
		// Key "20"; it mirrors setPop3Error.
		AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("20");
		String msg = alarmInfo.getMessage() + " : " + message;
		AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo, msg);
  	AlarmRecovery.getInstance().putAlarmRecoveryInoformation(ipaddress, alarmInfo);
	}
	
	/**
	 * smtp通信エラーを設定する。
	 * 
	 * @param ipaddress
	 * @param message
	 */
	public synchronized void setSmtpError(String ipaddress, String message){
		AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("21");
		String msg = alarmInfo.getMessage() + " : " + message;
		AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo, msg);
  	AlarmRecovery.getInstance().putAlarmRecoveryInoformation(ipaddress, alarmInfo);
	}
	
	/**
	 * smtp復旧通信エラーを設定する。
	 * 
	 * @param ipaddress
	 * @param message
	 */
	public synchronized void setRecoverySmtpError(String ipaddress, String message){
		// Key "22"; it mirrors setSmtpError.
		AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("22");
		String msg = alarmInfo.getMessage() + " : " + message;
		AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo, msg);
  	AlarmRecovery.getInstance().putAlarmRecoveryInoformation(ipaddress, alarmInfo);
	}
	
	/**
	 * メール送信エラーを設定する。
	 * 
 	 * @param message
	 */
	public synchronized void setMailSendError(String message){
		AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("13");
		// No separator is added before the caller's text, and the fixed label "Application" fills
		// the address argument instead of a host.
		String msg = alarmInfo.getMessage() + message;
		// No AlarmRecovery entry is made for mail, mail queue or SNMP config errors.
		AlarmPut.getInstance().putAlarm("Application", alarmInfo, msg);
	}
	
	/**
   * メールキューの溢れエラーを設定する。
	 * 
	 * @param message
	 */
  public synchronized void setMailQueuOverflow(String message){
  	// Key "14"; like the mail send error, it appends directly under the "Application" label.
  	AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("14");
  	String msg = alarmInfo.getMessage() + message;
  	AlarmPut.getInstance().putAlarm("Application", alarmInfo, msg);
  }
	
  /**
   * SNMP configエラーを設定する。
   * 
   * @param message
   */
  public synchronized void setSnmpConfigError(String message){
  	AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("33");
  	// The caller's text is wrapped in parentheses, as template + " (" + message + ")".
  	String msg = alarmInfo.getMessage() + " (" + message + ")";
  	AlarmPut.getInstance().putAlarm("Application", alarmInfo, msg);
  }
  
	/**
   * SYSLOGのNGを設定する。
	 * 
   * @param ipaddress
	 * @param message
	 */
  public synchronized void setSyslogNG(String ipaddress, String message){
  	// Syslog NG is reported as an alarm only, with no recovery registration.
  	AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("34");
  	String msg = alarmInfo.getMessage() + " : " + message;
  	AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo, msg);
  }
  
	/**
   * ハニーポートのポートスキャンを設定する。
	 * 
	 * @param message
	 */
  public synchronized void setHoneyPortScan(String message){
  	AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("35");
  	String msg = alarmInfo.getMessage() + " : " + message;
  	// The fixed label "Port Scan" fills the address argument, so the only caller-supplied detail
  	// is message.
  	AlarmPut.getInstance().putAlarm("Port Scan", alarmInfo, msg);
  }
  
	/**
   * ポートスキャンエラーを設定する。
	 * 
	 * @param ipaddress
	 * @param message
	 */
  public synchronized void setPortScanError(String ipaddress, String message){
  	// Port scan errors and their recoveries skip AlarmRecovery, unlike the database methods below.
  	AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("36");
  	String msg = alarmInfo.getMessage() + " : " + message;
  	AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo, msg);
  }
  
	/**
   * ポートスキャンエラー復旧を設定する。
	 * 
	 * @param ipaddress
	 * @param message
	 */
  public synchronized void setRecoveryPortScanError(String ipaddress, String message){
  	AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("37");
  	String msg = alarmInfo.getMessage() + " : " + message;
  	AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo, msg);
  }
  
  /**
   * データベースエラーを設定する。
   * 
   * @param ipaddress
   * @param message
   */
  public synchronized void setDatabaseConnectionError(String ipaddress, String message){
  	// Database connection and SQL errors and their recoveries all register with AlarmRecovery
  	// after the alarm.
  	AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("40");
  	String msg = alarmInfo.getMessage() + " : " + message;
  	AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo, msg);
  	AlarmRecovery.getInstance().putAlarmRecoveryInoformation(ipaddress, alarmInfo);
  }
  
  /**
   * データベースエラー復旧を設定する。
   * 
   * @param ipaddress
   * @param message
   */
  public synchronized void setRecoveryDatabaseConnectionError(String ipaddress, String message){
  	// Key "41"; it uses the same " : " layout as the connection error.
  	AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("41");
  	String msg = alarmInfo.getMessage() + " : " + message;
  	AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo, msg);
  	AlarmRecovery.getInstance().putAlarmRecoveryInoformation(ipaddress, alarmInfo);
  }
  
  /**
   * データベースSQLエラーを設定する。
   * 
   * @param ipaddress
   * @param message
   */
  public synchronized void setDatabaseSQLError(String ipaddress, String message){
  	// Key "42"; the SQL error text is appended after " : ".
  	AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("42");
  	String msg = alarmInfo.getMessage() + " : " + message;
  	AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo, msg);
  	AlarmRecovery.getInstance().putAlarmRecoveryInoformation(ipaddress, alarmInfo);
  }
  
  /**
   * データベースSQL復旧を設定する。
   * 
   * @param ipaddress
   * @param message
   */
  public synchronized void setRecoveryDatabaseSQLError(String ipaddress, String message){
  	// Key "43"; it is the last of the four database methods and uses the same layout and recovery
  	// registration.
  	AlarmCodeInformation alarmInfo = AlarmMessageResource.getAlertMessage("43");
  	String msg = alarmInfo.getMessage() + " : " + message;
  	AlarmPut.getInstance().putAlarm(ipaddress, alarmInfo, msg);
  	AlarmRecovery.getInstance().putAlarmRecoveryInoformation(ipaddress, alarmInfo);
  }
  
}
