/*
 * Hashes a string with a MessageDigest algorithm and returns the digest as lowercase hexadecimal.
 * digest takes the algorithm name from the caller, while md5 fixes it to MD5. Both methods hash
 * the string's default-charset bytes and use toHex for the conversion.
 */
package com.zenrelin.util;

import java.security.MessageDigest;

/**
 * 数字摘要计算工具类。
 *
 */
public class DigestUtils
{
    private static final String MD5_ALGORITHM = "MD5";
    
    /**
     * 用来将字节转换成 16 进制表示的字符
     */
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    
    /**
     * 用给定数字摘要算法对字符串进行摘要。
     * @param algorithm 数字摘要算法的名字
     * @param data 要进行摘要的数据
     * @return 摘要值的十六进制字符串形式
     */
    public static String digest(String algorithm, String data)
    {
        // A null input returns null instead of throwing.
        if (data == null)
        {
            return null;
        }
        
        try
        {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // that charset.
            messageDigest.update(data.getBytes());
            return toHex(messageDigest.digest());
        }
        catch (Exception ex)
        {
            // An unknown algorithm name surfaces as a NoSuchAlgorithmException wrapped in an
            // unchecked RuntimeException.
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * 使用 MD5 算法计算给定字符串的数据摘要。
     * 
     * @param data
     *            要计算的字符串
     * @return 给定字符串的摘要值
     */
    public static String md5(String data)
    {
        if (data == null)
        {
            return null;
        }
        
        try
        {
            MessageDigest messageDigest = MessageDigest
                    .getInstance(MD5_ALGORITHM);
            messageDigest.update(data.getBytes());
            return toHex(messageDigest.digest());
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * 用来将字节转换成 16 进制表示的字符
     */
    private static String toHex(byte[] b)
    {
        int length = b.length;
        // Each byte becomes two characters, so a 16-byte MD5 digest gives 32 characters.
        StringBuilder builder = new StringBuilder(length * 2);
        for (int i = 0; i < length; i++)
        {
            // Masking with 0x0f after the shift yields the high nibble even for negative bytes.
            // For example, byte -1 (0xff) gives "ff", and byte 0x0a gives "0a".
            builder.append(HEX_DIGITS[(b[i] >> 4) & 0x0f]);
            builder.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return builder.toString();
    }
}
