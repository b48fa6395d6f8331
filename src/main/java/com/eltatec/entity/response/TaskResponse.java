/*
 * Carries one open task to API callers: its assignee, instance, definition, node key and creation
 * time, with the instance's process variables.
 */
package com.eltatec.entity.response;

import com.eltatec.utils.ActivitiUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import lombok.Data;
import org.activiti.engine.task.Task;

/**
 * 待办任务
 */
@Data
public class TaskResponse {

    private String id;

    private String name;

    private String assignee;

    private String processInstanceId;

    private String processDefinitionId;

    private String taskDefinitionKey;

    private Date createTime;

    /**
     * 流程变量
     */
    private Map<String, Object> processVariables;

    /**
     * ActivitiUtil.conversionList builds the responses, using the no-argument constructor as their
     * factory.
     */
    public static List<TaskResponse> conversionList(List<Task> tasks) {
        return ActivitiUtil.conversionList(tasks, TaskResponse::new);
    }
}
