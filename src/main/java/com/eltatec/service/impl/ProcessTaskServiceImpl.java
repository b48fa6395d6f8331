/*
 * Exposes the workflow engine's user tasks as paged and counted queries, and lets callers
 * complete, reassign, reject or jump them, each call returning an AjaxResult. Both query methods
 * go through buildTaskQuery, so they filter tasks the same way. Completion writes the opinion as a
 * comment and stores variables before finishing the task. Reject and jump point the current node's
 * outgoing flows in the engine's BPMN model at another node, complete the task, and then put the
 * original flows back.
 */
package com.eltatec.service.impl;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.eltatec.entity.bo.CommonVariableQueryCriteria;
import com.eltatec.entity.request.CompleteTaskRequest;
import com.eltatec.entity.request.ForwardTaskRequest;
import com.eltatec.entity.request.JumpTaskRequest;
import com.eltatec.entity.request.QueryTaskRequest;
import com.eltatec.entity.request.RejectTaskRequest;
import com.eltatec.entity.response.TaskResponse;
import com.eltatec.service.ProcessTaskService;
import com.eltatec.utils.ActivitiUtil;
import com.github.pagehelper.PageInfo;
import com.ipaas.common.core.common.core.domain.AjaxResult;
import com.ipaas.common.core.common.core.page.PageDomain;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.activiti.bpmn.model.BpmnModel;
import org.activiti.bpmn.model.FlowNode;
import org.activiti.bpmn.model.SequenceFlow;
import org.activiti.engine.HistoryService;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.engine.history.HistoricActivityInstance;
import org.activiti.engine.history.HistoricTaskInstance;
import org.activiti.engine.history.HistoricTaskInstanceQuery;
import org.activiti.engine.impl.bpmn.behavior.MultiInstanceActivityBehavior;
import org.activiti.engine.runtime.Execution;
import org.activiti.engine.task.Task;
import org.activiti.engine.task.TaskQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ProcessTaskServiceImpl implements ProcessTaskService {
    private static final Logger log = LoggerFactory.getLogger(ProcessTaskServiceImpl.class);
    @Autowired
    private RuntimeService runtimeService;
    @Autowired
    private TaskService taskService;
    @Autowired
    private HistoryService historyService;
    @Autowired
    private RepositoryService repositoryService;

    @Override
    public AjaxResult list(PageDomain pageDomain, QueryTaskRequest queryTaskRequest) {

        TaskQuery taskQuery = buildTaskQuery(queryTaskRequest);

        // Process variables are loaded with each task so that TaskResponse.conversionList can read
        // them without further queries.
        taskQuery.includeProcessVariables();

        List<Task> listResult = taskQuery.orderByTaskCreateTime().desc()
                .listPage((pageDomain.getPageNum() - 1) * pageDomain.getPageSize(),
                        pageDomain.getPageSize());

        PageInfo pageInfo = new PageInfo<>();
        // count() runs on the same query object, so the total uses every filter from
        // buildTaskQuery but ignores the page window.
        pageInfo.setTotal(taskQuery.count());
        pageInfo.setList(TaskResponse.conversionList(listResult));

        return AjaxResult.successData(pageInfo);
    }

    @Override
    public AjaxResult count(QueryTaskRequest queryTaskRequest) {
        TaskQuery taskQuery = buildTaskQuery(queryTaskRequest);

        return AjaxResult.successData(taskQuery.count());
    }

    /**
     * 条件查询
     *
     * @param queryTaskRequest
     * @return
     */
    private TaskQuery buildTaskQuery(QueryTaskRequest queryTaskRequest) {

        // Each non-empty field of the request adds one condition, and the conditions are combined
        // with AND; a request with no fields set matches every active task.
        TaskQuery taskQuery = taskService.createTaskQuery();

        // Name filters go to the engine's like match unchanged, so any wildcards must already be
        // in the request value.
        if (StrUtil.isNotBlank(queryTaskRequest.getProcessDefinitionName())) {
            taskQuery.processDefinitionNameLike(queryTaskRequest.getProcessDefinitionName());
        }
        if (StrUtil.isNotBlank(queryTaskRequest.getTaskNodeName())) {
            taskQuery.taskNameLike(queryTaskRequest.getTaskNodeName());
        }
        if (StrUtil.isNotBlank(queryTaskRequest.getProcessInstanceId())) {
            taskQuery.processInstanceId(queryTaskRequest.getProcessInstanceId());
        }
        // The start and end times bound the task creation time.
        if (ObjectUtil.isNotNull(queryTaskRequest.getStartTime())) {
            taskQuery.taskCreatedAfter(queryTaskRequest.getStartTime());
        }
        if (ObjectUtil.isNotNull(queryTaskRequest.getEndTime())) {
            taskQuery.taskCreatedBefore(queryTaskRequest.getEndTime());
        }
        if (ObjectUtil.isNotNull(queryTaskRequest.getTaskAssignee())) {
            taskQuery.taskAssignee(queryTaskRequest.getTaskAssignee());
        }
        if (ObjectUtil.isNotNull(queryTaskRequest.getProcessDefinitionKey())) {
            taskQuery.processDefinitionKey(queryTaskRequest.getProcessDefinitionKey());
        }
        if (ObjectUtil.isNotNull(queryTaskRequest.getTaskCandidateUser())) {
            taskQuery.taskCandidateUser(queryTaskRequest.getTaskCandidateUser());
        }
        if (ObjectUtil.isNotEmpty(queryTaskRequest.getTaskCandidateGroupIn())) {
            taskQuery.taskCandidateGroupIn(queryTaskRequest.getTaskCandidateGroupIn());
        }
        // Each criterion adds one variable condition: "eq" compares for equality and "like"
        // matches ignoring case. A criterion with any other pattern adds nothing.
        if (ObjectUtil.isNotEmpty(queryTaskRequest.getProcessVariableQueryCriteriaList())) {
            List<CommonVariableQueryCriteria> commonVariableQueryCriteriaList = queryTaskRequest.getProcessVariableQueryCriteriaList();
            for (CommonVariableQueryCriteria commonVariableQueryCriteria : commonVariableQueryCriteriaList) {
                if (commonVariableQueryCriteria.getPattern().equals("eq")) {
                    taskQuery.processVariableValueEquals(commonVariableQueryCriteria.getVariableKey(), commonVariableQueryCriteria.getValue());
                } else if (commonVariableQueryCriteria.getPattern().equals("like")) {
                    taskQuery.processVariableValueLikeIgnoreCase(commonVariableQueryCriteria.getVariableKey(), commonVariableQueryCriteria.getValue());
                }
            }
        }
        return taskQuery;
    }

    /**
     * Returns the not-found error both when the task id matches no active task and when the task
     * belongs to a different assignee. An unassigned task can be completed by any caller.
     */
    @Override
    public AjaxResult completeTask(CompleteTaskRequest completeTaskRequest) {

        //尚未办理完毕
        Task task = taskService.createTaskQuery().taskId(completeTaskRequest.getTaskId())
                .includeProcessVariables().singleResult();
        //任务存在
        if (!ObjectUtil.isNull(task)) {

            //流程变量，task创建或更新任务时，若该任务已加入流程实例，则可通过该字段获取流程变量
            //task创建时所带的流程变量或者该流程实例中的流程变量，包含taskVariable与global变量，流程实例变量，不含局部变量
            Map<String, Object> processVariables = task.getProcessVariables();
            //任务已有处理人时，校验要完成的任务是否为处理人本人的任务
            if (task.getAssignee() != null && !task.getAssignee().equals(completeTaskRequest.getAssignee()))
            {
                return AjaxResult.error("办理失败，任务不存在!");
            }

            //在历史任务添加审批意见
            taskService.addComment(task.getId(), task.getProcessInstanceId(), completeTaskRequest.getOpinion() == null ? "" : completeTaskRequest.getOpinion());

            // Keyword check runs before the variables are merged, so a rejected map leaves
            // processVariables untouched.
            if (ObjectUtil.isNotEmpty(completeTaskRequest.getAddProcessVariables())) {
                //校验添加的流程变量中是否有关键字,有则抛异常
                ActivitiUtil.checkAddProcessVariablesHasKeywords(completeTaskRequest.getAddProcessVariables());
                processVariables.putAll(completeTaskRequest.getAddProcessVariables());
            }
            if (ObjectUtil.isNotEmpty(completeTaskRequest.getAddTaskVariables())) {
                // The helper's return value replaces the working map and is the one written back
                // below.
                processVariables = ActivitiUtil.addTaskVariables(processVariables, task.getId(), completeTaskRequest.getAddTaskVariables());
            }
            // All variables are set on the task before complete, so they are in place when
            // completion moves the process on.
            taskService.setVariables(task.getId(), processVariables);
            //完成任务
            taskService.complete(task.getId());

            HistoricTaskInstance historicTaskInstance = historyService.createHistoricTaskInstanceQuery().taskId(task.getId())
                    .includeProcessVariables()
                    .singleResult();
            Map<String, Object> processVariablesHistory = historicTaskInstance.getProcessVariables();
            return AjaxResult.success();
        }
        return AjaxResult.error("办理失败，任务不存在!");
    }

    @Override
    public AjaxResult forwardTask(ForwardTaskRequest forwardTaskRequest) {

        if (StrUtil.isNotEmpty(forwardTaskRequest.getOpinion())) { //是否有审批意见
            //根据任务id获取任务实体
            Task task = taskService.createTaskQuery().taskId(forwardTaskRequest.getTaskId()).singleResult();
            //获取流程实例id
            String processInstanceId = task.getProcessInstanceId();
            taskService.addComment(forwardTaskRequest.getTaskId(), processInstanceId, forwardTaskRequest.getOpinion());
        }
        taskService.setAssignee(forwardTaskRequest.getTaskId(), forwardTaskRequest.getForwardUserId());
        return AjaxResult.success();
    }

    //驳回与跳转会临时改写缓存中共享的流程模型，须逐个执行
    @Override
    public synchronized AjaxResult rejectTask(RejectTaskRequest rejectTaskRequest) {

        //1.获取当前任务
        Task currentTask = taskService.createTaskQuery().taskId(rejectTaskRequest.getCurrentTaskId()).singleResult();

        //2.获取实例Id
        String processInstanceId = currentTask.getProcessInstanceId();
        // Sorted newest first, index 0 is the current task and index 1 the one created just before
        // it. For tasks A then B, the list is [B, A] and B is rejected back to A's node.
        List<HistoricTaskInstance> htiList = historyService.createHistoricTaskInstanceQuery()
                .processInstanceId(processInstanceId)
                .orderByTaskCreateTime()
                .desc()//按创建时间降序
                .list();
        if (ObjectUtil.isEmpty(htiList) || (htiList.size() < 2)) {
            return AjaxResult.error("没有可驳回的节点!");
        }
        //上一个任务实例
        HistoricTaskInstance lastTask = htiList.get(1);
        //当前任务实例
        HistoricTaskInstance curTask = htiList.get(0);

        //当前任务ExecutionId
        String curExecutionId = curTask.getExecutionId();
        //上一个任务TaskId
        String lastTaskId = lastTask.getId();
        //上一执行ExecutionId
        String lastExecutionId = lastTask.getExecutionId();

        if (null == lastTaskId) {
            return AjaxResult.error("没有可驳回的节点!");
        }

        String processDefinitionId = lastTask.getProcessDefinitionId();
        BpmnModel bpmnModel = repositoryService.getBpmnModel(processDefinitionId);

        //3.查找上个任务对应的FlowNode
        String lastActivityId = null;
        // Only finished activities on the previous task's execution are scanned. If none carries
        // lastTaskId, lastActivityId stays null and the check below returns the error.
        List<HistoricActivityInstance> haiFinishedList = historyService.createHistoricActivityInstanceQuery()
                .executionId(lastExecutionId).finished().list();
        for (HistoricActivityInstance hai : haiFinishedList) {
            if (lastTaskId.equals(hai.getTaskId())) {
                lastActivityId = hai.getActivityId();
                break;
            }
        }
        // The cast throws ClassCastException if the element with that id is not a FlowNode.
        FlowNode lastFlowNode = (FlowNode) bpmnModel.getMainProcess().getFlowElement(lastActivityId);
        if (null == lastFlowNode) {
            return AjaxResult.error("没有可驳回的节点!");
        }
        //4.获取当前任务对应的FlowNode
        Execution execution = runtimeService.createExecutionQuery().executionId(curExecutionId).singleResult();

        //当前活动ID
        String curActivityId = execution.getActivityId();
        FlowNode curFlowNode = (FlowNode) bpmnModel.getMainProcess().getFlowElement(curActivityId);

        //5.临时保存当前活动的原始方向
        List<SequenceFlow> oriSequenceFlows = new ArrayList<>();
        // The flows are copied into a new list because the next step clears the node's own list in
        // place; keeping only a reference would lose them.
        oriSequenceFlows.addAll(curFlowNode.getOutgoingFlows());

        //6.清理当前活动的方向
        curFlowNode.getOutgoingFlows().clear();

        //7.创建新的方向
        List<SequenceFlow> newSequenceFlowList = new ArrayList<>();
        SequenceFlow newSequenceFlow = new SequenceFlow();
        // The temporary flow has no condition, so completing the task can only follow it to the
        // previous node.
        newSequenceFlow.setId("newSequenceFlowId");
        newSequenceFlow.setSourceFlowElement(curFlowNode);
        newSequenceFlow.setTargetFlowElement(lastFlowNode);
        newSequenceFlowList.add(newSequenceFlow);
        //8.当前节点指向新的方向
        curFlowNode.setOutgoingFlows(newSequenceFlowList);
        // The restore sits in finally so the shared model gets its original flows back even when
        // complete throws.
        try {
            //9.完成当前任务
            taskService.complete(currentTask.getId());
        } finally {
            //10.恢复方向
            curFlowNode.setOutgoingFlows(oriSequenceFlows);
        }
        // 设置负责人
        Task nextTask = taskService.createTaskQuery().processInstanceId(processInstanceId).singleResult();
        if (nextTask != null) {
            taskService.setAssignee(nextTask.getId(), lastTask.getAssignee());
        }
        return AjaxResult.success();
    }

    @Override
    public synchronized AjaxResult jumpTask(JumpTaskRequest jumpTaskRequest) {

        Task task = taskService.createTaskQuery().taskId(jumpTaskRequest.getTaskId())
                .singleResult();
        if (task != null) {
            // The node is taken from the task's execution and not from the task itself, because
            // the execution's activity id is what names the element in the BPMN model.
            Execution execution = runtimeService.createExecutionQuery().executionId(task.getExecutionId()).singleResult();
            String activityId = execution.getActivityId();
            FlowNode currentFlowNode = getFlowNode(task.getProcessDefinitionId(), activityId);
            FlowNode targetFlowNode = getFlowNode(task.getProcessDefinitionId(), jumpTaskRequest.getTargetTaskNodeKey());

            // 目标节点不存在
            if (targetFlowNode == null) {
                return AjaxResult.error("目标节点不存在，无法执行该操作!");
            }
            // 判断是不是多实例节点
            if (currentFlowNode.getBehavior() instanceof MultiInstanceActivityBehavior) {
                return AjaxResult.error("当前节点为会签节点不支持该操作!");
            }

            // 备份原有的流向
            List<SequenceFlow> oldFlowNodeOutgoingFlows = currentFlowNode.getOutgoingFlows();
            SequenceFlow sequenceFlow = new SequenceFlow();
            // The temporary flow has no condition, so completion always leads to the target node.
            sequenceFlow.setId("newTempSequenceId");
            sequenceFlow.setSourceFlowElement(currentFlowNode);
            sequenceFlow.setTargetFlowElement(targetFlowNode);

            List<SequenceFlow> newSequenceFlows = new ArrayList<>();
            newSequenceFlows.add(sequenceFlow);
            currentFlowNode.setOutgoingFlows(newSequenceFlows);

            try {
                taskService.complete(task.getId());
                taskService.deleteTask(task.getId(), false);
            } finally {
                // 恢复原来的流向
                currentFlowNode.setOutgoingFlows(oldFlowNodeOutgoingFlows);
            }
            return AjaxResult.success();
        } else {
            return AjaxResult.error("该任务不存在，无法执行该操作!");
        }
    }

    /**
     * Fetches the process definition's model on every call and looks up activityId in its main
     * process only. It returns null when no element has that id, and the cast throws if the
     * element found is not a FlowNode.
     */
    private FlowNode getFlowNode(String processDefinitionId, String activityId) {

        BpmnModel bpmnModel = repositoryService.getBpmnModel(processDefinitionId);
        return (FlowNode) bpmnModel.getMainProcess().getFlowElement(activityId);
    }

}
