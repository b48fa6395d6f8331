package com.eltatec;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.eltatec.listener.service.GlobalTaskCreatedEventListener;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.activiti.engine.delegate.event.impl.ActivitiEntityEventImpl;
import org.activiti.engine.task.Task;
import org.junit.jupiter.api.AfterEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Runs the application on its embedded H2 database and calls the controllers through MockMvc.
 * Each test deploys the three-task process under its own key, so tests don't see each other's data.
 */
@SpringBootTest
@AutoConfigureMockMvc
@Import(ApiTestSupport.RecordingTaskCreatedListener.class)
public abstract class ApiTestSupport {

    @Autowired
    protected MockMvc mockMvc;

    @Autowired
    protected ObjectMapper objectMapper;

    @Autowired
    protected RecordingTaskCreatedListener taskCreatedListener;

    @AfterEach
    void resetListener() {
        taskCreatedListener.fail = false;
        taskCreatedListener.catchException = true;
    }

    /** Posts a JSON body to the path (query parameters included), expects 200 and returns the parsed body. */
    protected DocumentContext post(String path, Object body) throws Exception {
        String json = mockMvc.perform(MockMvcRequestBuilders.post(path).contentType(MediaType.APPLICATION_JSON).content(objectMapper.writeValueAsString(body)))
                .andExpect(status().isOk())
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        return JsonPath.parse(json);
    }

    /** Deploys three-tasks.bpmn with its process key "threeTasks" replaced by the given key. */
    protected void deploy(String key) throws Exception {
        deploy("three-tasks.bpmn", "threeTasks", key);
    }

    /** Deploys a BPMN file of src/test/resources with its process key replaced by the given key. */
    protected void deploy(String file, String fileKey, String key) throws Exception {
        String bpmn = Files.readString(Path.of("src/test/resources", file)).replace(fileKey, key);
        post("/processDefinition/addDeploymentByString", Map.of("stringBPMN", bpmn));
    }

    /** Starts an instance of the key's process and returns its id. */
    protected String start(String key, String busKey) throws Exception {
        return post("/processInstance/startProcessInstance", Map.of("processDefinitionKey", key, "busKey", busKey)).read("$.data");
    }

    /** The open tasks of one process instance, as /task/list returns them. */
    protected List<Map<String, Object>> openTasks(String processInstanceId) throws Exception {
        return post("/task/list", Map.of("processInstanceId", processInstanceId)).read("$.data.list");
    }

    /** A program's own task-created listener: records task names and throws when told to. */
    public static class RecordingTaskCreatedListener implements GlobalTaskCreatedEventListener {

        public final List<String> taskNames = new CopyOnWriteArrayList<>();
        public volatile boolean fail;
        public volatile boolean catchException = true;

        @Override
        public void exec(ActivitiEntityEventImpl event) {
            taskNames.add(((Task) event.getEntity()).getName());
            if (fail) {
                throw new IllegalStateException("listener failed");
            }
        }

        @Override
        public Boolean catchException() {
            return catchException;
        }

        @Override
        public int getOrder() {
            return 0;
        }
    }
}
