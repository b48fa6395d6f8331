/*
 * Contract for beans that GlobalEventListener runs on each PROCESS_STARTED event; catchException
 * decides whether failures are swallowed.
 */
package com.eltatec.listener.service;

import org.activiti.engine.delegate.event.impl.ActivitiEntityEventImpl;

/**
 * 全局事件监听器，监听所有该事件的动作
 *
 */
public interface GlobalProcessStartedEventListener {

    void exec(ActivitiEntityEventImpl event);

    Boolean catchException();
}
