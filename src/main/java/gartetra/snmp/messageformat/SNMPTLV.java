package gartetra.snmp.messageformat;

/***
 * BER符号の一つのTLV（タグ・長さ・内容）を表す
 * 
 */
public class SNMPTLV {

	/***
	 * タグ
	 */
	public byte tag;
	/***
	 * ヘッダ（タグと長さ）を含むTLV全体のオクテット数
	 */
	public int totalLength;
	/***
	 * 内容部（V）のオクテット列
	 */
	public byte[] value;
}
