/*
 * MyBatis-Plus access to GatewayDriver rows: inherited CRUD plus a paged brief listing filtered by
 * name and driver type, a single-record lookup by driverTableId, and a batch fetch by driver ids.
 */
package com.jalrivia.os.core.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.jalrivia.os.core.dto.DriverBriefInfoVO;
import com.jalrivia.os.core.entity.GatewayDriver;
import com.jalrivia.os.driver.core.enums.DriverTypeEnum;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface ShareDriverMapper extends BaseMapper<GatewayDriver> {

    /**
     * Results are DriverBriefInfoVO objects, not entities; the Page carries page number and size
     * in and receives the total.
     */
    IPage<DriverBriefInfoVO> listDriverBrief(Page<DriverBriefInfoVO> page,
                                              @Param("driverName") String driverName,
                                              @Param("driverType") DriverTypeEnum driverType);

    GatewayDriver getLatestDeletedDriver(@Param("driverTableId") String driverTableId);

    /**
     * The whole id list goes to one statement under the name driverIds.
     */
    List<GatewayDriver> getShareDriversByDriverIds(@Param("driverIds") List<String> driverIds);
}
