/*
 * Exposes task operations over POST endpoints under /task: a paged list and an unpaged count that
 * share one filter type, then completing, forwarding, rejecting and jumping a task to another
 * node. Each handler validates its JSON body and forwards it to ProcessTaskService, returning the
 * AjaxResult unchanged.
 */
package com.eltatec.controller;

import com.eltatec.entity.request.CompleteTaskRequest;
import com.eltatec.entity.request.ForwardTaskRequest;
import com.eltatec.entity.request.JumpTaskRequest;
import com.eltatec.entity.request.QueryTaskRequest;
import com.eltatec.entity.request.RejectTaskRequest;
import com.eltatec.service.ProcessTaskService;
import com.ipaas.common.core.common.core.domain.AjaxResult;
import com.ipaas.common.core.common.core.page.TableSupport;

import lombok.AllArgsConstructor;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 流程任务
 */
@RestController
@RequestMapping("/task")
@AllArgsConstructor
public class ProcessTaskController {

    /**
     * Only dependency, set by the Lombok-generated constructor that Spring injects through.
     */
    private final ProcessTaskService processTaskService;


    /**
     * 查询任务列表
     *
     * @param queryTaskRequest 查询任务
     * @return 任务列表
     */
    @PostMapping("/list")
    public AjaxResult list(@RequestBody @Validated QueryTaskRequest queryTaskRequest) {
        return processTaskService.list(TableSupport.buildPageRequest(), queryTaskRequest);
    }

    /**
     * 查询任务总数
     *
     * @param queryTaskRequest 查询任务
     * @return 任务总数
     */
    @PostMapping(value = "/count")
    public AjaxResult count(@RequestBody @Validated QueryTaskRequest queryTaskRequest) {
        // Takes the same QueryTaskRequest as list but no page request, so a client can reuse one
        // body to get the total across all pages.
        return processTaskService.count(queryTaskRequest);
    }


    /**
     * 完成任务
     *
     * @param completeTaskRequest 完成任务
     * @return 流程信息
     */
    @PostMapping(value = "/completeTask")
    public AjaxResult completeTask(@RequestBody @Validated CompleteTaskRequest completeTaskRequest) {
        // Validation requires a non-blank taskId and assignee; opinion and both variable maps may
        // be absent, so a body with only taskId "t1" and assignee "u1" passes.
        return processTaskService.completeTask(completeTaskRequest);
    }

    /**
     * 任务转发
     *
     * @param forwardTaskRequest 转发任务
     * @return 流程信息
     */
    @PostMapping(value = "/forwardTask")
    public AjaxResult forwardTask(@RequestBody @Validated ForwardTaskRequest forwardTaskRequest) {
        // All three fields, taskId, forwardUserId and opinion, must be non-blank, so unlike
        // completeTask a forward without an opinion is rejected.
        return processTaskService.forwardTask(forwardTaskRequest);
    }

    /**
     * 任务驳回
     *
     * @param rejectTaskRequest 驳回任务
     * @return 流程信息
     */
    @PostMapping(value = "/rejectTask")
    public AjaxResult rejectTask(@RequestBody @Validated RejectTaskRequest rejectTaskRequest) {
        return processTaskService.rejectTask(rejectTaskRequest);
    }

    /**
     * 任务跳转到指定节点
     *
     * @param jumpTaskRequest 跳转任务
     * @return 流程信息
     */
    @PostMapping(value = "/jumpTask")
    public AjaxResult jumpTask(@RequestBody @Validated JumpTaskRequest jumpTaskRequest) {
        // Requires a taskId and a targetTaskNodeKey; the target is given as a node key, not a task
        // ID.
        return processTaskService.jumpTask(jumpTaskRequest);
    }

}
