package com.eltatec.entity.request;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * @description 功能描述:查询历史任务请求类
 */
@Data
public class QueryHistoryTaskRequest implements Serializable {

    /**
     * 寻找特定的流程实例ID所关联的任务节点
     */
    private String processInstanceId;
    /**
     * 要查询的流程定义的KEY
     */
    private String processDefinitionKey;

    /**
     * 通过任务名筛选
     */
    private String taskName;

    /**
     * 通过任务描述筛选
     */
    private String taskDescription;

    /**
     * 通过任务负责人(处理人)筛选
     */
    private String taskAssignee;

    /**
     * 筛选任务结束在此指定时间之前的任务
     */
    private Date taskCompletedBefore;

    /**
     * 筛选任务结束在此指定时间之后的任务
     */
    private Date taskCompletedAfter;
}
