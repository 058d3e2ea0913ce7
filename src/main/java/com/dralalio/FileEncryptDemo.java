/*
 * Loads the native FileEncrypt library when the class initializes; decrypt forwards its arguments
 * to native decryptFile and returns that int unchanged.
 */
package com.dralalio;

public class FileEncryptDemo {
	static {
		System.loadLibrary("FileEncrypt");
	}

	public int decrypt(String ezFile, String dstFile, String cipherKey) {
		return decryptFile(ezFile, dstFile, cipherKey);
	}

	private native int encryptFile(String srcFile, String ezFile,
			String cipherKey, int offset);

	private native int decryptFile(String ezFile, String dstFile,
			String cipherKey);
}
