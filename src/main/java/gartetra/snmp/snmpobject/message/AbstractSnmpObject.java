package gartetra.snmp.snmpobject.message;

import gartetra.snmp.messageformat.SNMPTLV;
import gartetra.snmp.messageformat.SnmpBadValueException;

/***
 * SNMPの値（ASN.1オブジェクト）の基底クラス.<br>
 * BER符号（RFC 1157 / 1905）の符号化・復号の共通処理を持つ
 * 
 */
public abstract class AbstractSnmpObject {

	/***
	 * 整数型を4オクテット（Counter64は8オクテット）まで先頭ゼロで詰めて符号化するか
	 */
	private static boolean zeroPadding = false;

	/***
	 * 整数型の先頭ゼロ詰めを切り替える（既定は最短のBER符号）
	 * @param padding boolean
	 */
	public static void setZeroPadding(boolean padding) {

		// Static, so the setting applies to every object encoded afterwards in the whole JVM, not
		// just one message.
		zeroPadding = padding;
	}

	/***
	 * 整数型の先頭ゼロ詰めの有無を返す
	 * @return boolean
	 */
	protected static boolean isZeroPadding() {

		return zeroPadding;
	}

	/***
	 * 値を返す
	 * @return Object
	 */
	public abstract Object getValue();

	/***
	 * 値を設定する（文字列、あるいは型ごとの値）
	 * @param value Object
	 * @throws SnmpBadValueException
	 */
	public abstract void setValue(Object value) throws SnmpBadValueException;

	/***
	 * タグを返す
	 * @return byte
	 */
	protected abstract byte getTag();

	/***
	 * 型の名前を返す（SnmpBERCodecの名前）
	 * @return String
	 */
	public abstract String getTagDescription();

	/***
	 * 内容部（V）を符号化する
	 * @return byte[]
	 */
	protected abstract byte[] encodeContents();

	/***
	 * 内容部（V）を復号する
	 * @param contents byte[]
	 * @throws SnmpBadValueException
	 */
	protected abstract void decodeContents(byte[] contents) throws SnmpBadValueException;

	/***
	 * 現在の値からTLV全体を符号化する
	 * @return byte[]
	 */
	public byte[] getBEREncoding() {

		return encodeTLV(getTag(), encodeContents());
	}

	/***
	 * タグを16進文字列で返す
	 * @return String
	 */
	public String getTagCode() {

		// Masking gives two unsigned digits, so a PDU tag prints as "a0" and never with a sign.
		return String.format("%02x", getTag() & 0xff);
	}

	/***
	 * 符号列のpos位置から次のTLVを取り出す
	 * @param enc byte[]
	 * @param pos int
	 * @return SNMPTLV
	 * @throws SnmpBadValueException 途中で切れた符号、不定長、範囲外の長さ
	 */
	public SNMPTLV extractNextTLV(byte[] enc, int pos) throws SnmpBadValueException {

		// A TLV needs at least the tag octet and one length octet.
		if (enc == null || pos < 0 || pos + 2 > enc.length) {
			throw new SnmpBadValueException("Truncated TLV at " + pos);
		}
		SNMPTLV tlv = new SNMPTLV();
		// Only a single tag octet is read; the length starts at the next octet.
		tlv.tag = enc[pos];
		int index = pos + 1;
		int length = enc[index++] & 0xff;
		// 0x80 means indefinite length, which is refused.
		if (length == 0x80) {
			throw new SnmpBadValueException("Indefinite length at " + pos);
		}
		if (length > 0x80) {
			// Long form: the low 7 bits give the number of length octets. At most 3 are accepted,
			// keeping the length below 2^24. Example: 82 01 2c gives 300.
			int count = length & 0x7f;
			if (count > 3 || index + count > enc.length) {
				throw new SnmpBadValueException("Bad length at " + pos);
			}
			length = 0;
			for (int i = 0; i < count; i++) {
				length = (length << 8) | (enc[index++] & 0xff);
			}
		}
		// The contents must fit in the remaining input; nothing is read past the end.
		if (index + length > enc.length) {
			throw new SnmpBadValueException("Length " + length + " runs past the end at " + pos);
		}
		tlv.value = new byte[length];
		System.arraycopy(enc, index, tlv.value, 0, length);
		// Octets consumed from pos, used by callers to step to the next TLV. For 30 82 01 2c and
		// 300 content octets this is 4 + 300 = 304.
		tlv.totalLength = index - pos + length;
		return tlv;
	}

	/***
	 * オクテット列を "0x" と小文字の16進数の文字列にする
	 * @param bytes byte[]
	 * @return String
	 */
	protected static String toHex(byte[] bytes) {

		StringBuilder sb = new StringBuilder("0x");
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/***
	 * タグ・長さ（最短の確定長形式）・内容を連結する
	 * @param tag byte
	 * @param contents byte[]
	 * @return byte[]
	 */
	protected static byte[] encodeTLV(byte tag, byte[] contents) {

		int length = contents.length;
		// Shortest definite form: under 128 the length is one octet; otherwise 0x80 | count, then
		// the length big-endian. Example: 200 gives 81 c8, 300 gives 82 01 2c.
		int lengthOctets = length < 0x80 ? 1 : (length < 0x100 ? 2 : (length < 0x10000 ? 3 : 4));
		byte[] enc = new byte[1 + lengthOctets + length];
		enc[0] = tag;
		if (lengthOctets == 1) {
			enc[1] = (byte) length;
		} else {
			enc[1] = (byte) (0x80 | (lengthOctets - 1));
			for (int i = 1; i < lengthOctets; i++) {
				enc[1 + i] = (byte) (length >> (8 * (lengthOctets - 1 - i)));
			}
		}
		System.arraycopy(contents, 0, enc, 1 + lengthOctets, length);
		return enc;
	}
}
