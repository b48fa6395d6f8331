package com.eltatec.entity.bo;

import java.io.Serializable;

import lombok.Data;

/**
 * 流程变量筛选条件
 */
@Data
public class CommonVariableQueryCriteria implements Serializable {

    /**
     * 流程变量名
     */
    private String variableKey;
    /**
     * 流程变量值，like 时由调用方给出通配符
     */
    private String value;
    /**
     * 匹配方式：eq 完全匹配，like 模糊匹配
     */
    private String pattern;

}
