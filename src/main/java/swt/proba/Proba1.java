/*
 * Prints the names of all charsets the JVM offers, then encodes one fixed Cyrillic sentence with
 * Cp852 and with Cp1251, printing each resulting byte in hex.
 */
package swt.proba;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Map;

public class Proba1 {

	public static void main(String[] args) {
		for(Map.Entry<String, Charset> entry : Charset.availableCharsets().entrySet()) {
			System.out.println(entry.getKey());
		}
		
		String s = "Шалабајзер чочек ћерам, живописно ђипам тур";
		System.out.println(Charset.forName("Cp852").canEncode());
		ByteBuffer bb = Charset.forName("Cp852").encode(s);
		// The byte count after encoding, printed before the bytes, which are read from the buffer
		// one at a time.
		System.out.println(bb.remaining());
		while(bb.hasRemaining()) {
			System.out.println(Integer.toHexString(bb.get()));
		}
		
		System.out.println("");
		System.out.println("");
		System.out.println("");
		System.out.println("");

		Charset cs = Charset.forName("cp1251");
		System.out.println(cs.name());
		for(byte b : s.getBytes(Charset.forName("Cp1251"))) {
			System.out.printf("%02X%n", b);
		}
		
	}

}
