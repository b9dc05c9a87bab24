/*
 * Builds a SQLite database from the gateway's bundled schema script in a temporary file, then
 * exercises CollectionSchemeDao over it through a hand-built MyBatis-Plus configuration with no
 * Spring context. It inserts a scheme, reads it back, deletes it, and checks that it can no longer
 * be found or counted.
 */
package com.jalrivia.os.gateway.bridge.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.baomidou.mybatisplus.core.MybatisConfiguration;
import com.baomidou.mybatisplus.core.MybatisSqlSessionFactoryBuilder;
import com.jalrivia.os.gateway.bridge.entity.CollectionScheme;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;

import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.sqlite.SQLiteDataSource;

/**
 * The bridge DAOs on the tables of sql/jalrivia_gateway.sql, run the way the gateway creates its
 * database (the whole script in one update).
 */
class BridgeTablesTest {

    @Test
    void schemeIsStoredReadAndLogicallyDeleted(@TempDir Path dir) throws Exception {
        SQLiteDataSource dataSource = new SQLiteDataSource();
        // A new file in the per-test temporary directory, so every run starts from an empty
        // database.
        dataSource.setUrl("jdbc:sqlite:" + dir.resolve("jalrivia_gateway.db"));
        try (Connection c = dataSource.getConnection(); Statement stmt = c.createStatement()) {
            // The whole script is passed as one string to a single executeUpdate call.
            stmt.executeUpdate(new String(getClass().getResourceAsStream("/sql/jalrivia_gateway.sql").readAllBytes(),
                    StandardCharsets.UTF_8));
        }
        // Only this one mapper is registered, on a JDBC transaction factory over the same data
        // source.
        MybatisConfiguration configuration = new MybatisConfiguration(
                new Environment("test", new JdbcTransactionFactory(), dataSource));
        configuration.addMapper(CollectionSchemeDao.class);
        // openSession(true) auto-commits, so each DAO call is committed as soon as it runs.
        try (SqlSession session = new MybatisSqlSessionFactoryBuilder().build(configuration).openSession(true)) {
            CollectionSchemeDao dao = session.getMapper(CollectionSchemeDao.class);
            CollectionScheme scheme = new CollectionScheme();
            scheme.setSchemeId("s1");
            scheme.setChannelConfigId("c1");
            // Devices are stored as one comma-separated string and must come back unchanged.
            scheme.setChannelDevices("slave1,slave2");
            scheme.setActivationState(true);
            dao.insert(scheme);

            CollectionScheme stored = dao.selectById("s1");
            assertEquals("slave1,slave2", stored.getChannelDevices());
            assertTrue(stored.getActivationState());
            dao.deleteById("s1");
            // After deleteById the row is no longer returned by selectById.
            assertNull(dao.selectById("s1"));
            // A null wrapper counts every row the mapper can see, and that must be zero.
            assertEquals(0, dao.selectCount(null));
        }
    }
}
