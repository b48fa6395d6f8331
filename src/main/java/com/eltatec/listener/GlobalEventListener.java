/*
 * Bridges Activiti engine events to Spring beans. setApplicationContext registers this object on
 * the engine's event dispatcher, and onEvent then receives each event. It routes five types
 * (process started, process completed, task created, task assigned and task completed) to the
 * injected list of beans for the matching interface. Other types fall through with no effect. The
 * beans in a list run one after another in list order. Each bean's catchException decides whether
 * its failure is printed and skipped or thrown back. Because isFailOnException returns true, a
 * thrown failure reaches the engine operation that raised the event.
 */
package com.eltatec.listener;

import cn.hutool.core.util.ObjectUtil;

import com.eltatec.listener.service.GlobalProcessCompletedEventListener;
import com.eltatec.listener.service.GlobalProcessStartedEventListener;
import com.eltatec.listener.service.GlobalTaskAssignedEventListener;
import com.eltatec.listener.service.GlobalTaskCompletedEventListener;
import com.eltatec.listener.service.GlobalTaskCreatedEventListener;

import java.util.List;

import lombok.RequiredArgsConstructor;
import org.activiti.engine.delegate.event.ActivitiEvent;
import org.activiti.engine.delegate.event.ActivitiEventListener;
import org.activiti.engine.delegate.event.ActivitiEventType;
import org.activiti.engine.delegate.event.impl.ActivitiEntityEventImpl;
import org.activiti.engine.delegate.event.impl.ActivitiEventDispatcherImpl;
import org.activiti.spring.SpringProcessEngineConfiguration;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 全部事件，需要自己过滤
 * 全部监听类
 *
 */
@Component
@RequiredArgsConstructor
public class GlobalEventListener implements ActivitiEventListener, ApplicationContextAware {

    private final List<GlobalProcessStartedEventListener> globalProcessStartedEventListeners;
    private final List<GlobalProcessCompletedEventListener> globalProcessCompletedEventListeners;
    /**
     * GlobalTaskCreatedEventListener extends Ordered, so its getOrder value decides which
     * created-task bean runs first, lowest value first.
     */
    private final List<GlobalTaskCreatedEventListener> globalTaskCreatedEventListeners;
    private final List<GlobalTaskAssignedEventListener> globalTaskAssignedEventListeners;
    private final List<GlobalTaskCompletedEventListener> globalTaskCompletedEventListeners;

    @Override
    public void onEvent(ActivitiEvent event) {

        // Each event takes at most one branch. Every branch casts to ActivitiEntityEventImpl, so
        // an event of another class fails there with ClassCastException, which is printed if
        // caught and otherwise thrown.
        if (event.getType().equals(ActivitiEventType.PROCESS_STARTED)) {
            // 启动流程时执行
            if (ObjectUtil.isNotEmpty(globalProcessStartedEventListeners)) {
                for (GlobalProcessStartedEventListener globalProcessStartedEventListener : globalProcessStartedEventListeners) {
                    // When catchException is true, exec is wrapped so any Exception is printed and
                    // the next bean still runs. When it is false, the exception leaves onEvent and
                    // the remaining beans are skipped. catchException returns Boolean, so a null
                    // result throws NullPointerException on unboxing.
                    if (globalProcessStartedEventListener.catchException()) {
                        // 尝试跑一次
                        try {
                            globalProcessStartedEventListener.exec((ActivitiEntityEventImpl) event);
                        } catch (Exception e) {
                            // 抛出异常继续流转
                            e.printStackTrace();
                        }
                        // 表示捕获异常跑完继续走
                        continue;
                    }
                    // 不捕获异常如果异常就直接抛出异常了
                    globalProcessStartedEventListener.exec((ActivitiEntityEventImpl) event);
                }
            }
        } else if (event.getType().equals(ActivitiEventType.PROCESS_COMPLETED)) {
            // 流程完成时执行
            if (ObjectUtil.isNotEmpty(globalProcessCompletedEventListeners)) {
                // Same catch-or-throw loop as the process-started branch, run for each completed
                // process.
                for (GlobalProcessCompletedEventListener globalProcessCompletedEventListener : globalProcessCompletedEventListeners) {
                    if (globalProcessCompletedEventListener.catchException()) {
                        // 尝试跑一次
                        try {
                            globalProcessCompletedEventListener.exec((ActivitiEntityEventImpl) event);
                        } catch (Exception e) {
                            // 抛出异常继续流转
                            e.printStackTrace();
                        }
                        // 表示捕获异常跑完继续走
                        continue;
                    }
                    // 不捕获异常如果异常就直接抛出异常了
                    globalProcessCompletedEventListener.exec((ActivitiEntityEventImpl) event);
                }
            }
        } else if (event.getType().equals(ActivitiEventType.TASK_CREATED)) {
            // 创建任务时使用
            if (ObjectUtil.isNotEmpty(globalTaskCreatedEventListeners)) {
                // Same loop for created tasks; beans run in their getOrder order.
                for (GlobalTaskCreatedEventListener taskCreatedEventListener : globalTaskCreatedEventListeners) {
                    if (taskCreatedEventListener.catchException()) {
                        // 尝试跑一次
                        try {
                            taskCreatedEventListener.exec((ActivitiEntityEventImpl) event);
                        } catch (Exception e) {
                            // 抛出异常继续流转
                            e.printStackTrace();
                        }
                        // 表示捕获异常跑完继续走
                        continue;
                    }
                    // 不捕获异常如果异常就直接抛出异常了
                    taskCreatedEventListener.exec((ActivitiEntityEventImpl) event);
                }
            }
        } else if (event.getType().equals(ActivitiEventType.TASK_ASSIGNED)) {
            // 分配任务时执行
            if (ObjectUtil.isNotEmpty(globalTaskAssignedEventListeners)) {
                // Same loop for task assignment events.
                for (GlobalTaskAssignedEventListener globalTaskAssignedEventListener : globalTaskAssignedEventListeners) {
                    if (globalTaskAssignedEventListener.catchException()) {
                        // 尝试跑一次
                        try {
                            globalTaskAssignedEventListener.exec((ActivitiEntityEventImpl) event);
                        } catch (Exception e) {
                            // 抛出异常继续流转
                            e.printStackTrace();
                        }
                        // 表示捕获异常跑完继续走
                        continue;
                    }
                    // 不捕获异常如果异常就直接抛出异常了
                    globalTaskAssignedEventListener.exec((ActivitiEntityEventImpl) event);
                }
            }
        } else if (event.getType().equals(ActivitiEventType.TASK_COMPLETED)) {
            // 任务完成时执行
            if (ObjectUtil.isNotEmpty(globalTaskCompletedEventListeners)) {
                // Same loop for completed tasks; a thrown exception is passed back to the caller
                // that completed the task, since isFailOnException returns true.
                for (GlobalTaskCompletedEventListener globalTaskCompletedEventListener : globalTaskCompletedEventListeners) {
                    if (globalTaskCompletedEventListener.catchException()) {
                        // 尝试跑一次
                        try {
                            globalTaskCompletedEventListener.exec((ActivitiEntityEventImpl) event);
                        } catch (Exception e) {
                            // 抛出异常继续流转
                            e.printStackTrace();
                        }
                        // 表示捕获异常跑完继续走
                        continue;
                    }
                    // 不捕获异常如果异常就直接抛出异常了
                    globalTaskCompletedEventListener.exec((ActivitiEntityEventImpl) event);
                }
            }
        }
    }

    /**
     * Returning true makes the Activiti dispatcher pass any exception escaping onEvent back to the
     * code that raised the event, instead of logging it and going on.
     */
    @Override
    public boolean isFailOnException() {
        return true;
    }

    /**
     * Spring calls this during bean initialisation after constructor injection, so the listener
     * lists are already filled when registration happens; getBean stops startup if no single
     * SpringProcessEngineConfiguration bean exists.
     */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        //注册流程事件
        SpringProcessEngineConfiguration configuration = applicationContext.getBean(SpringProcessEngineConfiguration.class);
        // Registers this bean once, when the context is set. Because no event types are passed,
        // every event type is dispatched to onEvent. The engine may not be built yet, so the
        // dispatcher is made here when missing; building the engine keeps it.
        if (configuration.getEventDispatcher() == null) {
            configuration.setEventDispatcher(new ActivitiEventDispatcherImpl());
        }
        configuration.getEventDispatcher().addEventListener(this);
    }

}
