/*
 * Pairs a process instance id with an assignee, and bean validation rejects either one when it is
 * null, empty or whitespace only.
 */
package com.eltatec.entity.request;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

import lombok.Data;

@Data
public class SelectTaskIdRequest implements Serializable {

    @NotBlank(message = "processInstanceId 不能为空!")
    private String processInstanceId;

    @NotBlank(message = "assignee 不能为空!")
    private String assignee;

}
