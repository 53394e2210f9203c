/*
 * Routes a request to the first registered factory that accepts its URL; at first the HTTP handler
 * is the only one.
 */
package com.netease.nusdk.download;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RequestRouter {

    private List handlers;

    public RequestRouter() {
        handlers = new ArrayList();
        handlers.add(new HttpRouteHandler());
    }

	/**
	 * Returns null when no factory supports the URL. With immediate set, the task is started
	 * before it is returned.
	 */
	public final Task dispatch(RequestContext ctx, boolean immediate) {
		Task task = null;
        for(Iterator it = handlers.iterator(); it.hasNext();)
        {
            RequestFactory plugin = (RequestFactory)it.next();
            if(!plugin.supports(ctx.url))
                continue;
            task = plugin.createTask(ctx);
            if(immediate)
                task.start();
			break;
		}
		return task;
	}

}
