/*
 * Encrypts strings with RSA using a public key embedded as Base64 text, and returns the ciphertext
 * Base64-encoded. A lazily created single instance is shared. Each encrypt call parses the key
 * again through parsePublicKey and swallows all exceptions, so callers get null on any failure.
 */
package com.dorrivo.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

final class CryptoHelper
{
	private static CryptoHelper instance = null;
	private String publicKeyBase64 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA3RDNfLBlHxar2U88XpnRsTsxeO9bsFmt\nYenQ0lyDxJOXS9LqhJpRi+dvTIJUm3yyvPBwDdJJVPPIIFjDA5hLjnqSwsgBWsdjMbvHjcImIPn0\n3jfCOBCtovoor+x3NhI7+Mv6HCmZiP/qJ2gK8MSWbF/gVmAf5I1A9m2XVjful69E/6MMNfqAoUiI\nPJLr71ZLpEauDdPv2H20xTpO39PghFfoxX6ibu9WFy4blXVfibzO8vfcLoSyxlJrYPMY2sdvw74V\nCORWXWssUMW7jxMARpXRgvEcUdTVUk83VOPWflLZ8Bw2UI8t0k2hOWLt0OYaJHJf8uLL9S1O935e\nwHhuXwIDAQAB";

	private CryptoHelper()
	{
	}

	public static CryptoHelper getInstance()
	{
		if (instance == null)
		{
			instance = new CryptoHelper();
		}
		return instance;
	}

	/**
	 * PKCS#1 v1.5 padding limits input to the key's byte length minus 11; longer UTF-8 data throws
	 * and yields null.
	 */
	public String encrypt(String data)
	{
		PublicKey publicKey;
		String base64Encrypted = null;
		try
		{
			publicKey = parsePublicKey(publicKeyBase64);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			byte[] encryptedBytes = cipher.doFinal(data.getBytes("UTF-8"));
			// DEFAULT inserts line breaks into the encoded output.
			base64Encrypted = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
		}
		catch(Exception ex)
		{

		}

		return base64Encrypted;
	}

	/**
	 * Returns null if decoding or key generation fails; X509EncodedKeySpec expects a DER
	 * SubjectPublicKeyInfo structure.
	 */
	public PublicKey parsePublicKey(String publicKey)
	{
		PublicKey pubKey = null;
		try
		{
			byte[] keyBytes = Base64.decode(publicKey.getBytes("UTF-8"), Base64.DEFAULT);
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			pubKey = keyFactory.generatePublic(keySpec);
		}
		catch (Exception ex)
		{
		}

		return pubKey;
	}
}
