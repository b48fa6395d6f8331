/*
 * Exercises the process instance endpoints: starting with business data and variables, refusing a
 * reserved variable name, filtering the list by process variables, and suspending, activating and
 * deleting. Starting an instance completes its first task, so each test begins on the Review node.
 * Variables come back on the open task, where businessKey, businessData and a taskVariables map
 * keyed by task id sit beside the caller's own.
 */
package com.eltatec.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.eltatec.ApiTestSupport;
import com.jayway.jsonpath.DocumentContext;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ProcessInstanceControllerTest extends ApiTestSupport {

    @Test
    void startStoresVariablesAndCompletesTheFirstTask() throws Exception {
        deploy("piStart");
        String instanceId = post("/processInstance/startProcessInstance", Map.of(
                "processDefinitionKey", "piStart", "busKey", "order-1",
                "busData", Map.of("amount", 100),
                "addProcessVariables", Map.of("region", "north"),
                "addTaskVariables", Map.of("note", "first"))).read("$.data");

        // list[0] of the task history is the id under which the start filed its addTaskVariables,
        // as the taskVariables entry below checks.
        String firstTaskId = post("/history/getTasks", Map.of("processInstanceId", instanceId)).read("$.data.list[0].id");
        List<Map<String, Object>> tasks = openTasks(instanceId);
        assertThat(tasks).singleElement().extracting(task -> task.get("taskDefinitionKey")).isEqualTo("review");
        // busKey and busData come back as businessKey and businessData, and addTaskVariables sits
        // under taskVariables, keyed by that task id.
        assertThat((Map<String, Object>) tasks.get(0).get("processVariables")).containsEntry("businessKey", "order-1")
                .containsEntry("businessData", Map.of("amount", 100))
                .containsEntry("region", "north")
                .containsEntry("taskVariables", Map.of(firstTaskId, Map.of("note", "first")));
    }

    @Test
    void processVariablesHoldingTheReservedTaskVariablesKeyAreRefused() throws Exception {
        deploy("piReserved");
        // taskVariables is reserved for per-task variables, so a process variable of that name
        // makes the start fail.
        assertThrows(Exception.class, () -> post("/processInstance/startProcessInstance", Map.of(
                "processDefinitionKey", "piReserved", "busKey", "reserved",
                "addProcessVariables", Map.of("taskVariables", Map.of()))));
        // The refused start leaves no instance behind.
        assertThat(post("/processInstance/list", Map.of("processDefinitionKey", "piReserved")).read("$.data.total", Integer.class)).isZero();
    }

    @Test
    void listFiltersByProcessVariablesWithEqAndLike() throws Exception {
        deploy("piList");
        String first = start("piList", "Invoice-1");
        start("piList", "invoice-2");
        start("piList", "receipt-3");

        // eq compares the whole value, so only Invoice-1 matches.
        DocumentContext equal = post("/processInstance/list", Map.of("processDefinitionKey", "piList",
                "processVariableQueryCriteriaList", List.of(Map.of("variableKey", "businessKey", "value", "Invoice-1", "pattern", "eq"))));
        assertThat(equal.<List<String>>read("$.data.list[*].id")).containsExactly(first);

        // like takes the caller's wildcard and matches INVOICE-% regardless of case: Invoice-1 and
        // invoice-2 match, receipt-3 does not.
        DocumentContext like = post("/processInstance/list", Map.of("processDefinitionKey", "piList",
                "processVariableQueryCriteriaList", List.of(Map.of("variableKey", "businessKey", "value", "INVOICE-%", "pattern", "like"))));
        assertThat(like.<List<String>>read("$.data.list[*].businessKey")).containsExactlyInAnyOrder("Invoice-1", "invoice-2");
    }

    @Test
    void suspendActivateAndDeleteAnInstance() throws Exception {
        deploy("piState");
        String instanceId = start("piState", "state");
        Map<String, String> byId = Map.of("processInstanceId", instanceId);

        post("/processInstance/suspendProcessInstance", byId);
        // Listing by processInstanceId shows the suspended flag the call set.
        assertThat(post("/processInstance/list", byId).read("$.data.list[0].suspended", Boolean.class)).isTrue();

        post("/processInstance/activationProcessInstance", byId);
        assertThat(post("/processInstance/list", byId).read("$.data.list[0].suspended", Boolean.class)).isFalse();

        // A deleted instance drops out of the list, so total becomes 0.
        post("/processInstance/delProcessInstance", Map.of("processInstanceId", instanceId, "deleteReason", "withdrawn"));
        assertThat(post("/processInstance/list", byId).read("$.data.total", Integer.class)).isZero();
    }
}
