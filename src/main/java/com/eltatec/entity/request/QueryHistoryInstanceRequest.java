package com.eltatec.entity.request;

import com.eltatec.entity.bo.CommonVariableQueryCriteria;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * @description 功能描述:查询历史流程实例请求类
 */
@Data
public class QueryHistoryInstanceRequest implements Serializable {
    /**
     * *
     * 要查询的流程定义的KEY
     */
    private String processDefinitionKey;

    /**
     * 通过流程涉及人筛选
     */
    private String involvedUser;

    /**
     * 通过启动人筛选
     */
    private String createdBy;

    /***
     * 流程变量筛选条件
     */
    private List<CommonVariableQueryCriteria> processVariableQueryCriteriaList;
}
