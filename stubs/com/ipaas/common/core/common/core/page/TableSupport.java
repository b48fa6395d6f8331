package com.ipaas.common.core.common.core.page;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Stand-in for the maker's common library, which no registry serves: reads pageNum and pageSize
 * from the current HTTP request's query parameters, 1 and 10 when absent.
 */
public class TableSupport {

    public static PageDomain buildPageRequest() {
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
        return new PageDomain(parameter(request, "pageNum", 1), parameter(request, "pageSize", 10));
    }

    private static Integer parameter(HttpServletRequest request, String name, int defaultValue) {
        String value = request.getParameter(name);
        return value == null || value.isEmpty() ? defaultValue : Integer.valueOf(value);
    }
}
