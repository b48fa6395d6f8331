/*
 * Constant names for the business key, business data and task-variable entries.
 */
package com.eltatec.enums;

public interface ActivitiEnum {

    String BUSINESS_KEY = "businessKey";

    String BUSINESS_DATA = "businessData";

    String TASK_VARIABLES = "taskVariables";

}
