/*
 * Helpers for a local SQLite store: opening a connection to a database file, rewriting a MySQL
 * CREATE TABLE statement into a form SQLite accepts, and building INSERT statements from an
 * object's fields by reflection. createTalbleMysqlToSqlite runs text replacements, cuts table
 * options, then calls deleteComment, then deleteUniQueKey, each a plain string pass with no SQL
 * parsing. The three class2InsertSql overloads share one mapping: class and field names become
 * lower_underscore, null fields are left out, and values are inlined as SQL literals rather than
 * bound as parameters.
 */
package com.jalrivia.os.brick.utils;

import com.google.common.base.CaseFormat;
import com.jalrivia.common.exception.BusinessException;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SqliteUtil {

    private static Logger logger = LoggerFactory.getLogger(SqliteUtil.class);

    /**
     * 初始化 sqlite 数据库
     * @param dbPath 数据库文件路径
     * @return 数据库连接
     */
    public static Connection initialDb(String dbPath) {

        try {
            // Loading the driver class registers it with DriverManager so the jdbc:sqlite: URL
            // below can be resolved.
            Class.forName("org.sqlite.JDBC");

            // The connection is returned open and not closed here, so the caller owns it.
            Connection connSqlite = DriverManager.getConnection("jdbc:sqlite:" + dbPath);

            logger.info("连接数据库成功：{}", dbPath);

            return connSqlite;
        }
        catch (Exception e) {
            // Any failure, whether the driver class is missing or the path cannot be opened,
            // surfaces as this one BusinessException.
            throw new BusinessException("无法初始化 sqlite 数据库连接");
        }
    }

    /**
     * MySQL建表语句转Sqlite建表语句
     * @param mysql MySQL建表语句
     * @return Sqlite建表语句
     */
    public static String createTalbleMysqlToSqlite(String mysql) {
        // Strips MySQL-only clauses such as AUTO_INCREMENT, ON UPDATE CURRENT_TIMESTAMP or ON
        // UPDATE CURRENT_TIMESTAMP(3), and turns bit literals b'0' and b'1' into 0 and 1.
        String sqlite = mysql.replace("AUTO_INCREMENT", "")
                .replaceAll("ON UPDATE CURRENT_TIMESTAMP(\\(\\d*\\))?", "")
                .replace("USING BTREE", "")
                .replace("b'0'","0")
                .replace("b'1'","1");
        // Keeps text up to the last closing parenthesis, which drops trailing table options; e.g.
        // ") ENGINE=InnoDB COMMENT='users'" ends at ")", so a table-level comment is gone before
        // deleteComment runs.
        sqlite = sqlite.substring(0, sqlite.lastIndexOf(")") + 1);
        return deleteUniQueKey(deleteComment(sqlite));
    }

    /**
     * 清除sql语句里面的注释
     * @param mysql 含有comment的sql
     * @return 清除 comment 的 sql
     */
    private static String deleteComment(String mysql) {

        // Each pass removes the first COMMENT clause, so the loop ends once none is left; the
        // comment text must not contain a quote, because the cut stops at the first one.
        while (mysql.indexOf("COMMENT") != -1) {
            int index = mysql.indexOf("COMMENT");

            String left = mysql.substring(0, index);
            // 跳过 "COMMENT '"，再跳到注释结尾的引号之后
            String s = mysql.substring(index + 9);
            String right = s.substring(s.indexOf("'") + 1);

            // Example: "`name` varchar(20) COMMENT 'user name'," splits into left "`name`
            // varchar(20) " and right ",", leaving "`name` varchar(20) ,".
            mysql = left + right;
        }

        return mysql;
    }

    /**
     * 清除非主键的唯一键约束
     * @param mysql 含有唯一键约束的sql
     * @return 不含唯一键的 sql
     */
    private static String deleteUniQueKey(String mysql) {

        // Like deleteComment, each pass removes the first key, so several keys on separate lines
        // are all removed.
        while (mysql.indexOf("UNIQUE KEY") != -1) {
            int index = mysql.indexOf("UNIQUE KEY");

            // This also drops the four characters before the keyword. With two-space indentation
            // these are the previous line's comma, the newline and the indent. The rest of the key
            // line is dropped too, except its own trailing comma, which takes the removed one's place.
            String left = mysql.substring(0, index - 4);
            String middle = mysql.substring(index + "UNIQUE KEY".length());
            // The key line must be followed by a newline; if indexOf returns -1, the substring
            // call below throws.
            int end = middle.indexOf("\n");
            // Example: a middle line "  UNIQUE KEY `u_name` (`name`)," keeps its comma in place of
            // the removed one; as the last line before ")" it has no comma, so the previous line
            // loses its comma and the column list stays valid.
            String right = (middle.substring(0, end).trim().endsWith(",") ? "," : "") + middle.substring(end);

            mysql = left + right;
        }

        return mysql;
    }

    /**
     * Builds an INSERT for the object's own class: getDeclaredFields skips inherited fields and
     * includes static ones, of which only serialVersionUID is skipped. E.g. class UserInfo with
     * userName "O'Neil" and age 30 as Integer gives insert into user_info(user_name,age)
     * values('O''Neil',30). Field order follows getDeclaredFields, which promises no particular
     * order, but names and values stay paired.
     */
    public static String class2InsertSql(Object object) {
        String sql = "insert into %s(%s) values(%s)";
        try {
            Class c = object.getClass();
            String tableName = CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, c.getSimpleName());
            List<String> fieldNameList = new ArrayList<>();
            List<String> fieldValueList = new ArrayList<>();
            Field[] declaredFields = c.getDeclaredFields();
            for (Field field : declaredFields) {
                if (field.getName().equals("serialVersionUID")) {
                    // do nothing
                }
                else {
                    // Opens private fields to reflection; without it field.get throws
                    // IllegalAccessException.
                    field.setAccessible(true);
                    Object fieldValue = field.get(object);
                    // Null fields are left out of both lists, so the column takes its database
                    // default; if every field is null the statement ends with empty parentheses.
                    if (fieldValue == null) {
                        // do nothing
                    }
                    else {
                        String valueText;
                        // Only these boxed types are written unquoted; primitive fields such as
                        // int or boolean fall to the quoted branch, e.g. '5' or 'true'.
                        if (field.getType().equals(Long.class) || field.getType().equals(BigDecimal.class)
                            || field.getType().equals(Integer.class) || field.getType().equals(Float.class) || field.getType().equals(Double.class)) {
                            valueText = field.get(object).toString();
                        }
                        else if(field.getType().equals(Boolean.class)) {
                            boolean b = (Boolean)field.get(object);
                            if (b) {
                                valueText = "1";
                            }
                            else {
                                valueText = "0";
                            }

                        }
                            else {
                            // Doubling single quotes keeps the literal closed, e.g. it's becomes
                            // 'it''s'.
                            valueText = "'" + fieldValue.toString().replace("'", "''") + "'";
                        }
                        fieldValueList.add(valueText);
                        fieldNameList.add(CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, field.getName()));
                    }
                }
            }

            sql = String.format(sql, tableName, String.join(",", fieldNameList), String.join(",", fieldValueList));
        }
        catch (IllegalAccessException e) {
            // On failure the unfilled template with its %s placeholders is returned, not null.
            logger.error("转换insert语句失败", e);
        }
        return sql;
    }

    public static String class2InsertSql(Object object, String prefix) {
        String sql = "insert into %s(%s) values(%s)";
        try {
            Class c = object.getClass();
            // Same mapping as the one-argument overload, with prefix prepended to the table name
            // as given, e.g. prefix t_ and class UserInfo give t_user_info.
            String tableName = prefix + CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, c.getSimpleName());
            List<String> fieldNameList = new ArrayList<>();
            List<String> fieldValueList = new ArrayList<>();
            Field[] declaredFields = c.getDeclaredFields();
            for (Field field : declaredFields) {
                if (field.getName().equals("serialVersionUID")) {
                    // do nothing
                }
                else {
                    field.setAccessible(true);
                    Object fieldValue = field.get(object);
                    if (fieldValue == null) {
                        // do nothing
                    }
                    else {
                        String valueText;
                        if (field.getType().equals(Long.class) || field.getType().equals(BigDecimal.class)
                                || field.getType().equals(Integer.class) || field.getType().equals(Float.class) || field.getType().equals(Double.class)) {
                            valueText = field.get(object).toString();
                        }
                        else if(field.getType().equals(Boolean.class)) {
                            boolean b = (Boolean)field.get(object);
                            if (b) {
                                valueText = "1";
                            }
                            else {
                                valueText = "0";
                            }

                        }
                        else {
                            valueText = "'" + fieldValue.toString().replace("'", "''") + "'";
                        }
                        fieldValueList.add(valueText);
                        fieldNameList.add(CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, field.getName()));
                    }
                }
            }

            sql = String.format(sql, tableName, String.join(",", fieldNameList), String.join(",", fieldValueList));
        }
        catch (IllegalAccessException e) {
            logger.error("转换insert语句失败", e);
        }
        return sql;
    }

    /**
     * Same as the prefix overload except for the skip rule: only names in ignore are left out, so
     * serialVersionUID and other static fields are written unless listed; ignore must not be null.
     */
    public static String class2InsertSql(Object object, String prefix, List<String> ignore) {
        String sql = "insert into %s(%s) values(%s)";
        try {
            Class c = object.getClass();
            String tableName = prefix + CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, c.getSimpleName());
            List<String> fieldNameList = new ArrayList<>();
            List<String> fieldValueList = new ArrayList<>();
            Field[] declaredFields = c.getDeclaredFields();
            for (Field field : declaredFields) {
                if (ignore.contains(field.getName())) {
                    // do nothing
                }
                else {
                    field.setAccessible(true);
                    Object fieldValue = field.get(object);
                    if (fieldValue == null) {
                        // do nothing
                    }
                    else {
                        String valueText;
                        if (field.getType().equals(Long.class) || field.getType().equals(BigDecimal.class)
                                || field.getType().equals(Integer.class) || field.getType().equals(Float.class) || field.getType().equals(Double.class)) {
                            valueText = field.get(object).toString();
                        }
                        else if(field.getType().equals(Boolean.class)) {
                            boolean b = (Boolean)field.get(object);
                            if (b) {
                                valueText = "1";
                            }
                            else {
                                valueText = "0";
                            }

                        }
                        else {
                            valueText = "'" + fieldValue.toString().replace("'", "''") + "'";
                        }
                        fieldValueList.add(valueText);
                        fieldNameList.add(CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, field.getName()));
                    }
                }
            }

            sql = String.format(sql, tableName, String.join(",", fieldNameList), String.join(",", fieldValueList));
        }
        catch (IllegalAccessException e) {
            logger.error("转换insert语句失败", e);
        }
        return sql;
    }
}
