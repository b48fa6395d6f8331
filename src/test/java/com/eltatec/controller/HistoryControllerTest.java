/*
 * Checks the history endpoints on a finished instance beside a running one of the same key. Two
 * completions end the first instance, so history lists and counts only it, and its three tasks
 * page newest first with their comments.
 */
package com.eltatec.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.eltatec.ApiTestSupport;
import com.jayway.jsonpath.DocumentContext;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class HistoryControllerTest extends ApiTestSupport {

    @Test
    void finishedInstancesAndTasksAreListedAndCountedWithComments() throws Exception {
        deploy("hsDone");
        String instanceId = start("hsDone", "done");
        start("hsDone", "running");
        // The start already completed the first task, so completing Review as bob and then approve
        // as carol ends the instance.
        for (String assignee : List.of("bob", "carol")) {
            String taskId = (String) openTasks(instanceId).get(0).get("id");
            post("/task/completeTask", Map.of("taskId", taskId, "assignee", assignee, "opinion", "ok by " + assignee));
        }

        Map<String, String> byKey = Map.of("processDefinitionKey", "hsDone");
        // The running instance is left out, so only the finished one is listed and counted.
        assertThat(post("/history/getInstances", byKey).<List<String>>read("$.data.list[*].id")).containsExactly(instanceId);
        assertThat(post("/history/getInstancesCount", byKey).read("$.data", Integer.class)).isEqualTo(1);

        Map<String, String> byInstance = Map.of("processInstanceId", instanceId);
        DocumentContext tasks = post("/history/getTasks?pageSize=2", byInstance);
        assertThat(tasks.read("$.data.total", Integer.class)).isEqualTo(3);
        assertThat(tasks.<List<String>>read("$.data.list[*].comments[*].fullMessage")).containsExactlyInAnyOrder("ok by carol", "ok by bob");
        assertThat(post("/history/getTasksCount", byInstance).read("$.data", Integer.class)).isEqualTo(3);
        // Rev% is matched as a pattern, so only the Review task counts.
        assertThat(post("/history/getTasksCount", Map.of("processInstanceId", instanceId, "taskName", "Rev%")).read("$.data", Integer.class)).isEqualTo(1);
        // With two tasks per page, page 2 holds the earliest task, whose comment the start wrote.
        assertThat(post("/history/getTasks?pageNum=2&pageSize=2", byInstance).<List<String>>read("$.data.list[*].comments[*].fullMessage"))
                .containsExactly("发起申请!");
    }
}
