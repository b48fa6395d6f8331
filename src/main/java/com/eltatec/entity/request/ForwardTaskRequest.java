package com.eltatec.entity.request;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 转发任务
 */
@Data
public class ForwardTaskRequest implements Serializable {

    /**
     * 任务ID
     */
    @NotBlank(message = "taskId 不能为空!")
    private String taskId;
    /**
     * 转发用户
     */
    @NotBlank(message = "forwardUserId 不能为空!")
    private String forwardUserId;
    /**
     * 转发意见
     */
    @NotBlank(message = "opinion 不能为空!")
    private String opinion;

}
