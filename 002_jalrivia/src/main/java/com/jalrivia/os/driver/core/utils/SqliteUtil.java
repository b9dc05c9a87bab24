/*
 * Converts MySQL CREATE TABLE text into text SQLite accepts, builds INSERT statements from a
 * bean's fields by reflection, maps a ResultSet row back into a bean, and opens SQLite
 * connections. Class names become tables and field names become columns through the same Guava
 * camel-to-underscore mapping (DeviceInfo to device_info, deviceName to device_name). That shared
 * mapping keeps class2InsertSql and getObject naming the same columns. The DDL conversion runs in
 * a fixed order: token replacement, trimming after the last parenthesis, deleteComment, then
 * deleteUniqueKey.
 */
package com.jalrivia.os.driver.core.utils;

import com.google.common.base.CaseFormat;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: 连接sqlite数据库
 */
public class SqliteUtil {
    private static Logger logger = LoggerFactory.getLogger(SqliteUtil.class);

    /**
     * Any failure, including a missing driver class, becomes an IoTPException carrying only
     * SQLLITE_CONNECTION_FAILURE. The caller owns the returned connection and must close it.
     */
    public static Connection initialDb(String dbPath) {
        try {
            Class.forName("org.sqlite.JDBC");
            Connection connSqlite = DriverManager.getConnection("jdbc:sqlite:" + dbPath);
            logger.info("连接数据库成功：{}", dbPath);
            return connSqlite;
        } catch (Exception e) {
            throw new IoTPException(ErrorCode.SQLLITE_CONNECTION_FAILURE);
        }
    }

    /**
     * 将mysql的建表语句转换为sqlite的建表语句
     *
     * @param mysql mysql的建表语句
     * @return sqlite的建表语句
     */
    public static String createTalbleMysqlToSqlite(String mysql) {
        // Removes MySQL-only tokens. The regex also removes an optional precision such as ON
        // UPDATE CURRENT_TIMESTAMP(3), and the bit literals b'0' and b'1' become plain 0 and 1.
        String sqlite = mysql.replace("AUTO_INCREMENT", "").replaceAll("ON UPDATE CURRENT_TIMESTAMP(\\(\\d*\\))?", "")
                .replace("USING BTREE", "").replace("b'0'","0").replace("b'1'","1");
        // Drops everything after the last closing parenthesis, so ") ENGINE=InnoDB ..." ends at
        // ")". Text with no ")" becomes empty.
        sqlite = sqlite.substring(0, sqlite.lastIndexOf(")") + 1);
        return deleteUniqueKey(deleteComment(sqlite));
    }

    /**
     * 删除建表语句中的注释
     *
     * @param mysql 建表语句
     * @return 删除注释后的建表语句
     */
    private static String deleteComment(String mysql) {
        // Skips the 9 characters of "COMMENT '" and cuts through the next quote, so "name
        // varchar(20) COMMENT 'x'," becomes "name varchar(20) ,". This expects exactly one space
        // and a quote, and matches only the uppercase keyword.
        while (mysql.indexOf("COMMENT") != -1) {
            int index = mysql.indexOf("COMMENT");
            String head = mysql.substring(0, index);
            String tail = mysql.substring(index + 9);
            tail = tail.substring(tail.indexOf("'") + 1);
            mysql = head + tail;
        }
        return mysql;
    }

    /**
     * 删除字段唯一键
     *
     * @param mysql 建表语句
     * @return 删除后的建表语句
     */
    private static String deleteUniqueKey(String mysql) {
        // Repeats until no "UNIQUE KEY" remains. Each match needs at least four characters before
        // it and a newline somewhere after it.
        while (mysql.indexOf("UNIQUE KEY") != -1) {
            int index = mysql.indexOf("UNIQUE KEY");
            // Also drops the four characters before "UNIQUE KEY", and the rest of that line except
            // its own trailing comma, which takes the removed one's place.
            String head = mysql.substring(0, index - 4);
            String tail = mysql.substring(index + 10);
            int end = tail.indexOf("\n");
            tail = (tail.substring(0, end).trim().endsWith(",") ? "," : "") + tail.substring(end);
            mysql = head + tail;
        }
        return mysql;
    }

    /**
     * 将bean写成insert语句
     *
     * @param object bean
     * @return insert语句
     */
    public static String class2InsertSql(Object object) {
        // Fields holding null are left out, so those columns get their defaults. Numeric wrapper
        // types go in unquoted, Boolean becomes 1 or 0, and all other values are quoted. Primitive
        // fields such as int fall into the quoted branch, giving '5'. On IllegalAccessException
        // the template is returned with its %s placeholders still in it.
        String sql = "insert into %s(%s) values(%s)";
        try {
            Class c = object.getClass();
            String tableName = CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, c.getSimpleName());
            List<String> fieldNameList = new ArrayList<>();
            List<String> fieldValueList = new ArrayList<>();
            // Only the class's own declared fields are used, not inherited ones. The reflection
            // order of these fields sets the column order.
            Field[] fs = c.getDeclaredFields();
            for (Field field : fs) {
                //过滤serialVersionUID
                if (field.getName().equals("serialVersionUID")) {
                    continue;
                }
                field.setAccessible(true);
                Object fieldValue = field.get(object);
                //field值为null，过滤
                if (fieldValue == null) {
                    continue;
                }
                String value;
                if (field.getType().equals(Long.class) || field.getType().equals(BigDecimal.class) || field.getType().equals(Integer.class) ||
                        field.getType().equals(Float.class) || field.getType().equals(Double.class)) {
                    value = field.get(object).toString();
                } else if (field.getType().equals(Boolean.class)) {
                    if (((Boolean) field.get(object))) {
                        value = "1";
                    } else {
                        value = "0";
                    }
                } else {
                    // 单引号转义，防止破坏SQL字符串字面量
                    value = "'" + String.valueOf(fieldValue).replace("'", "''") + "'";
                }
                fieldValueList.add(value);
                fieldNameList.add(CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, field.getName()));
            }
            // Example: id=3L, name="a'b", on=true in class DeviceInfo gives insert into
            // device_info(id,name,on) values(3,'a''b',1).
            sql = String.format(sql, tableName, String.join(",", fieldNameList), String.join(",", fieldValueList));
        } catch (IllegalAccessException e) {
            logger.error("转换insert语句失败", e);
        }
        return sql;
    }


    public static String class2InsertSql(Object object, String prefix) {
        String sql = "insert into %s(%s) values(%s)";
        return sql;
    }

    public static String class2InsertSql(Object object, String prefix, List<String> ignore) {
        String sql = "insert into %s(%s) values(%s)";
        return sql;
    }

    /**
     * 根据ResultSet转换为对象数据
     */
    public static <T> T getObject(final ResultSet resultSet, Class<T> tClass) throws SQLException, IllegalAccessException, InstantiationException {
        // Needs an accessible no-argument constructor, and the ResultSet must already be
        // positioned on a row. A missing column or a type mismatch is logged and leaves that field
        // at its default.
        Object object = tClass.newInstance();
        Field[] fs = tClass.getDeclaredFields();
        for (Field field : fs) {
            field.setAccessible(true);
            String name = CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, field.getName());
            try {
                Object col=resultSet.getObject(name);
                field.set(object,col);
            } catch (Exception e) {
                logger.error("转换出错 {}",e.getMessage());
            }

        }
        return (T) object;
    }
}
