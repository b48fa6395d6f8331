package com.eltatec.service;

import com.eltatec.entity.request.CompleteTaskRequest;
import com.eltatec.entity.request.ForwardTaskRequest;
import com.eltatec.entity.request.JumpTaskRequest;
import com.eltatec.entity.request.QueryTaskRequest;
import com.eltatec.entity.request.RejectTaskRequest;
import com.ipaas.common.core.common.core.domain.AjaxResult;
import com.ipaas.common.core.common.core.page.PageDomain;

/**
 * Operations on tasks, each returning AjaxResult. list and count take the same QueryTaskRequest,
 * so given the same filters the count matches the paged list. Finished tasks are read through
 * ActivitiHistoryService, whose queries always add finished().
 */
public interface ProcessTaskService {

    /**
     * 查询任务列表
     *
     * @param queryTaskRequest 查询条件
     * @return 页面
     */
    AjaxResult list(PageDomain pageDomain, QueryTaskRequest queryTaskRequest);

    /**
     * 查询任务数量
     *
     * @param queryTaskRequest 查询条件
     * @return 页面
     */
    AjaxResult count(QueryTaskRequest queryTaskRequest);

    /**
     * 完成任务，如果流程走动的过程中遇到前端可选择参数就加进去前段自己传递，
     *
     * @param completeTaskRequest 完成任务参数
     * @return /
     */
    AjaxResult completeTask(CompleteTaskRequest completeTaskRequest);

    /**
     * 转办任务：
     * 权限判断，判断是否为自己的任务
     * 1.将该任务的审批人替换为其他审批人？
     * 2.该任务产生的审批实例分属当前用户而不是新的用户
     *
     * @param forwardTaskRequest 转发任务参数
     * @return /
     */
    AjaxResult forwardTask(ForwardTaskRequest forwardTaskRequest);

    /**
     * 拒绝任务
     * 1.流程接到该节点直接结束
     * 2.如果 rejectTaskKey 为-1  结束流程并且发消息
     * 3.否则退回到指定节点  并且发消息
     *
     * @param rejectTaskRequest 拒绝任务参数
     * @return /
     */
    AjaxResult rejectTask(RejectTaskRequest rejectTaskRequest);

    /**
     * 跳转任务
     * 1.只能在没有签收之前进行操作。
     * 2.会删除历史流程节点
     * 3.跳转到流程图的任意节点（排除网关节点）
     * 4.需要指定跳转后的审批人，和审批人选择，方式一致
     *
     * @param jumpTaskRequest 跳转任务参数
     * @return /
     */
    AjaxResult jumpTask(JumpTaskRequest jumpTaskRequest);
}
