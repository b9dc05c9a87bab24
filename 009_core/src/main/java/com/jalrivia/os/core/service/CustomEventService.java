/*
 * Custom event contract over IService CRUD, with lookup by name, filtered paging, listing,
 * deleting and conversion of stored events to view objects.
 */
package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.dto.CustomEventVO;
import com.jalrivia.os.core.dto.PageRequest;
import com.jalrivia.os.core.entity.CustomEvent;

import java.util.List;
import java.util.Optional;

/**
 * 自定义事件 服务类
 */
public interface CustomEventService extends IService<CustomEvent> {

    /**
     * An empty Optional means there is no event with that name.
     */
    Optional<CustomEvent> getByName(String name);

    IPage<CustomEventVO> page(String name, String fullName, String[] productKeys, String[] eventType, PageRequest page);

    /**
     * Takes the same four filters as page, without paging, and returns the wrapper itself so that
     * callers can run or extend the query.
     */
    LambdaQueryWrapper<CustomEvent> getQuery(String name, String fullName, String[] productKeys, String[] eventType);

    List<CustomEventVO> convert2VO(List<CustomEvent> records);

    List<CustomEventVO> getListAll();

    boolean deleteAll(String name, String[] productKeys, String[] eventType);
}
