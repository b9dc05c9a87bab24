/*
 * Spring configuration that registers the MyBatis-Plus pieces the mappers depend on: a
 * SQLite-dialect pagination interceptor, an SQL injector that adds alwaysUpdateSomeColumnById to
 * every mapper, and a meta-object handler that fills createdAt and updatedAt. A customizer also
 * maps snake_case columns to camelCase properties and registers LiteTimeTypeHandler for
 * LocalDateTime. It sets the ObjectMapper that JacksonTypeHandler uses for JSON columns.
 */
package com.jalrivia.os.core.config;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.autoconfigure.ConfigurationCustomizer;
import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;
import com.baomidou.mybatisplus.core.injector.AbstractMethod;
import com.baomidou.mybatisplus.core.injector.DefaultSqlInjector;
import com.baomidou.mybatisplus.core.injector.ISqlInjector;
import com.baomidou.mybatisplus.extension.handlers.JacksonTypeHandler;
import com.baomidou.mybatisplus.extension.injector.methods.AlwaysUpdateSomeColumnById;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.reflection.MetaObject;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * MyBatis-Plus set-up the mappers and entities rely on: SQLite paging, the
 * alwaysUpdateSomeColumnById statement, created/updated time fill, the SQLite time format for every
 * LocalDateTime parameter, and Jackson with java.time for the JSON columns.
 */
@Configuration
public class MybatisPlusConfig {

    /**
     * Property names, not column names; they must match the entity fields the fill handler sets.
     */
    public static final String CREATED_AT = "createdAt";
    public static final String UPDATED_AT = "updatedAt";

    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // Page queries are rewritten in SQLite syntax.
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.SQLITE));
        return interceptor;
    }

    @Bean
    public ISqlInjector sqlInjector() {
        return new DefaultSqlInjector() {
            @Override
            public List<AbstractMethod> getMethodList(Class<?> mapperClass) {
                List<AbstractMethod> methods = super.getMethodList(mapperClass);
                // Appended after the defaults, so every mapper gets the standard statements plus
                // this one.
                methods.add(new AlwaysUpdateSomeColumnById());
                return methods;
            }
        };
    }

    @Bean
    public MetaObjectHandler timeMetaObjectHandler() {
        return new MetaObjectHandler() {
            @Override
            public void insertFill(MetaObject metaObject) {
                LocalDateTime now = LocalDateTime.now();
                // One timestamp serves both fields, so a newly inserted row has equal created and
                // updated times.
                strictInsertFill(metaObject, CREATED_AT, LocalDateTime.class, now);
                strictInsertFill(metaObject, UPDATED_AT, LocalDateTime.class, now);
            }

            @Override
            public void updateFill(MetaObject metaObject) {
                // An entity read before the update still holds its old time, so it is overwritten.
                if (metaObject.hasSetter(UPDATED_AT)) {
                    setFieldValByName(UPDATED_AT, LocalDateTime.now(), metaObject);
                }
            }
        };
    }

    @Bean
    public ConfigurationCustomizer liteTimeConfigurationCustomizer(ObjectMapper objectMapper) {
        // Set when this bean is created; the setter is static, so the mapper applies to every
        // JacksonTypeHandler.
        JacksonTypeHandler.setObjectMapper(objectMapper);
        return configuration -> {
            // A column such as created_at binds to the property createdAt.
            configuration.setMapUnderscoreToCamelCase(true);
            // Its MappedTypes annotation makes it the handler for every LocalDateTime value.
            configuration.getTypeHandlerRegistry().register(LiteTimeTypeHandler.class);
        };
    }
}
