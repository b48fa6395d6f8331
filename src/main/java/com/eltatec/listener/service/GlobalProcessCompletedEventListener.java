/*
 * Contract for beans that GlobalEventListener runs on each PROCESS_COMPLETED event.
 */
package com.eltatec.listener.service;

import org.activiti.engine.delegate.event.impl.ActivitiEntityEventImpl;

public interface GlobalProcessCompletedEventListener {

    void exec(ActivitiEntityEventImpl event);

    Boolean catchException();
}
