/*
 * Optionally encrypts a query string before it is placed into a content URI. Encryption is applied
 * only when an installed host package is found and its version code is below a fixed threshold.
 * The host is looked up as a fixed package name first, then the name MarketPackage reports. If no
 * host is installed or the check throws, the text is returned unchanged. Encrypted bytes are
 * returned as uppercase hex.
 */
package app.dispatch;

import android.content.Context;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public abstract class ParamCrypto {

	/**
	 * Returns param unchanged when encryption is not needed, and null if encryption throws. Both
	 * strings are converted using the platform default charset.
	 */
	public static String encryptParam(Context context, String secret, String param) {
		if (needsEncryption(context)) {
			try {
				byte[] cipherData = encrypt(secret.getBytes(), param.getBytes());
				return toHex(cipherData);
			} catch (Throwable throwable) {
				throwable.printStackTrace();
				return null;
			}
		}
		return param;
	}

	/**
	 * Writes two characters per byte, high nibble first: byte 0x3C gives "3C" and byte -1 gives
	 * "FF", because the mask discards sign extension. A null array gives "".
	 */
	private static String toHex(byte[] data) {
		if (data == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer(data.length * 2);
		for (int i = 0; i < data.length; i++) {
			sb.append("0123456789ABCDEF".charAt((data[i] >> 4) & 0x0f));
			sb.append("0123456789ABCDEF".charAt(data[i] & 0x0f));
		}
		return sb.toString();
	}

	/**
	 * Any exception from getHostVersion, such as a null context or a missing host package, makes
	 * this return false.
	 */
	private static boolean needsEncryption(Context context) {
		try {
			int hostVersion = getHostVersion(context);
			return hostVersion < 82030;
		} catch (Exception e) {
			// no usable host package: send the parameters unencrypted
		}
		return false;
	}



	/**
	 * The decoded name serves both for the key spec and for Cipher.getInstance. A key length the
	 * cipher does not accept makes init throw InvalidKeyException, which encryptParam catches.
	 */
	private static byte[] encrypt(byte[] key, byte[] clearText) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		String type = new String(Base64.decode("QUVT".getBytes(), 0));
		SecretKeySpec keySpec = new SecretKeySpec(key, type);
		Cipher cipher = Cipher.getInstance(type);
		cipher.init(Cipher.ENCRYPT_MODE, keySpec);
		byte[] cipherData = cipher.doFinal(clearText);
		return cipherData;
	}

	/**
	 * Throws IllegalStateException for a null context or when neither package is installed.
	 */
	private static int getHostVersion(Context context) {
		if (context == null) {
			throw new IllegalStateException("the context is null");
		}
		String packageName = null;
		if (PackageHelper.isPackageInstalled(context, "com.example.market")) {
			packageName = "com.example.market";
		} else if (PackageHelper.isPackageInstalled(context, MarketPackage.getPackageName())) {
			packageName = MarketPackage.getPackageName();
		}
		if (packageName == null) {
			throw new IllegalStateException("the host package is not exist");
		}
		int versionCode = PackageHelper.getVersionCode(context, packageName);
		return versionCode;
	}

}
