/*
 * Builds request signatures and digests. createNewAccountSign sorts the parameters by key, joins
 * them as key=value pairs with &, appends a fixed suffix and returns the 32-char lowercase MD5
 * hex. createGatewaySign and createQuestionSign MD5-hash their input, the first prefixed with the
 * app key and secret, and keep only the middle 16 hex characters. createRSASign encrypts its input
 * with the embedded public key and returns it Base64 encoded twice, in URL-safe form and without
 * padding.
 */
package com.ixraro.cyisdk.core.utils;

import android.content.Context;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public class SignUtil {
	
	/**
	 * Base64 text of an X.509-encoded public key, decoded and parsed in createRSASign.
	 */
	private static final String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCGQWqMs4Pl5pmX99yrYZqTY6QNYt4GBSrfjSJjV0eoIwhinnbduXRwCmlZnzSCLuYkwe3b9WwQIxw9CaVvebAGPliThxZYeE3R2Kt8ipIK9IT+BAOdbV8bhT0LpMUkOjd9XSLw7yBDAI29o4FwKckhFYpOUfnPMG81V/jNVoREPQIDAQAB";

	private static final String SIGNATURE_ALGORITHM ="SHA1withRSA";

    /**
     * 对参数按key排序后拼接，加盐做MD5签名
     */
	public static String createNewAccountSign(Context context, Map<String, String> param) throws Exception {
		// A null or empty map yields null, so no signature is produced for no parameters.
		Map<String, String> paramsmap = sortMapByKey(param);
		if (paramsmap == null) {
			return null;
		}

        LogUtil.d("beforMD5-param:" + paramsmap.toString());

        Iterator<Map.Entry<String, String>> entryIterator = paramsmap.entrySet().iterator();
		StringBuilder sb = new StringBuilder();
		String value = null;
		while(entryIterator.hasNext()){
            Map.Entry<String, String> entries = entryIterator.next();
            String key = entries.getKey();
            value = entries.getValue();
            // Keys come out in sorted order. For example, {b=2, a=1} becomes "a=1&b=2" followed by
            // the suffix, and a null value is appended as the text null.
            sb.append(key).append('=').append(value);
            if(entryIterator.hasNext())
                sb.append('&');
            else{
                // The suffix follows the last value directly, with no separator.
                sb.append("SIGN_SALT_PLACEHOLDER");
                break;
            }
		}
		String beforMD5 = sb.toString().trim();

		StringBuffer stringBuffer = new StringBuffer();
		
		MessageDigest digest = MessageDigest.getInstance("MD5");
	    digest.update(beforMD5.getBytes("UTF-8"));

	    byte[] mdbyte = digest.digest();
	    // Each byte becomes two lowercase hex characters, high nibble first. For example, 0x3C
	    // gives "3c", so 16 digest bytes give 32 characters.
	    for(int i = 0; i < mdbyte.length; i++){
	    	int digits = mdbyte[i] & 0xFF;
	    	stringBuffer.append((char)((digits >>> 4) < 10 ? '0' + (digits >>> 4) // 高四位
	                : 'a' + (digits >>> 4) - 10))
	                .append((char)((digits & 0xF) < 10 ? '0' + (digits & 0xF)
	                        : 'a' + (digits & 0xF) - 10)); // 低四位
	    }

        LogUtil.d("afterMD5-param:" + stringBuffer.toString());
		return stringBuffer.toString();
	}

	/**
	 * 网关签名
	 */
    public static String createGatewaySign(Context context, String param) throws Exception {
        // Key, secret and param are concatenated in this order with no separators.
        String beforMD5 = AppInfoUtil.getAppKey() + AppInfoUtil.getAppSecret() + param;

        StringBuffer stringBuffer = new StringBuffer();

        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(beforMD5.getBytes("UTF-8"));

        byte[] mdbyte = digest.digest();
        for(int i = 0; i < mdbyte.length; i++){
            int digits = mdbyte[i] & 0xFF;
            stringBuffer.append((char)((digits >>> 4) < 10 ? '0' + (digits >>> 4) // 高四位
                    : 'a' + (digits >>> 4) - 10))
                    .append((char)((digits & 0xF) < 10 ? '0' + (digits & 0xF)
                            : 'a' + (digits & 0xF) - 10)); // 低四位
        }
        // Characters 8 through 23 of the 32-char hex, which are digest bytes 4 to 11, give a
        // 16-char result.
        return stringBuffer.toString().substring(8, 24);
    }

    /**
     * 对参数做MD5签名，取16位
     */
	public static String createQuestionSign(Context context, String authcode) throws Exception {

		// The auth code is hashed as is, and a null value throws NullPointerException at getBytes.
		String beforMD5 = authcode;

		StringBuffer stringBuffer = new StringBuffer();
				
		MessageDigest digest = MessageDigest.getInstance("MD5");
	    digest.update(beforMD5.getBytes("UTF-8"));

	    byte[] mdbyte = digest.digest();
	    for(int i = 0; i < mdbyte.length; i++){
	    	int digits = mdbyte[i] & 0xFF;
	    	stringBuffer.append((char)((digits >>> 4) < 10 ? '0' + (digits >>> 4) // 高四位
	                : 'a' + (digits >>> 4) - 10))
	                .append((char)((digits & 0xF) < 10 ? '0' + (digits & 0xF)
	                        : 'a' + (digits & 0xF) - 10)); // 低四位
	    }

		return stringBuffer.toString().substring(8,24);
	}
	
	public static String createRSASign(Context context, String param) throws Exception{
		String signData = "";
		
		try {
            //publicKey为base64编码，先解码
            byte[] key = ISDKBase64.decode(publicKey);
			
			X509EncodedKeySpec  pubKey = new X509EncodedKeySpec(key);
		    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		    PublicKey publicKey = keyFactory.generatePublic(pubKey);

		    // PKCS#1 v1.5 padding is randomized, so the same param gives different output on each
		    // call. Input longer than the key size minus 11 bytes fails in doFinal.
		    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		    cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            //在这里对输入的数据进行实际的加密
		    byte[] encryptByte = cipher.doFinal(param.getBytes());

            signData = new String(ISDKBase64.encode(encryptByte));

            LogUtil.d("signData == = "+ signData);

            // Base64-encodes the Base64 text from the previous step a second time.
            signData = ISDKBase64.encode(signData.getBytes());

            LogUtil.e("signData base64 = "+ signData);
            // Switches to the URL-safe alphabet and then strips the = padding.
            signData = signData.replace("+", "-").replace("/", "_");

            signData = signData.replaceAll("=", "");

		} catch (NoSuchAlgorithmException e) {
			Log.e("CYISDK","NoSuchAlgorithmException: " + e.getMessage());
			throw e;
		} catch (InvalidKeyException e) {
			Log.e("CYISDK","Invalid key specificatio: " + e.getMessage());
			throw e;
		} catch (BadPaddingException e) {
			Log.e("CYISDK","BadPaddingException exception: " + e.getMessage());
			throw e;
		} catch (IllegalBlockSizeException e) {
			Log.e("CYISDK","IllegalBlockSizeException exception: " + e.getMessage());
			throw e;
		}
		
		return signData;
	}
	
	 //String to MD5 16进制小写
	 public static String stringToMD5(String plainText) throws Exception {
	        byte[] secretBytes = null;
	        secretBytes = MessageDigest.getInstance("MD5").digest(
	                plainText.getBytes("UTF-8"));
	        StringBuilder md5code = new StringBuilder(secretBytes.length * 2);

	        for (byte aSecretBytes : secretBytes) {
	            int i = aSecretBytes & 0xFF;
	            // Bytes below 0x10 get a leading zero, so the result always has 32 characters. For
	            // example, 0x0A gives "0a" rather than "a".
	            if (i < 0x10) {
	                md5code.append("0");
	            }
	            md5code.append(Integer.toHexString(i));
	        }
	        return md5code.toString();
	    }
	 
	 public static Map<String, String> sortMapByKey(Map<String, String> Map) {
			if (Map == null || Map.isEmpty()) {
				return null;
			}
	 
			// Keys are sorted by String.compareTo, which is case sensitive, so "B" sorts before
			// "a". A null key throws during putAll.
			Map<String, String> sortMap = new TreeMap<String, String>(new MapKeyComparator());
			sortMap.putAll(Map);
			return sortMap;
		}
	 
	/**
	 * Gives the same order as String's natural ordering.
	 */
	static class MapKeyComparator implements Comparator<String> {
		@Override
		public int compare(String str1, String str2) {
			return str1.compareTo(str2);
		}
	}
}
