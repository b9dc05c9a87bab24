/*
 * Element contract for twin views: IService CRUD plus lookups by id, parent, view and template,
 * name checks, removal by views, and copying element trees between views.
 */
package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.entity.Element;

import java.util.List;
import java.util.Set;

public interface ElementService extends IService<Element> {

    Element getAndCheckById(String id);

    int countByParentId(String parentId);

    List<Element> getElementsByViewIds(Set<String> viewIds);

    void checkExistedByName(Element element, boolean isUpdate);

    /**
     * parentId 之下的全部子孙元素
     */
    List<Element> recurseChildren(String viewId, String parentId);

    /**
     * Lists the direct children of one parent within one view, where recurseChildren returns all
     * descendants.
     */
    List<Element> listByParentId(String viewId, String parentId);

    void removeByViewIds(Set<String> viewIds);

    /**
     * 把源视图的元素树复制到目标视图
     */
    void copyElements(String sourceViewId, String destViewId);

    int countByTemplateId(String templateId);

    List<Element> getDevElements();
}
