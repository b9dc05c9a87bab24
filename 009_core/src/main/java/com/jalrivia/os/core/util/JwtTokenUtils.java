/*
 * Issues and checks HMAC-SHA512 tokens that carry a tenant id and a role, signed with the secret
 * from TenantProperties. generate sets the issuer, issue time and expiry. claims verifies a token
 * against the same algorithm and issuer and returns its claims as strings. The static fields are
 * built when the class loads, so the Spring context must already provide TenantProperties at that
 * point.
 */
package com.jalrivia.os.core.util;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTVerifier;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.interfaces.Claim;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.jalrivia.os.core.enums.TenantRoleEnum;
import com.jalrivia.os.core.properties.TenantProperties;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * 描述:    Jwt工具类
 **/
public class JwtTokenUtils {
    private static final Logger log = LoggerFactory.getLogger(JwtTokenUtils.class);

    /**
     * Read from the application context once, so the secret and algorithm stay fixed for the life
     * of the class.
     */
    private static final TenantProperties PROPERTIES = ApplicationUtils.getBean(TenantProperties.class);

    private static final Algorithm ALGORITHM = Algorithm.HMAC512(PROPERTIES.getSecret());
    /**
     * Checks the signature, the algorithm, the issuer and the expiry that generate sets.
     */
    private static final JWTVerifier VERIFIER = JWT.require(ALGORITHM).withIssuer("jalrivia").build();

    public static String generate(String tenantId, TenantRoleEnum role) {
        // Expiry is the current time plus tokenExpire; two hours, for example, adds 7,200,000 ms.
        return JWT.create()
                .withClaim("tenantId", tenantId)
                .withClaim("role", role.name())
                .withIssuedAt(new Date())
                .withExpiresAt(new Date(System.currentTimeMillis() + PROPERTIES.getTokenExpire().toMillis()))
                .withIssuer("jalrivia")
                .sign(ALGORITHM);
    }

    public static Map<String, String> claims(String token) {
        try {
            DecodedJWT jwt = VERIFIER.verify(token);
            Map<String, Claim> claimsMap = jwt.getClaims();
            Map<String, String> claims = new HashMap<>(claimsMap.size());
            // Claims that are not strings, such as the numeric iat and exp, come out as null from
            // asString.
            claimsMap.forEach((k, v) -> claims.put(k, v.asString()));
            // A correctly signed token that lacks either claim is refused. This exception is not a
            // JWTVerificationException, so it passes through the catch below unchanged.
            if (StringUtils.isEmpty(claims.get("tenantId")) || StringUtils.isEmpty(claims.get("role"))) {
                throw new IoTPException(ErrorCode.AUTHORIZATION_REQUIRED);
            }
            return claims;
        } catch (JWTVerificationException exception) {
            log.warn("token 解析失败", exception);
            // A bad signature, wrong issuer, expired token or malformed token all end up as
            // LOGIN_REQUIRED.
            throw new IoTPException(ErrorCode.LOGIN_REQUIRED);
        }
    }

}
