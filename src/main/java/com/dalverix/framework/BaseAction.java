/*
 * Base for Struts 2 actions. When the action is built, it captures the current servlet request and
 * response and a shared logger. It offers accessors over the captured servlet objects and over the
 * Struts action context for parameters and the session. The getHttp* accessors look up the
 * request, response and session again on each call. The request field and getParameter keep using
 * the objects captured at construction.
 */
package com.dalverix.framework;

import com.opensymphony.xwork2.ActionContext;
import com.dalverix.commons.util.CommonLogger;
import com.dalverix.commons.util.LogUtil;

import java.io.Serializable;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.DefaultActionSupport;

/**
 * 所有Action的基底.
 */
public class BaseAction extends DefaultActionSupport implements Serializable {

    private static final long serialVersionUID = -9158503112689725029L;

    /**
     * <code>HttpServletRequest</code>
     */
    protected HttpServletRequest request;

    /**
     * <code>HttpServletResponse</code>
     */
    protected HttpServletResponse response;

    /**
     * 紀錄Log之物件.
     */
    protected CommonLogger logger;

    /**
     * 建構子.
     */
    public BaseAction() {
        // ServletActionContext reads the per-thread action context, so the action must be
        // constructed on the thread that serves the request for these fields to hold that request
        // and response.
        request = ServletActionContext.getRequest();
        response = ServletActionContext.getResponse();
        logger = LogUtil.LOGGER;
    }

    /**
     * 取得 HTTP request parameter.
     *
     * @param name parameter 名稱
     * @return String parameter 值
     */
    public String getParameter(String name) {
        return request.getParameter(name);
    }

    /**
     * 設定自訂之紀錄Log物件.
     *
     * @param logger 自訂之紀錄Log物件
     */
    public void setLogger(CommonLogger logger) {
        // A null argument is ignored, which leaves the logger set by the constructor or by an
        // earlier call.
        if (logger != null) {
            this.logger = logger;
        }
    }

    /**
     * 取得提交之request parameters.
     *
     * @return request parameters
     */
    public Map getParameters() {
        return ActionContext.getContext().getParameters();
    }

    /**
     * 取得session.
     *
     * @return session <code>Map</code>
     */
    public Map getSession() {
        return ActionContext.getContext().getSession();
    }

    /**
     * 取得 HTTP session.
     *
     * @return <code>HttpSession</code>
     */
    public HttpSession getHttpSession() {
        return ServletActionContext.getRequest().getSession();
    }

    /**
     * 取得 HTTP request.
     *
     * @return <code>HttpServletRequest</code>
     */
    public HttpServletRequest getHttpRequest() {
        return ServletActionContext.getRequest();
    }

    /**
     * 取得 HTTP response.
     *
     * @return <code>HttpServletResponse</code>
     */
    public HttpServletResponse getHttpResponse() {
        return ServletActionContext.getResponse();
    }

}
