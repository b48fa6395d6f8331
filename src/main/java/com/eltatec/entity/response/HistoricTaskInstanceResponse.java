/*
 * Carries one task from the engine's history to API callers: who held it, which instance and node
 * it belongs to, when it opened and closed, plus process variables and the task's comments.
 */
package com.eltatec.entity.response;

import com.eltatec.utils.ActivitiUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import lombok.Data;
import org.activiti.engine.history.HistoricTaskInstance;

/**
 * 历史任务
 */
@Data
public class HistoricTaskInstanceResponse {

    private String id;

    private String name;

    private String assignee;

    private String processInstanceId;

    private String processDefinitionId;

    private String taskDefinitionKey;

    private Date createTime;

    private Date endTime;

    /**
     * 流程变量
     */
    private Map<String, Object> processVariables;

    /**
     * 任务评论
     */
    private List<CommentResponse> comments;

    /**
     * The no-argument constructor is the factory ActivitiUtil.conversionList uses for the
     * responses.
     */
    public static List<HistoricTaskInstanceResponse> conversionList(List<HistoricTaskInstance> historicTaskInstances) {
        return ActivitiUtil.conversionList(historicTaskInstances, HistoricTaskInstanceResponse::new);
    }
}
