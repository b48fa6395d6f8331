/*
 * Unit-tests ActivitiUtil's helpers without a Spring context: per-task variables, mapping getters
 * to maps, and reading a BPMN element's extension properties.
 */
package com.eltatec.utils;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.activiti.bpmn.converter.BpmnXMLConverter;
import org.activiti.bpmn.model.BpmnModel;
import org.activiti.engine.impl.util.io.InputStreamSource;
import org.junit.jupiter.api.Test;

class ActivitiUtilTest {

    @Test
    void taskVariablesAreKeptPerTask() {
        // A null map makes addTaskVariables create one, which the later calls fill in place.
        Map<String, Object> variables = ActivitiUtil.addTaskVariables(null, "task-1", Map.of("note", "a"));
        ActivitiUtil.addTaskVariables(variables, "task-2", Map.of("note", "b"));
        // A second call for task-1 merges with its earlier entries instead of replacing them, so
        // note and score both remain.
        ActivitiUtil.addTaskVariables(variables, "task-1", Map.of("score", 1));

        assertThat(ActivitiUtil.getTaskVariables(variables, "task-1")).isEqualTo(Map.of("note", "a", "score", 1));
        assertThat(ActivitiUtil.getTaskVariables(variables, "task-2")).isEqualTo(Map.of("note", "b"));
    }

    @Test
    void activitiResultMapsGettersToKeysWithoutClass() {
        // Each getter becomes a key without its get prefix and with a lowercase first letter;
        // Object's getClass yields no class entry.
        assertThat(ActivitiUtil.activitiResult(List.of(new Definition()))).containsExactly(Map.of("processDefinitionId", "p:1"));
    }

    @Test
    void extensionAttributeReadsThePropertiesOfAnElement() throws Exception {
        try (InputStream bpmn = getClass().getResourceAsStream("/three-tasks.bpmn")) {
            BpmnModel model = new BpmnXMLConverter().convertToBpmnModel(new InputStreamSource(bpmn), false, false);
            // The review element of three-tasks.bpmn carries the property level with value 1.
            assertThat(ActivitiUtil.getExtensionAttribute(model, "review", null)).isEqualTo(Map.of("level", "1"));
        }
    }

    public static class Definition {
        public String getProcessDefinitionId() {
            return "p:1";
        }
    }
}
