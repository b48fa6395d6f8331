/*
 * Holds a required process definition key and business key, plus optional business data and maps
 * of process and task variables to add.
 */
package com.eltatec.entity.request;

import java.io.Serializable;
import java.util.Map;

import javax.validation.constraints.NotBlank;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The all-field constructor takes its arguments in field declaration order, so reordering the
 * fields changes its signature.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class StartProcessInstanceRequest implements Serializable {

    @NotBlank(message = "processDefinitionKey 不能为空!")
    private String processDefinitionKey;

    //业务表唯一标识
    @NotBlank(message = "busKey 不能为空!")
    private String busKey;

    private Map<String, Object> busData;

    //processVariables->processParams
    private Map<String, Object> addProcessVariables;

    //taskVariables->taskParams
    private Map<String, Object> addTaskVariables;

}
