/*
 * Formats raw bytes for debug output in three ways: hex pairs with a line break every 16 bytes, a
 * single two-digit hex value, or one char per byte.
 */
package gartetra.engine.common.model;

/**
 * 受信データ等をデバグ表示用の文字列に変換するメソッドをまとめた基底クラス。
 *
 */
public class DataStringDisplay {

	// バイト配列を16進形式の文字列で返すメソッド(デバグ用)
	public String hexBytetoString(byte byteData[], int receiveLength) {

		StringBuffer returnString = new StringBuffer();
		int i, pos;

		/*
		 * 配列長と受信データ長の短い方まで処理
		 */
		for (i = 0; byteData.length > i && receiveLength > i; i++) {

			/*
			 * 改行コード追加
			 */
			if (i != 0 && i % 16 == 0) {
				// Breaks before byte 16, 32 and so on, so each line holds 16 bytes. The text ends
				// with a space and no trailing newline.
				returnString.append(System.getProperty("line.separator"));
			}

			// Java bytes are signed, so adding 256 maps -1..-128 to 255..128. For example, byte -1
			// becomes 255 and prints as "ff".
			pos = byteData[i];
			if (pos < 0) {
				pos += 256;
			}

			// 1バイトの値を16進文字列表示に変換
			// 16進表記0~fを割り振る範囲が0~255だが、それを 0~15 の範囲に対応させる
			returnString.append(Integer.toHexString(pos / 16));
			// The low digit is followed by a space, so each byte takes three characters; for
			// example, 10 gives "0a ".
			returnString.append(Integer.toHexString(pos % 16) + " ");
		}
		return (returnString.toString());
	}

	// １バイト値を16進数文字列に変換
	public String hexByte(byte byteData) {

		String returnString = "";
		int pos = byteData;

		if (pos < 0) {
			pos += 256;
		}
		//上位桁を文字列化
		returnString += Integer.toHexString(pos / 16);
		//下位桁を文字列化
		returnString += Integer.toHexString(pos % 16);

		return (returnString);
	}

	// バイト配列を文字列に変換
	public String bytetoChar(byte byteData[]) {

		String returnString = "";

		for (int i = 0; i < byteData.length; i++) {
			// Each byte is cast straight to char, so negative bytes become chars from U+FF80 to
			// U+FFFF, not 0x80 to 0xFF.
			returnString += (char) byteData[i];
		}

		return (returnString);
	}
}
