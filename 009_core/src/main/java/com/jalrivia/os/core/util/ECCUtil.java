package com.jalrivia.os.core.util;

import java.io.File;
import java.security.Key;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * Static facade over the shared ECCipher. It fixes the algorithm names, so callers cannot choose
 * them.
 */
public final class ECCUtil {
    private static final ECCipher eccipher = ECCipher.getInstance();

    /**
     * ECIES 密钥对生成
     *
     * @return  KeyPair
     * @throws Exception
     */
    public static KeyPair generateKeyPair() throws Exception {
        // 256 makes the BC provider pick a 256-bit curve.
        return eccipher.generateKeyPair(256);
    }

    /**
     * 导入公钥
     *
     * @param file 以X509证书格式编码密钥
     * @return  PublicKey
     * @throws Exception
     */
    public static PublicKey importPublicKey(File file) throws Exception {
        return eccipher.importPublicKey(file);
    }

    /**
     * 导入私钥
     *
     * @param file 以PKCS8格式编码密钥
     * @return PrivateKey
     * @throws Exception
     */
    public static PrivateKey importPrivateKey(File file) throws Exception {
        return eccipher.importPrivateKey(file);
    }

    /**
     * 导出Base64文本密钥至指定文件中
     *
     * @param key  密钥
     * @param file 导出目标文件
     * @throws Exception
     */
    public static void exportKey(Key key, File file) throws Exception {
        eccipher.exportKey(key, file);
    }

    /**
     * 加密数据
     *
     * @param content   待加密数据
     * @param publicKey 公钥
     * @return 加密数据
     * @throws Exception
     */
    public static byte[] encrypt(byte[] content, PublicKey publicKey) throws Exception {
        // ECIES with the provider's default parameters. The ciphertext is longer than the
        // plaintext.
        return eccipher.encrypt("ECIES", content, publicKey);
    }

    /**
     * 解密数据
     *
     * @param content    待解密数据
     * @param privateKey 私钥
     * @return 解密数据
     * @throws Exception
     */
    public static byte[] decrypt(byte[] content, PrivateKey privateKey) throws Exception {
        return eccipher.decrypt("ECIES", content, privateKey);
    }

    /**
     * 私钥签名
     *
     * @param content    待签名数据
     * @param privateKey 私钥
     * @return 签名
     * @throws Exception
     */
    public static byte[] sign(byte[] content, PrivateKey privateKey) throws Exception {
        // verify must use the same SHA256withECDSA algorithm and the matching public key.
        return eccipher.sign("SHA256withECDSA", content, privateKey);
    }

    /**
     * 公钥验签
     *
     * @param content   原文
     * @param sign      签名值
     * @param publicKey 公钥
     * @return          是否成功
     * @throws Exception
     */
    public static boolean verify(byte[] content, byte[] sign, PublicKey publicKey) throws Exception {
        // Returns false for a signature that does not match. A badly encoded signature throws
        // instead.
        return eccipher.verify("SHA256withECDSA", content, sign, publicKey);
    }

    /**
     * Throws even when the constructor is reached through reflection.
     */
    private ECCUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
