/*
 * Turns a pass phrase and an SNMP engine ID into a localized key exposed through the SecretKey
 * interface. The constructor picks MD5 for HmacMD5 or SHA-1 for HmacSHA1 and fills key once.
 * getAlgorithm then reports that HMAC name, so Mac.getInstance(key.getAlgorithm()) gets the
 * matching MAC, and getEncoded hands out a copy of the 16- or 20-byte result. Both derivations
 * first hash a megabyte of repeated pass phrase, then hash that digest, the engine ID and the
 * digest again.
 */
package gartetra.snmp.snmpv3;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.SecretKey;

/***
 * USM鍵を生成するインターフェースを提供する.<br>
 * mandatory password to key algorithm<br>
 * 
 */
public class UsmLocalizeKey implements SecretKey {
	
	/***
	 * 警告は抑制させる
	 */
	private static final long serialVersionUID = 1L;
	
	/***
	 * HMAC_MD5
	 */
	public static final String KEY_GEN_ALGO_HMAC_MD5 = "HmacMD5";
	/***
	 * HMAC_SHA
	 */
	public static final String KEY_GEN_ALGO_HMAC_SHA = "HmacSHA1";
	
	/***
	 * アルゴリズム名を表す
	 */
	private String algorithm = null;
	
	/***
	 * 暗号鍵の実体部分
	 */
	private byte[] key = null;

	/***
	 * コンストラクタ
	 * @param password String
	 * @param engineID SnmpEngineID
	 * @param algorithm String
	 * @throws NoSuchAlgorithmException
	 */
	protected UsmLocalizeKey(String password, SnmpEngineID engineID, String algorithm)
		throws NoSuchAlgorithmException
	{
		// Any other name, including the digest names MD5 or SHA-1, throws
		// NoSuchAlgorithmException; a null name throws NullPointerException.
		if (algorithm.equals(KEY_GEN_ALGO_HMAC_MD5) == true)
		{
			this.algorithm = KEY_GEN_ALGO_HMAC_MD5;
			this.key = passwordToKeyMD5(password, engineID);
		}
		else if (algorithm.equals(KEY_GEN_ALGO_HMAC_SHA) == true)
		{
			this.algorithm = KEY_GEN_ALGO_HMAC_SHA;
			this.key = passwordToKeySHA(password, engineID);
		}
		else
		{
			throw new NoSuchAlgorithmException(
				new StringBuffer("Unsupported algorithm: ")
				.append(algorithm).toString());
		}
	}

	/***
	 * アルゴリズム名を返す
	 */
	@Override
	public String getAlgorithm() {

		return this.algorithm;
	}

	/***
	 * 暗号鍵の実体を返す
	 */
	@Override
	public byte[] getEncoded() {

		int length = key.length;
		byte[] encodeKey = new byte[length];
		//明知させるまでもないが、keyをcopyしないと、内部のデータを貰ったら最後、外部から変更可能になってしまう
		System.arraycopy(this.key, 0, encodeKey, 0, length);
		
		return encodeKey;
	}

	/***
	 * そのまま
	 */
	@Override
	public String getFormat() {

		return "RAW";
	}
	/***
	 * パスワード鍵を生成する
	 * @param password String
	 * @param engineID SnmpEngineID
	 * @return byte[]
	 * @throws NoSuchAlgorithmException
	 */
	private byte[] passwordToKeyMD5(String password, SnmpEngineID engineID)
		throws NoSuchAlgorithmException
	{
		MessageDigest md = MessageDigest.getInstance("MD5");

		byte[] buff = new byte[64];
		// Uses the platform default charset. An empty pass phrase makes the modulo below divide by
		// zero.
		byte[] passwd = password.getBytes();
		byte[] engineID_ = engineID.getId();
		int bytesToDigest = 1048576;// 2^20

		int index = 0;

		// 1048576 bytes in 64-byte blocks is 16384 updates of the pass phrase repeated cyclically.
		// With "abc" the stream is abcabc… cut at exactly 2^20 bytes.
		for(int count=0; count<bytesToDigest; count+=buff.length)
		{
			for(int i=0; i<buff.length; i++)
			{
				buff[i] = passwd[index++ % passwd.length];
			}

			md.update(buff, 0, buff.length);
		}

		byte[] key = md.digest();// 0 - 15 octets

		for(int i=0; i<16; i++)
		{
			buff[i] = key[i];// 0 - 15 octets
		}

		// buff holds 32 + e bytes at this point, so engine IDs longer than 32 bytes do not fit the
		// 64-byte buffer.
		for(int i=0; i<engineID_.length; i++)
		{
			buff[i+16] = engineID_[i];// 16 - 15 + e octets
		}

		// 余分に16オクテット追加する
		for(int i=0; i<16; i++)
		{
			buff[i+16+engineID_.length] = key[i];// 16 + e - 31 + e octets
		}

		md.update(buff, 0, 32+engineID_.length);// 0 - 31 + e octets

		key = md.digest();// 0 - 15 octets

		return key;
	}
	
	/***
	 * パスワード鍵を生成する
	 * @param password String
	 * @param engineID SnmpEngineID
	 * @return byte[]
	 * @throws NoSuchAlgorithmException
	 */
	private byte[] passwordToKeySHA(String password, SnmpEngineID engineID)
		throws NoSuchAlgorithmException
	{
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		
		// 72 bytes leave room for 40 + e with engine IDs up to 32 bytes; the loop uses only the
		// first 64.
		byte[] buff = new byte[72];
		byte[] passwd = password.getBytes();
		byte[] engineID_ = engineID.getId();
		int bytesToDigest = 1048576;
		
		int index = 0;
		
		for(int count=0; count<bytesToDigest; count+=64)
		{
			for(int i=0; i<64; i++)
			{
				buff[i] = passwd[index++ % passwd.length];
			}
			
			md.update(buff, 0, 64);
		}
		
		byte[] key = md.digest();
		
		for(int i=0; i<20; i++)
		{
			buff[i] = key[i];// 0 - 19 octets
		}
		
		for(int i=0; i<engineID_.length; i++)
		{
			buff[i+20] = engineID_[i];// 20 - 19 + e octets
		}
		
		// 余分に20オクテット追加する
		for(int i=0; i<20; i++)
		{
			buff[i+20+engineID_.length] = key[i];// 20 + e - 39 + e octets
		}
		
		md.update(buff, 0, 40+engineID_.length);// 0 - 39 + e octets
		
		key = md.digest();// 0 - 19 octets
		
		return key;
	}

}
