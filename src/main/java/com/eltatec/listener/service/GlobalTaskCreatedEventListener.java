/*
 * Contract for beans that GlobalEventListener runs on each TASK_CREATED event; the getOrder value
 * from Ordered sets their call order.
 */
package com.eltatec.listener.service;

import org.activiti.engine.delegate.event.impl.ActivitiEntityEventImpl;
import org.springframework.core.Ordered;

public interface GlobalTaskCreatedEventListener extends Ordered {

    void exec(ActivitiEntityEventImpl event);

    Boolean catchException();
}
