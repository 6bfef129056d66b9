/*
 * Right-pads the hex input with '0' digits to 16 characters and builds a DES instance from the hex
 * key KCom. It transforms the resulting 8 bytes with it and returns the 8-byte output as
 * upper-case hex.
 */
package ar.org.rensatec.util;

public class EncryptCnls {

	public static String encrypt(String clave, String KCom) { 

		byte[] des;

		DES cryptor = new DES();
		
		byte[] key = DES.fromHexString(KCom);
		
		cryptor.makeKey(key);

		key = null;
		
		des = DES.fromHexString(clave+"0000000000000000".substring(0,Math.max(0, 16-clave.length())));
		
		byte[] cipher = new byte[8];
		
		cryptor.des(des, 0, cipher, 0, true);
		
		
		clave=DES.toHexString(cipher).toUpperCase();
		cipher=null;
		des=null;
		cryptor=null;
		return clave;
	}

}
