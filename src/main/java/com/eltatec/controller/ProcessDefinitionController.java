/*
 * Manages process definitions over POST endpoints under /processDefinition: paged listing,
 * deploying a definition from a string, fetching a definition's XML, removing a deployment and
 * switching between suspended and active. Every handler validates its JSON body and forwards it to
 * ProcessDefinitionService, returning the service's AjaxResult as is; the controller adds no
 * checks or state of its own.
 */
package com.eltatec.controller;

import com.eltatec.entity.request.AddDeploymentByStringRequest;
import com.eltatec.entity.request.DelDefinitionRequest;
import com.eltatec.entity.request.GetDefinitionXMLRequest;
import com.eltatec.entity.request.QueryProcessDefinitionRequest;
import com.eltatec.entity.request.SuspendOrActiveApplyRequest;
import com.eltatec.service.ProcessDefinitionService;
import com.ipaas.common.core.common.core.domain.AjaxResult;
import com.ipaas.common.core.common.core.page.TableSupport;

import lombok.AllArgsConstructor;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 流程定义
 */
@RestController
@RequestMapping("/processDefinition")
@AllArgsConstructor
public class ProcessDefinitionController {

    /**
     * Sole dependency, injected through the constructor Lombok generates for final fields.
     */
    private final ProcessDefinitionService processDefinitionService;

    /**
     * 查询流程定义列表
     *
     * @param queryProcessDefinitionRequest 查询流程定义
     * @return 流程定义列表
     */
    @PostMapping(value = "/list")
    public AjaxResult list(@RequestBody @Validated QueryProcessDefinitionRequest queryProcessDefinitionRequest) {
        // Paging is built separately by TableSupport and passed next to the filter; no other
        // endpoint in this controller pages.
        return processDefinitionService.list(TableSupport.buildPageRequest(), queryProcessDefinitionRequest);
    }

    /**
     * 添加流程定义
     *
     * @param addDeploymentByStringRequest 添加流程定义
     * @return 新流程定义
     */
    @PostMapping(value = "/addDeploymentByString")
    public AjaxResult addDeploymentByString(@RequestBody @Validated AddDeploymentByStringRequest addDeploymentByStringRequest) {
        return processDefinitionService.addDeploymentByString(addDeploymentByStringRequest);
    }

    /**
     * 获取流程定义xml
     *
     * @param getDefinitionXMLRequest 流程定义查询
     * @return 流程定义信息
     */
    @PostMapping("/getDefinitionXML")
    public AjaxResult getDefinitionXML(@RequestBody @Validated GetDefinitionXMLRequest getDefinitionXMLRequest) {
        // A read-only lookup that still uses POST, because the lookup key travels in the JSON
        // body.
        return processDefinitionService.getDefinitionXML(getDefinitionXMLRequest);
    }

    /**
     * 删除流程定义
     */
    @PostMapping(value = "/remove")
    public AjaxResult delDefinition(@RequestBody @Validated DelDefinitionRequest delDefinitionRequest) {
        // DelDefinitionRequest carries only a non-blank deploymentId, so the removal can only be
        // keyed by deployment; a blank or missing ID fails validation before the service is
        // called.
        return processDefinitionService.delDefinition(delDefinitionRequest);
    }

    /**
     * 挂起/激活流程定义
     *
     * @param suspendOrActiveApplyRequest 挂起/激活信息
     */
    @PostMapping(value = "/suspendOrActiveApply")
    public AjaxResult suspendOrActiveApply(@RequestBody @Validated SuspendOrActiveApplyRequest suspendOrActiveApplyRequest) {
        return processDefinitionService.suspendOrActiveApply(suspendOrActiveApplyRequest);
    }
}
