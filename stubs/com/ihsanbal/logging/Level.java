// Stand-in for com.ihsanbal.logging (LoggingInterceptor), which no registry here serves: how much of a call is logged.
package com.ihsanbal.logging;

public enum Level {
    NONE,
    BASIC,
    HEADERS
}
