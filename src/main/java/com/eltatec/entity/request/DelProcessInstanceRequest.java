package com.eltatec.entity.request;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 删除流程实例
 */
@Data
public class DelProcessInstanceRequest implements Serializable {

    /**
     * 流程实例ID
     */
    @NotBlank(message = "processInstanceId 不能为空!")
    private String processInstanceId;
    /**
     * 删除原因
     */
    @NotBlank(message = "deleteReason 不能为空!")
    private String deleteReason;

}
