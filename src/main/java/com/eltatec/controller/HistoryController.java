/*
 * Serves process history queries as POST endpoints under /history, handing each validated JSON
 * filter to ActivitiHistoryService and returning its AjaxResult unchanged. Instances and tasks
 * each get a paged list endpoint and an unpaged count endpoint that takes the same filter type, so
 * a client can send one body to both to fill a table and its total.
 */
package com.eltatec.controller;

import com.eltatec.entity.request.QueryHistoryInstanceRequest;
import com.eltatec.entity.request.QueryHistoryTaskRequest;
import com.eltatec.service.ActivitiHistoryService;
import com.ipaas.common.core.common.core.controller.BaseController;
import com.ipaas.common.core.common.core.domain.AjaxResult;
import com.ipaas.common.core.common.core.page.TableSupport;

import lombok.AllArgsConstructor;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 流程历史
 */
@RestController
@RequestMapping("/history")
@AllArgsConstructor
public class HistoryController extends BaseController {

    /**
     * Set once by the Lombok-generated constructor that Spring injects through; the controller
     * keeps no other state.
     */
    private final ActivitiHistoryService activitiHistoryService;

    /**
     * 查询历史流程实例列表
     *
     * @param queryHistoryInstanceRequest 查询历史流程实例
     * @return 历史流程列表
     */
    @PostMapping(value = "/getInstances")
    public AjaxResult getInstances(@RequestBody @Validated QueryHistoryInstanceRequest queryHistoryInstanceRequest) {
        // TableSupport builds the page request without seeing the body object, so paging comes
        // from outside the validated filter; a body that fails validation is rejected by Spring
        // before this line runs.
        return activitiHistoryService.getInstances(TableSupport.buildPageRequest(), queryHistoryInstanceRequest);
    }

    /**
     * 查询历史流程实例总条数
     *
     * @param queryHistoryInstanceRequest 查询历史流程实例
     * @return 历史流程实例总数
     */
    @PostMapping(value = "/getInstancesCount")
    public AjaxResult getInstancesCount(@RequestBody @Validated QueryHistoryInstanceRequest queryHistoryInstanceRequest) {
        // No page request is passed, so the total covers every match, not one page; getTasksCount
        // below works the same way for tasks.
        return activitiHistoryService.getInstancesCount(queryHistoryInstanceRequest);
    }

    /**
     * 查询历史流程任务列表
     *
     * @param queryHistoryTaskRequest 查询历史流程任务
     * @return 历史流程任务列表
     */
    @PostMapping(value = "/getTasks")
    public AjaxResult getTasks(@RequestBody @Validated QueryHistoryTaskRequest queryHistoryTaskRequest) {
        return activitiHistoryService.getTasks(TableSupport.buildPageRequest(), queryHistoryTaskRequest);
    }

    /**
     * 查询历史流程任务总条数
     *
     * @param queryHistoryTaskRequest 查询历史流程任务
     * @return 历史流程任务总数
     */
    @PostMapping(value = "/getTasksCount")
    public AjaxResult getTasksCount(@RequestBody @Validated QueryHistoryTaskRequest queryHistoryTaskRequest) {
        return activitiHistoryService.getTasksCount(queryHistoryTaskRequest);
    }
}
