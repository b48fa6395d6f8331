/*
 * Contract for beans that GlobalEventListener runs on each TASK_COMPLETED event.
 */
package com.eltatec.listener.service;

import org.activiti.engine.delegate.event.impl.ActivitiEntityEventImpl;

public interface GlobalTaskCompletedEventListener {

    void exec(ActivitiEntityEventImpl event);

    Boolean catchException();
}
