package com.eltatec.entity.request;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 跳转任务
 */
@Data
public class JumpTaskRequest implements Serializable {
    /**
     * 任务ID
     */
    @NotBlank(message = "taskId 不能为空!")
    private String taskId;
    /**
     * 跳转任务节点key
     */
    @NotBlank(message = "targetTaskNodeKey 不能为空!")
    private String targetTaskNodeKey;
}
