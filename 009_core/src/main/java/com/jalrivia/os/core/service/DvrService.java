/*
 * DVR contract: IService CRUD plus a list of DvrVo filtered by keyword and id list and bounded by
 * a raw Page.
 */
package com.jalrivia.os.core.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.jalrivia.os.core.entity.Dvr;
import com.jalrivia.os.core.vo.DvrVo;

import java.util.List;

public interface DvrService extends IService<Dvr> {

    List<DvrVo> qryDvrVo(String keyword, List<Long> ids, Page page);
}
