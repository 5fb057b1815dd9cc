/*
 * Experiments with 16-character codes made of two 8-symbol halves. Each half carries 5 bytes (40
 * bits) as eight 5-bit indexes into a 32-symbol table, most significant first. getControlCode
 * packs a zero byte, four bytes of the local network interface's hardware address and the low 40
 * bits of a number into ten bytes, then encodes both halves with encode; decode reverses encode
 * with the same table. getLicenseExpiration reads a code written with a second table and turns
 * five of its bytes into a millisecond offset from a fixed reference time. decodeLic is the
 * matching 8-symbol reader for that table. main exercises these methods, printing the bytes at
 * each step, then prints a shuffled 32-symbol table as Java source text.
 */
package swt.proba;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LicenceProba {

    public static void main(String[] args) throws SocketException {

        try {
            // bias -> 1280586190587
            Date dd = new Date(0);
            // A fixed code is read first; null comes back if it is not 16 characters long or holds
            // a symbol outside the table.
            dd = getLicenseExpiration("118GCGYF4MSAMDZP");
            System.out.println("dd = " + dd);
            long reference = 1280586190587L;
            
            Calendar cal = Calendar.getInstance();
            
            // Prints how many one bits the number of milliseconds elapsed since the reference
            // instant contains.
            System.out.println("bitcount je " + Long.bitCount(cal.getTimeInMillis() - reference));
            
            Date d = new Date(reference);
            
            cal = Calendar.getInstance();
            cal.setTime(new Date(2380097818363L));
            
            System.out.println(cal.getTime().toString());
            System.out.println(d.toString());
            
            System.out.println("");
            System.out.println("");
            
            // Builds a control code for the number 123456789 from this machine's hardware address;
            // see getControlCode for the byte layout.
            String code = getControlCode("123456789");
            
            System.out.println("code = " + code);
            
            System.out.println("");
            System.out.println("");
            
            byte [] dec = new byte[10] ;
            
            // Each 8-symbol half decodes to 5 bytes. A code shorter than 16 characters, such as
            // "ERROR", makes substring throw, and the outer catch logs it.
            String part1 = code.substring(0, 8);
            String part2 = code.substring(8, 16);
            
            // decode returns an empty array for a bad half; the copy loops below then leave those
            // slots of dec at zero.
            byte [] decoded1 = decode(part1);
            byte [] decoded2 = decode(part2);
            
            for (int i = 0; i < decoded1.length; i++) {
                byte b = decoded1[i];
                
                dec[i] = b ;
                
            }
            
            for (int i = 0; i < decoded2.length; i++) {
                byte b = decoded2[i];
                
                // The second half fills dec[5..9], so dec mirrors the ten-byte sum array built in
                // getControlCode.
                dec[i+5] = b ;
            }

            System.out.println("dec.length = " + dec.length);
            
            for (int i = 0; i < dec.length; i++) {
                byte b = dec[i];
                System.out.println("decoded " +i + " = " + String.format("%02X", b));
                
            }

            byte [] macControl = new byte[4] ;
            byte [] vat = new byte[5] ;
            
            // Same split as in getControlCode: byte 0 is the leading zero byte, bytes 1 to 4 are
            // the hardware address bytes, and bytes 5 to 9 are the number.
            byte ctrl = dec[0];
            macControl[0] = dec[1];;
            macControl[1] = dec[2];;
            macControl[2] = dec[3];;
            macControl[3] = dec[4];;
            vat[0] = dec[5];
            vat[1] = dec[6];
            vat[2] = dec[7];
            vat[3] = dec[8];
            vat[4] = dec[9];
            
            long lVat = 0L ;
            // Reassembles the five number bytes big-endian. Each byte is masked to 0 to 255,
            // added, then shifted left 8 except after the last, so {00,07,5B,CD,15} gives back
            // 123456789.
            for (int i = 0; i < vat.length; i++) {
                byte b = vat[i];
                
                System.out.println("b = " + String.format("%02X", b));
                lVat += b & 0xFF ;
                
                System.out.println("lVat = " + lVat);
                
                if(i < vat.length-1) lVat <<= 8 ;
                
            }
            
            System.out.println("lVat = " + lVat);
            
            int count = 5 ;
            
            long l = 101035714L ;
            
            char [] codeTable = new char[]{
                        'A', 'R', 'B', 'C',
                        'D', 'E', 'V', 'F',
                        'G', 'H', '0', 'J',
                        'K', 'L', 'N', 'P',
                        'S', 'T', 'U', 'W',
                        'Y', 'Z', '1', '2',
                        'M', '3', 'X', '4',
                        '6', '7', '8', '9'
                    };
            
            List<Character> lista = new LinkedList<Character>() ;
            
            
            // Draws indexes until it finds a symbol not yet used. After 32 rounds, lista holds
            // each of the table's 32 distinct symbols once, in random order. Math.round(r * 31)
            // keeps every index within 0 to 31.
            for (int i = 0; i < 32; i++) {
                
                char c = 'x' ;
                
                do {
                    double r = Math.random();
                    int rr = (int) Math.round(r * 31 ) ;
                    
                    c = codeTable[rr];
                
                } while ( lista.contains( c ) );
                
                
                System.out.println("i = " + i + " c = " + c );
                
                
                lista.add(c) ;
            }
            
            // Prints the shuffled list as a Java statement that can be pasted in as a new table.
            String ss = "List<Character> codeTable = Arrays.asList( ";
            
            for (Character ch : lista) {
                ss += "'"+ch+"', ";
            }
            
            ss += ");" ;
            
            System.out.println(ss);
            
        } catch (Exception ex) {
            Logger.getLogger(LicenceProba.class.getName()).log(Level.SEVERE, null, ex);
        }
        

    }
    
    /**
     * Encodes exactly 5 bytes as 8 symbols and returns an empty string for any other length. The
     * bytes are combined big-endian into a 40-bit value, which is split into eight 5-bit indexes
     * written most significant first. For {0,0,0,0,1} the value is 1, so the result is seven
     * copies of table entry 0 followed by entry 1.
     */
    private static String encode(byte[] in){
        if(in.length != 5) return "";
        
        String out = "" ;
        
        char [] codeTable = new char[]{
            'L', '9', 'U', '3',
            'F', '4', 'J', 'N',
            'P', 'B', 'Y', '2',
            'H', 'D', 'K', 'M',
            'S', 'C', '7', 'T',
            'X', 'Z', 'V', '8',
            'R', 'G', '1', '6',
            'E', '0', 'A', 'W'
        };
        
        long sum = 0L ;
        int [] iis = new int[5] ;
        for (int i= 0 ;i<5; i++) {
            byte b = in[i];
            
            iis[i] = b & 0xFF ;
            
            // Masking with 0xFF treats each byte as unsigned, so negative bytes do not spread sign
            // bits into the sum.
            sum += (long) (b & 0xFF);
            
            // There is no shift after the last byte, so the five bytes fill exactly 40 bits.
            sum <<= (i < 4) ? 8 : 0 ;
            
        }
        
        long ttSum = sum ;

        int [] pp = new int[8] ;
        // Takes the low 5 bits eight times; storing at index 7 - i puts the most significant group
        // first in the output.
        for (int i = 0; i < 8; i++) {
            int idx = (int)( ttSum % 32L);
            
            ttSum >>= 5 ;
            
            pp[ Math.abs(i-7) ] = idx;
            
        }
        
        for (int i : pp) {
            out += codeTable[i] ;
        }
        
        return out ;
    }

    /**
     * Returns "ERROR" when the input does not parse to a number or reduces to 0 modulo 2^40.
     * Otherwise it returns a 16-symbol code from encode applied to ten bytes: a zero byte, bytes 2
     * to 5 of the interface's hardware address, and the number's low 40 bits big-endian.
     */
    public static String getControlCode(String in) {

        String out = "";

        byte[] mac = null;

        byte[] macControl = new byte[]{1, 2, 3, 4};

        try {

            // The hardware address comes from the network interface that owns the local host's
            // address; if the lookup fails, the exception is logged and mac stays null.
            InetAddress locIp = Inet4Address.getLocalHost();

            System.out.println("locIp.getHostAddress() = " + locIp.getHostAddress());

            NetworkInterface nic = NetworkInterface.getByInetAddress(locIp);

            mac = nic.getHardwareAddress();

        } catch (UnknownHostException ex) {
            Logger.getLogger(LicenceProba.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SocketException ex) {
            Logger.getLogger(LicenceProba.class.getName()).log(Level.SEVERE, null, ex);
        }

        if (mac != null) {
            for (int i = 0; i < mac.length; i++) {
                byte b = mac[i];

                if (i < mac.length - 1) {
                }

            }
        }

        // Only the last four of the six address bytes are kept.
        macControl[0] = mac[2];
        macControl[1] = mac[3];
        macControl[2] = mac[4];
        macControl[3] = mac[5];

        String pib = "";

        long l = 0L;
        try {
            // A non-numeric input leaves l at 0, which leads to the "ERROR" return below.
            l = Long.parseLong(in);
        } catch (Exception e) {
        }
        
        // Adds 0xFF shifted by 0, 8, 16, 24 and 32 bits, giving 2^40 - 1. The remainder by mask +
        // 1 keeps at most 40 bits, and 123456789 passes through unchanged.
        long mask = 0L ;
        int count = 5 ;
        for (int i=0 ;i<count;i++) {
            mask += (0xFFL << (i*8));
        }
        
        l = l % (mask + 1) ;
        
        if (l == 0L) {
            return  "ERROR" ;
        }

        pib = "" + l;
        
        int bitCount = Long.bitCount(l);

        byte[] vat = new byte[count];

        for (int i=0 ;i<count;i++) vat[i] = 0 ;
        
        // Writes the lowest byte into the last slot, so 123456789 (hex 75BCD15) becomes
        // {00,07,5B,CD,15}.
        for (int i = 0; i < count; i++) {
            vat[Math.abs(i - (count - 1))] = (byte) (l & 255);
            l >>= 8;

        }
        
        byte[] sum = new byte[10] ;
        
        sum[0] = (byte) 0;
        sum[1] = macControl[0];
        sum[2] = macControl[1];
        sum[3] = macControl[2];
        sum[4] = macControl[3];
        sum[5] = vat[0];
        sum[6] = vat[1];
        sum[7] = vat[2];
        sum[8] = vat[3];
        sum[9] = vat[4];
        
        // Each 5-byte half becomes 8 symbols, giving 16 in total.
        out += encode(Arrays.copyOfRange(sum, 0, 5));
        out += encode(Arrays.copyOfRange(sum, 5, 10));
        
        
        for (int i = 0; i < sum.length; i++) {
            byte b = sum[i];
            
            System.out.println("preenc " + i + " = " + String.format("%02X", b));
        }
        
        
        return out;
    }

    /**
     * Returns null unless the input has 16 characters, all from the table below. Each half is read
     * as a 40-bit big-endian value and split into 5 bytes. Bytes 1 to 5 of the combined ten form
     * an offset in milliseconds, which is added to the reference instant. If every symbol is table
     * entry 0, the offset is 0 and the result is the reference instant itself.
     */
    public static Date getLicenseExpiration(String in) {
       
        Date expDate = new Date(0L);
        
        if (in.length() != 16) {
            return null;
        }

        List<Character> codeTable = Arrays.asList(
                '1', '6', 'H', 'P',
                '9', 'Z', 'X', 'D',
                '7', '0', '8', 'B',
                'F', 'L', 'M', '2',
                'T', 'J', 'Y', 'N',
                'S', 'W', 'K', 'R',
                'U', 'E', 'V', '4',
                'G', '3', 'C', 'A'
        );
        
        byte [] out = new byte[5] ;
        
        long sum = 0L ;
        // Each symbol's index adds 5 bits; the shift is skipped after the eighth symbol, so
        // exactly 40 bits are used.
        for (int i = 0; i < 8; i++) {
            
            int num = -1 ;
            char c = in.charAt(i);
            num = codeTable.indexOf(c);
            if(num == -1) return null;
            
            sum += (long) num;
            
            if (i < 7) {
                sum <<= 5 ;
            }
        }
        
        // Splits the 40 bits into bytes from the low end and stores them into out from index 4
        // down to 0.
        for (int i = 0; i < 5; i++) {
            
            byte b = (byte) (sum & 0xFFL);
            out[ Math.abs(i-4) ] = b ;
            sum >>= 8 ;
        }

        byte [] bOut = new byte[10] ;
        
        bOut[0] = out[0];
        bOut[1] = out[1];
        bOut[2] = out[2];
        bOut[3] = out[3];
        bOut[4] = out[4];
        
        
        out = new byte[5];
        sum = 0L ;
        
        for (int i = 8; i < 16; i++) {
            
            int num = -1 ;
            char c = in.charAt(i);
            num = codeTable.indexOf(c);
            if(num == -1) return null;

            sum += (long) num;
            
            if (i < 15) {
                sum <<= 5 ;
            }
            
        }
        
        for (int i = 0; i < 5; i++) {
            
            byte b = (byte) (sum & 0xFFL);
            out[ Math.abs(i-4) ] = b ;
            sum >>= 8 ;
        }
        
        bOut[5] = out[0] ;
        bOut[6] = out[1] ;
        bOut[7] = out[2] ;
        bOut[8] = out[3] ;
        bOut[9] = out[4] ;
        
        System.out.println("");
        
        for (byte b : bOut) {
            System.out.printf("%02X ", b);
        }
        
        System.out.println("");
        
        byte [] dat = new byte[5] ;
        byte [] macCtr = new byte[4] ;
        byte ctr = out[0];
        // The offset bytes span bOut[1] to bOut[5], so the last one is the first byte of the
        // second half; bOut[6..9] are taken separately.
        dat[0] = bOut[1];
        dat[1] = bOut[2];
        dat[2] = bOut[3];
        dat[3] = bOut[4];
        dat[4] = bOut[5];
        macCtr[0] = bOut[6];
        macCtr[1] = bOut[7];
        macCtr[2] = bOut[8];
        macCtr[3] = bOut[9];
        
        long check = 0L ;
        // Big-endian reassembly of five unsigned bytes, giving an offset between 0 and 2^40 - 1
        // milliseconds.
        for (int i=0;i<dat.length;i++) {
            byte b = dat[i];
            
            check += b&0xFF ;
            
            if(i<dat.length-1) check <<=8 ;
        }
        
        System.out.println("check = " + check);
        
        long reference = 1280586190587L;
            
        // Adding the offset to the reference gives the expiry instant; the Calendar round trip
        // returns that same instant as a Date.
        long validTo = check + reference ;

        Calendar cal = Calendar.getInstance();

        cal.setTime(new Date(validTo));
        
        expDate = cal.getTime();
        
        return expDate;
        
        
    }
    
    /**
     * Inverse of encode: it needs exactly 8 symbols from encode's table. It returns an empty array
     * for any other length or for an unknown symbol, and otherwise 5 bytes, most significant
     * first.
     */
    public static byte[] decode(String in) {

        if (in.length() != 8) {
            return new byte[]{};
        }

        byte[] out = new byte[5];

        List<Character> codeTable = Arrays.asList(
                'L', '9', 'U', '3',
                'F', '4', 'J', 'N',
                'P', 'B', 'Y', '2',
                'H', 'D', 'K', 'M',
                'S', 'C', '7', 'T',
                'X', 'Z', 'V', '8',
                'R', 'G', '1', '6',
                'E', '0', 'A', 'W'
        );

        long sum = 0L;
        for (int i = 0; i < 8; i++) {

            int num = -1;
            char c = in.charAt(i);
            num = codeTable.indexOf(c);
            if (num == -1) {
                return new byte[]{};
            }

            sum += (long) num;

            if (i < 7) {
                sum <<= 5;
            }
        }

        for (int i = 0; i < 5; i++) {

            byte b = (byte) (sum & 0xFFL);
            out[Math.abs(i - 4)] = b;
            sum >>= 8;
        }

        return out;
    }
    
    /**
     * Same procedure as decode, but with the symbol table used by getLicenseExpiration.
     */
    public static byte[] decodeLic(String in) {

        if (in.length() != 8) {
            return new byte[]{};
        }

        byte[] out = new byte[5];

        List<Character> codeTable = Arrays.asList(
                '1', '6', 'H', 'P',
                '9', 'Z', 'X', 'D',
                '7', '0', '8', 'B',
                'F', 'L', 'M', '2',
                'T', 'J', 'Y', 'N',
                'S', 'W', 'K', 'R',
                'U', 'E', 'V', '4',
                'G', '3', 'C', 'A'
        );
        long sum = 0L;
        for (int i = 0; i < 8; i++) {

            int num = -1;
            char c = in.charAt(i);
            num = codeTable.indexOf(c);
            if (num == -1) {
                return new byte[]{};
            }

            sum += (long) num;

            if (i < 7) {
                sum <<= 5;
            }
        }

        for (int i = 0; i < 5; i++) {

            byte b = (byte) (sum & 0xFFL);
            out[Math.abs(i - 4)] = b;
            sum >>= 8;
        }

        return out;
    }
}
