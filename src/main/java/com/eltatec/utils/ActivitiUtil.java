/*
 * Helpers for Activiti workflow code, in three groups. One group stores per-task variables in a
 * map nested inside the process-variable map under a reserved key: the check rejects caller maps
 * that already use that key, the add methods build or extend the nested maps, and the getter reads
 * one task's map back. A second group turns engine objects into maps, by calling their getters, or
 * into response beans, by copying properties. The last group gathers name/value pairs from a BPMN
 * flow element's extension elements.
 */
package com.eltatec.utils;

import cn.hutool.core.util.ObjectUtil;

import com.eltatec.enums.ActivitiEnum;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.activiti.bpmn.model.BpmnModel;
import org.activiti.bpmn.model.ExtensionAttribute;
import org.activiti.bpmn.model.ExtensionElement;
import org.activiti.bpmn.model.FlowElement;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;

public class ActivitiUtil {

    //检查追加的流程变量是否包含关键字taskVariables
    public static void checkAddProcessVariablesHasKeywords (Map addProcessVariables) {
        // A null map passes the check; only a map holding the reserved key is rejected.
        if (ObjectUtil.isNotNull(addProcessVariables)) {
            if (addProcessVariables.containsKey(ActivitiEnum.TASK_VARIABLES)){
                throw new RuntimeException("追加的流程变量包含关键字：taskVariables");
            }
        }
    }

    //给每个节点增加对应的参数
    public static Map<String, Object> addTaskVariable (Map<String, Object> processVariables, String taskId, String key, Object value) {
        // A null input becomes a new map, so callers must use the returned map; a non-null input
        // is changed in place and returned as the same instance.
        if (ObjectUtil.isNull(processVariables)) {
            processVariables = new HashMap<>();
        }
        Map<String, Object> taskVariables = new HashMap<>();
        if (processVariables.containsKey(ActivitiEnum.TASK_VARIABLES)){
            taskVariables = (Map<String, Object>)processVariables.get(ActivitiEnum.TASK_VARIABLES);
        }
        if (ObjectUtil.isNotNull(taskVariables)) {
            // The task's existing inner map is updated in place, so earlier keys for that task are
            // kept and the same key is overwritten.
            if (taskVariables.containsKey(taskId)) {
                Map<String, Object> taskMap = (Map<String, Object>) taskVariables.get(taskId);
                taskMap.put(key,value);
                taskVariables.put(taskId,taskMap);
            } else {
                Map<String, Object> taskMap = new HashMap<>();
                taskMap.put(key,value);
                taskVariables.put(taskId,taskMap);
            }
        }
        // Example: addTaskVariable(null, "t1", "a", 1) returns {TASK_VARIABLES: {t1: {a: 1}}}.
        processVariables.put(ActivitiEnum.TASK_VARIABLES, taskVariables);
        return processVariables;
    }

    //给每个节点增加一组参数
    public static Map<String, Object> addTaskVariables (Map processVariables, String taskId, Map<String, Object> addTaskVariableMap) {
        if (ObjectUtil.isNotNull(addTaskVariableMap)) {
            Iterator<String> iterator = addTaskVariableMap.keySet().iterator();
            while (iterator.hasNext()) {
                String nextKey = iterator.next();
                // The map returned by each call is passed to the next, so a null processVariables
                // is created on the first key and then reused.
                processVariables = addTaskVariable(processVariables,taskId,nextKey,addTaskVariableMap.get(nextKey));
            }
        }
        // With a null or empty addTaskVariableMap, a null processVariables still comes back as an
        // empty map.
        return processVariables == null ? new HashMap<>() : processVariables;
    }

    //获取环节变量
    public static Map<String, Object> getTaskVariables (Map processVariables, String taskId) {
        Map<String, Object> result = new HashMap<>();
        if (ObjectUtil.isNotNull(processVariables)) {
            if (processVariables.containsKey(ActivitiEnum.TASK_VARIABLES)) {
                Map<String, Object> taskVariablesMap = (Map<String, Object>) processVariables.get(ActivitiEnum.TASK_VARIABLES);
                if (ObjectUtil.isNotNull(taskVariablesMap)){
                    // An empty map is returned only when the outer levels are missing; a taskId
                    // with no entry yields null from get.
                    result = (Map<String, Object>)taskVariablesMap.get(taskId);
                }
            }
        }
        return result;
    }

    //activiti对象转成map
    public static List<Map<String, Object>> activitiResult (List<?> objs) {
        List<Map<String,Object>> pdResult = new ArrayList<>();
        for (Object obj : objs) {
            Map<String, Object> pdMap = new HashMap<>();

            // getMethods lists only public methods, including inherited ones such as getClass.
            Method[] methods = obj.getClass().getMethods();
            for (Method method : methods) {
                String methodName = method.getName();
                if (methodName != null && methodName.startsWith("get")) {
                    method.setAccessible(true);
                    try {
                        // The "get" prefix is cut and the first letter lowered, so
                        // getProcessDefinitionId gives the key processDefinitionId.
                        String pdKey = firstCharToLower(methodName.substring(3));
                        // Getters that need arguments fail on invoke, and any exception is
                        // ignored, so those properties are left out of the map.
                        pdMap.put(pdKey, method.invoke(obj));
                    } catch (Exception ignored) {
                    }
                }
            }
            // Drops the entry produced by getClass.
            pdMap.remove("class");
            pdResult.add(pdMap);
        }
        return pdResult;
    }
    //activiti对象按属性名转成响应对象
    public static <T> List<T> conversionList (List<?> objs, Supplier<T> responseSupplier) {
        List<T> result = new ArrayList<>();
        for (Object obj : objs) {
            T response = responseSupplier.get();
            // Copies only properties whose names match on both types; each object gets a fresh
            // instance from the supplier.
            BeanUtils.copyProperties(obj, response);
            result.add(response);
        }
        return result;
    }
    //首字母转小写
    public static String firstCharToLower(String str) {
        // Null and empty strings come back unchanged, which also covers a method named just "get".
        if (str==null || "".equals(str)) {
            return str;
        }
        char firstChar = Character.toLowerCase(str.charAt(0));
        return firstChar + str.substring(1);
    }

    /**
     * 获取扩展标签
     * @param model bpmnModel
     * @param key 扩展标签key
     */
    public static Map<String, String> getExtensionAttribute(BpmnModel model, String taskDefinitionKey, String key) {
        FlowElement flowElement = model.getFlowElement(taskDefinitionKey);
        // The extension elements of the flow element whose id is taskDefinitionKey are read with
        // the given key.
        return getExtensionAttributeByExtensionElements(flowElement.getExtensionElements(), key);
    }

    /**
     * 根据key获取扩展标签的值
     * @param key  默认值:properties
     */
    public static HashMap<String,String> getExtensionAttributeByExtensionElements(Map<String, List<ExtensionElement>> extensionElements, String key) {
        if (StringUtils.isBlank(key)) {
            // A blank key falls back to "properties".
            key = "properties";
        }
        HashMap<String, String> propertiesMap = new HashMap<>();
        if (extensionElements != null && extensionElements.get(key) != null) {
            // Pairs from all elements under the key go into one map, so a repeated name keeps the
            // last value read.
            for (ExtensionElement properties : extensionElements.get(key)) {
                Map<String, List<ExtensionElement>> propertiesChildElements = properties.getChildElements();
                getPropertyFromChildElements(propertiesMap, propertiesChildElements);
            }
        }
        return propertiesMap;
    }

    private static void getPropertyFromChildElements(HashMap<String, String> propertiesMap, Map<String, List<ExtensionElement>> propertiesChildElements) {
        // Expects each element to have "property" children, each carrying as many value attributes
        // as name attributes.
        for (ExtensionElement property : propertiesChildElements.get("property")) {
            Map<String, List<ExtensionAttribute>> attributes = property.getAttributes();
            List<ExtensionAttribute> nameAttributeList = attributes.get("name");
            List<ExtensionAttribute> valueAttributeList = attributes.get("value");
            for (int i = 0; i < nameAttributeList.size(); i++) {
                // Names and values are paired by index; for example, a property with name "a" and
                // value "1" adds a=1.
                propertiesMap.put(nameAttributeList.get(i).getValue(), valueAttributeList.get(i).getValue());
            }
        }
    }
}
