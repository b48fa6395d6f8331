/*
 * Exercises the process definition endpoints: listing, paging, reading back the XML, suspending,
 * activating and removing a deployment. Each key is deployed fresh, so counts only see this test's
 * definitions.
 */
package com.eltatec.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.eltatec.ApiTestSupport;
import com.jayway.jsonpath.DocumentContext;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ProcessDefinitionControllerTest extends ApiTestSupport {

    @Test
    void listShowsLatestVersionsFilteredAndPagedAndGivesTheirXml() throws Exception {
        // Two deployments of pdList give versions 1 and 2; pdListOther also contains pdList, which
        // the fuzzy key filter must match.
        deploy("pdList");
        deploy("pdList");
        deploy("pdListOther");

        DocumentContext byKey = post("/processDefinition/list", Map.of("key", "pdList"));
        // One row per key at its latest version, pdList at 2 and pdListOther, so total is 2, not
        // 3.
        assertThat(byKey.read("$.data.total", Integer.class)).isEqualTo(2);
        assertThat(byKey.<List<Integer>>read("$.data.list[?(@.key == 'pdList')].version")).containsExactly(2);

        // total stays 2 on page 2 of size 1: it counts all matches while the list holds one page.
        DocumentContext page = post("/processDefinition/list?pageNum=2&pageSize=1", Map.of("key", "pdList"));
        assertThat(page.read("$.data.total", Integer.class)).isEqualTo(2);
        assertThat(page.<List<Object>>read("$.data.list")).hasSize(1);

        // deploy replaces every occurrence of the file's key, the name included, so the name
        // filter singles out pdListOther.
        DocumentContext byName = post("/processDefinition/list", Map.of("definitionName", "pdListOther flow"));
        assertThat(byName.<List<String>>read("$.data.list[*].key")).containsExactly("pdListOther");

        String xml = post("/processDefinition/getDefinitionXML", Map.of(
                "deploymentId", byName.read("$.data.list[0].deploymentId"),
                "resourceName", byName.read("$.data.list[0].resourceName"))).read("$.data");
        assertThat(xml).contains("<process id=\"pdListOther\"");
    }

    @Test
    void suspendedDefinitionCannotStartUntilActivatedAndRemoveDeletesIt() throws Exception {
        deploy("pdSuspend");
        DocumentContext definition = post("/processDefinition/list", Map.of("key", "pdSuspend"));
        String definitionId = definition.read("$.data.list[0].id");

        post("/processDefinition/suspendOrActiveApply", Map.of("processDefinitionId", definitionId, "isSuspend", true));
        // assertThrows needs an Exception, while a non-200 status would only raise an
        // AssertionError, so this expects the engine's refusal to propagate out of the MockMvc
        // call.
        assertThrows(Exception.class, () -> start("pdSuspend", "suspended"));

        post("/processDefinition/suspendOrActiveApply", Map.of("processDefinitionId", definitionId, "isSuspend", false));
        assertThat(start("pdSuspend", "active")).isNotBlank();

        post("/processDefinition/remove", Map.of("deploymentId", definition.read("$.data.list[0].deploymentId")));
        assertThat(post("/processDefinition/list", Map.of("key", "pdSuspend")).read("$.data.total", Integer.class)).isZero();
    }
}
