/*
 * Drives process instances over POST endpoints under /processInstance: starting one, paged
 * listing, suspending, reactivating and deleting. Each handler validates its JSON body and passes
 * it to ProcessInstanceService, returning that service's AjaxResult unchanged, so the controller
 * enforces nothing beyond bean validation. Suspension and activation are separate endpoints with
 * separate request types rather than one toggle.
 */
package com.eltatec.controller;

import com.eltatec.entity.request.ActivationProcessInstanceRequest;
import com.eltatec.entity.request.DelProcessInstanceRequest;
import com.eltatec.entity.request.QueryProcessInstanceRequest;
import com.eltatec.entity.request.StartProcessInstanceRequest;
import com.eltatec.entity.request.SuspendProcessInstanceRequest;
import com.eltatec.service.ProcessInstanceService;
import com.ipaas.common.core.common.core.domain.AjaxResult;
import com.ipaas.common.core.common.core.page.TableSupport;

import lombok.AllArgsConstructor;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 流程实例
 */
@RestController
@RequestMapping("/processInstance")
@AllArgsConstructor
public class ProcessInstanceController {

    /**
     * Injected through the Lombok all-args constructor; no other fields exist, so handlers share
     * nothing but this service.
     */
    private final ProcessInstanceService processInstanceService;

    /**
     * 发起流程
     *
     * @param startProcessInstanceRequest 启动实例
     * @return 流程信息
     */
    @PostMapping(value = "/startProcessInstance")
    public AjaxResult startProcessInstance(@RequestBody @Validated StartProcessInstanceRequest startProcessInstanceRequest) {
        // Only the validated start request is passed on; the controller adds no paging or
        // defaults.
        return processInstanceService.startProcessInstance(startProcessInstanceRequest);
    }

    /**
     * 查询流程实例列表
     *
     * @param queryProcessInstanceRequest 查询实例
     * @return 流程实例列表
     */
    @PostMapping(value = "/list")
    public AjaxResult getProcessInstanceList(@RequestBody @Validated QueryProcessInstanceRequest queryProcessInstanceRequest) {
        // The page request comes from TableSupport rather than the body, and this is the only
        // paging in this controller.
        return processInstanceService.getProcessInstanceList(TableSupport.buildPageRequest(),
                queryProcessInstanceRequest);
    }

    /**
     * 激活启用流程实例
     *
     * @param activationProcessInstanceRequest 激活流程实例
     * @return 流程状态
     */
    @PostMapping(value = "/activationProcessInstance")
    public AjaxResult activationProcessInstance(@RequestBody @Validated ActivationProcessInstanceRequest activationProcessInstanceRequest) {
        return processInstanceService.activationProcessInstance(activationProcessInstanceRequest);
    }

    /**
     * 暂停流程实例
     *
     * @param suspendProcessInstanceRequest 暂停流程实例
     * @return 流程实例状态
     */
    @PostMapping(value = "/suspendProcessInstance")
    public AjaxResult suspendProcessInstance(@RequestBody @Validated SuspendProcessInstanceRequest suspendProcessInstanceRequest) {
        return processInstanceService.suspendProcessInstance(suspendProcessInstanceRequest);
    }

    /**
     * 删除流程实例
     *
     * @param delProcessInstanceRequest 删除请求
     * @return 流程状态
     */
    @PostMapping(value = "/delProcessInstance")
    public AjaxResult delProcessInstance(@RequestBody @Validated DelProcessInstanceRequest delProcessInstanceRequest) {
        // Both processInstanceId and deleteReason are @NotBlank, so a delete without a reason is
        // refused by validation; for example, a body with deleteReason " " never reaches the
        // service.
        return processInstanceService.delProcessInstance(delProcessInstanceRequest);
    }
}
