package com.jalrivia.os.core.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.jalrivia.os.core.entity.EmqxAcl;

/**
* @description db  mapper
*/
public interface EmqxAclMapper extends BaseMapper<EmqxAcl> {

}
