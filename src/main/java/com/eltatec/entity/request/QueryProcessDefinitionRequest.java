package com.eltatec.entity.request;

import java.io.Serializable;

import lombok.Data;

/**
 * 查询流程定义
 */
@Data
public class QueryProcessDefinitionRequest implements Serializable {

    /**
     * 流程定义名称，模糊查询
     */
    private String definitionName;
    /**
     * 流程定义KEY，模糊查询
     */
    private String key;

}
