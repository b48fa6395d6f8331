package com.eltatec.entity.request;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 激活流程实例
 */
@Data
public class ActivationProcessInstanceRequest implements Serializable {

    /**
     * 流程实例ID
     */
    @NotBlank(message = "processInstanceId 不能为空!")
    private String processInstanceId;

}
