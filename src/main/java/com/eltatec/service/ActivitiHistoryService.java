/*
 * History queries over process instances and tasks. Each kind has a paged list method and a count
 * method taking the same request type, and all of them answer in AjaxResult.
 */
package com.eltatec.service;

import com.eltatec.entity.request.QueryHistoryInstanceRequest;
import com.eltatec.entity.request.QueryHistoryTaskRequest;
import com.ipaas.common.core.common.core.domain.AjaxResult;
import com.ipaas.common.core.common.core.page.PageDomain;

/**
 * 流程历史接口api
 */
public interface ActivitiHistoryService {

    // 历史查询实例相关api

    AjaxResult getInstances(PageDomain pageDomain, QueryHistoryInstanceRequest queryHistoryInstanceRequest);

    AjaxResult getTasks(PageDomain pageDomain, QueryHistoryTaskRequest queryHistoryTaskRequest);

    /**
     * Count counterpart of getInstances; it takes no PageDomain because it returns only a total.
     */
    AjaxResult getInstancesCount(QueryHistoryInstanceRequest queryHistoryInstanceRequest);

    AjaxResult getTasksCount(QueryHistoryTaskRequest queryHistoryTaskRequest);
}
