/*
 * Build step for the chat SDK stand-in: encodes its package as SdkExtractTask reads res/raw/sdk,
 * DES with DesStreamCipher's key. Run by the build as: java PackSdk.java <package> <res/raw/sdk>
 */
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PackSdk {
	public static void main(String[] args) throws Exception {
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf("mmi".getBytes(), 8), "DES"));
		Files.write(Paths.get(args[1]), cipher.doFinal(Files.readAllBytes(Paths.get(args[0]))));
	}
}
