package com.eltatec.entity.request;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 获取流程定义xml
 */
@Data
public class GetDefinitionXMLRequest implements Serializable {

    /**
     * 流程部署ID
     */
    @NotBlank(message = "deploymentId 不能为空!")
    private String deploymentId;
    /**
     * 资源名称
     */
    @NotBlank(message = "resourceName 不能为空!")
    private String resourceName;

}
