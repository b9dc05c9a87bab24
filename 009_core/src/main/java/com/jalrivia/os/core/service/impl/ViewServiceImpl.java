/*
 * Manages the views that belong to a model: listing by model, existence checks, the highest
 * sequence number and name uniqueness within a model. copyViews clones every view of one model
 * under another model. It then has ElementService copy each view's elements from the old view id
 * to the new one, so the elements follow their views.
 */
package com.jalrivia.os.core.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.jalrivia.os.core.entity.View;
import com.jalrivia.os.core.mapper.ViewMapper;
import com.jalrivia.os.core.service.ElementService;
import com.jalrivia.os.core.service.ViewService;
import com.jalrivia.os.driver.core.exception.ErrorCode;
import com.jalrivia.os.driver.core.exception.IoTPException;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@AllArgsConstructor
@Service
public class ViewServiceImpl extends ServiceImpl<ViewMapper, View> implements ViewService {
    private final ElementService elementService;

    @Override
    public List<View> getViewsByModelId(String modelId) {
        return this.list(Wrappers.<View>lambdaQuery().eq(View::getModelId, modelId));
    }

    @Override
    public View getAndCheckById(String id) {
        View view = getById(id);
        if (view == null) {
            throw new IoTPException(ErrorCode.VIEW_NOT_EXIST);
        }

        return view;
    }


    @Override
    public int getMaxSeqNumberByModelId(String modelId) {
        // Sorts descending and takes the first row; for example, sequence numbers 1, 3 and 2 give
        // 3. A model with no views gives 0.
        List<View> views = list(Wrappers.<View>lambdaQuery().eq(View::getModelId, modelId).orderByDesc(View::getSeqNumber));
        if (CollectionUtils.isEmpty(views)) {
            return 0;
        }

        return views.get(0).getSeqNumber();
    }

    @Override
    public void copyViews(String sourceModelId, String destModelId) {
        List<View> views = getViewsByModelId(sourceModelId);
        if (CollectionUtils.isEmpty(views)) {
            return;
        }

        // Captures the old ids by name before they are cleared below. Names must be unique within
        // the source model, or toMap throws IllegalStateException.
        Map<String, String> nameIdMap = views.parallelStream().collect(Collectors.toMap(View::getName, View::getId));
        views.forEach(view -> {
            // A null id lets the insert assign a new one, so the same objects become new rows
            // under destModelId.
            view.setId(null);
            view.setModelId(destModelId);
            view.setCreatedAt(LocalDateTime.now());
            view.setUpdatedAt(view.getCreatedAt());
        });
        // Must run before the element copy, which reads the ids this save gave to these objects.
        saveBatch(views);

        // Each new view is linked back to its source id through its unchanged name.
        views.forEach(view -> elementService.copyElements(nameIdMap.get(view.getName()), view.getId()));
    }

    @Override
    public void checkExistByName(View view, boolean isUpdate) {
        Optional<View> optional = getByName(view.getName(), view.getModelId());
        // On create, any view with this name in the model is a clash; on update, only one with a
        // different id is.
        if (!isUpdate && optional.isPresent()) {
            throw new IoTPException(ErrorCode.NAME_HAS_EXISTED);
        }

        if (isUpdate && optional.isPresent() && !optional.get().getId().equals(view.getId())) {
            throw new IoTPException(ErrorCode.NAME_HAS_EXISTED);
        }
    }

    private Optional<View> getByName(String name, String modelId) {
        return Optional.ofNullable(
                getOne(Wrappers.<View>lambdaQuery().eq(View::getModelId, modelId).eq(View::getName, name))
        );
    }
}
