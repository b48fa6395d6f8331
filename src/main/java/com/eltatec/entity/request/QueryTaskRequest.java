/*
 * Carries the optional filters for a task query: process instance and definition, node name, a
 * start and end time window, assignee, candidate user or groups, and process variable conditions.
 * No field is validated, so any of them may be null, and Lombok @Data generates the accessors,
 * equals, hashCode and toString.
 */
package com.eltatec.entity.request;

import com.eltatec.entity.bo.CommonVariableQueryCriteria;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Data
public class QueryTaskRequest implements Serializable {

    //流程实例id
    private String processInstanceId;

    //流程定义key
    private String processDefinitionKey;

    //流程名称
    private String processDefinitionName;

    //节点名称
    private String taskNodeName;

    /**
     * 开始时间
     */
    private Date startTime;

    /**
     * 结束时间
     */
    private Date endTime;

    /**
     * 任务办理人
     */
    private String taskAssignee;

    /**
     * 待办任务候选人
     */
    private String taskCandidateUser;

    /**
     * 待办任务候选组
     */
    private List<String> taskCandidateGroupIn;

    /**
     * 流程变量
     */
    private List<CommonVariableQueryCriteria> processVariableQueryCriteriaList;

}
