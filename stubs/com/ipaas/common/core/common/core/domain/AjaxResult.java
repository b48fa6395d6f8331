package com.ipaas.common.core.common.core.domain;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Stand-in for the maker's common library, which no registry serves: the body every endpoint
 * returns, serialised as JSON with code (200 on success, 500 on error), msg and data.
 */
@Data
@AllArgsConstructor
public class AjaxResult {

    private int code;

    private String msg;

    private Object data;

    public static AjaxResult success() {
        return successData(null);
    }

    public static AjaxResult successData(Object data) {
        return new AjaxResult(200, "操作成功", data);
    }

    public static AjaxResult error(String msg) {
        return new AjaxResult(500, msg, null);
    }
}
