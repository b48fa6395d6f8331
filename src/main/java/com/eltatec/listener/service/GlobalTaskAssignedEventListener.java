/*
 * Contract for beans that GlobalEventListener runs on each TASK_ASSIGNED event.
 */
package com.eltatec.listener.service;

import org.activiti.engine.delegate.event.impl.ActivitiEntityEventImpl;

public interface GlobalTaskAssignedEventListener {

    void exec(ActivitiEntityEventImpl event);

    Boolean catchException();
}
