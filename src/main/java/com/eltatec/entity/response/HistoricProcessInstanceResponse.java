/*
 * Carries one process instance from the engine's history to API callers, with its business key,
 * start and end times and process variables, built through ActivitiUtil.conversionList.
 */
package com.eltatec.entity.response;

import com.eltatec.utils.ActivitiUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import lombok.Data;
import org.activiti.engine.history.HistoricProcessInstance;

/**
 * 历史流程实例
 */
@Data
public class HistoricProcessInstanceResponse {

    private String id;

    private String name;

    private String processDefinitionId;

    private String businessKey;

    private Date startTime;

    private Date endTime;

    /**
     * 流程变量
     */
    private Map<String, Object> processVariables;

    /**
     * The no-argument constructor is the factory ActivitiUtil.conversionList uses for the
     * responses.
     */
    public static List<HistoricProcessInstanceResponse> conversionList(List<HistoricProcessInstance> historicProcessInstances) {
        return ActivitiUtil.conversionList(historicProcessInstances, HistoricProcessInstanceResponse::new);
    }
}
