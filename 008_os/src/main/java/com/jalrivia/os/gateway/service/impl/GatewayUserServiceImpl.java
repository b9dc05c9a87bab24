/*
 * Handles gateway login, password change, first-login detection and logout against GatewayUser
 * rows. Passwords are stored as the MD5 hex of the plain password followed by the user's salt.
 * login finds the user by name, compares the salted hash and returns a new random token; the
 * response is not written to. updatePassword works on the first user in the table, whatever the
 * request holds. first reports whether any user still has the default hash, and layout drops
 * "session-token" from the session.
 */
package com.jalrivia.os.gateway.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;
import com.jalrivia.os.gateway.entity.GatewayUser;
import com.jalrivia.os.gateway.mapper.GatewayUserMapper;
import com.jalrivia.os.gateway.service.GatewayUserService;

import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.DigestUtils;

@Service
public class GatewayUserServiceImpl extends ServiceImpl<GatewayUserMapper, GatewayUser> implements GatewayUserService {
    private static final Logger log = LoggerFactory.getLogger(GatewayUserServiceImpl.class);

    @Override
    public String login(String username, String password, HttpServletResponse resp) {
        List<GatewayUser> GatewayUserList = list(new QueryWrapper<GatewayUser>().lambda().eq(GatewayUser::getUsername, username));
        if(GatewayUserList.size() == 0) {
            // An unknown user and a wrong password throw the same LOGIN_FAILED, so the caller
            // cannot tell them apart.
            throw new IoTPException(ErrorCode.LOGIN_FAILED);
        }
        // If several rows share the username, only the first one returned is checked.
        GatewayUser user = GatewayUserList.get(0);
        // getBytes uses the platform default charset, so the stored hashes depend on it for
        // non-ASCII passwords.
        String md5Hex = DigestUtils.md5DigestAsHex((password + user.getSalt()).getBytes());
        if(!md5Hex.equals(user.getPassword())) {
            throw new IoTPException(ErrorCode.LOGIN_FAILED);
        }
        log.info(username + "登录成功");
        // Each successful call returns a different UUID.
        return UUID.randomUUID().toString();
    }

    @Override
    public boolean updatePassword(HttpServletRequest req, String oldPassword, String newPassword) {
        List<GatewayUser> users = list();
        // Only the first row in list order is ever changed.
        GatewayUser user = users.isEmpty() ? null : users.get(0);
        if(user == null) {
            throw new IoTPException(ErrorCode.USER_NOT_EXIST);
        }

        // The old password must match before anything is written.
        String md5Hex = DigestUtils.md5DigestAsHex((oldPassword + user.getSalt()).getBytes());
        if(! md5Hex.equals(user.getPassword())) {
            throw new IoTPException(ErrorCode.OLD_PASSWORD_ERROR);
        }
        // The salt stays the same; only the hash is replaced.
        String newMd5Hex = DigestUtils.md5DigestAsHex((newPassword + user.getSalt()).getBytes());
        user.setPassword(newMd5Hex);
        // The updateById result is ignored, so reaching this point always returns true.
        updateById(user);
        return true;
    }

    @Override
    public boolean first() {
        // default password followed by the default user's salt
        String md5Hex = DigestUtils.md5DigestAsHex("<DEFAULT_PASSWORD_AND_SALT>".getBytes());
        // A count of 1 or more means some account still has the default password.
        Integer count = count(new QueryWrapper<GatewayUser>().lambda().eq(GatewayUser::getPassword, md5Hex));
        if(count > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean layout(HttpServletRequest req) {
        // getSession() creates a session if none exists, so this always returns true even without
        // a prior login.
        req.getSession().removeAttribute("session-token");
        return true;
    }

    @Override
    public int updateAlwaysById(GatewayUser entity) {
        return baseMapper.alwaysUpdateSomeColumnById(entity);
    }
}
