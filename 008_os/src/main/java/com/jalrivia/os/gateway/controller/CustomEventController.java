/*
 * REST endpoints for custom events under the configurable API prefix. Plain reads and the filtered
 * bulk delete go straight to CustomEventService. Create, update and delete-by-ids go through
 * CustomEventManager. Request bodies are validated before they reach either.
 */
package com.jalrivia.os.gateway.controller;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.jalrivia.device.common.validation.ValidateCreate;
import com.jalrivia.device.common.validation.ValidateUpdate;
import com.jalrivia.os.core.dto.CustomEventVO;
import com.jalrivia.os.core.dto.PageRequest;
import com.jalrivia.os.core.entity.CustomEvent;
import com.jalrivia.os.core.service.CustomEventService;
import com.jalrivia.os.gateway.manager.CustomEventManager;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.validation.groups.Default;

import lombok.AllArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.MediaType;
import org.springframework.validation.BindException;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("${api-full-prefix:}/customEvent")
@Api(tags = "自定义事件")
@AllArgsConstructor
public class CustomEventController {

    private final CustomEventService customEventService;

    private final CustomEventManager customEventManager;

    @GetMapping("/{id}")
    @ApiOperation("根据id查询自定义事件")
    public CustomEvent get(@PathVariable("id") Long id){
        return customEventService.getById(id);
    }


    @GetMapping
    @ApiOperation("自定义事件列表")
    public IPage<CustomEventVO> page(@RequestParam(value = "name", required = false) String name,
                                     @RequestParam(value = "productKey", required = false) String productKey,
                                     @RequestParam(value = "eventType", required = false) String[] eventType,
                                     PageRequest page){
        // The single productKey is wrapped into the array filter the service expects, so "pk1"
        // becomes ["pk1"] and a null or blank value becomes an empty array. The second service
        // argument is always null from this endpoint.
        String[] arr = StringUtils.isBlank(productKey) ? new String[0] : new String[]{productKey};
        return customEventService.page(name, null, arr, eventType, page);
    }

    @GetMapping("list/all")
    @ApiOperation("自定义事件全部列表")
    public List<CustomEventVO> getList(){
        return customEventService.getListAll();
    }

    @ApiOperation("新增自定义事件")
    @PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE)
    public CustomEvent create(@Validated({ValidateCreate.class, Default.class}) @RequestBody CustomEvent customEvent) throws BindException {
        return customEventManager.create(customEvent);
    }

    @ApiOperation("更新自定义事件")
    @PutMapping(consumes = MediaType.APPLICATION_JSON_VALUE)
    public CustomEvent update(@Validated({ValidateUpdate.class, Default.class}) @RequestBody CustomEvent customEvent) throws BindException {
        return customEventManager.update(customEvent);
    }

    @ApiOperation("根据id批量删除自定义事件")
    @DeleteMapping("/batch")
    public boolean delete(@RequestParam("ids") String[] ids){
        return customEventManager.deletes(ids);
    }

    @DeleteMapping("/all")
    @ApiOperation(value = "删除筛选自定义事件", notes = "不筛选，删除全部")
    public boolean deleteAll(@RequestParam(value = "name", required = false) String name,
                             @RequestParam(value = "productKeys", required = false) String[] productKeys,
                             @RequestParam(value = "eventType", required = false) String[] eventType){
        // Unlike page, productKeys is passed through as the caller's array, so several keys can be
        // matched at once.
        return customEventService.deleteAll(name, productKeys, eventType);
    }

}
