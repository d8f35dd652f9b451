/*
 * Answers each request with the configured greeting, the name parameter and the visit count of the
 * current session, and writes the text response itself.
 */
package com.dalverix.framework.example;

import com.dalverix.framework.BaseAction;
import com.dalverix.framework.FrameworkContext;

import java.util.Map;

/**
 * The example web app's action: greets the name parameter and counts the visits of the session.
 */
public class HelloAction extends BaseAction {

    private static final long serialVersionUID = 1L;

    @Override
    @SuppressWarnings("unchecked")
    public String execute() throws Exception {
        String name = getParameter("name");
        Map session = getSession();
        Integer visits = (Integer)session.get("visits");
        // A session with no count starts at 1, and each later request adds one, so a second
        // request in the same session gives 2.
        visits = Integer.valueOf(visits == null ? 1 : visits.intValue() + 1);
        session.put("visits", visits);
        // The name is logged as received.
        logger.info("hello " + name + ", visit " + visits);
        String greeting = FrameworkContext.getContext().getSetting("greeting");
        response.setContentType("text/plain; charset=UTF-8");
        // The name is printed as getParameter returns it, so any escaping of it comes from the
        // request wrapper.
        response.getWriter().print(greeting + ", " + name + "! Visit " + visits);
        return NONE;
    }

}
