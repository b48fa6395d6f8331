package com.eltatec.service;

import com.eltatec.entity.request.AddDeploymentByStringRequest;
import com.eltatec.entity.request.DelDefinitionRequest;
import com.eltatec.entity.request.GetDefinitionXMLRequest;
import com.eltatec.entity.request.QueryProcessDefinitionRequest;
import com.eltatec.entity.request.SuspendOrActiveApplyRequest;
import com.ipaas.common.core.common.core.domain.AjaxResult;
import com.ipaas.common.core.common.core.page.PageDomain;

/**
 * 流程定义接口
 * 操作前端列表的时候执行
 *
 */
public interface ProcessDefinitionService {

    // 查询可用流程定义列表
    AjaxResult list(PageDomain pageDomain, QueryProcessDefinitionRequest queryProcessDefinitionRequest);

    // 添加部署，根据XML
    AjaxResult addDeploymentByString(AddDeploymentByStringRequest addDeploymentByStringRequest);

    // 删除发布的流程定义 Id
    AjaxResult delDefinition(DelDefinitionRequest delDefinitionRequest);

    // 激活或停用流程定义
    AjaxResult suspendOrActiveApply(SuspendOrActiveApplyRequest suspendOrActiveApplyRequest);

    // 获取流程定义的XML
    AjaxResult getDefinitionXML(GetDefinitionXMLRequest getDefinitionXMLRequest);
}
