/*
 * Drives running process instances through the Activiti RuntimeService and TaskService.
 * startProcessInstance builds a variable map from the request and starts an instance by definition
 * key with the business key. It then comments on the first task, writes the variables through that
 * task and completes it at once. getProcessInstanceList turns optional request fields and variable
 * criteria into one filtered, paged query, and the remaining methods activate, suspend or delete
 * an instance by id.
 */
package com.eltatec.service.impl;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.eltatec.entity.bo.CommonVariableQueryCriteria;
import com.eltatec.entity.request.ActivationProcessInstanceRequest;
import com.eltatec.entity.request.DelProcessInstanceRequest;
import com.eltatec.entity.request.QueryProcessInstanceRequest;
import com.eltatec.entity.request.StartProcessInstanceRequest;
import com.eltatec.entity.request.SuspendProcessInstanceRequest;
import com.eltatec.entity.response.ProcessInstanceResponse;
import com.eltatec.enums.ActivitiEnum;
import com.eltatec.service.ProcessInstanceService;
import com.eltatec.utils.ActivitiUtil;
import com.github.pagehelper.PageInfo;
import com.ipaas.common.core.common.core.domain.AjaxResult;
import com.ipaas.common.core.common.core.page.PageDomain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.engine.runtime.ProcessInstance;
import org.activiti.engine.runtime.ProcessInstanceQuery;
import org.activiti.engine.task.Task;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 流程实例依赖仓库类
 */
@Service
@Transactional
@RequiredArgsConstructor
public class ProcessInstanceServiceImpl implements ProcessInstanceService {
    private final RuntimeService runtimeService;
    private final TaskService taskService;

    /**
     * 流程发起，发起流程时，必须带入业务标识符businessKey，businessData可选
     */
    @Override
    public AjaxResult startProcessInstance(StartProcessInstanceRequest startProcessInstanceRequest) {
        // This map goes to the start call and, possibly replaced, is written again through the
        // first task before that task is completed.
        Map<String, Object> processVariables = new HashMap<>();
        //流程启动必须输入业务标识符
        if (StrUtil.isNotBlank(startProcessInstanceRequest.getBusKey())) {
            // The business key is bound to the instance as its business key and is also stored
            // here as a process variable.
            processVariables.put(ActivitiEnum.BUSINESS_KEY, startProcessInstanceRequest.getBusKey());
            if (ObjectUtil.isNotEmpty(startProcessInstanceRequest.getBusData()))
                //业务数据不为空时写入流程变量
                processVariables.put(ActivitiEnum.BUSINESS_DATA, startProcessInstanceRequest.getBusData());
            //当有其他流程变量传入时，先校验关键字再写入
            if (ObjectUtil.isNotEmpty(startProcessInstanceRequest.getAddProcessVariables())) {
                ActivitiUtil.checkAddProcessVariablesHasKeywords(startProcessInstanceRequest.getAddProcessVariables());
                // Extra variables are merged after the business entries, so a same-named key would
                // replace them; the keyword check runs on them before the merge.
                processVariables.putAll(startProcessInstanceRequest.getAddProcessVariables());
            }
            //使用流程定义的键值对来启动一个流程实例,并为这个流程实例绑定businessKey。
            ProcessInstance processInstance = runtimeService.startProcessInstanceByKey(startProcessInstanceRequest.getProcessDefinitionKey(), startProcessInstanceRequest.getBusKey(), processVariables);
            //拿到当前流程的任务
            Task task = taskService
                    .createTaskQuery()
                    .processDefinitionId(processInstance.getProcessDefinitionId())
                    .processInstanceId(processInstance.getId())
                    .singleResult();
            //为任务添加备注信息
            taskService.addComment(task.getId(), processInstance.getProcessInstanceId(), "发起申请!");
            //用户输入数据！节点变量可能与其他流程变量重复，做出if分支判定
            if (ObjectUtil.isNotEmpty(startProcessInstanceRequest.getAddTaskVariables())) {
                // Whatever map addTaskVariables returns replaces processVariables and is what
                // setVariables writes next; without task variables, the map built above is written
                // unchanged.
                processVariables = ActivitiUtil.addTaskVariables(processVariables, task.getId(), startProcessInstanceRequest.getAddTaskVariables());
            }
            //根据任务id，添加流程变量
            taskService.setVariables(task.getId(), processVariables);
            //这里由于申请未编辑与申请得同意均为一人完成，可以直接完成任务获取下一阶段任务。
            taskService.complete(task.getId());
            // By this point the first task is completed and the instance has moved past it. The
            // method needs the process to stop at exactly one task right after start, because the
            // task lookup uses singleResult and the result is used directly.
            return AjaxResult.successData(processInstance.getId());
        } else
            throw new RuntimeException("must has busKey!");
    }

    @Override
    public AjaxResult getProcessInstanceList(PageDomain pageDomain, QueryProcessInstanceRequest queryProcessInstanceRequest) {
        //按照条件查询流程实例
        ProcessInstanceQuery processInstanceQuery = runtimeService.createProcessInstanceQuery();
        //开始条件匹配
        if (StrUtil.isNotEmpty(queryProcessInstanceRequest.getProcessInstanceId()))
            processInstanceQuery.processInstanceId(queryProcessInstanceRequest.getProcessInstanceId());
        // Only processInstanceId skips empty strings; every other field is applied whenever it is
        // non-null, so an empty string becomes a real filter.
        if (ObjectUtil.isNotNull(queryProcessInstanceRequest.getDeploymentId()))
            processInstanceQuery.deploymentId(queryProcessInstanceRequest.getDeploymentId());
        if (ObjectUtil.isNotNull(queryProcessInstanceRequest.getProcessInstanceBusinessKey()))
            processInstanceQuery.processInstanceBusinessKey(queryProcessInstanceRequest.getProcessInstanceBusinessKey());
        if (ObjectUtil.isNotNull(queryProcessInstanceRequest.getProcessDefinitionKey()))
            processInstanceQuery.processDefinitionKey(queryProcessInstanceRequest.getProcessDefinitionKey());
        if (ObjectUtil.isNotNull(queryProcessInstanceRequest.getProcessDefinitionName()))
            processInstanceQuery.processDefinitionName(queryProcessInstanceRequest.getProcessDefinitionName());
        if (ObjectUtil.isNotNull(queryProcessInstanceRequest.getProcessDefinitionId()))
            processInstanceQuery.processDefinitionId(queryProcessInstanceRequest.getProcessDefinitionId());
        if (ObjectUtil.isNotNull(queryProcessInstanceRequest.getStartedBefore()))
            processInstanceQuery.startedBefore(queryProcessInstanceRequest.getStartedBefore());
        if (ObjectUtil.isNotNull(queryProcessInstanceRequest.getStartedAfter()))
            processInstanceQuery.startedAfter(queryProcessInstanceRequest.getStartedAfter());
        if (ObjectUtil.isNotNull(queryProcessInstanceRequest.getStartedBy()))
            processInstanceQuery.startedBy(queryProcessInstanceRequest.getStartedBy());
        // Each criterion adds one more condition to the same query, so all of them must hold
        // together.
        if (ObjectUtil.isNotEmpty(queryProcessInstanceRequest.getProcessVariableQueryCriteriaList())) {
            List<CommonVariableQueryCriteria> commonVariableQueryCriteriaList = queryProcessInstanceRequest.getProcessVariableQueryCriteriaList();
            for (CommonVariableQueryCriteria commonVariableQueryCriteria : commonVariableQueryCriteriaList) {
                // Pattern "eq" needs an exact value match, and "like" does a case-insensitive LIKE
                // with no % added by this code; any other pattern is skipped without error.
                if (commonVariableQueryCriteria.getPattern().equals("eq"))
                    processInstanceQuery.variableValueEquals(commonVariableQueryCriteria.getVariableKey(), commonVariableQueryCriteria.getValue());
                else if (commonVariableQueryCriteria.getPattern().equals("like"))
                    processInstanceQuery.variableValueLikeIgnoreCase(commonVariableQueryCriteria.getVariableKey(), commonVariableQueryCriteria.getValue());
            }
        }
        processInstanceQuery.orderByProcessDefinitionKey().desc();
        // Each returned instance carries its process variables, fetched together with the
        // instances.
        processInstanceQuery.includeProcessVariables();
        //获取列表
        long count = processInstanceQuery.count();
        // The offset is (pageNum - 1) * pageSize, so pageNum 1 with size 20 reads rows 0 to 19;
        // the count above uses the same filters and gives the full total.
        List<ProcessInstance> listResult = processInstanceQuery.listPage((pageDomain.getPageNum() - 1) * pageDomain.getPageSize(), pageDomain.getPageSize());
        // This raw PageInfo holds only the total and the converted list.
        PageInfo pageInfo = new PageInfo();
        pageInfo.setTotal(count);
        pageInfo.setList(ProcessInstanceResponse.conversionList(listResult));
        return AjaxResult.successData(pageInfo);
    }

    @Override
    public AjaxResult activationProcessInstance(ActivationProcessInstanceRequest activationProcessInstanceRequest) {
        runtimeService.activateProcessInstanceById(activationProcessInstanceRequest.getProcessInstanceId());
        return AjaxResult.success();
    }

    @Override
    public AjaxResult suspendProcessInstance(SuspendProcessInstanceRequest suspendProcessInstanceRequest) {
        // A suspended instance cannot advance until activationProcessInstance activates it again.
        runtimeService.suspendProcessInstanceById(suspendProcessInstanceRequest.getProcessInstanceId());
        return AjaxResult.success();
    }

    @Override
    public AjaxResult delProcessInstance(DelProcessInstanceRequest delProcessInstanceRequest) {
        //根据流程实例id删除流程实例，删除原因由请求传入
        runtimeService.deleteProcessInstance(delProcessInstanceRequest.getProcessInstanceId(), delProcessInstanceRequest.getDeleteReason());
        // Success is returned once the engine call finishes, and the request's delete reason is
        // passed to the engine with the deletion.
        return AjaxResult.success();
    }
}
