package com.eltatec.entity.request;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 删除流程定义
 */
@Data
public class DelDefinitionRequest implements Serializable {

    /**
     * 流程部署ID
     */
    @NotBlank(message = "deploymentId 不能为空!")
    private String deploymentId;

}
