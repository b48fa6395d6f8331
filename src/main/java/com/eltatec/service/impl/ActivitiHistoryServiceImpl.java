/*
 * Answers history queries through the Activiti HistoryService. Two private builders turn a request
 * into a query limited to finished records. The list methods add process variables, newest-first
 * order and an offset page, then call count() on the same query for the total; the count methods
 * run the builder alone. Task lists also attach each task's comments through TaskService. The
 * class is @Transactional, so each public call runs in one Spring transaction.
 */
package com.eltatec.service.impl;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.eltatec.entity.bo.CommonVariableQueryCriteria;
import com.eltatec.entity.request.QueryHistoryInstanceRequest;
import com.eltatec.entity.request.QueryHistoryTaskRequest;
import com.eltatec.entity.response.CommentResponse;
import com.eltatec.entity.response.HistoricProcessInstanceResponse;
import com.eltatec.entity.response.HistoricTaskInstanceResponse;
import com.eltatec.service.ActivitiHistoryService;
import com.github.pagehelper.PageInfo;
import com.ipaas.common.core.common.core.domain.AjaxResult;
import com.ipaas.common.core.common.core.page.PageDomain;

import java.util.List;

import lombok.RequiredArgsConstructor;
import org.activiti.engine.HistoryService;
import org.activiti.engine.TaskService;
import org.activiti.engine.history.HistoricProcessInstance;
import org.activiti.engine.history.HistoricProcessInstanceQuery;
import org.activiti.engine.history.HistoricTaskInstance;
import org.activiti.engine.history.HistoricTaskInstanceQuery;
import org.activiti.engine.task.Comment;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 流程历史接口api
 */
@Service
@RequiredArgsConstructor
@Transactional
public class ActivitiHistoryServiceImpl implements ActivitiHistoryService {

    /**
     * Injected through the Lombok constructor because it is final; taskService below is
     * field-injected instead, so it is set only after construction.
     */
    private final HistoryService historyService;

    @Autowired
    private TaskService taskService;


    /**
     * The offset is (pageNum - 1) * pageSize, so pageNum is 1-based. For example, pageNum 3 with
     * pageSize 10 asks for firstResult 20 and at most 10 rows, the 21st to 30th newest-started
     * instances.
     */
    @Override
    public AjaxResult getInstances(PageDomain pageDomain, QueryHistoryInstanceRequest queryHistoryInstanceRequest) {
        // 条件查询生产查询器
        HistoricProcessInstanceQuery historicProcessInstanceQuery = buildHistoricProcessInstanceQuery(queryHistoryInstanceRequest);
        // 包含流程变量如果想要返回
        historicProcessInstanceQuery.includeProcessVariables();
        // 排序
        historicProcessInstanceQuery.orderByProcessInstanceStartTime().desc();

        // 查询列表
        List<HistoricProcessInstance> historicProcessInstances = historicProcessInstanceQuery.listPage((pageDomain.getPageNum() - 1) * pageDomain.getPageSize(), pageDomain.getPageSize());

        // The total comes from a second count() on the same query, which ignores paging and so
        // counts every match, not only this page.
        PageInfo pageInfo = new PageInfo<>();
        pageInfo.setTotal(historicProcessInstanceQuery.count());
        pageInfo.setList(HistoricProcessInstanceResponse.conversionList(historicProcessInstances));
        return AjaxResult.successData(pageInfo);
    }

    /**
     * Runs only the shared builder, without variables, ordering or paging, since a count needs
     * none of them.
     */
    @Override
    public AjaxResult getInstancesCount(QueryHistoryInstanceRequest queryHistoryInstanceRequest) {
        // 条件查询生产查询器
        HistoricProcessInstanceQuery historicProcessInstanceQuery = buildHistoricProcessInstanceQuery(queryHistoryInstanceRequest);

        return AjaxResult.successData(historicProcessInstanceQuery.count());
    }

    /**
     * Every filter added here is combined with AND. Fields are skipped only when null, so an empty
     * string is not skipped and is still applied as a filter.
     */
    private HistoricProcessInstanceQuery buildHistoricProcessInstanceQuery(QueryHistoryInstanceRequest queryHistoryInstanceRequest) {
        // 条件查询生产查询器
        HistoricProcessInstanceQuery historicProcessInstanceQuery = historyService.createHistoricProcessInstanceQuery();
        // 查询指定流程的历史
        if (ObjectUtil.isNotNull(queryHistoryInstanceRequest.getProcessDefinitionKey())) {
            historicProcessInstanceQuery.processDefinitionKey(queryHistoryInstanceRequest.getProcessDefinitionKey());
        }

        // 查询人相关
        if (ObjectUtil.isNotNull(queryHistoryInstanceRequest.getInvolvedUser())) {
            // 流程实例,子流程实例,将军查询经办人相关
            historicProcessInstanceQuery.involvedUser(queryHistoryInstanceRequest.getInvolvedUser());
        }
        // createdBy is matched exactly against a process variable of that name, so instances
        // started without that variable never match.
        if (ObjectUtil.isNotNull(queryHistoryInstanceRequest.getCreatedBy())) {
            // 创建人相关的流程和任务
            historicProcessInstanceQuery.variableValueEquals("createdBy", queryHistoryInstanceRequest.getCreatedBy());
        }
        // 必须外部条件查询历史的都是所有完成的的,正在运行中的可能直接删除了
        historicProcessInstanceQuery.finished();
        // 自定义变量查询条件
        if (ObjectUtil.isNotEmpty(queryHistoryInstanceRequest.getProcessVariableQueryCriteriaList())) {
            // Each criterion adds one more AND filter on a process variable. Pattern "eq" is
            // exact; "like" is case-insensitive SQL LIKE, so the caller supplies % wildcards. Any
            // other pattern is ignored. getPattern must not be null, since equals is called on it.
            List<CommonVariableQueryCriteria> commonVariableQueryCriteriaList = queryHistoryInstanceRequest.getProcessVariableQueryCriteriaList();
            for (CommonVariableQueryCriteria commonVariableQueryCriteria : commonVariableQueryCriteriaList) {
                if (commonVariableQueryCriteria.getPattern().equals("eq")) {
                    // 完全匹配
                    historicProcessInstanceQuery.variableValueEquals(commonVariableQueryCriteria.getVariableKey(), commonVariableQueryCriteria.getValue());
                } else if (commonVariableQueryCriteria.getPattern().equals("like")) {
                    // 模糊查询查询
                    historicProcessInstanceQuery.variableValueLikeIgnoreCase(commonVariableQueryCriteria.getVariableKey(), commonVariableQueryCriteria.getValue());
                }
            }
        }
        // Returned without order or paging so that the list and count methods can share it.
        return historicProcessInstanceQuery;
    }

    /**
     * Same 1-based paging as getInstances, ordered by newest task creation time first.
     */
    @Override
    public AjaxResult getTasks(PageDomain pageDomain, QueryHistoryTaskRequest queryHistoryTaskRequest) {
        // 构建查询
        HistoricTaskInstanceQuery historicTaskInstanceQuery = buildHistoricTaskInstanceQuery(queryHistoryTaskRequest);
        // 包含流程变量如果想要返回变量可以指定json不开放到前段的变量
        historicTaskInstanceQuery.includeProcessVariables();
        // 排序
        historicTaskInstanceQuery.orderByTaskCreateTime().desc();
        // 查询列表
        List<HistoricTaskInstance> historicTaskInstances = historicTaskInstanceQuery.listPage((pageDomain.getPageNum() - 1) * pageDomain.getPageSize(), pageDomain.getPageSize());
        // 数据转化把多余审批参数删除
        List<HistoricTaskInstanceResponse> historicTaskInstanceResponses = HistoricTaskInstanceResponse.conversionList(historicTaskInstances);
        // 构建评论
        for (HistoricTaskInstanceResponse historicTaskInstanceResponse : historicTaskInstanceResponses) {
            // 附加任务评论
            List<Comment> taskComments = taskService.getTaskComments(historicTaskInstanceResponse.getId());
            // Comments are fetched with one TaskService call per row, so a page of 10 tasks makes
            // 10 getTaskComments calls after the list query.
            historicTaskInstanceResponse.setComments(CommentResponse.conversionList(taskComments));
        }

        // The total is counted on the same query as in getInstances, covering all matches rather
        // than only the page.
        PageInfo<HistoricTaskInstanceResponse> pageInfo = new PageInfo<>();
        pageInfo.setTotal(historicTaskInstanceQuery.count());
        pageInfo.setList(historicTaskInstanceResponses);
        return AjaxResult.successData(pageInfo);
    }

    /**
     * Uses the builder alone, like getInstancesCount.
     */
    @Override
    public AjaxResult getTasksCount(QueryHistoryTaskRequest queryHistoryTaskRequest) {
        // 构建查询
        HistoricTaskInstanceQuery historicTaskInstanceQuery = buildHistoricTaskInstanceQuery(queryHistoryTaskRequest);
        return AjaxResult.successData(historicTaskInstanceQuery.count());
    }

    /**
     * Filters are combined with AND. Definition key, task name and description use LIKE matching,
     * so partial matches need % in the value; without wildcards they behave like equality.
     */
    private HistoricTaskInstanceQuery buildHistoricTaskInstanceQuery(QueryHistoryTaskRequest queryHistoryTaskRequest) {
        // 一大堆条件查询服务
        HistoricTaskInstanceQuery query = historyService.createHistoricTaskInstanceQuery();
        if (ObjectUtil.isNotNull(queryHistoryTaskRequest.getProcessInstanceId())) {
            query = query.processInstanceId(queryHistoryTaskRequest.getProcessInstanceId());
        }
        if (ObjectUtil.isNotNull(queryHistoryTaskRequest.getProcessDefinitionKey())) {
            query = query.processDefinitionKeyLike(queryHistoryTaskRequest.getProcessDefinitionKey());
        }
        if (ObjectUtil.isNotNull(queryHistoryTaskRequest.getTaskName())) {
            query = query.taskNameLike(queryHistoryTaskRequest.getTaskName());
        }
        if (ObjectUtil.isNotNull(queryHistoryTaskRequest.getTaskDescription())) {
            query = query.taskDescriptionLike(queryHistoryTaskRequest.getTaskDescription());
        }
        // Both bounds may be set together to give a completion-time window; either one alone
        // leaves that side open.
        if (ObjectUtil.isNotNull(queryHistoryTaskRequest.getTaskCompletedBefore())) {
            query = query.taskCompletedBefore(queryHistoryTaskRequest.getTaskCompletedBefore());
        }
        if (ObjectUtil.isNotNull(queryHistoryTaskRequest.getTaskCompletedAfter())) {
            query = query.taskCompletedAfter(queryHistoryTaskRequest.getTaskCompletedAfter());
        }
        // Only the assignee uses isNotBlank, so empty or whitespace-only values are skipped here,
        // while the other fields are skipped only when null.
        if (StrUtil.isNotBlank(queryHistoryTaskRequest.getTaskAssignee())) {
            query = query.taskAssignee(queryHistoryTaskRequest.getTaskAssignee());
        }
        // 必须外部条件查询历史的都是所有完成的的,正在运行中的可能直接删除了
        query.finished();
        return query;
    }

}
