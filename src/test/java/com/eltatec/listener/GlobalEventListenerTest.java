/*
 * Checks that a task-created listener supplied by the program runs on engine events, and how its
 * failure affects the call. The listener bean is shared across tests, so recorded names are
 * cleared first.
 */
package com.eltatec.listener;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.eltatec.ApiTestSupport;

import java.util.Map;

import org.junit.jupiter.api.Test;

class GlobalEventListenerTest extends ApiTestSupport {

    @Test
    void programListenerIsCalledOnItsEvent() throws Exception {
        deploy("glCalled");
        taskCreatedListener.taskNames.clear();
        start("glCalled", "called");
        // Starting creates Apply, completes it and creates Review, so the listener sees both in
        // order.
        assertThat(taskCreatedListener.taskNames).containsExactly("Apply", "Review");
    }

    @Test
    void failingListenerLetsTheCallGoOnOnlyWhenItCatchesExceptions() throws Exception {
        deploy("glFail");
        taskCreatedListener.fail = true;
        // catchException is still true, so the failure is swallowed and the start goes on.
        String instanceId = start("glFail", "caught");
        assertThat(openTasks(instanceId)).hasSize(1);

        taskCreatedListener.catchException = false;
        assertThrows(Exception.class, () -> start("glFail", "thrown"));
        // With catchException false the failure aborts the start, and only the first instance
        // exists.
        assertThat(post("/processInstance/list", Map.of("processDefinitionKey", "glFail")).read("$.data.total", Integer.class))
                .isEqualTo(1);
    }
}
