/*
 * Converts MySQL CREATE TABLE text into SQLite-style DDL through plain string edits. It also
 * builds INSERT statements from entity objects by reflection and runs SQL on a connection the
 * caller supplies. createTalbleMysqlToSqlite applies simple token removals first, then truncation,
 * then the private clause strippers in a fixed order. class2InsertSql derives the table and column
 * names from Java names. main prints the conversion of a sample statement.
 */
package com.jalrivia.os.gateway.utils;

import com.google.common.base.CaseFormat;
import com.jalrivia.device.common.util.JsonMapper;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class SqliteUtil {
	private final static Logger log = LoggerFactory.getLogger(SqliteUtil.class);

	public String createTalbleMysqlToSqlite(String mysql){

		// Example: "bigint(20) UNSIGNED NOT NULL AUTO_INCREMENT" becomes "bigint(20)  NOT NULL ".
		// The regex also consumes an optional precision, as in ON UPDATE CURRENT_TIMESTAMP(0).
		String sqlite = mysql.replace("AUTO_INCREMENT", "")
				.replace("UNSIGNED", "")
				.replaceAll("ON UPDATE CURRENT_TIMESTAMP(\\(\\d*\\))?", "")
				.replace("USING BTREE", "")
				.replace("b'0'", "0")
				.replace("b'1'", "1");
		// 去掉建表语句末尾的表选项
		sqlite = sqlite.substring(0, sqlite.lastIndexOf(")")+1);

		// This must run after the truncation. Under deleteComment's fixed offset, the table option
		// COMMENT = '...' would lose only its opening quote and leave its text behind.
		sqlite = deleteComment(sqlite);
		sqlite = deleteUniqueKey(sqlite);

		// deleteKey runs last, so UNIQUE KEY lines are already gone when it scans for KEY.
		sqlite = deleteKey(sqlite);
		return sqlite;
	}


	// 删除 COMMENT '...' 子句
	private String deleteComment(String s){
		String before;
		String after;
		// Each pass removes the first COMMENT. The offset 9 skips "COMMENT '" (keyword, space,
		// opening quote), and the cut then ends at the next quote.
		while (s.indexOf("COMMENT") != -1) {
			int i = s.indexOf("COMMENT");
			before = s.substring(0, i);
			String sub = s.substring(i + 9);
			after = sub.substring(sub.indexOf("'")+1);
			s = before + after;
		}
		return s;
	}

	private String deleteUniqueKey(String s){
		String before;
		String after;
		while (s.indexOf("UNIQUE KEY") != -1) {
			int i = s.indexOf("UNIQUE KEY");
			// Dropping five characters before the match removes " ,\n  ". That is the space left
			// by the USING BTREE removal, the comma ending the previous definition, the newline
			// and a two-space indent.
			before = s.substring(0, i-5);
			String sub = s.substring(i + 10);
			int lineEnd = sub.indexOf("\n");
			// Keeps everything from the end of the key's own line, but with every comma in that
			// remainder deleted.
			after = sub.substring(lineEnd).replace(",","");
			s = before + after;
		}
		return s;
	}

	// 删除普通索引定义，主键先用占位符保护
	private static String deleteKey(String str) {
		String before;
		String after;
		// A placeholder hides PRIMARY KEY from the contains("KEY") loop so it is not deleted; it
		// is restored on return.
		str = str.replace("PRIMARY KEY" , "tempSymbol");
		while (str.contains("KEY")) {
			// Matches are removed from the last one backwards. The four characters before each
			// match are cut with it.
			int i = str.lastIndexOf("KEY");
			before = str.substring(0, i-4);
			String sub = str.substring(i + 9);
			int lineEnd = sub.indexOf("\n");
			after = sub.substring(lineEnd).replace(",","");
			str = before + after;
		}
		return str.replace("tempSymbol", "PRIMARY KEY");
	}

	public String class2InsertSql(Object object,String clzName) throws IllegalAccessException {
		String sql = "insert into %s(%s) values(%s)";
		Class<?> clazz = object.getClass();
		// Example: an object of class DeviceModel gives table dmc_device_model. clzName only
		// matters for the tsl check.
		String tableName =  CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, "Dmc"+clazz.getSimpleName());
		List<String> fieldNameList = new ArrayList<String>();
		List<String> fieldValueList = new ArrayList<String>();

		// Only fields declared on the object's own class are seen. Each kept field adds a name and
		// a value together, so the two lists stay aligned.
		Field[] fields = clazz.getDeclaredFields();//获取实体类的所有属性，返回Field数组
		for (Field field : fields) {
			if(field.getName().equals("serialVersionUID"))
				continue;

			field.setAccessible(true);
			Object fieldValue=field.get(object);

			// For DeviceModel, tsl is always written as quoted JSON and bypasses the null check
			// below.
			if(field.getName().equals("tsl") && "DeviceModel".equals(clzName)){
				String valueStr = "'" + String.valueOf(JsonMapper.toNonNullJson(fieldValue)).replace("'", "''") + "'";
				fieldValueList.add(valueStr);
				fieldNameList.add(CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, field.getName()));
			}else if(fieldValue != null){
				String valueStr;
				// Numeric wrapper types go in unquoted, using their toString form.
				if(field.getType().equals(Long.class) || field.getType().equals(BigDecimal.class) || field.getType().equals(Integer.class) || field.getType().equals(Float.class) || field.getType().equals(Double.class)){
					valueStr = field.get(object).toString();
				}else if(field.getType().equals(Boolean.class)){
					if((Boolean)field.get(object))
						valueStr = "1";
					else
						valueStr = "0";
				}else{
					// Any other type is quoted, with single quotes doubled, e.g. it's becomes
					// 'it''s'.
					valueStr = "'" + String.valueOf(fieldValue).replace("'", "''") + "'";
				}
				fieldValueList.add(valueStr);
				fieldNameList.add(CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, field.getName()));
			}
		}
		sql = String.format(sql,tableName,String.join(",", fieldNameList),String.join(",", fieldValueList));
		return sql;
	}

	public void executeBatch(String sql, Connection connSqlite) throws SQLException {
		// The statement is closed on exit; the connection stays open and remains the caller's to
		// close.
		try (Statement stateSqlite = connSqlite.createStatement()) {

			stateSqlite.executeUpdate(sql);
		}
	}

	/**
	 * Prints the converted form of a sample MySQL statement.
	 */
	public static void main(String[] args) {
		String sql = "CREATE TABLE `dmc_device_model`  (\n" +
				"  `id` bigint(20) UNSIGNED NOT NULL AUTO_INCREMENT,\n" +
				"  `model_name` varchar(32) CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci NOT NULL COMMENT '名称,项目内唯一',\n" +
				"  `product_key` varchar(64) CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci NOT NULL COMMENT '产品key',\n" +
				"  `sign` varchar(20) CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci NULL DEFAULT NULL COMMENT '系统内置/用户定义',\n" +
				"  `remark` varchar(255) CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci NULL DEFAULT NULL COMMENT '详情描述',\n" +
				"  `app_id` bigint(20) UNSIGNED NOT NULL DEFAULT 0 COMMENT '应用id，系统预留字段',\n" +
				"  `tsl` json NULL COMMENT '设备模型 tsl',\n" +
				"  `created_at` datetime(0) NULL DEFAULT CURRENT_TIMESTAMP(0) COMMENT '创建时间',\n" +
				"  `updated_at` datetime(0) NULL DEFAULT CURRENT_TIMESTAMP(0) ON UPDATE CURRENT_TIMESTAMP(0) COMMENT '修改时间',\n" +
				"  PRIMARY KEY (`id`) USING BTREE,\n" +
				"  UNIQUE INDEX `uk_name`(`app_id`, `model_name`) USING BTREE,\n" +
				"  INDEX `uk_productKey`(`product_key`) USING BTREE\n" +
				") ENGINE = InnoDB AUTO_INCREMENT = 98 CHARACTER SET = utf8mb4 COLLATE = utf8mb4_general_ci COMMENT = '设备模型表' ROW_FORMAT = DYNAMIC;\n";
		SqliteUtil sqliteUtil = new SqliteUtil();
		String sqlite = sqliteUtil.createTalbleMysqlToSqlite(sql);
		System.out.println(sqlite);
	}
}
