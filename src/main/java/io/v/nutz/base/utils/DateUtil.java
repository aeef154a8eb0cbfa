package io.v.nutz.base.utils;

public class DateUtil {

    /**
     * 当前时间, yyyy-MM-dd HH:mm:ss
     */
    public static String getDate() {
        return cn.hutool.core.date.DateUtil.now();
    }
}
