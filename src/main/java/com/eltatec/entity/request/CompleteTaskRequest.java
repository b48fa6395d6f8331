package com.eltatec.entity.request;

import java.io.Serializable;
import java.util.Map;

import javax.validation.constraints.NotBlank;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 完成任务
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CompleteTaskRequest implements Serializable {

    /**
     * 任务ID
     */
    @NotBlank(message = "taskId 不能为空!")
    private String taskId;
    /**
     * 审批人
     */
    @NotBlank(message = "assignee 不能为空!")
    private String assignee;
    /**
     * 审批意见
     */
    private String opinion;
    /**
     * 流程变量
     */
    private Map<String, Object> addProcessVariables;
    /**
     * 任务变量
     */
    private Map<String, Object> addTaskVariables;
}
