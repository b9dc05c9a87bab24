/*
 * Carries the data an application sends to register itself: its code, name and version, several
 * return and redirect addresses, flags for menu placement and scene type, and the list of services
 * it offers. Every property is a var with a default, so an instance can be created empty and then
 * filled in field by field.
 */
package com.jalrivia.os.sdk.application.entity

/**
 * Because every constructor parameter has a default, the JVM class also gets a no-argument
 * constructor, so reflective frameworks can create it and set its fields afterwards. The default
 * list is created anew for each construction, so two instances never share a serviceList. copy(),
 * however, passes the same list reference to the new instance. equals and hashCode read the list's
 * current contents, so changing it after an instance is used as a hash key breaks lookups.
 */
data class RegisterDTO(/**
                        * 	应用编码
                        * 	规则：全小写字母，下划线分隔，唯一
                        */var code: String = "",
                       /**
                        * 	应用描述
                        */var introduction: String? = null,
                       /**
                        * 	应用图标
                        */var logo: String? = null,
                       /**
                        * 	应用名称
                        */var name: String = "",
                       /**
                        * 	应用首页地址
                        */var redirectUrl: String? = null,
                       /**
                        * 	应用管理系统首页地址
                        */var aclReturnUrl: String? = null,
                       /**
                        * 	数据中心应用管理系统首页地址
                        */var dacReturnUrl: String? = null,
                       /**
                        * 	OpenApi首页地址
                        */var apiReturnUrl: String? = null,
                       /**
                        * 	割接回调地址
                        */var dacRedirectUrl: String? = null,
                       /**
                        * 	注册秘钥，生产环境必填
                        */var registerKey: Int? = null,
                       /**
                        * 	是否进入应用菜单
                        * 	1 -- 是
                        * 	0 -- 否
                        */var inMenu: Int = 1,
                       /**
                        * 	应用场景类型
                        * 	ddd -- 决策分析平台
                        * 	adms -- 服务管理平台
                        * 	arms -- 风险管理平台
                        * 	bus -- 下一代总线
                        * 	ioc -- 指挥
                        * 	ims -- 物联管理平台
                        *  none -- 逻辑层应用 (默认)
                        */var type: Int = 6,
                       /**
                        * 	二级类型
                        * 	警务用户：1
                        * 	业务用户：2
                        * 	专家用户：3
                        * 	管理用户：4
                        * 	默认用户：5
                        * 	游客用户：6
                        */var secondType: Int = 5,
                       /**
                        * 	应用版本号
                        */var version: String = "",
                       /**
                        * 	版本介绍
                        */var versionIntroduction: String? = null,
                       /**
                        * 	扩展输入字段
                        */var extend: String? = null,
                       /**
                        * 	服务列表
                        */var serviceList: MutableList<ServiceDTO> = ArrayList())
