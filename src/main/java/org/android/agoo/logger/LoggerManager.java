/*
 * Builds one logging service per process on first use and forwards events to it. getLogger reads a
 * class name from the config and creates that class by reflection. It starts the service only when
 * both the app key and the tt id are present, and otherwise discards it. commitEvent does nothing
 * until a getLogger call has created the service.
 */
package org.android.agoo.logger;

import android.content.Context;
import android.text.TextUtils;

import org.android.AgooConfig;

public class LoggerManager {
    private static final String MODULE_NAME = "agoo_android_module";
    private static final LoggerManager INSTANCE = new LoggerManager();
    /**
     * Marked volatile so that a service set on one thread is seen by other threads. The null check
     * and the assignment are still not done as one atomic step.
     */
    private volatile LogService logger = null;

    private LoggerManager() {}

    public static LoggerManager getInstance() {
        return INSTANCE;
    }

    public final LogService getLogger(Context context) throws Throwable {
        try {
            if (this.logger == null) {
                String loggerName = AgooConfig.getLoggerClassName(context);
                // If no class name is configured, the field stays null and the next call tries
                // again.
                if (!TextUtils.isEmpty(loggerName)) {
                    logger = (LogService) Class.forName(loggerName).newInstance();
                    String appKey = AgooConfig.getAppKey(context);
                    String ttId = AgooConfig.getTtId(context);
                    if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(ttId)) {
                        String appSecret = AgooConfig.getAppSecret(context);
                        logger.start(context,  appKey,  appSecret,  ttId);
                    } else {
                        // The instance is discarded without being started, so a later call tries
                        // to create it again.
                        logger = null;
                    }
                }
            }

            return this.logger;
        } catch (Throwable e) {
            throw e;
        }
    }

    public final void commitEvent(Context context, Object event, String... keys) {
        try {
            // All failures here are swallowed, so committing an event never throws to the caller.
            if (logger != null) {
                String deviceToken = AgooConfig.getDeviceToken(context);
                getLogger(context).commitEvent(273791437, "agoo_android_module", deviceToken, event, keys);
            }
        } catch (Throwable e) {
        }

    }
}
