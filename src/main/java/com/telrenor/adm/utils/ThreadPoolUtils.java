/*
 * Keeps one static cached thread pool. cancel interrupts running tasks and stops the pool for
 * good, because it is never recreated.
 */
package com.telrenor.adm.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtils {
    private static ExecutorService executor = Executors.newCachedThreadPool();

    public static void cancel() {
        executor.shutdownNow();
    }
}
