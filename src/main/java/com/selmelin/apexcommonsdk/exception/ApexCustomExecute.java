package com.selmelin.apexcommonsdk.exception;

/**
 * Hook that replaces the built-in save and upload. When set, it receives the system default
 * handler so it can chain to it.
 */
public interface ApexCustomExecute {
    /**
     *   自定义保存崩溃错误日志
     * @param e Throwable
     * @param mDefaultHandler 系统默认的 UncaughtException 处理类
     */
    void customSaveCrash(final Throwable e, Thread.UncaughtExceptionHandler mDefaultHandler);

    /**
     * 自定义上传错误日志
     */
    void customUploadCrash();
}
