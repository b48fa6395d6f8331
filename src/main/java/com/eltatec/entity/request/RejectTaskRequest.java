/*
 * Holds the current task id of the task to reject, and validation rejects it when blank.
 */
package com.eltatec.entity.request;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

import lombok.Data;

@Data
public class RejectTaskRequest implements Serializable {

    //当前节点的taskId
    @NotBlank(message = "currentTaskId 不能为空!")
    private String currentTaskId;

}
