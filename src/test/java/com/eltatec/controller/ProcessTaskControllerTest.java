/*
 * Drives the task endpoints through the three-task process, whose first node belongs to alice and
 * whose Review task belongs to bob, with approve after it. Refusals such as a wrong assignee or a
 * missing node come back as HTTP 200 with code 500 and a msg, while a listener failure escapes the
 * call as an exception. The tests check that forward, reject and jump move tasks and assignees and
 * that failed calls leave the process able to finish.
 */
package com.eltatec.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.eltatec.ApiTestSupport;
import com.jayway.jsonpath.DocumentContext;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

class ProcessTaskControllerTest extends ApiTestSupport {

    @Test
    void listAndCountFilterOpenTasks() throws Exception {
        deploy("tkList");
        String instanceId = start("tkList", "list");
        start("tkList", "other");

        // Both instances wait on Review for bob, so total is 2 although pageSize 1 returns one
        // row.
        DocumentContext list = post("/task/list?pageSize=1", Map.of("processDefinitionKey", "tkList", "taskAssignee", "bob"));
        assertThat(list.read("$.data.total", Integer.class)).isEqualTo(2);
        assertThat(openTasks(instanceId)).singleElement().extracting(task -> task.get("name")).isEqualTo("Review");
        assertThat(post("/task/count", Map.of("processDefinitionKey", "tkList", "taskAssignee", "carol")).read("$.data", Integer.class)).isZero();
    }

    @Test
    void onlyTheAssigneeCompletesAndForwardedWorkIsRejectedBackToItsAssignee() throws Exception {
        deploy("tkFlow");
        String instanceId = start("tkFlow", "flow");
        String reviewId = (String) openTasks(instanceId).get(0).get("id");

        // mallory is not the assignee; the refusal arrives as code 500 inside an HTTP 200 body.
        DocumentContext refused = post("/task/completeTask", Map.of("taskId", reviewId, "assignee", "mallory"));
        assertThat(refused.read("$.code", Integer.class)).isEqualTo(500);

        // Forwarding keeps the task id and changes its assignee, so reviewId still names the task
        // dave now holds.
        post("/task/forwardTask", Map.of("taskId", reviewId, "forwardUserId", "dave", "opinion", "dave knows"));
        assertThat(openTasks(instanceId).get(0)).containsEntry("assignee", "dave");

        DocumentContext done = post("/task/completeTask", Map.of("taskId", reviewId, "assignee", "dave", "opinion", "fine",
                "addProcessVariables", Map.of("approved", "yes"), "addTaskVariables", Map.of("score", 5)));
        assertThat(done.read("$.code", Integer.class)).isEqualTo(200);
        Map<String, Object> approve = openTasks(instanceId).get(0);
        assertThat(approve).containsEntry("taskDefinitionKey", "approve");
        assertThat((Map<String, Object>) approve.get("processVariables")).containsEntry("approved", "yes")
                .containsEntry("taskVariables", Map.of(reviewId, Map.of("score", 5)));

        // Rejecting approve recreates Review for dave, who completed it, not bob.
        post("/task/rejectTask", Map.of("currentTaskId", approve.get("id")));
        assertThat(openTasks(instanceId)).singleElement()
                .satisfies(task -> assertThat(task).containsEntry("taskDefinitionKey", "review").containsEntry("assignee", "dave"));
    }

    @Test
    void jumpMovesToTheTargetNodeAndRefusesAMissingOne() throws Exception {
        deploy("tkJump");
        String instanceId = start("tkJump", "jump");
        String reviewId = (String) openTasks(instanceId).get(0).get("id");

        // An unknown target key is answered with a message in the body.
        DocumentContext missing = post("/task/jumpTask", Map.of("taskId", reviewId, "targetTaskNodeKey", "nowhere"));
        assertThat(missing.read("$.msg", String.class)).isEqualTo("目标节点不存在，无法执行该操作!");

        // Jumping back to apply recreates that task for alice.
        post("/task/jumpTask", Map.of("taskId", reviewId, "targetTaskNodeKey", "apply"));
        assertThat(openTasks(instanceId)).singleElement()
                .satisfies(task -> assertThat(task).containsEntry("taskDefinitionKey", "apply").containsEntry("assignee", "alice"));
    }

    @Test
    void failedJumpAndRejectLeaveTheNodesFlowsAsTheyWere() throws Exception {
        deploy("tkFail");
        String jumped = start("tkFail", "jumped");
        String rejected = start("tkFail", "rejected");
        String jumpedReviewId = (String) openTasks(jumped).get(0).get("id");
        // Moves the second instance on to approve, so one instance is jumped from Review and the
        // other rejected from approve.
        post("/task/completeTask", Map.of("taskId", openTasks(rejected).get(0).get("id"), "assignee", "bob"));
        String rejectedApproveId = (String) openTasks(rejected).get(0).get("id");

        // With the task-created listener throwing uncaught, creating the target task fails, so
        // both jump and reject fail.
        taskCreatedListener.fail = true;
        taskCreatedListener.catchException = false;
        assertThrows(Exception.class, () -> post("/task/jumpTask", Map.of("taskId", jumpedReviewId, "targetTaskNodeKey", "apply")));
        assertThrows(Exception.class, () -> post("/task/rejectTask", Map.of("currentTaskId", rejectedApproveId)));
        taskCreatedListener.fail = false;

        // Review still completes to approve, so the failed jump left the node's flows as they
        // were.
        post("/task/completeTask", Map.of("taskId", jumpedReviewId, "assignee", "bob"));
        assertThat(openTasks(jumped)).singleElement().extracting(task -> task.get("taskDefinitionKey")).isEqualTo("approve");
        // Completing approve ends the instance, so the failed reject did not leave approve's flow
        // pointing back to Review.
        post("/task/completeTask", Map.of("taskId", rejectedApproveId, "assignee", "carol"));
        assertThat(openTasks(rejected)).isEmpty();
    }

    @Test
    void aTaskWithOnlyCandidateUsersIsCompletedAndAParallelTaskHasNoPreviousNodeToRejectTo() throws Exception {
        deploy("parallel-tasks.bpmn", "parallelTasks", "tkParallel");
        String instanceId = start("tkParallel", "parallel");
        DocumentContext done = post("/task/completeTask", Map.of("taskId", openTasks(instanceId).get(0).get("id"), "assignee", "bob"));
        assertThat(done.read("$.code", Integer.class)).isEqualTo(200);

        // The open tasks run in parallel, so reject finds no previous node and answers with a
        // message, leaving check and sign open.
        DocumentContext rejected = post("/task/rejectTask", Map.of("currentTaskId", openTasks(instanceId).get(0).get("id")));
        assertThat(rejected.read("$.msg", String.class)).isEqualTo("没有可驳回的节点!");
        assertThat(openTasks(instanceId)).extracting(task -> task.get("taskDefinitionKey")).containsExactlyInAnyOrder("check", "sign");
    }

    @Test
    void blankRequiredFieldIsRefusedWith400() throws Exception {
        // A whitespace-only taskId counts as blank and is refused with HTTP 400, not an
        // AjaxResult.
        mockMvc.perform(MockMvcRequestBuilders.post("/task/completeTask").contentType(MediaType.APPLICATION_JSON).content("{\"taskId\":\" \",\"assignee\":\"bob\"}"))
                .andExpect(status().isBadRequest());
    }
}
