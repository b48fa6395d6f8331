package com.eltatec.service;

import com.eltatec.entity.request.ActivationProcessInstanceRequest;
import com.eltatec.entity.request.DelProcessInstanceRequest;
import com.eltatec.entity.request.QueryProcessInstanceRequest;
import com.eltatec.entity.request.StartProcessInstanceRequest;
import com.eltatec.entity.request.SuspendProcessInstanceRequest;
import com.ipaas.common.core.common.core.domain.AjaxResult;
import com.ipaas.common.core.common.core.page.PageDomain;

/**
 * 实例接口
 * 启动全部实例方法都在其中
 *
 */
public interface ProcessInstanceService {

    /**
     * 启动实例,需要传递业务Id，流程定义Key，可选参数
     *
     * @param startProcessInstanceRequest 启动实例参数
     * @return 流程定义Id和流实例的Id
     */
    AjaxResult startProcessInstance(StartProcessInstanceRequest startProcessInstanceRequest);

    /**
     * 查询当前可以执行的流程实例  根据流程定义Key   业务Id   发起人/发起人 qid   当前节点处理人  等等筛选操作
     *
     * @param queryProcessInstanceRequest {@link QueryProcessInstanceRequest}
     * @return 流程实例
     */
    AjaxResult getProcessInstanceList(PageDomain pageDomain, QueryProcessInstanceRequest queryProcessInstanceRequest);

    /**
     * 激活实例
     *
     * @param activationProcessInstanceRequest {@link ActivationProcessInstanceRequest}
     * @return success / fail
     */
    AjaxResult activationProcessInstance(ActivationProcessInstanceRequest activationProcessInstanceRequest);

    /**
     * 挂起实例
     *
     * @param suspendProcessInstanceRequest {@link SuspendProcessInstanceRequest}
     * @return success / fail
     */
    AjaxResult suspendProcessInstance(SuspendProcessInstanceRequest suspendProcessInstanceRequest);

    /**
     * 删除实例
     *
     * @param delProcessInstanceRequest 业务Key集合
     * @return success / fail
     */
    AjaxResult delProcessInstance(DelProcessInstanceRequest delProcessInstanceRequest);
}
