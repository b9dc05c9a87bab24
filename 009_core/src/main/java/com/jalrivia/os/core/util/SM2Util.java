/*
 * Wraps one shared ECCipher together with SM2 curve parameters. Callers can create SM2 key pairs,
 * load and save keys as files, encrypt and decrypt with SM2, and sign and verify with SM3withSM2.
 * All state is static and built once when the class loads. The private constructor throws, so the
 * class is only used through its static methods.
 */
package com.jalrivia.os.core.util;

import java.io.File;
import java.security.Key;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.jce.spec.ECParameterSpec;

public final class SM2Util {


    private static final ECCipher eccipher=ECCipher.getInstance();

    /**
     * sm2p256v1 is the SM2 curve from Bouncy Castle's GM named curves. The spec built from it
     * carries the curve, the base point G and the order N used for key generation.
     */
    private static X9ECParameters x9ECParameters = GMNamedCurves.getByName("sm2p256v1");
    private static ECParameterSpec ecParameterSpec = new ECParameterSpec(x9ECParameters.getCurve(), x9ECParameters.getG(),
            x9ECParameters.getN());

    public static KeyPair generateKeyPair() throws Exception {
        return eccipher.generateKeyPair(ecParameterSpec);
    }

    public static PublicKey importPublicKey(File file) throws Exception {
        return eccipher.importPublicKey(file);
    }

    public static PrivateKey importPrivateKey(File file) throws Exception {
        return eccipher.importPrivateKey(file);
    }

    public static void exportKey(Key key,File file) throws Exception {
        eccipher.exportKey(key,file);
    }

    public static byte[] encrypt(byte[] content, PublicKey publicKey) throws Exception {
        return eccipher.encrypt("SM2",content,publicKey);
    }

    public static byte[] decrypt(byte[] content,PrivateKey privateKey) throws Exception {
        return eccipher.decrypt("SM2",content,privateKey);
    }

    /**
     * "SM3withSM2" hashes the content with SM3 and signs with the SM2 private key. verify must use
     * the same algorithm name and the matching public key.
     */
    public static byte[] sign(byte[] content, PrivateKey privateKey) throws Exception {
        return eccipher.sign("SM3withSM2",content,privateKey);
    }

    public static boolean verify(byte[] content,byte[] sign,PublicKey publicKey) throws Exception {
        return eccipher.verify("SM3withSM2",content,sign,publicKey);
    }


    private SM2Util() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
