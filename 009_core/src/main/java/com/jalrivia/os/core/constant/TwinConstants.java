package com.jalrivia.os.core.constant;

/**
 * 数字孪生相关常量
 *
 */
public interface TwinConstants {

    /**
     * 数据元素相关配置
     */
    interface Element {

        /**
         * 物模型树形结构根节点的父节点 ID.
         */
        String ROOT_PARENT_ID = "0";
    }
}
