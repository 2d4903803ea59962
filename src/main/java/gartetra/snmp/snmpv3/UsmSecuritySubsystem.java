/*
 * Performs per-message USM cryptography: HMAC checking and creation truncated to 12 bytes, DES
 * with CBC chaining done by hand, and IV construction. A single instance is created lazily by the
 * holder class, whose constructor also sets the static logger. decrypt derives its IV from the
 * received privacy parameters through getSalt, while encrypt takes its IV from the caller.
 * Instance methods are synchronized, so the static ivLow counter advances one call at a time.
 */
package gartetra.snmp.snmpv3;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.snmpobject.message.SnmpSequence;
import gartetra.snmp.snmpobject.message.SnmpSequenceDecrypt;
import gartetra.snmp.snmpobject.octetstring.SnmpOctetString;

/***
 * <p>このクラスはSnmpV3プラグインのための暗号処理を引き受ける</p>
 * 
 */
public final class UsmSecuritySubsystem {
	/***
	 * IVの下位値
	 */
	private static int ivLow = 0;
	/***
	 * Loggingツール
	 */
	private static Logger logger;
	
	
	/***
	 * コンストラクタはプライベートで内部利用のみ
	 */
	private UsmSecuritySubsystem() {
	
		logger = Logger.getLogger(this.getClass().getName());
	}
	
	/***
	 * MAC値による、改竄、なりすまし等の検出にあたる
	 * @param request SnmpSequence
	 * @param msgSecurityParameters SnmpSequence
	 * @param key Key
	 * @return boolean
	 * @throws GeneralSecurityException
	 */
	public synchronized boolean checkAuth(SnmpSequence request, SnmpSequence msgSecurityParameters, Key key)
			throws GeneralSecurityException {

		// ------------------------------------------------------------------
		// 受信した msgAuthentication Parameters
		// ------------------------------------------------------------------
		SnmpOctetString msgAuthenticationParameters
			= (SnmpOctetString)msgSecurityParameters.getSNMPObjectAt(4);
		// 長さは必ず 12
		byte[] msgAuth = (byte[])msgAuthenticationParameters.getValue();
		// Anything but exactly 12 octets fails authentication without computing a MAC.
		if (msgAuth.length != 12) {
			logger.warning("msgAuth length != 12 (msgAuth length = "+ msgAuth.length +")");
			return false;
		}
		
		// ----------------------------
		// MAC値をゼロにセット
		// ----------------------------
		try {
			// The MAC covers the whole message with this field zeroed. So 12 zero bytes go in at
			// index 4, the security parameters are re-encoded into an octet string, and that
			// string is placed at index 2 of request. Both arguments stay changed after the call;
			// msgAuth was read beforehand for the comparison.
			byte[] zeroAuthParam = new byte[12];
			msgAuthenticationParameters.setValue(zeroAuthParam);
			msgSecurityParameters.addSNMPObject(msgAuthenticationParameters, 4);
		
			SnmpOctetString work = new SnmpOctetString(msgSecurityParameters.getBEREncoding());
			request.addSNMPObject(work, 2);
		} catch (SnmpBadValueException e) {
			
			// A failure here is only logged, and the MAC is still computed over request as it then
			// stands.
			logger.warning(e.getMessage());
			e.printStackTrace();
		}
		
		// --------------------------------------------------------------
		// 受信したメッセージから MAC 値を算出
		// --------------------------------------------------------------
		Mac mac = Mac.getInstance(key.getAlgorithm());
		// The key's algorithm name selects the MAC, HmacMD5 or HmacSHA1 for a UsmLocalizeKey,
		// giving 16 or 20 bytes. Only the first 12 are compared, and all must match.
		mac.init(key);
		// 認証パラメーターをゼロにしたメッセージで算出
		mac.update(request.getBEREncoding());
		byte[] digest = mac.doFinal();
		
		// --------------------------------------------------------------
		// msgAuthenticationParameters と比較する
		// --------------------------------------------------------------
		boolean flag = true;
		for (int i = 0; i < 12; i++) {
			if (msgAuth[i] != digest[i]) {
				flag = false;
				break;
			}
		}
		
		// 戻り値が false の場合は認証失敗
		return flag;
	}
	
	/***
	 * MAC値を自身の鍵を元に算出し、msgAuthenticationParameters として返す
	 * @param response SnmpSequence
	 * @param msgSecurityParameters SnmpSequence
	 * @param key Key
	 * @return SnmpOctetString
	 * @throws GeneralSecurityException
	 */
	public synchronized SnmpOctetString setAuth(SnmpSequence response, SnmpSequence msgSecurityParameters, Key key)
			throws GeneralSecurityException {

		SnmpOctetString msgAuthenticationParametersOctet = null;
		
		SnmpOctetString snmpObjectAt = (SnmpOctetString) msgSecurityParameters
				.getSNMPObjectAt(4);
		
		// --------------------------------------------------------------
		// MAC値を算出 byte[]
		// --------------------------------------------------------------
		Mac mac = Mac.getInstance(key.getAlgorithm());
		mac.init(key);
		// The MAC covers response as passed in, and nothing is written back into it; only the
		// returned octet string carries the value.
		mac.update(response.getBEREncoding());
		byte[] digest = mac.doFinal();
		
		// --------------------------------------------------------------
		// 12 ケタをさらに絞り込む
		// digest はリモートにわたれば 12 ケタのみが一致していればいい
		// --------------------------------------------------------------
		byte[] newDigest = new byte[12];
		System.arraycopy(digest, 0, newDigest, 0, 12);
		
		// msgAuthenticationParameters 作成 SnmpOctetString
		msgAuthenticationParametersOctet = new SnmpOctetString(newDigest);
		
		return msgAuthenticationParametersOctet;
	}
	
	/***
	 * ＜暗号化＞IVを生成する
	 * @param snmpEngineBoots int
	 * @return byte[]
	 */
	public synchronized byte[] getIV(int snmpEngineBoots)
	{
		byte[] iv = new byte[8];
		// Packs snmpEngineBoots, then the counter, big-endian: boots 1 and ivLow 5 give 00 00 00
		// 01 00 00 00 05. The counter grows by one each call and wraps to negative after
		// Integer.MAX_VALUE.
		iv[0] = (byte)((snmpEngineBoots >> 24) & 0xff);
		iv[1] = (byte)((snmpEngineBoots >> 16) & 0xff);
		iv[2] = (byte)((snmpEngineBoots >> 8) & 0xff);
		iv[3] = (byte)(snmpEngineBoots & 0xff);
		iv[4] = (byte)((ivLow >> 24) & 0xff);
		iv[5] = (byte)((ivLow >> 16) & 0xff);
		iv[6] = (byte)((ivLow >> 8) & 0xff);
		iv[7] = (byte)(ivLow & 0xff);

		ivLow++;

		return iv;
	}

	public synchronized byte[] getSalt(Key key, byte[] iv)
	{
		byte[] salt = new byte[8];

		// Takes key bytes 8 to 15 and XORs them with the first 8 bytes of iv, so the key needs at
		// least 16 bytes. For example, key byte 8 of 0x10 and iv byte 0 of 0x01 give 0x11.
		System.arraycopy(key.getEncoded(), 8, salt, 0, 8);
		// xor
		for(int i=0; i<8; i++)
		{
			salt[i] = (byte)(salt[i] ^ iv[i]);
		}

		return salt;
	}
	
	/***
	 * 復号化をする
	 * @param encryptedPDU byte[]
	 * @param msgPrivacyParameters byte[]
	 * @param key Key
	 * @return SnmpSequence
	 * @throws GeneralSecurityException
	 */
	public synchronized SnmpSequence decrypt(byte[] encryptedPDU, byte[] msgPrivacyParameters, Key key)
			throws GeneralSecurityException {
		
		// ---------------------------------------------------
		// msgPrivacyParameters から ivを確定する
		// ---------------------------------------------------
		if (msgPrivacyParameters.length != 8) {
			// Privacy parameters must be exactly 8 bytes; otherwise the method returns null, as it
			// does for every later failure.
			return null;
		}
		
		// cipher作成
		Cipher cipher = Cipher.getInstance("DES");
		SecretKeyFactory sf = SecretKeyFactory.getInstance("DES");
		// DESKeySpec takes the first 8 key bytes, while getSalt uses bytes 8 to 15.
		DESKeySpec dks = new DESKeySpec(key.getEncoded());
		cipher.init(Cipher.DECRYPT_MODE, sf.generateSecret(dks));
		// dataの復号化
		byte[] data = new byte[encryptedPDU.length];
		int remaining = encryptedPDU.length;
		int idx = 0;
		
		// Appends whatever each update call returns after the previous output, and returns null if
		// the output would exceed the ciphertext length.
		while (remaining > 0) {
			byte[] output = cipher.update(encryptedPDU, idx, remaining);
			int len = output.length;
			if (data.length < idx+len) {
				return null;
			}
			System.arraycopy(output, 0, data, idx, len);
			idx += len;
			remaining -= len;
		}
		
		// IVを生成する
		byte[] iv = getSalt(key, msgPrivacyParameters);
		// Chains by hand: plaintext block 0 is D(C0) XOR the derived IV, block 1 is D(C1) XOR C0,
		// and so on. Bytes beyond a multiple of 8 are left unchained.
		for (int i = 0; i < data.length/8; i++) {
			for (int z = 0; z < 8; z++) {
				data[i*8+z] = (byte) (data[i*8+z] ^ iv[z]);
			}
			
			// ここが重要｢CBC｣：前の暗号文ブロックを次のIVとして使う
			System.arraycopy(encryptedPDU, i*8, iv, 0, 8);
		}
		
		// 復号結果の取り出し
		SnmpSequence msgData = null;
		try {
			// Parse errors, checked or runtime, are logged and turned into null, so callers test
			// the result instead of catching.
			msgData = new SnmpSequenceDecrypt(data);
		} catch (SnmpBadValueException e) {
			
			logger.warning("Abort decrypt : "+ e.getMessage());
			e.printStackTrace();
			return null;
		} catch (RuntimeException e) {
			logger.warning("Abort decrypt : "+ e.getMessage());
			e.printStackTrace();
			return null;
		}
		
		return msgData;
	}
	
	/***
	 * 暗号化をする
	 * @param scopedPDU SnmpSequence
	 * @param iv byte[]
	 * @param key Key
	 * @return byte[]
	 * @throws GeneralSecurityException
	 */
	public static byte[] encrypt(SnmpSequence scopedPDU, byte[] iv, Key key)
			throws GeneralSecurityException {
		
		byte[] data = scopedPDU.getBEREncoding();
		
		int length = data.length;
		// Pads to a multiple of 8 with bytes of value 5: 13 bytes get 3, and 16 bytes get none.
		int pad = 8-length%8;
		
		if (pad == 8) {
			pad = 0;
		}
		byte[] dataWithPad = new byte[length+pad];
		System.arraycopy(data, 0, dataWithPad, 0, length);
		for (int i = 0; i < pad; i++) {
			dataWithPad[length+i] = (byte) 5;
		}
		
		Cipher cipher = Cipher.getInstance("DES");
		SecretKeyFactory sf = SecretKeyFactory.getInstance("DES");
		DESKeySpec dks = new DESKeySpec(key.getEncoded());
		cipher.init(Cipher.ENCRYPT_MODE, sf.generateSecret(dks));
		
		// Each block is XORed with the previous ciphertext block, or with iv for the first, before
		// a single-block update. iv must hold at least 8 bytes, and each update must return 8.
		for (int i = 0; i < dataWithPad.length/8; i++) {
			for (int z = 0; z < 8; z++) {
				dataWithPad[i*8+z] = (byte) (dataWithPad[i*8+z] ^ iv[z]);
			}
			byte[] oneBlock = cipher.update(dataWithPad, i*8, 8);
			
			System.arraycopy(oneBlock, 0, dataWithPad, i*8, 8);
			iv = oneBlock; // CBCの山場
		}
		
		return dataWithPad;
	}
	
	/***
	 * 唯一のイスタンシを返す
	 * @return UsmSecuritySubsystem
	 */
	public static UsmSecuritySubsystem getInstance()
	{
		return SingletonResource.RESOURCE;
	}
	
	/***
	 * SingletonResourceクラスのインナクラス
	 * （唯一のインスタンスを保持する）
	 * 
	 */
	private static class SingletonResource
	{
		/***
		 * インスタンス
		 */
		static final UsmSecuritySubsystem RESOURCE
			= new UsmSecuritySubsystem();
	}
}
