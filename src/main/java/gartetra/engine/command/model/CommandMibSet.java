/*
 * Handles a console SET command: it builds a typed SNMP value for the requested OID, sends it to
 * the agent through ManagerDispatcher, and writes a one-entry MibGetResponseList back on the
 * streams. doInvoke first resolves the value type against the shared ManagerMibTree in
 * createSetSnmpObject. For version 3 it then checks that the agent address is configured, and only
 * after both checks does it call setrequest. setrequest looks up the first returned varbind in the
 * tree with searchOID and asks checkOID whether it is a V3 report OID; checkOID leaves its text in
 * the reportOidDescription field, which setrequest reads straight afterwards. Success and each
 * handled error end in one sendResponse call whose result code is "OK" or the error message.
 */
package gartetra.engine.command.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.SocketException;
import java.security.GeneralSecurityException;
import java.util.logging.Logger;

import gartetra.engine.command.control.TemplateCommandImpl;
import gartetra.engine.resource.SnmpV3ManagerConfig;
import gartetra.engine.snmpmanager.process.ManagerDispatcher;
import gartetra.engine.socket.CommandInfo;
import gartetra.engine.socket.info.MibGetResponse;
import gartetra.engine.socket.info.MibGetResponseList;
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
import gartetra.snmp.snmpv3.SnmpV3AuthAbortException;
import gartetra.snmp.snmpv3.SnmpV3ConfigurationException;
import gartetra.snmp.snmpv3.SnmpV3DecryptAbortException;

/**
 * エージェントのOIDにSETリクエストを送信し、その結果をコンソールにレスポンスするコマンドクラス<br><br>	
 * 
 * @see gartetra.engine.snmpmanager.process.ManagerDispatcher
 */
public class CommandMibSet extends TemplateCommandImpl {
	/**
	 * Static, but reassigned at the start of every doInvoke; setrequest and createSetSnmpObject
	 * log through it, so they depend on doInvoke having run first.
	 */
	private static Logger logger = null;

	/**
	 * Assigned from ManagerMibTree.getInstance() in doInvoke; searchOID and createSetSnmpObject
	 * both read its OID hash map.
	 */
	private ManagerMibTree mibtree;

	/**
	 * Written by checkOID only when it matches a report OID and read by setrequest right after
	 * that call; a call that does not match leaves the previous text in place.
	 */
	private String reportOidDescription = "";

	// MIB情報
	private final static int MIB_NAME_POS = 0;
	/**
	 * The *_POS constants index mibPropertyArray in setrequest, which is copied field by field
	 * into the MibGetResponse.
	 */
	private final static int MIB_OID_POS = 1;
	private final static int MIB_VALUE_POS = 2;
	private final static int MIB_TYPE_POS = 3;
	private final static int MIB_ACCESS_POS = 4;

	/**
	 * Must equal the number of *_POS slots (0 to 4), or the array writes in setrequest go out of
	 * bounds.
	 */
	private final static int MIB_ARRAY_LENGTH = 5;

	/**
	 * コンソールからのコマンドが、エージェントのOIDにSETリクエストをするコマンド仕様<br><br>

	 * @param com 　コマンド情報
	 * @param ois 入力ストリーム
	 * @param oos 出力ストリーム
	 * @return void
	 */
	@Override
	public void doInvoke(CommandInfo com, ObjectInputStream ois, ObjectOutputStream oos) {
		// ロガーの作成
		logger = Logger.getLogger(this.getClass().getName());

		//////////////////////
		// set
		///////////////////////
		String ipaddress = com.getIpaddress();
		// The read-write community is used here only for logging; setrequest reads it again from
		// com for the dispatcher.
		String community = com.getMibInfo().getRwCommunity();
		String setRequestOID = com.getMibInfo().getRequestMibOid();
		String valueString = com.getMibInfo().getOidSetValue();
		String valueTypeString = com.getMibInfo().getOidType();
		int version = com.getMibInfo().getVersion();

		logger.info("Set OID : " + setRequestOID);
		logger.info("Set Value : " + valueString);
		logger.info("value Type : " + valueTypeString);

		// MIBツリー
		mibtree = ManagerMibTree.getInstance();
		AbstractSnmpObject setSnmpObjectInstance = null;

		// setするオブジェクトの作成		
		String mibSetResult = "OK";
		// createSetSnmpObject reads the mibtree field, so mibtree has to be assigned before this
		// call; mibSetResult stays "OK" unless an error replaces it.
		try {
			setSnmpObjectInstance = createSetSnmpObject(setRequestOID, valueTypeString, valueString);
		} catch (SnmpSetException e) {
			// 作成時のエラーメッセージを格納
			mibSetResult = e.getMessage();

			// レスポンス
			MibGetResponseList mibGetResListInstance = new MibGetResponseList();
			// Error replies still carry one empty MibGetResponse entry, the same list length as
			// the success path, with the message as result code.
			mibGetResListInstance.setResultCode(mibSetResult);
			MibGetResponse mibgetresponse = new MibGetResponse();
			mibGetResListInstance.listadd(mibgetresponse);
			sendResponse(mibGetResListInstance, ois, oos);

			return;
		}

		// V3の場合、エージェントアドレスが定義されているか？
		if (version == 3) {
			// 設定のマップからアドレスがあるかをチェックする
			if (SnmpV3ManagerConfig.getInstance().getResourceFileParse().getSnmpV3AgentInfo(com.getIpaddress()) == null) {
				// Reached only when version is exactly 3 and the V3 resource map has no entry for
				// the address; the reply is sent without any request going to the agent.
				mibSetResult = "Not found SNMP V3 Agent Address = " + com.getIpaddress();
				logger.warning(mibSetResult);
				// レスポンス：mibSetResultで処理
				MibGetResponseList list = new MibGetResponseList();
				list.setResultCode(mibSetResult);
				MibGetResponse mibgetresponse = new MibGetResponse();
				list.listadd(mibgetresponse);
				sendResponse(list, ois, oos);
				return;
			}
		}

		// デバッグ
		logger.info("IP=" + ipaddress + " version=" + version + " Community=" + community);

		// mibSetResult is still "OK" here, and setrequest keeps it unless one of its catch blocks
		// overwrites it.
		setrequest(com, ois, oos, setRequestOID, setSnmpObjectInstance, mibSetResult);
	}

	/**
	 * setリクエスト<br><br>
	 * @param com 　コマンド情報
	 * @param ois 入力ストリーム
	 * @param oos 出力ストリーム
	 * @param setRequestOID setリクエストをするOID
	 * @param setSnmpObjectInstance setリクエストをするSNMPオブジェクト
	 * @param mibSetResult setリクエストの実行結果
	 * @return void
	 */
	private void setrequest(CommandInfo com, ObjectInputStream ois, ObjectOutputStream oos, String setRequestOID,
			AbstractSnmpObject setSnmpObjectInstance, String mibSetResult) {

		// Target, community and version are read again from com rather than passed in from
		// doInvoke.
		String ipaddress = com.getIpaddress();
		String community = com.getMibInfo().getRwCommunity();
		int version = com.getMibInfo().getVersion();

		// 送信と受信
		String[] mibPropertyArray = new String[MIB_ARRAY_LENGTH];
		// Stays null until the constructor returns; the finally block calls closeConnection on it.
		ManagerDispatcher dispacher = null;
		try {
			dispacher = new ManagerDispatcher();
			// The dispatcher must be configured with address, community and version before
			// dispathSetMessage sends the PDU.
			dispacher.setManagerDispatcher(ipaddress, community, version);
			// SetRequest PDU
			SnmpVarBindList newVars = dispacher.dispathSetMessage(version, (byte) -93, setRequestOID,
					setSnmpObjectInstance);

			// Only the first varbind of the reply is read: element 0 of the pair is the OID and
			// element 1 is the value.
			SnmpSequence responsePair = (SnmpSequence) newVars.getSNMPObjectAt(0);
			SnmpObjectIdentifier responseOID = (SnmpObjectIdentifier) responsePair.getSNMPObjectAt(0);
			AbstractSnmpObject responseValue = null;
			// A null result sends the nosuchname reply, so a V3 report OID is recognised only when
			// the tree holds one of its ancestor OIDs.
			MibInfo miboid = searchOID(responseOID);
			// OIDがMIBツリー内に存在しない（nosuchname）場合はelse側で処理
			if (miboid != null) { // oid見つかった
				// V3のレポートOID（エラー通知）かチェック
				if (checkOID(responseOID.toString()) == true) {
					responsePair = (SnmpSequence) newVars.getSNMPObjectAt(0);
					responseOID = (SnmpObjectIdentifier) responsePair.getSNMPObjectAt(0);
					responseValue = responsePair.getSNMPObjectAt(1);

					// For a report OID the name is the description set by checkOID, and type and
					// access are empty strings.
					mibPropertyArray[MIB_NAME_POS] = reportOidDescription;
					mibPropertyArray[MIB_OID_POS] = responseOID.toString();
					mibPropertyArray[MIB_VALUE_POS] = responseValue.toString();
					mibPropertyArray[MIB_TYPE_POS] = "";
					mibPropertyArray[MIB_ACCESS_POS] = "";

				// OIDが定義済みOIDの場合
				} else {
					responseValue = responsePair.getSNMPObjectAt(1);

					// Name, syntax and access come from the nearest ancestor found by searchOID,
					// not necessarily from the exact response OID.
					mibPropertyArray[MIB_NAME_POS] = miboid.getDescrip();
					mibPropertyArray[MIB_OID_POS] = responseOID.toString();
					mibPropertyArray[MIB_VALUE_POS] = responseValue.toString();
					mibPropertyArray[MIB_TYPE_POS] = miboid.getSyntax();
					mibPropertyArray[MIB_ACCESS_POS] = miboid.getAccess();
				}

			} else {// OIDが見つからなかった
				// The return still runs the finally block, so the connection is closed before this
				// method exits.
				logger.warning("OID " + setRequestOID + " nosuchname.");
				mibSetResult = "OID " + setRequestOID + " nosuchname.";
				// レスポンス：mibSetResultで処理
				MibGetResponseList mibGetResListInstance = new MibGetResponseList();
				mibGetResListInstance.setResultCode(mibSetResult);
				MibGetResponse mibgetresponse = new MibGetResponse();
				mibGetResListInstance.listadd(mibgetresponse);
				sendResponse(mibGetResListInstance, ois, oos);
				return;
			}

		} catch (SnmpUnmuchRequestIDException e) {
			// Each catch logs the message and copies it into mibSetResult; mibPropertyArray then
			// stays all null, so the reply entry carries null fields beside the error text.
			logger.warning(e.getMessage());
			mibSetResult = e.getMessage();
		} catch (SnmpUnmuchRequestMsgIDException e) {
			logger.warning(e.getMessage());
			mibSetResult = e.getMessage();
		} catch (GeneralSecurityException e) {
			logger.warning(e.getMessage());
			mibSetResult = e.getMessage();
		} catch (SnmpV3AuthAbortException e) {
			logger.warning(e.getMessage());
			mibSetResult = e.getMessage();
		} catch (SnmpV3DecryptAbortException e) {
			logger.warning(e.getMessage());
			mibSetResult = e.getMessage();
		} catch (SocketException e) {
			logger.warning(e.getMessage());
			mibSetResult = e.getMessage();
		} catch (SnmpConfigurationException e) {
			logger.warning(e.getMessage());
			mibSetResult = e.getMessage();
		} catch (SnmpV3ConfigurationException e) {
			logger.warning(e.getMessage());
			mibSetResult = e.getMessage();
		} catch (SnmpErrorStatusException e) {
			logger.warning(e.getMessage());
			mibSetResult = e.getMessage();
		} catch (SnmpMIBGetException e) {
			logger.warning(e.getMessage());
			mibSetResult = e.getMessage();
		} catch (SnmpSetException e) {
			logger.warning(e.getMessage());
			mibSetResult = e.getMessage();
		} catch (SnmpBadValueException e) {
			logger.warning(e.getMessage());
			mibSetResult = e.getMessage();
		} catch (IOException e) {
			logger.warning(e.getMessage());
			mibSetResult = e.getMessage();
		} finally {
			// Runs on success, on each caught exception and on the nosuchname return.
			dispacher.closeConnection();
		}
		// レスポンス
		MibGetResponseList mibGetResListInstance = new MibGetResponseList();
		// The result code is "OK" on success, otherwise the message of the caught exception.
		mibGetResListInstance.setResultCode(mibSetResult);
		MibGetResponse mibgetresponse = new MibGetResponse();
		mibgetresponse.setMibName(mibPropertyArray[MIB_NAME_POS]);
		mibgetresponse.setMibOid(mibPropertyArray[MIB_OID_POS]);
		mibgetresponse.setMibValue(mibPropertyArray[MIB_VALUE_POS]);
		mibgetresponse.setMibType(mibPropertyArray[MIB_TYPE_POS]);
		mibgetresponse.setMibAccess(mibPropertyArray[MIB_ACCESS_POS]);
		mibGetResListInstance.listadd(mibgetresponse);
		sendResponse(mibGetResListInstance, ois, oos);
	}

	/**
	 * レスポンスOIDの上位階層をたどり、MIBツリーからMIB情報を検索する<br><br>
	 * 
	 * @param responseOID OID
	 * @return MibInfo 検索された情報
	 */
	private MibInfo searchOID(SnmpObjectIdentifier responseOID) {

		// 戻り値
		MibInfo miboid = null;
		// OIDをチェック
		int oidWorkPos = responseOID.toString().lastIndexOf(".");
		// Precondition: the OID must contain a dot, or substring(0, -1) throws; the last
		// sub-identifier is stripped first, so "1.3.6.1.2.1.1.5.0" starts the search at
		// "1.3.6.1.2.1.1.5".
		String searchOid = responseOID.toString().substring(0, oidWorkPos); // 末尾のインデックスを除く
		// 上位階層のoidでvaluebindの1つを取り出し未定義のOIDについてチェック
		for (int i = 0; i < responseOID.toString().length(); i++) {
			// Each pass tries one ancestor, e.g. "1.3.6.1.2.1.1.5", then "1.3.6.1.2.1.1", then
			// "1.3.6.1.2.1"; the loop bound is the string length, which is always greater than the
			// number of dots.
			if (mibtree.getOidHashMap().containsKey(searchOid)) {
				miboid = (MibInfo) mibtree.getOidHashMap().get(searchOid);
				break;
			}
			int checkOidPos = searchOid.lastIndexOf(".");
			// When no dot is left, the single remaining component has already been tried, so the
			// walk ends and null is returned.
			if (checkOidPos < 0) {
				break;
			}
			searchOid = searchOid.substring(0, checkOidPos);
		}

		// 処理終了
		return miboid;
	}

	/**
	 * 定義済みのSNMPV3エラーOIDについてチェックをするメソッド<br><br>
	 * 
	 * @param checkOID チエックOID
	 * @return boolean 　レポートOIDにマッチする場合true
	 */
	public boolean checkOID(String checkOID) {
		// Exact string comparison against six fixed report OIDs, trailing ".0" included; any other
		// OID returns false and leaves reportOidDescription unchanged.
		boolean isCheckReportOID = false;
		if (checkOID.equals("1.3.6.1.6.3.15.1.1.1.0")) {
			reportOidDescription = "Unsupported security level";
			isCheckReportOID = true;
		} else if (checkOID.equals("1.3.6.1.6.3.15.1.1.2.0")) {
			reportOidDescription = "Not in time packet";
			isCheckReportOID = true;
		} else if (checkOID.equals("1.3.6.1.6.3.15.1.1.3.0")) {
			reportOidDescription = "Unknown user name";
			isCheckReportOID = true;
		} else if (checkOID.equals("1.3.6.1.6.3.15.1.1.4.0")) {
			reportOidDescription = "Unknown engine ID";
			isCheckReportOID = true;
		} else if (checkOID.equals("1.3.6.1.6.3.15.1.1.5.0")) {
			reportOidDescription = "Wrong digest";
			isCheckReportOID = true;
		} else if (checkOID.equals("1.3.6.1.6.3.15.1.1.6.0")) {
			reportOidDescription = "Descryption error";
			isCheckReportOID = true;
		}

		return isCheckReportOID;
	}


	/**
	 * setするオブジェクトの作成<br><br>
	 * 
	 * @param setRequestOID setするOID
	 * @param createValueTypeString setするデータのタイプ
	 * @param valueString setする値
	 * @return AbstractSnmpObject 　setするオブジェクト
	 * @throws SnmpSetException
	 */
	private AbstractSnmpObject createSetSnmpObject(String setRequestOID, String createValueTypeString,
			String valueString) throws SnmpSetException {

		// OID情報を取り出す
		// OIDをチェック
		int oidWorkPos = setRequestOID.lastIndexOf(".");
		// Same ancestor walk as searchOID, applied to the raw request string, with the same need
		// for at least one dot.
		String searchOid = setRequestOID.substring(0, oidWorkPos); // 末尾のインデックスを除く
		// 上位階層のoidでvaluebindの1つを取り出し未定義のOIDについてチェック
		MibInfo miboid = null;
		for (int i = 0; i < setRequestOID.length(); i++) {
			if (mibtree.getOidHashMap().containsKey(searchOid)) {
				miboid = (MibInfo) mibtree.getOidHashMap().get(searchOid);
				break;
			}
			int checkOidPos = searchOid.lastIndexOf(".");
			if (checkOidPos < 0) {
				break;
			}
			searchOid = searchOid.substring(0, checkOidPos);
		}

		// Ends up as the type name handed to SnmpMappingTableController, or the method throws
		// before that.
		String valueTypeString = null;

		// MIBツリーに定義済みのSNMPオブジェクトの場合
		if (miboid != null) {
			// AUTOの場合の変換を行う
			if (createValueTypeString.equals("Auto")) {
				// "Auto" turns the MIB syntax into a mapping-table key: DisplayString and
				// OctetString both give OCTETSTRING, and Uinteger32 gives INTEGER32.
				String oidType = miboid.getSyntax();
				if (oidType.equals("INTEGER")) {
					valueTypeString = "INTEGER";
				} else if (oidType.equals("Counter32")) {
					valueTypeString = "COUNTER32";
				} else if (oidType.equals("Counter64")) {
					valueTypeString = "COUNTER64";
				} else if (oidType.equals("Gauge32")) {
					valueTypeString = "GAUGE32";
				} else if (oidType.equals("OctetString")) {
					valueTypeString = "OCTETSTRING";
				} else if (oidType.equals("IpAddress")) {
					valueTypeString = "IPADDRESS";
				} else if (oidType.equals("ObjectID")) {
					valueTypeString = "OBJECTIDENTIFIER";
				} else if (oidType.equals("TimeTicks")) {
					valueTypeString = "TIMETICKS";
				} else if (oidType.equals("Uinteger32")) {
					valueTypeString = "INTEGER32";
				} else if (oidType.equals("Bits")) {
					valueTypeString = "BITSTRING";
				} else if (oidType.equals("Opaque")) {
					valueTypeString = "OPAQUE";
				} else if (oidType.equals("DisplayString")) {
					valueTypeString = "OCTETSTRING";
				} else {
					// A syntax outside the listed names is reported with a "noAccess" message and
					// no object is created.
					logger.warning("Error type " + miboid.getSyntax());
					throw new SnmpSetException("noAccess OID " + setRequestOID);
				}
				// AUTO以外場合そのまま設定
			} else {
				// An explicit type is used verbatim even when it differs from the MIB syntax.
				valueTypeString = createValueTypeString;
			}
			// 未定義のSNMPオブジェクト（mibツリーに存在しない）場合、AUTOは無効そのまま設定
		} else {
			if (createValueTypeString.equals("Auto")) {
				// "Auto" needs a MIB definition, so an OID with no ancestor in the tree is
				// rejected as a bad value.
				throw new SnmpSetException("Bad value supplied for OID " + setRequestOID + ".");
			} else {
				valueTypeString = createValueTypeString;
			}
		}

		// SNMPオブジェクトを生成
		AbstractSnmpObject setSnmpObjectInstance = SnmpMappingTableController.getInstance().getSnmpObjectInstance(
				valueTypeString);

		// null means the mapping table has no object class for this type name.
		if (setSnmpObjectInstance != null) {
			// setするオブジェクトの値を設定
			try {
				setSnmpObjectInstance.setValue(valueString);
			} catch (SnmpBadValueException e) {
				logger.warning(e.getMessage());
				e.printStackTrace();
				// Parse failures are rewrapped as SnmpSetException, so doInvoke's single catch
				// reports them as a bad value for the OID.
				throw new SnmpSetException("Bad value supplied for OID " + setRequestOID + ".");
			}
		} else {
			// throw exception
			throw new SnmpSetException("Illegal SNMP Object Type " + valueTypeString + ".");

		}

		// The returned object already holds the parsed value and is sent unchanged by setrequest.
		return setSnmpObjectInstance;
	}
}
