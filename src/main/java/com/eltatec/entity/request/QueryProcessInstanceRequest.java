package com.eltatec.entity.request;

import com.eltatec.entity.bo.CommonVariableQueryCriteria;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * @description 功能描述:查询流程实例请求类
 */
@Data
public class QueryProcessInstanceRequest implements Serializable {
    /**
     * 流程关联部署ID
     */
    private String deploymentId;
    /**
     * 业务主键筛选
     */
    private String processInstanceBusinessKey;

    /**
     * *
     * 流程定义的KEY
     */
    private String processDefinitionKey;
    /**
     * 流程定义名
     */
    private String processDefinitionName;


    /**
     * 流程定义ID
     */
    private String processDefinitionId;

    /**
     * 流程实例ID
     */
    private String processInstanceId;

    /**
     * 通过流程实例开始结束之前日期筛选
     */
    private Date startedBefore;

    /**
     * 通过流程实例开始结束之后日期筛选
     */
    private Date startedAfter;

    /**
     * 通过启动人筛选
     */
    private String startedBy;

    /***
     * 流程变量筛选条件
     */
    private List<CommonVariableQueryCriteria> processVariableQueryCriteriaList;
}
