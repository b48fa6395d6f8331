/*
 * Maps one assignee value to a list of user strings.
 */
package com.eltatec.service;

import java.util.List;

public interface IAssigneeService {
    List<String> getUserListByKey(String assignee);
}
