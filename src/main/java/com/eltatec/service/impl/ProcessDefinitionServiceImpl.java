/*
 * Wraps the Activiti RepositoryService for process definitions. It pages through the newest
 * version of each definition, with optional name and key filters, deploys a BPMN string, deletes a
 * deployment with cascade, suspends or activates a definition, and reads a deployed resource back
 * as text. Each public method returns an AjaxResult, and getDefinitionXML uses convertToString to
 * turn the resource stream into a string.
 */
package com.eltatec.service.impl;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.eltatec.entity.request.AddDeploymentByStringRequest;
import com.eltatec.entity.request.DelDefinitionRequest;
import com.eltatec.entity.request.GetDefinitionXMLRequest;
import com.eltatec.entity.request.QueryProcessDefinitionRequest;
import com.eltatec.entity.request.SuspendOrActiveApplyRequest;
import com.eltatec.service.ProcessDefinitionService;
import com.eltatec.utils.ActivitiUtil;
import com.github.pagehelper.PageInfo;
import com.ipaas.common.core.common.core.domain.AjaxResult;
import com.ipaas.common.core.common.core.page.PageDomain;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.repository.ProcessDefinition;
import org.activiti.engine.repository.ProcessDefinitionQuery;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @description:流程定义部分
 */
@Service
@Transactional
@RequiredArgsConstructor
public class ProcessDefinitionServiceImpl implements ProcessDefinitionService {
    /**
     * Injected through the Lombok-generated constructor; every method in this class reaches the
     * engine only through it.
     */
    private final RepositoryService repositoryService;
    @Override
    public AjaxResult list(PageDomain pageDomain, QueryProcessDefinitionRequest queryProcessDefinitionRequest) {
        //查询内容
        ProcessDefinitionQuery processDefinitionQuery = repositoryService
                .createProcessDefinitionQuery()
                .orderByProcessDefinitionId()
                .orderByProcessDefinitionVersion()
                .desc();
        //校验条件，进行调整模糊查询
        if (StrUtil.isNotBlank(queryProcessDefinitionRequest.getDefinitionName()))
            processDefinitionQuery.processDefinitionNameLike("%"+queryProcessDefinitionRequest.getDefinitionName()+"%");
        // Both filters wrap the input in % on each side, so key "leave" also matches
        // "annualLeave"; a blank value adds no condition.
        if (StrUtil.isNotBlank(queryProcessDefinitionRequest.getKey()))
            processDefinitionQuery.processDefinitionKeyLike("%"+queryProcessDefinitionRequest.getKey()+"%");
        //只保留最新的版本
        processDefinitionQuery = processDefinitionQuery.latestVersion();
        //开始按照页码信息查询
        long count = processDefinitionQuery.count();
        //查询出列表结果，进行分页处理
        List<ProcessDefinition> processDefinitions = processDefinitionQuery.listPage((pageDomain.getPageNum() - 1) * pageDomain.getPageSize(), pageDomain.getPageSize());
        //对查询结果进行列表展示，将原属性转换为Map数据
        PageInfo<Map<String, Object>> pageInfo = new PageInfo<>();
        // The count runs on the same filtered query before paging, so the total covers every
        // matching definition while the list holds one page; pageNum 3 with pageSize 10 gives
        // offset 20 and at most 10 rows.
        pageInfo.setTotal(count);
        pageInfo.setList(ActivitiUtil.activitiResult(processDefinitions));
        // Only total and list are set on this PageInfo; page number and size are left unfilled.
        return AjaxResult.successData(pageInfo);
    }

    /**
     * 将设计的bpmn字符串部署到流程引擎
     */
    @Override
    public AjaxResult addDeploymentByString(AddDeploymentByStringRequest addDeploymentByStringRequest) {
        //创建部署对象
        repositoryService
                .createDeployment()
                .addString("CreateWithBPMNJS.bpmn", addDeploymentByStringRequest.getStringBPMN())
                .deploy();
        // Every deployment uses the same resource name, and its .bpmn ending is what lets the
        // engine parse the string as a process definition.
        return AjaxResult.success();
    }

    @Override
    public AjaxResult delDefinition(DelDefinitionRequest delDefinitionRequest) {
        //删除流程定义
        ProcessDefinition processDefinition = repositoryService.createProcessDefinitionQuery().deploymentId(delDefinitionRequest.getDeploymentId()).singleResult();
        // The deployment is removed only when a definition is found for it; otherwise nothing is
        // deleted and success is still returned.
        if (ObjectUtil.isNotNull(processDefinition))
            repositoryService.deleteDeployment(delDefinitionRequest.getDeploymentId(),true);//true：级联删除
        return AjaxResult.success();
    }

    /**
     * A true isSuspend suspends the definition by id so no new instances can start from it, and
     * false activates it again.
     */
    @Override
    public AjaxResult suspendOrActiveApply(SuspendOrActiveApplyRequest suspendOrActiveApplyRequest) {
        //暂停或激活流程定义
        if (suspendOrActiveApplyRequest.getIsSuspend())
            repositoryService.suspendProcessDefinitionById(suspendOrActiveApplyRequest.getProcessDefinitionId());
        else
            repositoryService.activateProcessDefinitionById(suspendOrActiveApplyRequest.getProcessDefinitionId());
        return AjaxResult.success();
    }

    @Override
    public AjaxResult getDefinitionXML(GetDefinitionXMLRequest getDefinitionXMLRequest) {
        // The resource is looked up by deployment id plus resource name, and this
        // try-with-resources closes the stream.
        try (InputStream inputStream = repositoryService.getResourceAsStream(getDefinitionXMLRequest.getDeploymentId(),getDefinitionXMLRequest.getResourceName())){
            String xml = convertToString(inputStream);
            return AjaxResult.successData(xml);
        } catch (IOException e) {
           // The checked IOException is rethrown unchecked, which also lets the surrounding
           // transaction roll back.
           throw new RuntimeException(e);
        }
    }
    /**
     * Reads the stream as UTF-8 line by line and appends '\n' after every line, so line endings
     * become LF and a trailing newline is always added: "a\r\nb" becomes "a\nb\n", and an empty
     * stream yields an empty string.
     */
    public static String convertToString(InputStream inputStream) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line).append('\n');
            }
        }
        return stringBuilder.toString();
    }
}
