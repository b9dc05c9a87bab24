/*
 * Device group management with checks: lookups throw when a group is missing, saves and updates
 * reject duplicate names, and removal refuses the built-in group and any group that still holds
 * devices. Device counts come from DeviceService, both to fill deviceNums for display and to block
 * deletion. checkName is shared by save and update. Its exclusion of the group's own id is what
 * lets an update keep its current name.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.constant.IotPConstant;
import com.jalrivia.os.core.entity.Device;
import com.jalrivia.os.core.entity.DeviceGroup;
import com.jalrivia.os.core.mapper.DeviceGroupMapper;
import com.jalrivia.os.core.service.DeviceGroupService;
import com.jalrivia.os.core.service.DeviceService;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DeviceGroupServiceImpl extends ServiceImpl<DeviceGroupMapper, DeviceGroup> implements DeviceGroupService {

    private final DeviceService deviceService;

    public DeviceGroupServiceImpl(DeviceService deviceService) {
        this.deviceService = deviceService;
    }

    @Override
    public DeviceGroup checkAndGetByGroupId(String groupId) {
        // Callers get either a non-null group or an exception.
        DeviceGroup deviceGroup = this.getById(groupId);
        if (deviceGroup == null) {
            throw new IoTPException(ErrorCode.DEVICE_GROUP_NOT_FOUND);
        }
        return deviceGroup;
    }

    @Override
    public List<DeviceGroup> getList() {
        return this.list();
    }

    @Override
    public DeviceGroup getDeviceGroupById(String id) {
        // Unlike checkAndGetByGroupId, this returns null for an unknown id, and it fills
        // deviceNums only when the group is found.
        DeviceGroup deviceGroup = this.getById(id);
        if (deviceGroup != null) {
            int count = deviceService.count(Wrappers.lambdaQuery(Device.class).eq(Device::getGroupId, deviceGroup.getGroupId()));
            deviceGroup.setDeviceNums(count);
        }
        return deviceGroup;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public DeviceGroup saveDeviceGroup(DeviceGroup deviceGroup) {
        // An id that already exists is rejected before the name is checked.
        DeviceGroup byId = this.getById(deviceGroup.getGroupId());
        if(byId != null){
            throw new IoTPException(ErrorCode.DEVICE_GROUP_EXIST);
        }
        checkName(deviceGroup);
        this.save(deviceGroup);
        return deviceGroup;
    }

    @Override
    public boolean updateDeviceGroupById(DeviceGroup deviceGroup) {
        // Existence is checked first, so an unknown id fails as not found instead of updating no
        // rows.
        checkAndGetByGroupId(deviceGroup.getGroupId());
        checkName(deviceGroup);
        return updateById(deviceGroup);
    }

    public void checkName(DeviceGroup deviceGroup){
        // The ne condition leaves out the group itself. Saving group g1 under its own current name
        // finds only g1, which is excluded, so it passes, while another group with that name
        // fails. When the id is blank, no group is excluded.
        DeviceGroup group = this.getOne(Wrappers.lambdaQuery(DeviceGroup.class)
                .eq(DeviceGroup::getGroupName,deviceGroup.getGroupName())
                .ne(StringUtils.isNotBlank(deviceGroup.getGroupId()),DeviceGroup::getGroupId,deviceGroup.getGroupId()));
        if(Objects.nonNull(group)){
            throw new IoTPException(ErrorCode.NAME_HAS_EXISTED);
        }
    }

    @Override
    public boolean removeDeviceGroupById(String id) {
        DeviceGroup deviceGroup = checkAndGetByGroupId(id);
        // The inner group can never be deleted, even when it is empty.
        if (deviceGroup.getGroupId().equals(IotPConstant.DeviceGroup.INNER_GROUP)) {
            throw new IoTPException(ErrorCode.DEVICE_GROUP_INNER_NOT_DELETE);
        }
        // Any device whose groupId is the requested id blocks removal.
        int count = deviceService.count(Wrappers.lambdaQuery(Device.class).eq(Device::getGroupId, id));
        if (count > 0) {
            throw new IoTPException(ErrorCode.DEVICE_GROUP_HAVE_DEVICE);
        }
        return this.removeById(deviceGroup.getGroupId());
    }
}
