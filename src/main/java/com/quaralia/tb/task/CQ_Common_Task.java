/*
 * Background task that passes its public body, url and contentType fields to OaActionUtil.request
 * and returns the result; set the fields before execute.
 */
package com.quaralia.tb.task;

import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.OaActionUtil;

public class CQ_Common_Task extends BaseTask {
    public String body;
    public String url;
    public String contentType;

    @Override
    public Object execute() {
        return OaActionUtil.request(body, url, contentType);
    }
}
