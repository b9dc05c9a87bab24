/*
 * Wraps one JNDI LDAP connection, opened once in the constructor, and uses it to create, modify,
 * delete, look up and authenticate user entries named uid=<uid> under config.nameDN. Every
 * operation goes through the shared ldapCtx, and both lookups share one subtree SearchControls.
 * Passwords are written as {SSHA} strings built by encodePassword and checked by verifySHA, which
 * also accepts {SHA} and untagged values. Write operations return false instead of throwing, while
 * lookups return null when no entry matches or the password is wrong.
 */
package com.jalrivia.os.sdk.ldap

import com.jalrivia.os.sdk.ldap.entity.LdapUser
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.Date
import java.util.Hashtable
import javax.naming.Context
import javax.naming.directory.Attributes
import javax.naming.directory.BasicAttribute
import javax.naming.directory.BasicAttributes
import javax.naming.directory.DirContext
import javax.naming.directory.SearchControls
import javax.naming.directory.SearchResult
import javax.naming.ldap.InitialLdapContext
import kotlin.text.Charsets

class LdapSDK(val config: LdapConfig) {

    /**
     * Bound once in init with the configured credentials and shared by every operation.
     */
    private val ldapCtx: DirContext

    /**
     * Subtree scope, so lookups also match uid entries nested deeper than the direct children of
     * nameDN.
     */
    private val ldapSearchControls: SearchControls

    /**
     * Builder-style constructor that applies the lambda to a default LdapConfig before the primary
     * constructor binds.
     */
    constructor(init: LdapConfig.() -> Unit): this(LdapConfig().apply(init))

    /**
     * Binds immediately with simple authentication, so construction throws if the server is
     * unreachable or rejects the credentials; baseDC, not nameDN, is sent as the bind principal.
     */
    init{
        val props = Hashtable<String, String>()
        props[Context.PROVIDER_URL] = config.url
        props[Context.SECURITY_PRINCIPAL] = config.baseDC
        props[Context.SECURITY_CREDENTIALS] = config.password
        props[Context.SECURITY_AUTHENTICATION] = "simple"
        props[Context.INITIAL_CONTEXT_FACTORY] = "com.sun.jndi.ldap.LdapCtxFactory"
        // The connect timeout is passed as a string of milliseconds, so 3000L becomes "3000".
        props["com.sun.jndi.ldap.connect.timeout"] = config.timeout.toString()

        ldapCtx = InitialLdapContext(props, null)

        ldapSearchControls = SearchControls().apply { searchScope = SearchControls.SUBTREE_SCOPE }
    }

    /***********************************************************************************
     *
     * LDAP 用户操作相关
     *
     *
     **********************************************************************************/

    // 创建用户
    fun createUser(user: LdapUser): Boolean{
        // false makes attribute IDs case-sensitive within this set.
        val attrs = BasicAttributes(false)
        // objectClass is multi-valued, so each class name is added as its own value.
        val objClass = BasicAttribute("objectClass").apply {
            listOf<String>(
                "top", "person", "posixAccount", "inetOrgPerson",
                "shadowAccount", "sambaSamAccount"
            ).forEach {
                this.add(it)
            }
        }
        attrs.put(objClass)
        attrs.put("uid", user.uid)
        attrs.put("cn", user.userName)
        // sn is filled from uid, not from the user's name.
        attrs.put("sn", user.uid)
        attrs.put("mail", user.mail)
        attrs.put("mobile", user.mobile)
        // Stored as the UTF-8 bytes of the {SSHA} string, which the lookups later read back as a
        // ByteArray.
        attrs.put("userPassword", encodePassword(user.password).toByteArray(charset = Charsets.UTF_8))
        // Uses the last 8 digits of the epoch milliseconds, and parsing strips leading zeros, e.g.
        // 9900012345 gives "00012345" and then "12345".
        attrs.put("uidNumber", Date().time.toString().takeLast(8).toLong().toString())
        // takeLast(16) keeps the whole millisecond string when it is shorter than 16 digits, then
        // dropLast(8) removes its last 8 digits, e.g. 9900012345 gives "99".
        attrs.put("gidNumber", Date().time.toString().takeLast(16).dropLast(8))
        attrs.put("homeDirectory", "/home/${user.uid}")
        attrs.put("sambaSID", "jalrivia")
        return try {
            // Creating a DN that already exists throws inside the try, so it is reported as false.
            ldapCtx.createSubcontext("uid=${user.uid},${config.nameDN}", attrs)
            true
        }catch (th: Throwable){
            println("Create LDAP User failed: $th")
            false
        }
    }

    // 更新用户属性
    private fun updateUser(uid: String, attrs: Attributes): Boolean{
        return try {
            // REPLACE_ATTRIBUTE overwrites all values of each attribute in attrs and adds the
            // attribute if the entry lacks it.
            ldapCtx.modifyAttributes("uid=${uid},${config.nameDN}", DirContext.REPLACE_ATTRIBUTE, attrs)
            true
        }catch (th: Throwable){
            println("Update LDAP User failed: $th")
            false
        }
    }

    // 更新用户姓名
    fun updateUserName(uid: String, name: String): Boolean{
        // Each updater sends a one-attribute set, so no other attribute of the entry changes.
        val attributes = BasicAttributes(false).apply {
            put("cn", name)
        }
        return updateUser(uid,attributes)
    }

    // 更新用户邮箱
    fun updateUserMail(uid: String, mail: String): Boolean{
        val attributes = BasicAttributes(false).apply {
            put("mail", mail)
        }
        return updateUser(uid,attributes)
    }

    // 更新用户手机号
    fun updateUserMobile(uid: String, mobile: String): Boolean{
        val attributes = BasicAttributes(false).apply {
            put("mobile", mobile)
        }
        return updateUser(uid,attributes)
    }

    // 更新用户密码
    fun updateUserPassword(uid: String, password: String): Boolean{
        val attributes = BasicAttributes(false).apply {
            // A fresh random salt is drawn on every call, so the same password gives a different
            // stored value each time.
            put("userPassword", encodePassword(password).toByteArray(charset = Charsets.UTF_8))
        }
        return updateUser(uid,attributes)
    }

    // 删除用户
    fun deleteUser(uid: String): Boolean{
        return try {
            ldapCtx.destroySubcontext("uid=$uid,${config.nameDN}")
            true
        }catch (th: Throwable){
            println("Delete LDAP User failed: $th")
            false
        }
    }

    // 获取用户属性
    fun getUser(uid: String): LdapUser?{
        // uid 作为过滤参数传入，由 JNDI 负责转义
        val dirContext = ldapCtx.search(config.nameDN, "uid={0}", arrayOf<Any>(uid), ldapSearchControls)
        // Collections.list drains the search results, and only the first match is used if several
        // entries share the uid.
        val nl: List<Any> = java.util.Collections.list(dirContext)
        if(nl.isEmpty()){
            return null
        }
        val attrs = (nl.first() as SearchResult).attributes
        val pwd = attrs.get("userPassword").get(0) as ByteArray
        // Each byte becomes one Char by its value, which leaves ASCII bytes such as a Base64
        // {SSHA} string unchanged.
        val pwdStr = pwd.map { Char(it.toInt()) }.joinToString(separator = "")
        // The returned user carries the stored hashed string, not a plaintext password.
        return toLdapUser(attrs, uid, pwdStr)
    }

    // 校验用户密码
    fun validateUser(uid: String, password: String): LdapUser?{
        // uid 作为过滤参数传入，由 JNDI 负责转义
        val dirContext = ldapCtx.search(config.nameDN, "uid={0}", arrayOf<Any>(uid), ldapSearchControls)
        val nl: List<Any> = java.util.Collections.list(dirContext)
        if(nl.isEmpty()){
            return null
        }

        val attrs = (nl.first() as SearchResult).attributes
        val pwd = attrs.get("userPassword").get(0) as ByteArray
        val pwdStr = pwd.map { Char(it.toInt()) }.joinToString(separator = "")
        // A wrong password gives the same null result as an unknown uid.
        val correct = verifySHA(pwdStr, password)
        if(!correct){
            return null
        }

        return toLdapUser(attrs, uid, pwdStr)
    }

    /***********************************************************************************
     *
     * LDAP 辅助方法相关
     *
     *
     **********************************************************************************/

    private fun verifySHA(ldapPwd: String, inputPwd: String): Boolean {
        // 取出加密字符
        val str = if (ldapPwd.startsWith("{SSHA}")) {// SSHA 加密
            ldapPwd.substring(6)
        } else if (ldapPwd.startsWith("{SHA}")) { // SHA 加密
            ldapPwd.substring(5)
        } else {
            // 未标明加密方式的密码如果是一样的，可以直接返回true了
            if (ldapPwd == inputPwd) {
                return true
            }
            // Otherwise the untagged value is still tried below as Base64 hash data.
            ldapPwd
        }
        // 解码BASE64
        val bLdapPwd: ByteArray = try { Base64.getDecoder().decode(str) } catch (e: IllegalArgumentException) { return false }

        // 前20位是SHA-1加密段，其余是盐值
        val shaCode: ByteArray
        val salt: ByteArray
        // Data of 20 bytes or fewer is treated as an unsalted SHA-1 digest; longer data splits at
        // byte 20, so encodePassword's 28 bytes give a 20-byte hash and an 8-byte salt.
        if (bLdapPwd.size <= 20) {
            shaCode = bLdapPwd
            salt = ByteArray(0)
        } else {
            shaCode = ByteArray(20) { bLdapPwd[it] }
            salt = ByteArray(bLdapPwd.size - 20) { bLdapPwd[it + 20] }
        }
        return try {
            // 创建SHA-1
            val md = MessageDigest.getInstance("SHA-1")
            // Hashing the password first and then the salt matches encodePassword's order; with
            // the order reversed, no password would ever match.
            md.update(inputPwd.toByteArray(charset = Charsets.UTF_8))
            md.update(salt)
            // 取出加密后的字节数组
            val bInputPwd = md.digest()
            // 比较
            MessageDigest.isEqual(shaCode, bInputPwd)
        } catch (e: Exception) {
            // Any digest failure counts as a mismatch.
            false
        }
    }

    /**
     * Returns "{SSHA}" followed by the Base64 of the SHA-1 hash of the UTF-8 password plus salt,
     * then the salt itself; those 28 bytes encode to 40 Base64 characters.
     */
    private fun encodePassword(password: String): String{
        // 盐值取8字节随机数
        val salt = ByteArray(8)
        SecureRandom().nextBytes(salt)
        val md: MessageDigest = MessageDigest.getInstance("SHA-1")
        md.update(password.toByteArray(charset = Charsets.UTF_8))
        md.update(salt)
        // 取出加密后的字节数组
        val shaCode: ByteArray = md.digest()
        // The salt goes after the hash, which is where verifySHA looks for it.
        val bLdapPwd = shaCode.plus(salt)
        val pwdStr = Base64.getEncoder().encodeToString(bLdapPwd)
        return "{SSHA}$pwdStr"
    }

    /**
     * Takes the first value of each attribute as a string, while uid and password come from the
     * caller instead of the entry.
     */
    private fun toLdapUser(attrs: Attributes, uid: String, password: String): LdapUser{
        return LdapUser(
            uid = uid,
            userName = attrs.get("cn").get(0).toString(),
            mail = attrs.get("mail").get(0).toString(),
            mobile = attrs.get("mobile").get(0).toString(),
            password = password,
            gidNumber = attrs.get("gidNumber").get(0).toString(),
            uidNumber = attrs.get("uidNumber").get(0).toString()
        )
    }
}
