/*
 * Looks up tenant rows by tenant id, by name or by access credentials, and keeps each tenant's
 * custom measurement units in one comma-separated column. The unit methods find the current tenant
 * by passing SecurityContextHolder.getPrincipal() to getByTenantId. They turn the stored column
 * into a set with getUniqueUnit, change a copy of that set, and write the rejoined string back
 * with updateById. The name check treats a tenant with no id as new and one with an id as an
 * update, so a tenant may keep its own name.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.device.common.util.Joiners;
import com.jalrivia.device.common.util.Splitters;
import com.jalrivia.os.core.dto.UnitDTO;
import com.jalrivia.os.core.entity.Tenant;
import com.jalrivia.os.core.enums.UnitEnum;
import com.jalrivia.os.core.mapper.TenantMapper;
import com.jalrivia.os.core.service.TenantService;
import com.jalrivia.os.core.util.SecurityContextHolder;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 租户信息表服务实现类
 * </p>
 **/
@Service
public class TenantServiceImpl extends ServiceImpl<TenantMapper, Tenant> implements TenantService {
    @Override
    public Tenant getByTenantId(String tenantId) {
        // Matches the business tenantId column, not the primary key id; null comes back when no
        // row has that value.
        return getOne(Wrappers.<Tenant>lambdaQuery().eq(Tenant::getTenantId, tenantId));
    }

    @Override
    public void checkTenantName(Tenant tenant) {
        Tenant one = getOne(Wrappers.<Tenant>lambdaQuery().eq(Tenant::getTenantName, tenant.getTenantName()));
        String tenantId = tenant.getId();
        // New tenant (id still null): any existing row with the same name is a clash.
        if (tenantId == null && one != null) {
            throw new IoTPException(ErrorCode.NAME_HAS_EXISTED);
        }

        // Update: the name clashes only when it belongs to a different row; for example, tenant 7
        // saved with its current name finds row 7 and passes.
        if (tenantId != null && one != null && !one.getId().equals(tenantId)) {
            throw new IoTPException(ErrorCode.NAME_HAS_EXISTED);
        }
    }

    @Override
    public Optional<Tenant> getByAccessKey(String key) {
        return Optional.ofNullable(getOne(Wrappers.<Tenant>lambdaQuery().eq(Tenant::getAccessKey, key)));
    }

    @Override
    public Optional<Tenant> getByAccessKeyAndSecret(String key, String secret) {
        // Key and secret must match in the same row, so a wrong secret gives an empty Optional,
        // just like an unknown key.
        return Optional.ofNullable(
                getOne(Wrappers.<Tenant>lambdaQuery().eq(Tenant::getAccessKey, key).eq(Tenant::getAccessSecret, secret))
        );
    }

    @Override
    public UnitDTO unit() {
        UnitDTO vo = new UnitDTO();
        // Every UnitEnum description goes into systemUnit as one comma-joined string; customUnit
        // stays null when the current principal has no tenant row.
        List<String> unitList = Arrays.stream(UnitEnum.values())
                .map(UnitEnum::getDesc)
                .collect(Collectors.toList());
        vo.setSystemUnit(Joiners.COMMA.join(unitList));
        Tenant tenant = this.getByTenantId(SecurityContextHolder.getPrincipal());
        if (Objects.nonNull(tenant)) {
            vo.setCustomUnit(tenant.getCustomUnit());
        }
        return vo;
    }

    @Override
    public void addCustomUnit(String unit) {
        // System units are never stored as custom ones; adding one returns without an error and
        // without a write.
        if (UnitEnum.isSystemUnit(unit)) {
            return;
        }
        Tenant tenant = this.getByTenantId(SecurityContextHolder.getPrincipal());
        if (Objects.isNull(tenant)) {
            throw new IoTPException(ErrorCode.CANNOT_FOUND_BY_KEY);
        }

        Set<String> uniqueUnit = this.getUniqueUnit(tenant.getCustomUnit());
        if (uniqueUnit.contains(unit)) {
            throw new IoTPException(ErrorCode.UNIT_EXIST);
        }
        // Copied because getUniqueUnit can return the immutable empty set, on which add would
        // throw.
        Set<String> updateUnit = new HashSet<>(uniqueUnit);
        updateUnit.add(unit);
        // Joined in HashSet order, so the stored order need not follow insertion; "kg,m" plus "s"
        // may be saved in any order of the three.
        String joinUnit = Joiners.COMMA.join(updateUnit);
        tenant.setCustomUnit(joinUnit);
        updateById(tenant);
    }

    @Override
    public void removeCustomUnit(String unit) {
        Tenant tenant = this.getByTenantId(SecurityContextHolder.getPrincipal());
        if (Objects.isNull(tenant)) {
            throw new IoTPException(ErrorCode.CANNOT_FOUND_BY_KEY);
        }

        Set<String> uniqueUnit = this.getUniqueUnit(tenant.getCustomUnit());
        // With nothing stored there is nothing to remove, so no write happens; removing a unit
        // that is absent from a non-empty list still rewrites the same set.
        if (uniqueUnit.isEmpty()) {
            return;
        }
        Set<String> updateUnit = new HashSet<>(uniqueUnit);
        updateUnit.remove(unit);
        String joinUnit = Joiners.COMMA.join(updateUnit);
        tenant.setCustomUnit(joinUnit);
        updateById(tenant);
    }

    /**
     * 将自定义单位单位 转换为set集合，极致去重
     */
    private Set<String> getUniqueUnit(String customUnit) {
        // Null or "" gives the immutable empty set, which callers copy before changing.
        if (StringUtils.isEmpty(customUnit)) {
            return Collections.emptySet();
        }
        Iterable<String> split = Splitters.COMMA.split(customUnit);
        // The set drops repeated entries, so "kg,kg,m" becomes two units.
        Set<String> setUnit = new HashSet<>();
        Iterator<String> iterator = split.iterator();
        while (iterator.hasNext()) {
            setUnit.add(iterator.next());
        }
        return setUnit;
    }
}
