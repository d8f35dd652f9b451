/*
 * Stand-in for the commons library's LogUtil, which no registry serves.
 */
package com.dalverix.commons.util;

import com.dalverix.commons.logging.LogFactory;
import com.dalverix.commons.logging.Logger;

public class LogUtil {

    public static final Logger LOGGER = LogFactory.getInstance().getLogger(LogUtil.class.getName());

}
