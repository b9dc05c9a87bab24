/*
 * Resolves gateway driver records, where several rows can share one driver id, to the most
 * recently updated row per id. Single lookups order by updatedAt in SQL, while the map lookups
 * group rows in memory through convert2LatestShareDriverMap. One lookup variant falls back to a
 * mapper query for deleted rows. The check method throws DRIVER_NOT_EXIST when an id has no rows
 * at all.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.entity.GatewayDriver;
import com.jalrivia.os.core.mapper.ShareDriverMapper;
import com.jalrivia.os.core.service.ShareDriverService;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class ShareDriverServiceImpl extends ServiceImpl<ShareDriverMapper, GatewayDriver> implements ShareDriverService {

	@Override
	public GatewayDriver getLatestDriver(String driverId) {
		LambdaQueryWrapper<GatewayDriver> queryWrapper = Wrappers.lambdaQuery();
		// The raw "limit 1" keeps only the newest row, so getOne never sees more than one match.
		queryWrapper.eq(GatewayDriver::getDriverId, driverId)
				.orderByDesc(GatewayDriver::getUpdatedAt)
				.last("limit 1");

		return this.getOne(queryWrapper);
	}

	@Override
	public GatewayDriver getLatestDriverWithoutLogic(String driverId) {
		GatewayDriver driver = getLatestDriver(driverId);
		if (driver != null) {
			return driver;
		}

		// Reached only when no live row exists for the id; the mapper query is asked for the
		// latest deleted one instead.
		return baseMapper.getLatestDeletedDriver(driverId);
	}

	@Override
	public Map<String, GatewayDriver> getShareDriverMapByDriverIds(ArrayList<String> driverIds) {
		if (CollectionUtils.isEmpty(driverIds)) {
			return Collections.emptyMap();
		}

		List<GatewayDriver> drivers = baseMapper.getShareDriversByDriverIds(driverIds);
		if (CollectionUtils.isEmpty(drivers)) {
			return Collections.emptyMap();
		}

		return convert2LatestShareDriverMap(drivers);
	}

	private Map<String, GatewayDriver> convert2LatestShareDriverMap(List<GatewayDriver> drivers) {
		Map<String, GatewayDriver> result = new HashMap<>(drivers.size());

		// 按驱动ID分组，取每组中更新时间最新的驱动
		Map<String, List<GatewayDriver>> groupMap = drivers.stream().collect(Collectors.groupingBy(GatewayDriver::getDriverId));
		groupMap.forEach((driverId, ds) -> {
			// updatedAt must be non-null, because Comparator.comparing would throw on null. Rows
			// for d1 updated at t1 and later at t2 leave only the t2 row under d1.
			ds.stream().max(Comparator.comparing(GatewayDriver::getUpdatedAt)).ifPresent(e -> result.put(driverId, e));
		});

		return result;
	}

	@Override
	public Map<String, GatewayDriver> getShareDriverList() {
		List<GatewayDriver> list = this.list();
		return convert2LatestShareDriverMap(list);
	}

	@Override
	public void checkShareDriverByDriverId(String driverId) {
		List<GatewayDriver> drivers = this.list(Wrappers.<GatewayDriver>lambdaQuery()
				.eq(GatewayDriver::getDriverId, driverId).orderByDesc(GatewayDriver::getUpdatedAt)
		);

		if (CollectionUtils.isEmpty(drivers)) {
			// The driver id is passed to the exception alongside the error code.
			throw new IoTPException(ErrorCode.DRIVER_NOT_EXIST, driverId);
		}
	}
}
