/*
 * Names a process definition and whether to suspend it. isSuspend is a boxed Boolean, so @NotNull
 * can reject a missing value.
 */
package com.eltatec.entity.request;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class SuspendOrActiveApplyRequest implements Serializable {

    @NotBlank(message = "processDefinitionId 不能为空!")
    private String processDefinitionId;

    @NotNull(message = "isSuspend 不能为空!")
    private Boolean isSuspend;

}
