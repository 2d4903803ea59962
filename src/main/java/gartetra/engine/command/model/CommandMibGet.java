/*
 * Sends one SNMP GET for the requested OID to the command's address, using the read community and
 * version from MibInfo. It replies with a list holding a single entry of OID, value and type,
 * together with a result code.
 */
package gartetra.engine.command.model;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.logging.Logger;

import gartetra.engine.command.control.TemplateCommandImpl;
import gartetra.engine.snmpmanager.process.ManagerDispatcher;
import gartetra.engine.socket.CommandInfo;
import gartetra.engine.socket.info.MibGetResponse;
import gartetra.engine.socket.info.MibGetResponseList;
import gartetra.engine.socket.info.MibInfo;
import gartetra.snmp.messageformat.SnmpVarBindList;
import gartetra.snmp.snmpobject.message.AbstractSnmpObject;
import gartetra.snmp.snmpobject.message.SnmpSequence;

/**
 * エージェントのOIDにGETリクエストを送信し、その結果をレスポンスするコマンドクラス<br><br>
 * 
 * @see gartetra.engine.snmpmanager.process.ManagerDispatcher
 */
public class CommandMibGet extends TemplateCommandImpl {
	private static Logger logger = null;

	/**
	 * GETリクエストの結果(OID、値、型)を返信する。結果コードは成功時"OK"、失敗時はエラーの内容<br><br>
	 *
	 * @param com　コマンド情報
	 * @param ois 入力ストリーム
	 * @param oos 出力ストリーム
	 */
	@Override
	public void doInvoke(CommandInfo com, ObjectInputStream ois, ObjectOutputStream oos) {
		logger = Logger.getLogger(this.getClass().getName());
		MibInfo mibInfo = com.getMibInfo();
		MibGetResponseList response = new MibGetResponseList();
		MibGetResponse mibGetResponse = new MibGetResponse();
		// Stays "OK" unless any step throws; in that case it becomes the exception message.
		String mibGetResult = "OK";
		ManagerDispatcher dispacher = null;
		try {
			dispacher = new ManagerDispatcher();
			dispacher.setManagerDispatcher(com.getIpaddress(), mibInfo.getRoCommunity(), mibInfo.getVersion());
			// GetRequest PDU
			SnmpVarBindList newVars = dispacher.dispathGetMessage(mibInfo.getVersion(), (byte) -96,
					mibInfo.getRequestMibOid());
			// Only the first variable binding is read: a sequence with the OID at index 0 and the
			// value at index 1.
			SnmpSequence responsePair = (SnmpSequence) newVars.getSNMPObjectAt(0);
			AbstractSnmpObject responseValue = responsePair.getSNMPObjectAt(1);
			mibGetResponse.setMibOid(responsePair.getSNMPObjectAt(0).toString());
			mibGetResponse.setMibValue(responseValue.toString());
			mibGetResponse.setMibType(responseValue.getTagDescription());
		} catch (Exception e) {
			logger.warning(e.getMessage());
			mibGetResult = e.getMessage();
		} finally {
			if (dispacher != null) {
				// The connection is closed on success and on failure, but only if the dispatcher
				// was created.
				dispacher.closeConnection();
			}
		}
		response.setResultCode(mibGetResult);
		// The entry is added even after a failure, so the list always holds exactly one entry.
		response.listadd(mibGetResponse);
		sendResponse(response, ois, oos);
	}
}
