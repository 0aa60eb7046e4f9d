package com.obvevex.jiadian.util;

/**
 * 应用的配置信息
 */
public class AppConfig {
}
