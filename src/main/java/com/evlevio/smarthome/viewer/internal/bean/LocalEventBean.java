/*
 * An EventBean that also wraps another EventBean, whose getter never returns null.
 */
package com.evlevio.smarthome.viewer.internal.bean;

import com.evlevio.smarthome.viewer.bean.config.EventBean;

public class LocalEventBean extends EventBean{

    public EventBean eventBean;

    public EventBean getEvent() {
        if (eventBean==null){
            // A fresh empty EventBean comes back on each call while unset, and it is not stored.
            return new EventBean();
        }
        return eventBean;
    }

    public void setEvent(EventBean eventBean) {
        this.eventBean = eventBean;
    }
}
