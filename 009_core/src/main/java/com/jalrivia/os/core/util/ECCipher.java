/*
 * Wraps Bouncy Castle for elliptic-curve work: key pair generation, reading keys from PEM files,
 * writing keys as Base64 text between BEGIN and END lines, ECIES encryption and decryption, and
 * signing and verification. Callers share one instance from getInstance. Every operation names the
 * "BC" provider, which the static block registers when the class loads. exportKey writes each
 * key's standard encoding, X.509 for public keys and PKCS#8 for private keys, which is the form
 * importPublicKey and importPrivateKey read back.
 */
package com.jalrivia.os.core.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.EncodedKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemReader;

/**
 * ECIES(Elliptic Curve Integrated Encryption Scheme)的算法实现
 *
 */
public class ECCipher{

    /**
     * Holds no state, so every caller shares this one instance.
     */
    private static final ECCipher INSTANCE = new ECCipher();

    /**
     * Number of Base64 characters per line written by exportKey.
     */
    private static final int KEY_LENGTH = 64;

    static {
        // Runs during class initialization, which finishes before getInstance can return, so every
        // "BC" lookup below finds the provider.
        Security.addProvider(new BouncyCastleProvider());
    }

    private ECCipher() {

    }

    public static ECCipher getInstance() {
        return INSTANCE;
    }

    /**
     * 生成EC密钥对
     *
     * @param keySize 密钥长度
     * @return KeyPair
     * @throws Exception
     */
    public KeyPair generateKeyPair(int keySize) throws Exception {
        // Given only a key size, Bouncy Castle picks the curve itself; the overload below takes
        // explicit curve parameters instead.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "BC");
        generator.initialize(keySize, new SecureRandom());
        return generator.generateKeyPair();
    }

    public KeyPair generateKeyPair(AlgorithmParameterSpec params) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "BC");
        generator.initialize(params, new SecureRandom());
        return generator.generateKeyPair();
    }

    /**
     * 导入公钥
     *
     * @param file 以X509证书格式编码的PEM文件
     * @return PublicKey
     * @throws Exception
     */
    public PublicKey importPublicKey(File file) throws Exception {
        byte[] bytes = parsePEMFile(file);

        KeyFactory keyFactory = KeyFactory.getInstance("EC", "BC");
        EncodedKeySpec keySpec = new X509EncodedKeySpec(bytes);
        // The bytes must hold an X.509 SubjectPublicKeyInfo structure for an EC key, or
        // generatePublic throws.
        return keyFactory.generatePublic(keySpec);
    }

    /**
     * 导入私钥
     *
     * @param file 以PKCS8证书格式编码的PEM文件
     * @return PrivateKey
     * @throws Exception
     */
    public PrivateKey importPrivateKey(File file) throws Exception {
        byte[] bytes = parsePEMFile(file);

        KeyFactory keyFactory = KeyFactory.getInstance("EC", "BC");
        EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(bytes);
        // The bytes must hold a PKCS#8 private key structure for an EC key, or generatePrivate
        // throws.
        return keyFactory.generatePrivate(keySpec);
    }

    private byte[] parsePEMFile(File file) throws Exception {
        try(PemReader reader = new PemReader(new FileReader(file))) {
            // Uses only the first PEM block and its Base64-decoded body; the type named on the
            // BEGIN line is not checked.
            PemObject pemObject = reader.readPemObject();
            return pemObject.getContent();
        }
    }


    /**
     * 导出密钥
     *
     * @param key  密钥
     * @param file 导出目标文件
     * @throws Exception
     */
    public void exportKey(Key key, File file) throws Exception {
        // Any key that is neither public nor private is rejected before the file is opened or
        // created.
        if (!(key instanceof PublicKey) && !(key instanceof PrivateKey)) {
            throw new IllegalArgumentException("需要PublicKey/PrivateKey");
        }
        try(BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            // The label is the key's algorithm name; for example, "EC" gives "-----BEGIN EC-----".
            writeKeyStart(writer, key.getAlgorithm());

            String encode = Base64.getEncoder().encodeToString(key.getEncoded());
            // Writes full 64-character lines first; a 130-character encoding, for example, gives
            // two full lines here and then a 2-character last line below.
            int loop = encode.length() / KEY_LENGTH;
            for (int i = 0; i < loop; i++) {
                String data = encode.substring(i * KEY_LENGTH, (i + 1) * KEY_LENGTH);
                writer.write(data, 0, KEY_LENGTH);
                writer.newLine();
            }
            // Writes only the leftover tail; an encoding whose length is a multiple of 64 has no
            // short last line.
            int mod = encode.length() % KEY_LENGTH;
            if (mod != 0) {
                String last = encode.substring(encode.length() - mod);
                writer.write(last, 0, last.length());
                writer.newLine();
            }

            writeKeyEnd(writer, key.getAlgorithm());
        }
    }

    private void writeKeyStart(BufferedWriter writer, String algorithm) throws Exception {
        writer.write("-----BEGIN " + algorithm + "-----");
        writer.newLine();
    }

    private void writeKeyEnd(BufferedWriter writer, String algorithm) throws Exception {
        writer.write("-----END " + algorithm + "-----");
        writer.newLine();
    }

    /**
     * 加密数据
     *
     * @param algorithm 加密算法
     * @param content   待加密数据
     * @param publicKey 公钥
     * @return 加密数据
     * @throws Exception
     */
    public byte[] encrypt(String algorithm, byte[] content, PublicKey publicKey) throws Exception {
        // The caller chooses the algorithm (ECCUtil passes "ECIES"), and a new Cipher is created
        // on each call.
        Cipher cipher = Cipher.getInstance(algorithm, "BC");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(content);
    }

    /**
     * 解密数据
     *
     * @param algorithm  加密算法
     * @param content    待解密数据
     * @param privateKey 私钥
     * @return 解密数据
     * @throws Exception
     */
    public byte[] decrypt(String algorithm, byte[] content, PrivateKey privateKey) throws Exception {
        Cipher cipher = Cipher.getInstance(algorithm, "BC");
        // Needs the private key that matches the public key used for encryption; a wrong key or
        // altered data makes doFinal throw.
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(content);
    }

    /**
     * 签名
     *
     * @param algorithm  签名算法
     * @param content    待签名数据
     * @param privateKey 私钥
     * @return 签名
     * @throws Exception
     */
    public byte[] sign(String algorithm, byte[] content, PrivateKey privateKey) throws Exception {
        Signature signature = Signature.getInstance(algorithm, "BC");
        signature.initSign(privateKey);
        signature.update(content);
        return signature.sign();
    }

    /**
     * 验签
     *
     * @param algorithm 签名算法
     * @param content   原文
     * @param sign      签名值
     * @param publicKey 公钥
     * @return 是否成功
     * @throws Exception
     */
    public boolean verify(String algorithm, byte[] content, byte[] sign, PublicKey publicKey) throws Exception {
        // Returns false when the signature does not match this content and key.
        Signature signature = Signature.getInstance(algorithm, "BC");
        signature.initVerify(publicKey);
        signature.update(content);
        return signature.verify(sign);
    }
}
