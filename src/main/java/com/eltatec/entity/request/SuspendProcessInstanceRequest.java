package com.eltatec.entity.request;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 挂起流程实例
 */
@Data
public class SuspendProcessInstanceRequest implements Serializable {

    /**
     * 流程实例ID
     */
    @NotBlank(message = "processInstanceId 不能为空!")
    private String processInstanceId;

}
