/*
 * Carries one running process instance to API callers, including whether it is suspended, with its
 * process variables.
 */
package com.eltatec.entity.response;

import com.eltatec.utils.ActivitiUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import lombok.Data;
import org.activiti.engine.runtime.ProcessInstance;

/**
 * 流程实例
 */
@Data
public class ProcessInstanceResponse {

    private String id;

    private String name;

    private String processDefinitionId;

    private String businessKey;

    /**
     * A primitive, so it serialises as false rather than null when never set.
     */
    private boolean suspended;

    private Date startTime;

    /**
     * 流程变量
     */
    private Map<String, Object> processVariables;

    public static List<ProcessInstanceResponse> conversionList(List<ProcessInstance> processInstances) {
        return ActivitiUtil.conversionList(processInstances, ProcessInstanceResponse::new);
    }
}
