/*
 * Turns any Java-serializable object into a hex string and back, so it can be stored as text.
 * serializeObject runs standard object serialization and encodes each byte as two uppercase hex
 * digits through byteToHex and toHexDigit. deserializeObject reverses this with hexToBytes and an
 * ObjectInputStream. Both methods log and return null when the stream step fails.
 */
package org.telnetix.data;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class ObjectSerializer {
	
	ObjectSerializer () {	}
	 
    /**
     * Maps 0 to 9 onto '0' to '9' and 10 to 15 onto lowercase 'a' to 'f'; for example, 11 gives
     * 'b'.
     */
    public static char toHexDigit (int h) {
        char ans;
        if (h >=0 && h <=9)
            ans = (char)(h + (int)'0');
        else
            ans = (char)(h-10+(int)'a');

        return ans;
    }
 
    public static String bytesToHex(byte[] data) {
        StringBuffer buff = new StringBuffer();

        for (int i = 0; i < data.length; i++) {
            buff.append (byteToHex (data[i]).toUpperCase());
        }

        return buff.toString();
    }
 
    public static Object deserializeObject(String hex) {
        Object ans = null;
        ObjectInputStream in;
        try {
            byte[] rawData =  ObjectSerializer.hexToBytes (hex);
            in = new ObjectInputStream(new ByteArrayInputStream(rawData));  
            ans = in.readObject();
            in.close(); 
        }
        catch (ClassNotFoundException err) {
        	Log.e("deserializeObject", "class not found error", err);
            return null;
         }
         catch (IOException err) {
        	 Log.e("deserializeObject", "io error", err);
             return null;
         }
         catch ( IllegalArgumentException err) {
        	 Log.e("deserializeObject", "illegalargumentexception", err);
             return null;
         }

         return ans;
    }
 
    /**
     * Reads two characters per byte, high nibble first: "4A" gives (4 << 4) + 10 = 74.
     */
    public static byte[] hexToBytes (String str) {
 
        int length = str.length();
        byte[] bytes = new byte[length / 2];
        for (int index = 0; index < length; index += 2) {
            bytes[index / 2] = (byte) ((Character.digit(str.charAt(index), 16) << 4) + Character.digit(str.charAt(index + 1), 16));
        }
 
        return bytes;
    }    
 
    /**
     * An object that is not serializable makes writeObject throw an IOException, so the caller
     * gets null.
     */
    public static String serializeObject(Object obj) {
 
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutput oos;
        try {
         oos = new ObjectOutputStream(bytes);    
        oos.writeObject(obj);
        byte[] objBytes = bytes.toByteArray();
        String ans = bytesToHex(objBytes);
        oos.close();
        return ans;
        }
        catch (IOException err) {
        	Log.e("serializeObject", "error", err);
        }
        return null;
    }    
 
    public static String byteToHex (byte b) {

        // The byte is widened to int with sign extension, and the mask keeps only four bits after
        // the shift, so -1 yields f and f.
        int onLeft = b >>> 4 & 0xf;
        int onRight = b & 0xf;
        return new StringBuffer().append (toHexDigit (onLeft)).append (toHexDigit (onRight)).toString ();
    }

}
