/*
 * Runnable base that holds a target object for a subclass's run().
 */
package com.samsung.android.app.dtv.sbtvd.common;

public abstract class BaseTask implements Runnable {
    protected Object target;

    protected BaseTask(Object target) {
        super();
        this.target = target;
    }
}
