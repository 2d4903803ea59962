/*
 * Holds a 64-bit value read as unsigned and converts it to and from an Opaque-wrapped BER form.
 * encode(long) drops redundant leading zero octets, keeping one zero before an octet whose top bit
 * is set, and wraps the content in an outer 0x44 header and an inner 0x9f 0x7b header. decode
 * reads content octets that are already unwrapped, big-endian, into a long; the byte-array
 * constructor uses it.
 */
package gartetra.snmp.snmpobject.opaque;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import gartetra.snmp.messageformat.SnmpBadValueException;

public class SnmpOpaqueUnsigned64	extends SnmpOpaque
{
	/**
	 * The unsigned 64 bits are kept in a signed long, so values of 2^63 and above are stored as
	 * negative numbers.
	 */
	private long opaqueUnsigned64Value;
	
	//-- コンストラクタ
	protected SnmpOpaqueUnsigned64(long unsignedLong)
	{
		this.opaqueUnsigned64Value = unsignedLong;
	}
	
	protected SnmpOpaqueUnsigned64(byte[] berEncodedValue, int index, int length)
		throws SnmpBadValueException
	{
		this.opaqueUnsigned64Value = decode(berEncodedValue, index, length);
	}
	
	//-- オーバーライド、あるいは実装したメソッド
	public byte[] encode()
	{
		return encode(this.opaqueUnsigned64Value);
	}
	
	public byte[] encode(long unsignedLong)
	{
		List valueList = Collections.synchronizedList(
			new ArrayList() );
		
		valueList.add( new Byte((byte)0) );
		
		valueList.add( new Byte((byte)((unsignedLong >> 56) & 0xffffffffffffffffL)) );
		valueList.add( new Byte((byte)((unsignedLong >> 48) & 0xffffffffffffffffL)) );
		valueList.add( new Byte((byte)((unsignedLong >> 40) & 0xffffffffffffffffL)) );
		valueList.add( new Byte((byte)((unsignedLong >> 32) & 0xffffffffffffffffL)) );
		valueList.add( new Byte((byte)((unsignedLong >> 24) & 0xffffffffffffffffL)) );
		valueList.add( new Byte((byte)((unsignedLong >> 16) & 0xffffffffffffffffL)) );
		valueList.add( new Byte((byte)((unsignedLong >>  8) & 0xffffffffffffffffL)) );
		valueList.add( new Byte((byte)( unsignedLong        & 0xffffffffffffffffL)) );
		
		// Strips leading zeros by testing the octet after the head. Value 0x80 leaves [00 80],
		// 0x7F leaves [7F], 0 leaves the single octet [00], and -1 keeps all nine octets [00 FF
		// x8].
		for(int i=0; i<8; i++)
		{
			byte octetMSB = ( (Byte)valueList.get(1) ).byteValue();
			
			if (octetMSB == (byte)0x00)
			{
				//-- MSBがnullオクテットの場合、MSBに非nullオクテットが登場するまでリストから取り除く
				//-- (ただし、すべてnullオクテットになっても1オクテットだけは残す)
				valueList.remove(0);
			}
			else if (octetMSB < (byte)0x00)
			{
				//-- MSBが負値の場合は先頭のnullオクテットを残す
				break;
			}
			else
			{
				//-- MSBが非nullオクテットの場合（正値の場合）であればnullオクテットは不要
				valueList.remove(0);
				break;
			}
		}
		
		//-- BER Encode
		//--　Application-Tag-Class
		//--　Primitive
		//--　タグ番号=0x04
		//-- 
		//-- ＜サマリ＞
		//--　Application-Tag-Class + Primitive + タグ番号=0x04
		//-- →0x44
		int valueListLength = valueList.size();
		
		// Five header octets precede the content, so value 1 encodes as 44 04 9f 7b 01 01. Single
		// length octets suffice because the content is at most nine octets.
		byte[] berEncodedResult = new byte[5 + valueListLength];
		
		berEncodedResult[0] = (byte)0x44;// tag
		berEncodedResult[1] = (byte)(valueListLength +3);// length = value Length + 3(inner tag 2 octets, inner length octet)
		
		berEncodedResult[2] = (byte)0x9f;// inner tag
		berEncodedResult[3] = (byte)0x7b;// inner tag
		
		berEncodedResult[4] = (byte)valueListLength;// inner : value Length
		
		for(int i=0; i<valueListLength; i++)
		{
			berEncodedResult[5+i] = ((Byte)valueList.get(i)).byteValue();;
		}
		
		valueList.clear();
		
		return berEncodedResult;
	}
	
	/**
	 * Accepts 1 to 9 octets starting at index. With nine octets the first is shifted past bit 63,
	 * so 00 followed by eight FF gives -1. Reading past the array end becomes
	 * SnmpBadValueException.
	 */
	public long decode(byte[] berEncodedValue, int index, int length)
		throws SnmpBadValueException
	{
		//-- オペークの内部エンコードを捨てて、普通に処理する
		
		//-- length のチェック
		if (length < 1)
			throw new SnmpBadValueException("length too short: "+length +" < 1");
		
		if (length > 9)
			throw new SnmpBadValueException("length too long: "+length +" > 9");
		
		//-- 処理開始
		long longValue = 0;
		try
		{
			for(int byteIndex=0; byteIndex<length; byteIndex++)
			{
				longValue = longValue << 8;
				longValue |= (berEncodedValue[index+byteIndex] & 0xff);
			}
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
			throw new SnmpBadValueException(e.getMessage());
		}
		
		return longValue;
	}
	
	@Override
	public Object getValue()
	{
		Long valued = new Long(this.opaqueUnsigned64Value);
		
		return valued;
	}
	
	@Override
	public String toString()
	{
		// Prints the signed long, so values with the top bit set show as negative.
		return Long.toString(this.opaqueUnsigned64Value);
	}
}
