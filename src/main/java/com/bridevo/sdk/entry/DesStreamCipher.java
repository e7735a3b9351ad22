/*
 * Decrypts a stream with DES, using a key built from a string, and writes the plaintext to a file.
 */
package com.bridevo.sdk.entry;

import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class DesStreamCipher {
	private Key key;
	private Cipher encryptCipher;	
	private Cipher decryptCipher;
	
	public DesStreamCipher(String key) 
		throws InvalidKeyException,NoSuchAlgorithmException,NoSuchPaddingException{				
			setKey(key);
			// "DES" alone takes the provider's default mode and padding, which must match the way
			// the data was encrypted.
			encryptCipher = Cipher.getInstance("DES");
			encryptCipher.init(Cipher.ENCRYPT_MODE, this.key);
			
			decryptCipher = Cipher.getInstance("DES");
			decryptCipher.init(Cipher.DECRYPT_MODE, this.key);
		}	
	
	private void setKey(String strKey){
		// The key is the string's first 8 bytes in the platform default charset; a shorter string
		// is padded with zero bytes, so a 3-byte string fills bytes 0 to 2.
		byte[] arrBTmp = strKey.getBytes();
		byte[] arrB = new byte[8];

		for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) {
			arrB[i] = arrBTmp[i];
		}
		this.key = new SecretKeySpec(arrB, "DES");
	}
	
	/**
	 * 将解密后的数据写入文件
	 * @return whether the whole file was decrypted and written
	 */
	public final boolean decryptToFile(InputStream is, String fileName) {
		if (is == null) {
			System.out.println("inputstream is null");
		} else {
			try {
				CipherInputStream cis = new CipherInputStream(is, decryptCipher);
				// Returns false if writing stops partway; the partial file is kept.
				return BrideVoSDK.createFileFormInputStream(cis, fileName);
			} catch (Exception e) {
				System.out.println("Decrypt failed!");
			}
		}
		return false;
	}
}
