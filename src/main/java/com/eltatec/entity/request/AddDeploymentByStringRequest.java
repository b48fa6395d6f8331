package com.eltatec.entity.request;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 添加流程定义
 */
@Data
public class AddDeploymentByStringRequest implements Serializable {

    /**
     * 流程定义BPMN字符串
     */
    @NotBlank(message = "stringBPMN 不能为空!")
    private String stringBPMN;

}
